/*
 * Holds the theme names for the balance sheet assets and liabilities, income statement, and aged
 * receivable and payable views; each value matches its field name.
 */
package com.dalrilia.swt.client.customization;

public class SageDalriliaThemes {
	
	public static final String DalriliaBalanceSheetAssets = "DalriliaBalanceSheetAssets";
	public static final String DalriliaBalanceSheetLiab = "DalriliaBalanceSheetLiab";
	public static final String DalriliaIncomeStatement = "DalriliaIncomeStatement";
	public static final String DalriliaAgedReceivable = "DalriliaAgedReceivable";
	public static final String DalriliaAgedPayable = "DalriliaAgedPayable";
	
}

package com.dalrilia.swt.client.widget;

/**
 * Style name constants for Dalrilia widgets; the class cannot be instantiated.
 */
public final class DalriliaWidgetStyles {
	public static final String SHOW_CURRENCY = "dalrilia-ShowCurrency";
	public static final String FISCALYEAR = "dalrilia-FiscalYear";
	
	private DalriliaWidgetStyles(){
		
	}
}

package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.Wait;
import com.zenvonor.swt.testing.selenium.Locator;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.automation.Browser;

/**
 * The stateful jobs on the stand-in's statefulrecords app (A/R customers 1100, 1105, 1200, 1210 on a stateful connection):
 * stateful record editing, a service operation on the same connection, and the fiscal year/period picker and
 * currency display. The customer this class adds carries a per-run key and is deleted again.
 */
public class StatefulJobsIT {

	private static final String UI = "StatefulRecordsUIDefinition";
	/** Always four digits after the 9, so the key sorts after 1210 as a number too. */
	private static final String KEY = String.format("9%04d", System.currentTimeMillis() % 10000);
	private static final String CUSTOMER = id("txtIdcust");
	private static final String NAME = id("txtName");
	/** A second widget on the name: it shows the value only once the server has returned it. */
	private static final String NAME_SHOWN = id("lblNameDelta");
	private static final String MESSAGE = "gwt-debug-MessageDialog-messageLabel";

	@BeforeClass
	public static void setUp() {
		Browser.connect();
	}

	@AfterClass
	public static void closeDown() {
		Browser.close();
	}

	private static String id(String element) {
		return Locator.byUIAndElement(UI, element).forBrowser();
	}

	private static void open() {
		Assert.assertTrue("The statefulrecords app did not open", Browser.openAndWaitFor("/statefulrecords", CUSTOMER));
	}

	private static void click(String element) {
		Browser.click(id(element));
	}

	private static void waitForText(final String locator, final String text) {
		new Wait(locator + " never showed '" + text + "'") {
			@Override
			public boolean until() {
				return Browser.assertTextExact(locator, text);
			}
		};
	}

	/**
	 * Next and Previous move the server-side cursor; the name posts at once (uncommitted) and shows what the server
	 * returns; New + Add inserts; Save commits the posted name, so reading the customer again shows it; Delete removes it,
	 * so there is no next customer after 1210 any more.
	 */
	@Test
	public void statefulEditing() {
		open();
		click("btnNext");
		waitForText(CUSTOMER, "1100");
		click("btnNext");
		waitForText(CUSTOMER, "1105");
		click("btnPrevious");
		waitForText(CUSTOMER, "1100");

		click("btnNew");
		waitForText(CUSTOMER, "");
		Browser.type(CUSTOMER, KEY);
		Browser.type(NAME, "Northwind");
		waitForText(NAME_SHOWN, "Northwind");
		click("btnAdd");
		Browser.type(NAME, "Northwind Traders");
		waitForText(NAME_SHOWN, "Northwind Traders");
		click("btnSave");
		click("btnPrevious");
		waitForText(CUSTOMER, "1210");
		click("btnNext");
		waitForText(CUSTOMER, KEY);
		waitForText(NAME, "Northwind Traders");

		click("btnDelete");
		click("btnPrevious");
		waitForText(CUSTOMER, "1210");
		click("btnNext");
		waitForText(MESSAGE, "There is no next ARCustomer.");
	}

	/** Balance runs on the customer that is current on the connection. */
	@Test
	public void statefulOperation() {
		open();
		click("btnNext");
		waitForText(CUSTOMER, "1100");
		click("btnBalance");
		waitForText(id("lblBalance"), "1,875.50");
	}

	/** The currency follows the current customer; the periods follow the fiscal year chosen from the calendar. */
	@Test
	public void fiscalYearAndCurrency() throws Exception {
		final String year = id("fiscalYear-yearFieldList");
		final String period = id("fiscalYear-periodFieldList");
		String currency = id("showCurrency-lblFnCurrency");
		open();
		click("btnNext");
		waitForText(currency, "USD");
		click("btnNext");
		waitForText(currency, "CAD");

		new Wait("The fiscal years never arrived") {
			@Override
			public boolean until() {
				return Browser.getSelenium().getSelectOptions(year).length == 3;
			}
		};
		Assert.assertEquals(12, Browser.getSelectOptions(period).length);
		Browser.select(year, "label=2026");
		Assert.assertEquals(13, Browser.getSelectOptions(period).length);
	}
}

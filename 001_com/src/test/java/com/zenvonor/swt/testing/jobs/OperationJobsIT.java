package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.Wait;
import com.zenvonor.swt.testing.selenium.Locator;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.automation.Browser;

/**
 * The service operation jobs on the stand-in's operations app (the A/R customer balance and statement operations) and
 * its broken app: invoke, server defaults, reports, errors and diagnostics.
 */
public class OperationJobsIT {

	private static final String UI = "OperationsUIDefinition";
	private static final String CUSTOMER = id("txtCustomer");
	private static final String TOTAL = id("lblTotal");
	private static final String COUNT = id("lblCount");
	private static final String STATEMENT_CUSTOMER = id("txtStmtCustomer");
	/** SwtProgress names its text area after the bare widget ID. */
	private static final String PROGRESS_TEXT = "gwt-debug-progress-infoArea";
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
		Assert.assertTrue("The operations app did not open", Browser.openAndWaitFor("/operations", CUSTOMER));
	}

	private static void waitForText(final String locator, final String text) {
		new Wait(locator + " never showed '" + text + "'") {
			@Override
			public boolean until() {
				return Browser.assertText(locator, text);
			}
		};
	}

	/** The balance of the customer typed in, computed by the server, synchronously and then in the background. */
	@Test
	public void invokeOperation() {
		open();
		Browser.type(CUSTOMER, "1100");
		Browser.click(id("btnBalance"));
		waitForText(TOTAL, "1,875.50");
		Assert.assertTrue(Browser.assertTextExact(COUNT, "2"));

		Browser.type(CUSTOMER, "1200");
		Browser.click(id("btnBalanceAsync"));
		waitForText(PROGRESS_TEXT, "Details: Step");
		Assert.assertTrue(Browser.assertText(PROGRESS_TEXT, "Progress: "));
		waitForText(TOTAL, "412.75");
		Assert.assertTrue(Browser.assertTextExact(COUNT, "1"));
	}

	/** Defaults fills the statement's request from the operation's server defaults. */
	@Test
	public void fillRequestWithServerDefaults() {
		open();
		Browser.click(id("btnDefaults"));
		waitForText(STATEMENT_CUSTOMER, "1100");
		Assert.assertTrue(Browser.assertText(id("txtStmtFrom"), "2024"));
	}

	/**
	 * Statement runs the report operation and opens the report page, which names the report and the request; a date
	 * typed over the default one goes into the request.
	 */
	@Test
	public void runAndShowReport() throws Exception {
		open();
		Browser.click(id("btnDefaults"));
		waitForText(STATEMENT_CUSTOMER, "1100");
		Browser.type(STATEMENT_CUSTOMER, "1105");
		Browser.type(id("txtStmtFrom"), "03/31/2025");
		Browser.click(id("btnStatement"));
		Browser.getSelenium().waitForPopUp("null", "10000");
		Browser.getSelenium().selectPopUp("null");
		try {
			Assert.assertEquals("Report ARSTMT01", Browser.getSelenium().getText("css=h1"));
			Assert.assertEquals("1105", Browser.getSelenium().getText("xpath=//tr[th='IDCUST']/td"));
			Assert.assertEquals("2025-03-31", Browser.getSelenium().getText("xpath=//tr[th='DATEFROM']/td"));
		} finally {
			Browser.closeCurrentWindow();
			Browser.getSelenium().deselectPopUp();
		}
	}

	/** The server refuses the balance of an unknown customer; its diagnosis is shown in the message dialog. */
	@Test
	public void showDiagnosisOfRefusedOperation() {
		open();
		Browser.type(CUSTOMER, "9999");
		Browser.click(id("btnBalance"));
		waitForText(MESSAGE, "There is no ARCustomer with the key '9999'.");
		Browser.click("gwt-debug-MessageDialog-okButton");
		Assert.assertFalse(Browser.isVisible(MESSAGE));
	}

	/** A UI definition with an unknown widget type shows the build-error panel with the reason. */
	@Test
	public void showBuildErrorsOfBrokenDefinition() {
		Assert.assertTrue(Browser.openAndWaitFor("/broken", "css=.swt-BuildErrorPanel"));
		Browser.click("css=.swt-BuildErrorPanel .headerHtml");
		waitForText("css=.swt-BuildErrorPanel .textBox", "A widget type is unknown.");
	}
}

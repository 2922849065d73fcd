package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.Wait;
import com.zenvonor.swt.testing.selenium.Locator;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.automation.Browser;

/**
 * The record jobs on the stand-in's records app (vendors V100, V200, V300): field metadata from the schema, next and
 * previous, create, edit and save, delete with and without confirmation, master/detail and the
 * user's preference store. Each change is checked after the page is opened again, so it lasted on the server. Keys
 * carry a per-run suffix, so the class can run again on the same server.
 */
public class RecordJobsIT {

	private static final String UI = "RecordsUIDefinition";
	private static final String RUN = String.valueOf(System.currentTimeMillis() % 10000);
	private static final String VENDOR = id("txtVendorID");
	private static final String NAME = id("txtName");
	private static final String CITY = id("txtCity");
	private static final String VENDORS = id("vendorTable-scrollTable-dataTable");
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
		Assert.assertTrue("The records app did not open", Browser.openAndWaitFor("/records", VENDOR));
	}

	private static void click(String element) {
		Browser.click(id(element));
	}

	private static void waitForText(final String locator, final String text, final boolean exact) {
		new Wait(locator + " never showed '" + text + "'") {
			@Override
			public boolean until() {
				return exact ? Browser.assertTextExact(locator, text) : Browser.assertText(locator, text);
			}
		};
	}

	/** Next, New, the key and name, Add: insert returns the cursor to the record before New. */
	private static void addRecord(String key, String name) {
		click("btnNext");
		waitForText(VENDOR, "V100", true);
		click("btnNew");
		waitForText(VENDOR, "", true);
		Browser.type(VENDOR, key);
		Browser.type(NAME, name);
		click("btnAdd");
		waitForText(VENDOR, "V100", true);
	}

	/**
	 * The schema's maxLength limits the bound field; the custom field shows the schema's label among the required
	 * fields (isMandatory), and its drop-down offers the enumeration's labels.
	 */
	@Test
	public void fieldMetadata() {
		open();
		Assert.assertEquals("12", Browser.getSelenium().getAttribute(VENDOR + "@maxlength"));
		waitForText(id("customFields-RequiredPanel"), "Payment Terms:", false);
		click("customFields-TextComboBox-btnPicker");
		waitForText(id("customFields-TextComboBox-valuesListGrid"), "Net 60", false);
	}

	/** New, the fields, Add; the new vendor is listed after the page is opened again. */
	@Test
	public void createRecord() {
		open();
		addRecord("W" + RUN, "Willow Lumber " + RUN);

		open();
		waitForText(VENDORS, "Willow Lumber " + RUN, false);
	}

	/** An edited field saved with Save (update, then read back by key) is there after the page is opened again. */
	@Test
	public void editAndSaveRecord() {
		open();
		click("btnNext");
		waitForText(VENDOR, "V100", true);
		Browser.type(CITY, "Bellevue " + RUN);
		click("btnSave");

		open();
		click("btnNext");
		waitForText(CITY, "Bellevue " + RUN, true);
	}

	/**
	 * Delete removes the current vendor and shows the next one; Delete... asks first and removes it on Yes. Both are
	 * gone from the list after the page is opened again.
	 */
	@Test
	public void deleteRecords() {
		open();
		addRecord("V15" + RUN, "Temporary");
		click("btnNext");
		waitForText(VENDOR, "V15" + RUN, true);
		click("btnDelete");
		waitForText(VENDOR, "V200", true);

		open();
		addRecord("V16" + RUN, "Temporary");
		click("btnNext");
		waitForText(VENDOR, "V16" + RUN, true);
		click("btnDeletePrompt");
		waitForText(MESSAGE, "Delete V16" + RUN + "?", true);
		Browser.click("gwt-debug-MessageDialog-yesButton");
		waitForText(VENDOR, "", true);

		open();
		waitForText(VENDORS, "V300", false);
		Assert.assertFalse(Browser.assertText(VENDORS, "V15" + RUN));
		Assert.assertFalse(Browser.assertText(VENDORS, "V16" + RUN));
	}

	/** Next on a new record goes on from the record before New. */
	@Test
	public void nextFromNewRecord() {
		open();
		click("btnNext");
		waitForText(VENDOR, "V100", true);
		click("btnNew");
		waitForText(VENDOR, "", true);
		click("btnNext");
		waitForText(VENDOR, "V200", true);
	}

	/**
	 * The contacts (embedded child collection) and payments (sub-resource) follow the current vendor. Previous goes
	 * back to the vendor before.
	 */
	@Test
	public void masterDetail() {
		open();
		click("btnNext");
		waitForText(id("contactsTable-scrollTable-dataTable"), "Lee Park", false);
		waitForText(id("paymentsTable-scrollTable-dataTable"), "PY1007", false);
		click("btnNext");
		waitForText(id("contactsTable-scrollTable-dataTable"), "Sam Ortiz", false);
		waitForText(id("paymentsTable-scrollTable-dataTable"), "PY1003", false);
		Assert.assertFalse(Browser.assertText(id("paymentsTable-scrollTable-dataTable"), "PY1007"));
		click("btnPrevious");
		waitForText(VENDOR, "V100", true);
	}

	/**
	 * A note kept with Remember (updateDefault) is read back by Restore (moveToDefault) after an edit, and comes back
	 * when the page is opened again.
	 */
	@Test
	public void preferenceStore() {
		open();
		remember("call Dana " + RUN);
		open();
		waitForText(id("txtNote"), "call Dana " + RUN, true);

		// CLERK, signed on at the client's sign-on page, remembers a note of their own: ADMIN's stays ADMIN's
		Browser.openAndWaitFor("/index.html?UIVERSION=60a&UICATEGORY=jobs&UINAME=" + UI, "gwt-debug-DalriliaSignonPage_signinButton");
		Browser.type("gwt-debug-DalriliaSignonPage_userIDTextBox", "CLERK");
		Browser.type("gwt-debug-DalriliaSignonPage_passwordTextBox", "clerk");
		Assert.assertTrue(Browser.clickAndWaitFor("gwt-debug-DalriliaSignonPage_signinButton", id("txtNote")));
		remember("clerk's note " + RUN);
		open();
		waitForText(id("txtNote"), "call Dana " + RUN, true);
	}

	/** Keeps a note with Remember and waits until Restore reads it back after an edit. */
	private static void remember(final String text) {
		final String note = id("txtNote");
		// The store is read (for a new user first made) while the page's loading spinner still shows: Remember waits for it.
		new Wait("The page never finished loading") {
			@Override
			public boolean until() {
				return !Browser.isElementPresent("css=.SpinnerProgress");
			}
		};
		Browser.type(note, text);
		click("btnRemember");
		Browser.type(note, "scratch");
		// Restore reads the store from the server, so it is clicked again until it comes after Remember's save.
		new Wait("Restore never showed the remembered note") {
			@Override
			public boolean until() {
				click("btnRestore");
				return Browser.assertTextExact(note, text);
			}
		};
	}

	/** Save with the key emptied shows its message on a page that holds a layout portlet beside a preference store. */
	@Test
	public void messageBesideLayoutPortlet() {
		open();
		click("btnNext");
		waitForText(VENDOR, "V100", true);
		Browser.type(VENDOR, "");
		click("btnSave");
		waitForText(MESSAGE, "Enter a key value.", true);
	}
}

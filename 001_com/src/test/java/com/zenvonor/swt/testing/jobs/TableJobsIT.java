package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.DefaultSelenium;
import com.thoughtworks.selenium.SeleniumException;
import com.thoughtworks.selenium.Wait;
import com.zenvonor.swt.testing.selenium.Locator;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.automation.Browser;

/**
 * The table jobs on the tables app (/tables, session date 2026-03-18): the 30 orders of the stand-in's Orders resource
 * in a paged table, and the order finder with its advanced search.
 */
public class TableJobsIT {

	private static final String UI = "TablesUIDefinition";
	private static final String TABLE = "gwt-debug-" + UI + "_ordersTable";
	private static final String ROWS = "xpath=//table[@id='" + TABLE + "-scrollTable-dataTable']/tbody/tr";
	private static final Locator FINDER_TEXT = Locator.byUIAndElement(UI, "orderFinder-textBox");
	private static final Locator PICKER = Locator.byUIAndElement(UI, "orderFinder-btnPicker");
	private static final String ADVANCED = "gwt-debug-" + UI + "_orderFinder-FinderPopup-advancedSearchPopup-";

	private static DefaultSelenium selenium;

	@BeforeClass
	public static void setUp() {
		Browser.connect();
		selenium = Browser.getSelenium();
	}

	@AfterClass
	public static void closeDown() {
		Browser.close();
	}

	@Before
	public void openTables() {
		Assert.assertTrue("The tables app did not open", Browser.openAndWaitFor("/tables", TABLE + "-viewPanel-viewButton"));
		waitForText("the first page", ROWS + "[1]", "O1001");
	}

	/** The first page is on screen, scrolling pages on to record 30, the View popup hides a column, a link cell acts. */
	@Test
	public void browsePagedTable() {
		Assert.assertEquals("the first row is not on screen", "true", selenium.getEval(
				"var d = selenium.browserbot.getCurrentWindow().document; var c = d.getElementById('" + TABLE
						+ "-scrollTable-dataTable').rows[0].cells[2]; var r = c.getBoundingClientRect();"
						+ " c.contains(d.elementFromPoint(r.left + r.width / 2, r.top + r.height / 2));"));
		new Wait("Scrolling down did not page on to the last order") {
			@Override
			public boolean until() {
				selenium.getEval("var p = selenium.browserbot.getCurrentWindow().document.getElementById('" + UI
						+ "_ordersTable-scrollTable-verticalScrollPanel'); p.scrollTop = p.scrollHeight;");
				return selenium.isTextPresent("O1030");
			}
		};
		Assert.assertEquals("the record number of the last order", "30", cell(ROWS + "[6]", 2));

		Browser.click(TABLE + "-viewPanel-viewButton");
		Browser.click(TABLE + "-viewPanel-viewButton-popupPanel-CustNumber-input");
		new Wait("Unticking Customer in the View popup did not hide the column") {
			@Override
			public boolean until() {
				return !selenium.getText(TABLE + "-scrollTable-headerTable").contains("Customer");
			}
		};
		Assert.assertEquals("the column after Order", "05/20/2024", cell(ROWS + "[1]", 4));

		Browser.click(ROWS + "[3]/td[3]");
		waitForText("the link column's action", Locator.byUIAndElement(UI, "lblLink").forBrowser(), "O1003");
	}

	/** A header click sorts by that column ascending, a second click descending. */
	@Test
	public void sortByColumn() {
		String amount = TABLE + "-scrollTable-headerCell-Amount-label";
		Browser.click(amount);
		waitForText("ascending amounts", ROWS + "[1]/td[3]", "O1021");
		Browser.click(amount);
		waitForText("descending amounts", ROWS + "[1]/td[3]", "O1024");
	}

	/** Two filter panels, a date range resolved from the session date and a customer, narrow the results. */
	@Test
	public void filterInAdvancedSearch() {
		openFinder();
		Browser.click("gwt-debug-" + UI + "_orderFinder-finderPopupPanel-searchLabel");
		String panel = ADVANCED + "queryPanel-removableFilterPanel";
		waitForElement(panel + "0-filterPanel-listField");
		Browser.select(panel + "0-filterPanel-listField", "label=Date");
		Browser.select(panel + "0-filterPanel-listOperator", "label=is prior year to date");
		Browser.click(ADVANCED + "queryPanel-addFilterImgButton");
		waitForElement(panel + "1-filterPanel-listField");
		Browser.select(panel + "1-filterPanel-listField", "label=Customer");
		Browser.select(panel + "1-filterPanel-listOperator", "label=is");
		enter(panel + "1-filterPanel-finderFieldValues-from-textBox", "1105");
		Browser.click(ADVANCED + "submitButton");
		String results = "//table[@id='" + ADVANCED + "queryResultsTable-scrollTable-dataTable']/tbody/tr";
		waitForText("the filtered results", "xpath=" + results + "[1]", "O1003");
		Assert.assertEquals("only one order matches", 1, selenium.getXpathCount(results).intValue());
	}

	/**
	 * The typed value starts the finder's list; choosing a row fills the finder and moves the order beside it, whose
	 * customer the finder's associate field shows.
	 */
	@Test
	public void lookUpInFinder() throws Exception {
		enter(FINDER_TEXT.forBrowser(), "O1020");
		openFinder();
		String rows = "xpath=//table[@id='gwt-debug-" + UI + "_orderFinder-finderPopupPanel-scrollTable-dataTable']/tbody/tr";
		waitForText("the finder list", rows + "[1]", "O1020");
		Browser.click(rows + "[2]/td[1]");
		new Wait("The order beside the finder did not move to O1021") {
			@Override
			public boolean until() {
				return selenium.getValue(Locator.byUIAndElement(UI, "orderAmount").forBrowser()).equals("42.00");
			}
		};
		Assert.assertEquals("02/27/2026", Browser.getText(Locator.byUIAndElement(UI, "orderDate").forBrowser()));
		Assert.assertEquals("O1021", Browser.getText(FINDER_TEXT.forBrowser()));
		waitForText("the associate field", "css=#gwt-debug-" + UI + "_orderFinder-comboPanel .SwtFinder-AssociateFld", "1105");
	}

	/** An edited comment cell is saved through the data source, so a new page shows it. */
	@Test
	public void editCell() {
		String note = "Call " + System.currentTimeMillis() % 100000;
		press(ROWS + "[2]/td[8]");
		waitForElement("css=input.editcellText");
		selenium.type("css=input.editcellText", note);
		selenium.keyDown("css=input.editcellText", "\\13");
		press(ROWS + "[4]/td[3]");
		new Wait("Leaving the row did not save the comment") {
			@Override
			public boolean until() {
				return selenium.getEval("var x = new (selenium.browserbot.getCurrentWindow().XMLHttpRequest)();"
						+ " x.open('GET', \"/SDataServlet/sdata/demo/demo/-/Orders('O1002')\", false); x.send(null);"
						+ " x.responseText.indexOf('<Comment>" + note + "</Comment>') >= 0;").equals("true");
			}
		};
		openTables();
		waitForText("the saved comment", ROWS + "[2]/td[8]", note);
	}

	private static void openFinder() {
		Assert.assertTrue("The finder's picker can't be clicked where it is drawn", Browser.isClickable(PICKER.forBrowser()));
		selenium.mouseOver(PICKER.forBrowser());
		selenium.mouseDown(PICKER.forBrowser());
		selenium.mouseUp(PICKER.forBrowser());
	}

	/** Types into a finder's box: the first key down takes its hint away, as typing does. */
	private static void enter(String locator, String text) {
		selenium.keyDown(locator, text.substring(0, 1));
		selenium.type(locator, text);
	}

	/** A mouse click as the table sees it: the row is chosen on mouse down. */
	private static void press(String locator) {
		selenium.mouseDown(locator);
		selenium.mouseUp(locator);
		selenium.click(locator);
	}

	private static String cell(String row, int column) {
		return selenium.getText(row + "/td[" + column + "]").trim();
	}

	private static void waitForElement(final String locator) {
		new Wait(locator + " did not show") {
			@Override
			public boolean until() {
				return Browser.isElementPresent(locator);
			}
		};
	}

	private static void waitForText(String what, final String locator, final String text) {
		new Wait("Did not show " + what + ": " + text) {
			@Override
			public boolean until() {
				try {
					return selenium.getText(locator).replaceAll("\\s+", " ").contains(text);
				} catch (SeleniumException e) {
					return false; // not drawn yet, or drawn again meanwhile
				}
			}
		};
	}
}

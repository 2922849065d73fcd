package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.Wait;
import com.zenvonor.swt.testing.selenium.Locator;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.automation.Browser;

/**
 * The screen jobs on the stand-in's screens app: context help, scripting, topics and inter-portlet
 * messaging, nested definitions, print preview for the portal host.
 */
public class ScreenJobsIT {

	private static final String UI = "ScreensUIDefinition";
	private static final String PORTLET_UI = "ScreensPortletUIDefinition";
	private static final String POPUP_UI = "ScreensPopupUIDefinition";

	@BeforeClass
	public static void setUp() {
		Browser.connect();
	}

	@AfterClass
	public static void closeDown() {
		Browser.close();
	}

	@Before
	public void open() {
		Assert.assertTrue("The screens app did not open", Browser.openAndWaitFor("/screens", id(UI, "txtName")));
	}

	private static String id(String ui, String element) {
		return Locator.byUIAndElement(ui, element).forBrowser();
	}

	private static void waitForText(final String locator, final String text) {
		new Wait(locator + " never showed '" + text + "'") {
			@Override
			public boolean until() {
				return Browser.assertText(locator, text);
			}
		};
	}

	/** Clicks a help widget, which a user can click where it is drawn, and checks the help page it opens in a new window. */
	private static void assertOpensHelp(String helpWidget, String topic) {
		Assert.assertTrue(helpWidget + " can't be clicked where it is drawn", Browser.isClickable(helpWidget));
		Browser.click(helpWidget);
		Browser.getSelenium().waitForPopUp("null", "10000");
		Browser.getSelenium().selectPopUp("null");
		try {
			Assert.assertTrue(Browser.getWindowLocation(), Browser.getWindowLocation().endsWith("/help/eng/" + topic));
			Assert.assertEquals(topic, Browser.getSelenium().getText("css=h1"));
		} finally {
			Browser.closeCurrentWindow();
			Browser.getSelenium().deselectPopUp();
		}
	}

	private static String computedStyle(String element, String property) {
		return Browser.getSelenium().getEval("var w = selenium.browserbot.getCurrentWindow(); w.getComputedStyle(w.document.getElementById('"
				+ id(UI, element) + "'))." + property);
	}

	/** The help button, the help link and a hover help's link open their topics' help pages. */
	@Test
	public void openContextHelp() throws Exception {
		assertOpensHelp(id(UI, "btnHelp"), "customers.htm");
		assertOpensHelp(id(UI, "lnkHelp"), "statements.htm");
		Browser.mouseOver(id(UI, "hovHelp-hoverHelpImage"));
		waitForText(id(UI, "hovHelp-helpPara"), "The balance sums the open invoices.");
		assertOpensHelp(id(UI, "hovHelp-actualLinkPanel-helpLink1"), "balances.htm");
	}

	/**
	 * Shout runs the external script through the javascript action, which reads and writes widgets through
	 * window.sage.swt; the inline and the external style sheet apply.
	 */
	@Test
	public void runScripts() {
		Browser.type(id(UI, "txtName"), "  ada ");
		Browser.click(id(UI, "btnShout"));
		waitForText(id(UI, "lblShout"), "ADA");
		Assert.assertEquals("rgb(0, 0, 255)", computedStyle("lblShout", "color"));
		Assert.assertEquals("700", computedStyle("lblGreeting", "fontWeight"));
	}

	/** The layout portlet's Send publishes its customer on the host's bus; the screen's topic handler shows it. */
	@Test
	public void sendMessageToTopic() {
		waitForText(id(PORTLET_UI, "lblCustomer"), "1100");
		Browser.click(id(PORTLET_UI, "btnSend"));
		waitForText(id(UI, "lblGreeting"), "CUSTOMER 1100 from PORTLET");
	}

	/**
	 * Hosted as a portlet (the PORTLET parameter), the screen copies its widgets into a print preview window when
	 * the portal host sends it PRINT on the host's bus.
	 */
	@Test
	public void printPreviewForTheHost() {
		Assert.assertTrue(Browser.openAndWaitFor(Browser.getWindowLocation() + "&PORTLET=P1", id(UI, "txtName")));
		Browser.getSelenium().getEval("selenium.browserbot.getCurrentWindow().swtSagePortletObject.publish('SWT', 'PORTLET', 'PRINT', '_PORTAL_', 'P1')");
		Browser.getSelenium().selectWindow("PortletWidgetPrintPreviewForm");
		try {
			Assert.assertEquals("Statements", Browser.getSelenium().getText(id(UI, "lnkHelp")));
		} finally {
			Browser.closeCurrentWindow();
			Browser.getSelenium().selectWindow("null");
		}
	}

	/** The layout portlet loads its own definition and data; Note opens the popup form, whose Close closes it. */
	@Test
	public void loadNestedDefinitions() {
		waitForText(id(PORTLET_UI, "lblCustomerName"), "Bargain Mart - San Diego");
		final String note = id(POPUP_UI, "lblNote");
		Browser.click(id(UI, "btnNote"));
		waitForText(note, "Balances are in the customer's currency.");
		Browser.click(id(POPUP_UI, "btnClose"));
		new Wait("Close did not close the popup form") {
			@Override
			public boolean until() {
				return !Browser.isVisible(note);
			}
		};
	}
}

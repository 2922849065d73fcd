package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.Selenium;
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
 * The portal jobs on the stand-in's portal app (signed on as ADMIN): the workspace's landing page, task tabs and layout,
 * the menus and the gallery, the shortcuts dock, the portlet chrome and the banner's change password. Each test leaves
 * the stand-in's portal data as it found it.
 */
public class PortalJobsIT {

	private static final String PORTAL = "PortalUIDefinition";
	private static final String LANDING = "HomeLandingPage";
	private static final String SMOKE_PORTLET = id(LANDING, "portlet_tsswtsmoketest_1");
	private static final String GALLERY = "gwt-debug-PortalUIDefinition_workspace-swtPortletGallery-swtShortcutsPanel-galleryThumbnail-";
	private static final String DOCK_GALLERY = "gwt-debug-PortalUIDefinition_dock-swtPortletGallery-";
	private static final String PASSWORD = id(PORTAL, "banner-changePasswordPopup-");

	@BeforeClass
	public static void setUp() {
		Browser.connect();
	}

	@AfterClass
	public static void closeDown() {
		Browser.close();
	}

	@Before
	public void openPortal() {
		Assert.assertTrue("The portal did not open", Browser.openAndWaitFor("/portal", id("WkshpCustomerInfoUIDefinition", "root")));
		waitForVisible(id("TsSwtSmokeTestUIDefinition", "feGLSRCEPanel"));
	}

	private static String id(String ui, String element) {
		return Locator.byUIAndElement(ui, element).forBrowser();
	}

	private static Selenium selenium() {
		return Browser.getSelenium();
	}

	private static String eval(String script) {
		return selenium().getEval("var doc = selenium.browserbot.getCurrentWindow().document; " + script);
	}

	/** The ids of the portlets in the landing page's left column, top down. */
	private static String leftColumn() {
		return eval("var ids = []; var portlets = doc.getElementById('" + id(LANDING, "leftColumn")
				+ "').querySelectorAll('.swt-PortletWindow'); for (var i = 0; i < portlets.length; i++) { ids.push(portlets[i].id); } ids.join(',')");
	}

	/** Clicks the element (an image or a button's label) that a widget's click listener sits on. */
	private static void clickInside(String locator, String tag) {
		Browser.click("xpath=//*[@id='" + locator + "']//" + tag);
	}

	private static void waitForVisible(final String locator) {
		new Wait(locator + " never showed") {
			@Override
			public boolean until() {
				return Browser.isVisible(locator);
			}
		};
	}

	private static void waitForGone(final String locator) {
		new Wait(locator + " never went") {
			@Override
			public boolean until() {
				try {
					return !Browser.isElementPresent(locator) || !Browser.isVisible(locator);
				} catch (SeleniumException removedMeanwhile) {
					return false; // gone between the two questions: asked again
				}
			}
		};
	}

	private static void waitForText(final String locator, final String text) {
		new Wait(locator + " never showed '" + text + "'") {
			@Override
			public boolean until() {
				return Browser.assertText(locator, text);
			}
		};
	}

	private static void waitForLeftColumn(final String portlets) {
		new Wait("The left column never held " + portlets + " but " + leftColumn()) {
			@Override
			public boolean until() {
				return leftColumn().equals(portlets);
			}
		};
	}

	/** Drags a landing page portlet by its title bar onto the top of another portlet. */
	private static void dragPortletOnto(String portlet, String target) {
		selenium().mouseDownAt("xpath=//*[@id='" + portlet + "']//td[@class='titleBar-FillerImage']", "20,5");
		for (int y = 0; y <= 40; y += 10) {
			selenium().mouseMoveAt(target, "100," + y);
		}
		selenium().mouseUpAt(target, "100,40");
	}

	/** Adds the gallery's Customer Info snapshot to the landing page; returns the new portlet's id. */
	private static String addCustomerInfoSnapshot() {
		Browser.click("gwt-debug-workspace-customizationLabel");
		waitForText(GALLERY + "wkshpcustomerinfo", "Customer Info");
		Assert.assertTrue("Something lies over the gallery's add button", Browser.isClickable("css=#" + GALLERY + "wkshpcustomerinfo [id$=AddButton] img"));
		clickInside(GALLERY + "wkshpcustomerinfo", "*[contains(@id,'AddButton')]//img");
		waitForVisible("gwt-debug-wkshpcustomerinfo-Add to page");
		final int portlets = leftColumn().split(",").length;
		clickInside("gwt-debug-wkshpcustomerinfo-Add to page", "div[@class='swtButton-label']");
		new Wait("The snapshot did not arrive in the left column") {
			@Override
			public boolean until() {
				return leftColumn().split(",").length == portlets + 1;
			}
		};
		return leftColumn().split(",")[0];
	}

	/** Closes the windows besides the portal's (the stand-in host opens a help window too), so the portal stays in front. */
	private static void closeOtherWindows() {
		for (String window : selenium().getAllWindowNames()) {
			if (window.startsWith("selenium_blank")) {
				selenium().selectWindow(window);
				selenium().close();
			}
		}
		selenium().selectWindow("null");
	}

	private static void changePassword(String oldPassword, String newPassword) {
		Browser.click(id(PORTAL, "banner-settingsLabel"));
		waitForVisible(PASSWORD + "oldPasswordText");
		Browser.type(PASSWORD + "oldPasswordText", oldPassword);
		Browser.type(PASSWORD + "newPasswordText", newPassword);
		Browser.type(PASSWORD + "confirmNewPasswordText", newPassword);
		Browser.click(PASSWORD + "saveButton");
	}

	/**
	 * The landing page shows its portlets; a portlet link (the dock's shortcut) and a report run from a portlet open
	 * task tabs; dragging the
	 * left column's lower portlet onto the upper one swaps them, and the saved layout comes back on reload.
	 */
	@Test
	public void landingPageOpensTaskTabsAndSavesItsLayout() {
		Assert.assertEquals("The landing page starts below the window", "true", eval("doc.getElementById('" + id(LANDING, "leftColumn") + "').getBoundingClientRect().top < doc.defaultView.innerHeight"));
		Assert.assertEquals("Source Code Smoke Test", selenium().getText("xpath=//*[@id='" + SMOKE_PORTLET + "']//div[@class='titleBar-Title']"));
		Browser.click("gwt-debug-ar1305-ThumbnailImage");
		waitForVisible(id("Ar1305UIDefinition", "txtARCUSidcust"));
		Assert.assertEquals("Customers", selenium().getText("gwt-debug-ar1305"));
		Browser.click("gwt-debug-Home");
		waitForVisible(id(LANDING, "leftColumn"));
		Browser.click(id("ARATBUIDefinition", "totalAmountHc"));
		waitForText("css=[id='gwt-debug-Aged Trial Balance']", "Aged Trial Balance");
		Browser.click("gwt-debug-Home");

		String[] before = leftColumn().split(",");
		dragPortletOnto(before[1], before[0]);
		String after = before[1] + "," + before[0];
		waitForLeftColumn(after);

		openPortal();
		Assert.assertEquals(after, leftColumn());
	}

	/**
	 * The task and inquiry menus open their portlets in task tabs, the report menu lists the report portlets, and the gallery
	 * lists the snapshots, all from the portal's portlets and categories.
	 */
	@Test
	public void menusAndGalleryOfferThePortlets() {
		Browser.click("gwt-debug-menuBar-label_tasks");
		waitForVisible("gwt-debug-taskMenu-AR");
		Browser.click("gwt-debug-taskMenu-AR");
		waitForText("gwt-debug-taskMenu-ARTK-ar1305", "Customers");
		Browser.click("gwt-debug-taskMenu-ARTK-ar1305");
		waitForVisible(id("Ar1305UIDefinition", "txtARCUSidcust"));
		Browser.click("gwt-debug-Home");

		Browser.click("gwt-debug-menuBar-label_reports");
		waitForVisible("gwt-debug-reportMenu-AR");
		Browser.click("gwt-debug-reportMenu-AR");
		waitForText("gwt-debug-reportMenu-ARRP-aratb", "Aged Receivables");
		Browser.click("gwt-debug-reportMenu-CloseImage");

		Browser.click("gwt-debug-menuBar-label_find");
		waitForVisible("gwt-debug-inquiryMenu-AR");
		Browser.click("gwt-debug-inquiryMenu-AR");
		waitForText("gwt-debug-inquiryMenu-ARIQ-arinquiry", "Quote Inquiry");
		Browser.click("gwt-debug-inquiryMenu-ARIQ-arinquiry");
		waitForText("gwt-debug-arinquiry", "Quote Inquiry");
		Browser.click("gwt-debug-Home");

		Browser.click("gwt-debug-workspace-customizationLabel");
		waitForText(GALLERY + "wkshpcustomerinfo", "Customer Info");
	}

	/**
	 * The dock shows ADMIN's shortcuts; one added from its gallery and dragged to the front is still there, in front,
	 * after a reload, until removed.
	 */
	@Test
	public void dockKeepsAnAddedShortcut() {
		final String aged = "xpath=//*[@id='gwt-debug-dock-horizontalPanel']//*[@id='gwt-debug-aratb-ThumbnailImage']";
		Assert.assertEquals("Customers", selenium().getText("gwt-debug-ar1305"));
		Browser.click("gwt-debug-dock-iCustomizeShortcuts");
		waitForVisible(DOCK_GALLERY + "swtCategoriesPanel-ARRP-subcategoryLabel");
		Browser.click(DOCK_GALLERY + "swtCategoriesPanel-ARRP-subcategoryLabel");
		waitForVisible(DOCK_GALLERY + "swtShortcutsPanel-galleryThumbnail-aratb");
		clickInside(DOCK_GALLERY + "swtShortcutsPanel-galleryThumbnail-aratb", "*[contains(@id,'AddButton')]//img");
		waitForVisible("gwt-debug-aratb-Add to shortcuts");
		clickInside("gwt-debug-aratb-Add to shortcuts", "div[@class='swtButton-label']");
		waitForVisible(aged);

		openPortal();
		// The browser does not drag the image itself, which would take a real mouse drag from the dock.
		Assert.assertEquals("false", eval("String(doc.querySelector('#gwt-debug-dock-horizontalPanel #gwt-debug-aratb-ThumbnailImage').draggable)"));
		// Selenium's mouse commands start no drag in the dock here; the same mouse events are sent at the thumbnails' rects.
		eval("var q = function(id) { return doc.querySelector('#gwt-debug-dock-horizontalPanel #gwt-debug-' + id + '-ThumbnailImage'); };"
				+ " var fire = function(el, type, x) { var r = el.getBoundingClientRect(); var e = doc.createEvent('MouseEvents');"
				+ " e.initMouseEvent(type, true, true, doc.defaultView, 1, 0, 0, r.left + x, r.top + 20, false, false, false, false, 0, null);"
				+ " el.dispatchEvent(e); }; fire(q('aratb'), 'mousedown', 30);"
				+ " for (var x = 60; x >= 0; x -= 20) { fire(q('ar1305'), 'mousemove', x); } fire(q('ar1305'), 'mouseup', 0);");

		openPortal();
		waitForVisible(aged);
		Assert.assertEquals("aratb", eval("doc.querySelector('#gwt-debug-dock-horizontalPanel [id$=\"-ThumbnailImage\"]').id.split('-')[2]"));
		Browser.click("gwt-debug-dock-iCustomizeShortcuts");
		String close = eval("doc.querySelector('#gwt-debug-dock-horizontalPanel [id$=\"-aratb\"]').id.replace('-aratb', '-CloseButton')");
		clickInside(close, "img");
		waitForGone(aged);
	}

	/**
	 * A portlet's title bar minimizes and restores it, opens its help in a Learning Center tab and enlarges it for
	 * configuring; a snapshot's close removes it, which the saved layout keeps.
	 */
	@Test
	public void portletChromeActs() {
		final String content = "xpath=//*[@id='" + SMOKE_PORTLET + "']//div[@class='content']";
		clickInside(SMOKE_PORTLET, "div[@class='titleBar-minmax']/img");
		waitForGone(content);
		clickInside(SMOKE_PORTLET, "div[@class='titleBar-minmax']/img");
		waitForVisible(content);

		clickInside(SMOKE_PORTLET, "div[@class='titleBar-help']/img");
		waitForVisible("css=iframe[src$='/help/eng/tsswtsmoketest']");
		closeOtherWindows();
		Browser.click("gwt-debug-Home");

		clickInside(SMOKE_PORTLET + "-downArrow-menuPanel", "img");
		Browser.click(SMOKE_PORTLET + "-downArrow-menuBar-item0");
		new Wait("Configure did not enlarge the portlet") {
			@Override
			public boolean until() {
				return selenium().getElementWidth(SMOKE_PORTLET).intValue() > 1000
						&& !Browser.isVisible("gwt-debug-workspace-customizationLabel");
			}
		};

		openPortal();
		String snapshot = addCustomerInfoSnapshot();
		Assert.assertTrue("The close button can't be clicked where it is drawn", Browser.isClickable("xpath=//*[@id='" + snapshot + "']//div[@class='titleBar-close']/img"));
		clickInside(snapshot, "div[@class='titleBar-close']/img");
		waitForGone(snapshot);
		openPortal();
		Assert.assertEquals(2, leftColumn().split(",").length);
	}

	/** The banner names the user and the company; its change password reports success, and refuses a wrong old password. */
	@Test
	public void bannerChangesThePassword() {
		Assert.assertFalse(selenium().getText(id(PORTAL, "banner-sessionOptionsPanel")).contains("%1"));
		Assert.assertEquals("Administrator / Sample Company Inc.", selenium().getText(id(PORTAL, "banner-nameLabel")) + " / "
				+ selenium().getText(id(PORTAL, "banner-session_company_nameLabel")));
		changePassword("wrong", "secret");
		waitForText("gwt-debug-MessageDialog-messageLabel", "The old password is incorrect.");
		Browser.click("gwt-debug-MessageDialog-okButton");
		Browser.click(PASSWORD + "cancelButton");

		changePassword("admin", "secret");
		try {
			waitForText("gwt-debug-MessageDialog-messageLabel", "changed");
			Browser.click("gwt-debug-MessageDialog-okButton");
		} finally {
			changePassword("secret", "admin");
		}
		waitForText("gwt-debug-MessageDialog-messageLabel", "changed");
	}
}

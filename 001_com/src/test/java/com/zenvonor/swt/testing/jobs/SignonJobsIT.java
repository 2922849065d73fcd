package com.zenvonor.swt.testing.jobs;

import com.thoughtworks.selenium.Wait;
import com.zenvonor.swt.testing.selenium.Locator;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.automation.Browser;

/**
 * The start-up and sign-on jobs on the client's own sign-on page (the host page without SESSIONID): localized system
 * texts, sign-on, sign-off on window close and the keep-alive ping, whose five idle minutes the
 * test shortens in the window, also in an app opened at its launcher URL.
 */
public class SignonJobsIT {

	private static final String SIGNON = "DalriliaSignonPage";
	/** The host page naming the customer-info workshop UI, without SESSIONID. */
	private static final String HOST_PAGE = "/index.html?UIVERSION=60a&UICATEGORY=workshops&UINAME=WkshpCustomerInfoUIDefinition";

	@BeforeClass
	public static void setUp() {
		Browser.connect();
	}

	@AfterClass
	public static void closeDown() {
		Browser.close();
	}

	@Before
	public void forgetCookies() {
		Browser.open("/help/eng/signon");
		Browser.getSelenium().deleteAllVisibleCookies();
	}

	private static String id(String ui, String element) {
		return Locator.byUIAndElement(ui, element).forBrowser();
	}

	private static void openSignonPage() {
		Assert.assertTrue("The sign-on page did not show", Browser.openAndWaitFor(HOST_PAGE, id(SIGNON, "signinButton")));
	}

	private static void waitForText(final String locator, final String text) {
		new Wait(locator + " never showed '" + text + "'") {
			@Override
			public boolean until() {
				return Browser.assertText(locator, text);
			}
		};
	}

	private static void waitForVisible(final String locator) {
		new Wait(locator + " never showed") {
			@Override
			public boolean until() {
				return Browser.isVisible(locator);
			}
		};
	}

	private static void signOn(String password) {
		// upper case, as the field turns it when it loses the focus
		Browser.type(id(SIGNON, "userIDTextBox"), "ADMIN");
		Browser.type(id(SIGNON, "passwordTextBox"), password);
		Browser.click(id(SIGNON, "signinButton"));
	}

	/** The status of a request to the stand-in that carries the session header (401 once the session is closed). */
	private static int statusWithSession(String sessionID) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("browser.baseURL")
				+ "/SDataServlet/sdata/sageERP/$system/-/orgs?count=1").openConnection();
		c.setRequestProperty("X-SAGE-SDATA-DALRILIA-SESSION-ID", sessionID);
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}

	/** With the language cookie set to French, the system texts arrive in French. */
	@Test
	public void showsSystemTextsInTheCookiesLanguage() {
		Browser.getSelenium().createCookie("LANGUAGE_COOKIE=fra", "path=/");
		openSignonPage();
		waitForText(id(SIGNON, "signInToDalriliaLabel"), "Connexion");
		Assert.assertEquals("Code utilisateur :", Browser.getSelenium().getText(id(SIGNON, "userIDLabel")));
	}

	/** The fallback: a language the server has no texts for falls back to English, which the cookie then keeps. */
	@Test
	public void fallsBackToEnglishForALanguageWithoutTexts() {
		Browser.getSelenium().createCookie("LANGUAGE_COOKIE=spa", "path=/");
		openSignonPage();
		waitForText(id(SIGNON, "signInToDalriliaLabel"), "Sign In");
		Assert.assertEquals("eng", Browser.getSelenium().getCookieByName("LANGUAGE_COOKIE"));
	}

	/** The page lists the user's companies, refuses a wrong password, then signs on and shows the named UI. */
	@Test
	public void signsOnAndShowsTheNamedUI() throws Exception {
		openSignonPage();
		new Wait("The company list never filled") {
			@Override
			public boolean until() {
				return Browser.getSelenium().getSelectOptions(id(SIGNON, "companyListBox")).length > 0;
			}
		};
		Assert.assertEquals(Arrays.asList("Sample Company Inc.", "Sample Company Ltd."),
				Arrays.asList(Browser.getSelenium().getSelectOptions(id(SIGNON, "companyListBox"))));

		signOn("wrong");
		waitForText("gwt-debug-MessageDialog-messageLabel", "incorrect user ID or password");
		Browser.click("gwt-debug-MessageDialog-okButton");
		Assert.assertFalse(Browser.isVisible(id("WkshpCustomerInfoUIDefinition", "CustNumber")));

		signOn("admin");
		waitForVisible(id("WkshpCustomerInfoUIDefinition", "CustNumber"));
		Assert.assertEquals("ADMIN", Browser.getSelenium().getCookieByName("USERID_COOKIE"));
	}

	/** When the window closes, the client closes its session on the server. */
	@Test
	public void closesTheSessionWhenTheWindowCloses() throws Exception {
		openSignonPage();
		// Note the session ID the client generates and sends in the openSession request.
		Browser.getSelenium().getEval("var w = selenium.browserbot.getCurrentWindow(); var send = w.XMLHttpRequest.prototype.send;"
				+ " w.XMLHttpRequest.prototype.send = function(b) { var m = /<sessionID>([^<]+)</.exec(b || '');"
				+ " if (m) { w.signonSessionID = m[1]; } return send.apply(this, arguments); }; 'spying'");
		signOn("admin");
		waitForVisible(id("WkshpCustomerInfoUIDefinition", "CustNumber"));
		String sessionID = Browser.getSelenium().getEval("selenium.browserbot.getCurrentWindow().signonSessionID");
		Assert.assertEquals(200, statusWithSession(sessionID));

		// The window's unload handler is run as a closing window runs it; a real unload may drop its request.
		Browser.getSelenium().getEval("selenium.browserbot.getCurrentWindow().onunload(); 'closed'");
		new Wait("The session was still open after the window closed") {
			@Override
			public boolean until() {
				try {
					return statusWithSession(sessionID) == 401;
				} catch (Exception e) {
					return false;
				}
			}
		};
	}

	/** The session's keep-alive heartbeat pings the server once the app has been idle, and the server knows the session. */
	@Test
	public void pingsTheServerWhenIdle() {
		openSignonPage();
		spyOnPings();
		signOn("admin");
		waitForVisible(id("WkshpCustomerInfoUIDefinition", "CustNumber"));
		waitForPing();
	}

	/** The keep-alive ping in an app opened at its launcher URL: the launcher asks for keep-alive too. */
	@Test
	public void pingsTheServerWhenIdleInALaunchedApp() {
		Assert.assertTrue(Browser.openAndWaitFor("/records", id("RecordsUIDefinition", "btnNext")));
		spyOnPings();
		Browser.click(id("RecordsUIDefinition", "btnNext"));
		waitForPing();
	}

	/** The heartbeat's five minutes become two seconds from the next request on; each ping that comes back is noted. */
	private static void spyOnPings() {
		Browser.getSelenium().getEval("var w = selenium.browserbot.getCurrentWindow(); var every = w.setInterval;"
				+ " w.setInterval = function(f, t) { return every.call(w, f, t == 300000 ? 2000 : t); }; w.pings = [];"
				+ " var open = w.XMLHttpRequest.prototype.open; w.XMLHttpRequest.prototype.open = function(m, u) { var x = this;"
				+ " if (/\\/asSessions\\/\\$service\\/ping\\b/.test(u)) { x.addEventListener('loadend', function() {"
				+ " w.pings.push(x.status + ' ' + x.responseText); }); } return open.apply(this, arguments); }; 'spying'");
	}

	private static void waitForPing() {
		new Wait("The heartbeat never pinged the server") {
			@Override
			public boolean until() {
				return !"0".equals(Browser.getSelenium().getEval("selenium.browserbot.getCurrentWindow().pings.length"));
			}
		};
		String ping = Browser.getSelenium().getEval("selenium.browserbot.getCurrentWindow().pings[0]");
		Assert.assertTrue(ping, ping.startsWith("200 ") && ping.contains("<status>Success</status>"));
	}
}

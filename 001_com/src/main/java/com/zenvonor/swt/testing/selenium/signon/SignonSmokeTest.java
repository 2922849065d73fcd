/*
 * Exercises the signon page through one browser session shared by every test. In setUp, a Selenium
 * server is started, the browser is connected and the page is opened. Each test then picks a user,
 * logs in, launches a portlet in its own window, checks it, closes it and logs out. The login and
 * logout buttons act as their own sensors, so each step is confirmed by the button text changing
 * to a success message. The Aged Receivables flows run with user ID and password and again with
 * the login token checkbox, and they also check what a portlet can still do after logout.
 */
package com.zenvonor.swt.testing.selenium.signon;

import com.zenvonor.swt.testing.selenium.Locator;
import com.zenvonor.swt.testing.selenium.TestElements;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.server.SeleniumServer;

import sage.automation.Browser;

public class SignonSmokeTest {
    
    private static final String APPLICATION = "signon";
    
    /**
     * This is the text the login button should show once login finishes; clickChangesRecord waits
     * for the button text to change and then compares it with this value.
     */
    private static final String LOGIN_SUCCEEDED = "Login Succeeded!";
    
    private static final String LOGOUT_SUCCEEDED = "Logout Succeeded!";
    
    /**
     * A null UI makes forBrowser drop the UI prefix, so this resolves to gwt-debug-btnLogin, which
     * is an element on the already loaded signon page.
     */
    private static final Locator LOGIN_BUTTON = Locator
            .byUIAndElement(null, "btnLogin");
    
    private static final Locator LOGOUT_BUTTON = Locator
            .byUIAndElement(null, "btnLogout");
    
    private static final Locator LAUNCH_BUTTON = Locator
            .byUIAndElement(null, "btnLaunch");
    
    private static final Locator USER_LISTBOX = Locator.byUIAndElement(null,
            "lstUser");
    
    private static final Locator PORTLET_LISTBOX = Locator.byUIAndElement(null,
            "lstPortlet");
    
    private static final Locator USE_LOGIN_TOKEN_CHECKBOX = Locator
            .byUIAndElement(null, "chkUseLoginToken-input");
    
    private static final String ARATB_WINDOW_TITLE = "Aged Receivables Portlet";
    
    private static final String ARATB_REPORT_WINDOW_TITLE = "Crystal Reports Viewer";
    
    private static final Locator ARATB_CONFIGURE_BUTTON = Locator
            .byUIAndElement("ARATBUIDefinition", "btnConfigure");
    
    private static final Locator ARATB_TOTAL_HYPERLINK = Locator
            .byUIAndElement("ARATBUIDefinition", "totalAmountHc");
    
    private static final String QUOTE_WINDOW_TITLE = "Quote Summary";
    
    private static final Locator QUOTE_PROCESS_BUTTON = Locator
            .byUIAndElement("QuoteSummaryUIDefinition", "btnProcess");
    
    private static final Locator QUOTE_TOTAL_LABEL = Locator.byUIAndElement(
            "QuoteSummaryUIDefinition", "lblOPPOTOTAL");
    
    /**
     * The server is started in setUp and stopped in closeDown, so all tests run against the same
     * server and browser.
     */
    private static SeleniumServer server;

    /**
     * @throws java.lang.Exception
     */
    @BeforeClass
    public static void setUp() throws Exception {
        server = new SeleniumServer();
        server.start();
        Browser.connect("localhost", 4444, "*iexplore", "http://localhost:8080/");
        // Waiting for the login button means every test starts on a rendered signon page.
        Browser.openAndWaitFor("http://localhost:8080/" + APPLICATION,
                LOGIN_BUTTON.forBrowser());
    }

    @AfterClass
    public static void closeDown() {
        Browser.close();
        server.stop();
    }

    @Test
    public void test_Admin_Relaunch_AgedReceivables_UserIDPassword ()
            throws Exception {
        test_Admin_Relaunch_AgedReceivables(false);
    }
    
    @Test
    public void test_Admin_Launch_Report_From_Within_AgedReceivables_UserIDPassword ()
            throws Exception {
        test_Admin_Launch_Report_From_Within_AgedReceivables(false);
    }
    
    @Test
    public void test_Clerk_Launch_QuoteSummary () throws Exception {
        // Each test logs in here and logs out before it ends, which leaves the signon page ready
        // whatever order JUnit runs the tests in.
        Assert.assertTrue(Browser.selectWindowByName(null));
        Assert.assertTrue(Browser.select(USER_LISTBOX.forBrowser(), "Clerk"));
        // The login button doubles as the sensor. Its own text must change to LOGIN_SUCCEEDED, and
        // the call fails at once if the button already shows that text.
        TestElements.clickChangesRecord(LOGIN_BUTTON, LOGIN_BUTTON,
                LOGIN_SUCCEEDED);
        Assert.assertTrue(Browser.select(PORTLET_LISTBOX.forBrowser(),
                "Quote Summary"));
        Assert.assertTrue(Browser.click(LAUNCH_BUTTON.forBrowser()));
        // A fixed pause gives the launched portlet window time to open before it is selected by
        // title.
        Thread.sleep(10000);
        Assert.assertTrue(Browser.selectWindowByName(QUOTE_WINDOW_TITLE));
        Assert.assertTrue(Browser.isVisible(QUOTE_PROCESS_BUTTON.forBrowser()));
        // For the Clerk, processing should leave the quote total at 0.00; the Admin test below
        // expects 757.49 from the same steps.
        TestElements.clickChangesRecord(QUOTE_PROCESS_BUTTON, QUOTE_TOTAL_LABEL,
                "0.00");
        Browser.closeCurrentWindow();
        Assert.assertTrue(Browser.selectWindowByName(null));
        Assert.assertTrue(Browser.isVisible(LOGOUT_BUTTON.forBrowser()));
        TestElements.clickChangesRecord(LOGOUT_BUTTON, LOGOUT_BUTTON,
                LOGOUT_SUCCEEDED);
    }
    
    @Test
    public void test_Admin_Launch_QuoteSummary () throws Exception {
        Assert.assertTrue(Browser.selectWindowByName(null));
        Assert.assertTrue(Browser.select(USER_LISTBOX.forBrowser(), "Admin"));
        TestElements.clickChangesRecord(LOGIN_BUTTON, LOGIN_BUTTON,
                LOGIN_SUCCEEDED);
        Assert.assertTrue(Browser.select(PORTLET_LISTBOX.forBrowser(),
                "Quote Summary"));
        Assert.assertTrue(Browser.click(LAUNCH_BUTTON.forBrowser()));
        Thread.sleep(10000);
        Assert.assertTrue(Browser.selectWindowByName(QUOTE_WINDOW_TITLE));
        Assert.assertTrue(Browser.isVisible(QUOTE_PROCESS_BUTTON.forBrowser()));
        TestElements.clickChangesRecord(QUOTE_PROCESS_BUTTON, QUOTE_TOTAL_LABEL,
                "757.49");
        Browser.closeCurrentWindow();
        Assert.assertTrue(Browser.selectWindowByName(null));
        Assert.assertTrue(Browser.isVisible(LOGOUT_BUTTON.forBrowser()));
        TestElements.clickChangesRecord(LOGOUT_BUTTON, LOGOUT_BUTTON,
                LOGOUT_SUCCEEDED);
    }
    
    @Test
    public void test_Admin_Relaunch_AgedReceivables_UseLoginToken ()
            throws Exception {
        test_Admin_Relaunch_AgedReceivables(true);
    }
    
    @Test
    public void test_Admin_Launch_Report_From_Within_AgedReceivables_UseLoginToken ()
            throws Exception {
        test_Admin_Launch_Report_From_Within_AgedReceivables(true);
    }
    
    private void test_Admin_Relaunch_AgedReceivables (boolean useLoginToken )
            throws Exception {
        Assert.assertTrue(Browser.selectWindowByName(null));
        Assert.assertTrue(Browser.select(USER_LISTBOX.forBrowser(), "Admin"));
        if (useLoginToken) {
            // Ticking the token checkbox before login is the only difference between the two
            // variants of this flow.
            Browser.click(USE_LOGIN_TOKEN_CHECKBOX.forBrowser());
        }
        TestElements.clickChangesRecord(LOGIN_BUTTON, LOGIN_BUTTON,
                LOGIN_SUCCEEDED);
        Assert.assertTrue(Browser.select(PORTLET_LISTBOX.forBrowser(),
                "Aged Receivables"));
        Assert.assertTrue(Browser.click(LAUNCH_BUTTON.forBrowser()));
        Thread.sleep(10000);
        Assert.assertTrue(Browser.selectWindowByName(ARATB_WINDOW_TITLE));
        Assert.assertTrue(Browser.isVisible(ARATB_CONFIGURE_BUTTON
                .forBrowser()));
        Browser.closeCurrentWindow();
        Assert.assertTrue(Browser.selectWindowByName(null));
        Assert.assertTrue(Browser.isVisible(LOGOUT_BUTTON.forBrowser()));
        // The portlet opened while logged in is closed first, so the launch below runs with no
        // user signed in.
        TestElements.clickChangesRecord(LOGOUT_BUTTON, LOGOUT_BUTTON,
                LOGOUT_SUCCEEDED);
        // When the portlet is relaunched after logout, its window must still open by title, but
        // the configure button must no longer be visible.
        Assert.assertTrue(Browser.click(LAUNCH_BUTTON.forBrowser()));
        Thread.sleep(10000);
        Assert.assertTrue(Browser.selectWindowByName(ARATB_WINDOW_TITLE));
        Assert.assertFalse(Browser.isVisible(ARATB_CONFIGURE_BUTTON
                .forBrowser()));
        Browser.closeCurrentWindow();
    }
    
    private void test_Admin_Launch_Report_From_Within_AgedReceivables (
            boolean useLoginToken ) throws Exception {
        Assert.assertTrue(Browser.selectWindowByName(null));
        Assert.assertTrue(Browser.select(USER_LISTBOX.forBrowser(), "Admin"));
        if (useLoginToken) {
            Browser.click(USE_LOGIN_TOKEN_CHECKBOX.forBrowser());
        }
        TestElements.clickChangesRecord(LOGIN_BUTTON, LOGIN_BUTTON,
                LOGIN_SUCCEEDED);
        Assert.assertTrue(Browser.select(PORTLET_LISTBOX.forBrowser(),
                "Aged Receivables"));
        Assert.assertTrue(Browser.click(LAUNCH_BUTTON.forBrowser()));
        Thread.sleep(10000);
        Assert.assertTrue(Browser.selectWindowByName(ARATB_WINDOW_TITLE));
        Assert.assertTrue(Browser.isVisible(ARATB_CONFIGURE_BUTTON
                .forBrowser()));
        Assert.assertTrue(Browser.isVisible(ARATB_TOTAL_HYPERLINK
                .forBrowser()));
        Assert.assertTrue(Browser.click(ARATB_TOTAL_HYPERLINK.forBrowser()));
        // The report window gets a longer pause than a portlet launch before its title is checked.
        Thread.sleep(20000);
        Assert.assertTrue(Browser
                .isWindowTitleExist(ARATB_REPORT_WINDOW_TITLE));
        Assert.assertTrue(Browser
                .selectWindowByName(ARATB_REPORT_WINDOW_TITLE));
        Browser.closeCurrentWindow();
        Assert.assertTrue(Browser.selectWindowByName(null));
        Assert.assertTrue(Browser.isVisible(LOGOUT_BUTTON.forBrowser()));
        TestElements.clickChangesRecord(LOGOUT_BUTTON, LOGOUT_BUTTON,
                LOGOUT_SUCCEEDED);
        // This time the Aged Receivables window was left open, so after logout it is selected
        // again to see whether its total link still opens a report.
        Assert.assertTrue(Browser.selectWindowByName(ARATB_WINDOW_TITLE));
        Assert.assertTrue(Browser.isVisible(ARATB_TOTAL_HYPERLINK
                .forBrowser()));
        Assert.assertTrue(Browser.click(ARATB_TOTAL_HYPERLINK.forBrowser()));
        Thread.sleep(10000);
        // After logout the click must not produce a report window; this is checked by the title
        // lookup and again by the failed selection.
        Assert.assertFalse(Browser
                .isWindowTitleExist(ARATB_REPORT_WINDOW_TITLE));
        Assert.assertFalse(Browser
                .selectWindowByName(ARATB_REPORT_WINDOW_TITLE));
        Browser.closeCurrentWindow();
    }
    
}

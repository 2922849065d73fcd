/*
 * Smoke-tests record navigation on the ar1305 page. Setup starts a Selenium server once for the
 * class, connects a browser and opens the page, and teardown closes both. The test clicks Next
 * twice and checks that the customer field moves to 1100 and then to 1105; JUnit skips it because
 * of @Ignore.
 */
package com.zenvonor.swt.testing.selenium.ar1305;

import com.zenvonor.swt.testing.selenium.Locator;
import com.zenvonor.swt.testing.selenium.TestElements;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.openqa.selenium.server.SeleniumServer;

import sage.automation.Browser;

public class Ar1305SmokeTest {
    
    private static final String UI = "Ar1305UIDefinition";
    
    private static final Locator IDCUST_FIELD = Locator.byUIAndElement(UI,
            "txtARCUSidcust");
    
    private static final Locator NEXT_BUTTON = Locator.byUIAndElement(UI,
            "btnNext");
    
    private static final String uiURL = "ar1305";
    
    private static SeleniumServer server;
    
    /**
     * @throws java.lang.Exception
     */
    @BeforeClass
    public static void setUp() throws Exception {
        server = new SeleniumServer();
        server.start();
        String browserURL = "http://localhost:8080/";
        String serverHost = "localhost";
        String browserStartCommand = "*firefox";
        Browser.connect(serverHost, 4444, browserStartCommand, browserURL);
        // Waiting for the customer field, whose locator resolves to
        // gwt-debug-Ar1305UIDefinition_txtARCUSidcust, means the page has rendered before the test
        // clicks anything.
        Browser.openAndWaitFor(browserURL + uiURL, IDCUST_FIELD.forBrowser());
    }

    @AfterClass
    public static void closeDown() {
        Browser.close();
        server.stop();
    }

    @Ignore
    @Test
    public void ar1305SmokeTest () throws Exception {
        // The two calls share page state: the second starts from record 1100, which the first call
        // has just asserted.
        TestElements.clickChangesRecord(NEXT_BUTTON, IDCUST_FIELD, "1100");
        TestElements.clickChangesRecord(NEXT_BUTTON, IDCUST_FIELD, "1105");
    }
    
}

/*
 * Smoke-tests source code navigation on the gl5200 page. Setup starts a Selenium server, connects
 * a browser and opens the page, waiting for the description field, and teardown closes the browser
 * and stops the server. The test waits for the first record, checks that it is the closing entry,
 * types JE into the finder field, and then checks that the navigate button brings up the journal
 * entry.
 */
package com.zenvonor.swt.testing.selenium.gl5200;

import com.zenvonor.swt.testing.selenium.Locator;
import com.zenvonor.swt.testing.selenium.TestElements;
import com.thoughtworks.selenium.Wait;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.server.SeleniumServer;

import sage.automation.Browser;

public class Gl5200SmokeTest {
    
    private static final String UI = "Gl5200UIDefinition";
    
    private static final Locator SRCEDESC_FIELD = Locator.byUIAndElement(UI,
            "feGLSRCEsrcedesc");

    private static final Locator SRCETYPE_FIELD = Locator.byUIAndElement(UI,
            "feGLSRCESourceCodeEntryInfoPanelFinder");
    
    private static final Locator SRCEMOVE_BUTTON = Locator.byUIAndElement(UI,
            "feGLSRCESourceCodeNavToButton");
    
    private static SeleniumServer server;
    
    /**
     * @throws java.lang.Exception
     */
    @BeforeClass
    public static void setUp() throws Exception {
        server = new SeleniumServer();
        server.start();
        Browser.connect("localhost", 4444, "*firefox", "http://localhost:8080/");
        Browser.openAndWaitFor("http://localhost:8080/gl5200",
                SRCEDESC_FIELD.forBrowser());
    }

    @AfterClass
    public static void closeDown() {
        Browser.close();
        server.stop();
    }

    @Test
    public void gl5200SmokeTest() throws Exception {
        // The description field can be present before its first record is filled in, so this polls
        // until it is no longer empty before the exact-text assertion below.
        new Wait("First record did not load") {
            /** {@inheritDoc} */
            @Override
            public boolean until () {
                return !Browser.assertTextExact(SRCEDESC_FIELD.forBrowser(),
                        "");
            }
        };
        Assert.assertTrue("Did not start with the GL-CL entry",
                Browser.assertTextExact(SRCEDESC_FIELD.forBrowser(),
                "G/L Closing Entry"));
        // Typing only fills the finder field. The change of record comes from the navigate button,
        // which clickChangesRecord clicks before waiting for the description to move off G/L
        // Closing Entry.
        Browser.type(SRCETYPE_FIELD.forBrowser(), "JE");
        TestElements.clickChangesRecord(SRCEMOVE_BUTTON, SRCEDESC_FIELD,
                "G/L Journal Entry");
    }
    
}

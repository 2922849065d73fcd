/*
 * Smoke-tests a source-code page in Internet Explorer through a Selenium server this class starts
 * itself, which serves the browser session on port 4444. Setup loads the application and waits up
 * to ten seconds for the description field. The test checks that the description starts blank and
 * steps forward twice. It then types a ledger and a type and clicks the move button, expecting the
 * description given in the last call. Teardown closes the browser before stopping the server.
 */
package com.zenvonor.swt.testing.selenium.ts;

import com.zenvonor.swt.testing.selenium.Locator;
import com.zenvonor.swt.testing.selenium.TestElements;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.server.SeleniumServer;

import sage.automation.Browser;

/** 
 * Test SWT App.
 */ 
public class SwtSmokeTests {
    

    private static final String APPLICATION = "tsswtsmoketest";
    private static final String UI = "TsSwtSmokeTestUIDefinition"; 
    private static final Locator SRCEDESC_FIELD = Locator.byUIAndElement(UI, "feGLSRCEsrcedesc");
    private static final Locator SRCELEDGER_FIELD = Locator.byUIAndElement(UI, "feGLSRCESourceCodeLedger");
    private static final Locator SRCETYPE_FIELD = Locator.byUIAndElement(UI, "feGLSRCESourceCodeType");
    private static final Locator NEXT_BUTTON = Locator.byUIAndElement(UI, "feGLSRCESourceCoderNavButton");
    private static final Locator SRCEMOVE_BUTTON = Locator.byUIAndElement(UI, "feGLSRCESourceCodeNavToButton");
    
    private static SeleniumServer server;
    
    @BeforeClass
    public static void setUp() throws Exception {
        server = new SeleniumServer();
        server.start();
        Browser.connect("localhost", 4444, "*iexplore", "http://localhost:8080/");
        Browser.openAndWaitFor("http://localhost:8080/" + APPLICATION, SRCEDESC_FIELD.forBrowser());
    }
    
    @AfterClass
    public static void closeDown() {
        Browser.close();
        server.stop();
    }
    
    @Test
    public void firstSmokeTest() throws Exception {
        Assert.assertTrue("Did not start with a blank entry", Browser.assertTextExact(SRCEDESC_FIELD.forBrowser(), ""));
        TestElements.clickChangesRecord(NEXT_BUTTON, SRCEDESC_FIELD, "A/P Adjustments");
        TestElements.clickChangesRecord(NEXT_BUTTON, SRCEDESC_FIELD, "A/P Consolidation");
        // Browser.type fires keydown, blur and focus after typing. If the field does not read the
        // value back, it types the value again one key at a time.
        Browser.type(SRCELEDGER_FIELD.forBrowser(), "GL");
        Browser.type(SRCETYPE_FIELD.forBrowser(), "JE");
        TestElements.clickChangesRecord(SRCEMOVE_BUTTON, SRCEDESC_FIELD, "G/L Journal Entry");
    }
    
}

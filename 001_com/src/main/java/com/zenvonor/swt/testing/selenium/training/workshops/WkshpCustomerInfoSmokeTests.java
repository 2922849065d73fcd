/*
 * Smoke-tests a customer-info web page through a Selenium server this class starts itself, driving
 * Firefox. Setup starts the server, then opens a browser session on it, loads the application and
 * waits up to ten seconds for the customer-number field. The test checks that the field starts
 * blank and then steps through records with the next button. Teardown closes the browser before
 * stopping the server, because closing is sent through that server.
 */
package com.zenvonor.swt.testing.selenium.training.workshops;

import com.zenvonor.swt.testing.selenium.Locator;
import com.zenvonor.swt.testing.selenium.TestElements;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.server.SeleniumServer;

import sage.automation.Browser;

public class WkshpCustomerInfoSmokeTests {
  private static final String APPLICATION = "wkshpcustomerinfo";
  private static final String UI = "WkshpCustomerInfoUIDefinition";
  private static final Locator CUSTNUM_FIELD = Locator.byUIAndElement(UI, "CustNumber");
  private static final Locator NEXT_BUTTON = Locator.byUIAndElement(UI, "nextButton");
  private static SeleniumServer server;

  @BeforeClass
  public static void setUp() throws Exception {
    server = new SeleniumServer();
    server.start();
    Browser.connect("localhost", 4444, "*firefox", "http://localhost:8080/");
    Browser.openAndWaitFor("http://localhost:8080/" + APPLICATION, CUSTNUM_FIELD.forBrowser());
  }

  @AfterClass
  public static void closeDown() {
    Browser.close();
    server.stop();
  }

  @Test
  public void firstSmokeTest() throws Exception {
    // getText reads the field's value and falls back to its text, so matching the empty string
    // exactly means the field is blank.
    Assert.assertTrue("Did not start with a blank entry", Browser.assertTextExact(CUSTNUM_FIELD.forBrowser(), ""));
    TestElements.clickChangesRecord(NEXT_BUTTON, CUSTNUM_FIELD, "1100");
    TestElements.clickChangesRecord(NEXT_BUTTON, CUSTNUM_FIELD, "1105");
  }

}

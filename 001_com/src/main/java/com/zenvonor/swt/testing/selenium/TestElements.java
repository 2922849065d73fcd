package com.zenvonor.swt.testing.selenium;

import com.thoughtworks.selenium.Wait;

import org.junit.Assert;

import sage.automation.Browser;

/**
 * A class that provides several common Selenium tests for use in unit tests.
 */
public class TestElements {
    
    /**
     * Tests a button that clicking changes a record. This test requires another
     * field that changes when a new record is selected.  This could be done via
     * the next and previous buttons or a brother button.
     * 
     * @param button Locator to the button that changes records
     * @param sensor Locator to the field that tracks the current record
     * @param sensorTo Expected final value of sensor field
     */
    public static void clickChangesRecord (final Locator button,
            final Locator sensor, String sensorTo) throws Exception {
        // Read before the click so the wait below can detect any change from this starting text.
        final String sensorFrom = Browser.getText(sensor.forBrowser());
        // Fails early if the field already shows the target, because a click that did nothing
        // would otherwise still pass the final check.
        Assert.assertFalse("The " + sensor + " field started with the "
                + "intended final value of " + sensorTo,
                sensorFrom.equals(sensorTo));
        Browser.click(button.forBrowser());
        // The Wait constructor polls until() and fails with this message on timeout.
        new Wait("Pressing the " + button + " button did not change the record") {
            /** {@inheritDoc} */
            @Override
            public boolean until () {
                return !Browser.assertTextExact(sensor.forBrowser(),
                        sensorFrom);
            }
        };
        // Any change ends the wait, so this separates changed from changed to sensorTo.
        Assert.assertTrue("Pressing the " + button + " button changed the " +
                sensor + " field to " +
                Browser.getText(sensor.forBrowser()) + " instead of " + sensorTo,
                Browser.assertText(sensor.forBrowser(), sensorTo));
    }
    
}

package com.zenvonor.swt.testing.selenium;

/**
 * A class for locating elements within Sage test applications.
 */
public class Locator {
    
    /**
     * May be null or blank, in which case it is left out of both forms below.
     */
    private final String ui;
    
    private final String element;
    
    private Locator (String ui, String element) {
        this.ui = ui;
        this.element = element;
    }
    
    /**
     * Generates a {@code Locator} for the provided UI and element.  The
     * {@code ui} parameter may be {@code null} if the element lies in an
     * already loaded page (when testing services like signon for example).
     */
    public static Locator byUIAndElement (String ui, String element) {
        return new Locator(ui, element);
    }
    
    /**
     * Returns a string that can be used by the Selenium Browser API to locate
     * the element.
     */
    public String forBrowser () {
        StringBuilder sb = new StringBuilder();
        sb.append("gwt-debug-");
        // A null or blank ui adds no prefix, so byUIAndElement(null, "btnLogin") gives
        // "gwt-debug-btnLogin" rather than "gwt-debug-null_btnLogin".
        if ((null != ui) && !ui.trim().isEmpty()) {
            sb.append(ui);
            sb.append('_');
        }
        sb.append(element);
        return sb.toString();
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        // Same rule as forBrowser but with ':', giving messages such as
        // "Ar1305UIDefinition:btnNext".
        if ((null != ui) && !ui.trim().isEmpty()) {
            sb.append(ui);
            sb.append(':');
        }
        sb.append(element);
        return sb.toString();
    }
    
}

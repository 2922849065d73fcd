/*
 * Builds a DefaultSelenium session object for a local Selenium server on port 4444 using Internet
 * Explorer, but does not start it. The caller must call start, as Browser.connect() does.
 */
package sage.automation;

import com.thoughtworks.selenium.DefaultSelenium;

/** 
 * Centralizes connection properties.
 */
public final class BrowserConnect {
    private static final String HOST_MACHINE = "localhost";
    private static final int    CONNECTION_PORT = 4444;
    /**
     * The property is read once, when the class loads, so setting browser.baseURL later has no
     * effect. If it is unset, the fixed default is used.
     */
    private static final String BASE_URL = System.getProperty("browser.baseURL", "http://qa-host.example:8080");
    private static final String BROWSER = "*iexplore";
        
    private BrowserConnect(){}
    
    private static String getHost() {
       return HOST_MACHINE;
    }
    
    private static int getPort() {
       return CONNECTION_PORT;
    }
    
    private static String getURL() {
       return BASE_URL;
    }
    
    private static String getBrowser() {
       return BROWSER;
    }
    public static DefaultSelenium connect() {
         return new DefaultSelenium(getHost(), getPort(), getBrowser(), getURL());
    }
}

/*
 * Checks the address strings that URLKey's factory methods build under GWT's compiled-script
 * rules, comparing each key's toString with the expected URL. Server query, schema, UI-definition
 * and service keys get a leading slash unless the input already has one or is absolute.
 * Definition, generic and progress keys are kept as given, except that a definition gains ".xml".
 * Help keys join their two parts with exactly one slash.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.junit.client.GWTTestCase;

/**
 * URL rules of compiled code (GWT.isScript()), where the running client makes its requests.
 */
public class URLKeyTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testServerUrlsGetALeadingSlashUnlessAlreadyRootedOrAbsolute() {
        assertEquals("/SDataServlet/sdata/app/c/-/Customers",
                URLKey.createKeyForSDATAQuery("SDataServlet/sdata/app/c/-/Customers").toString());
        assertEquals("/SDataServlet/x", URLKey.createKeyForSDATAQuery("/SDataServlet/x").toString());
        // An uppercase scheme still counts as absolute, so the address comes back unchanged and
        // gets no leading slash.
        assertEquals("HTTPS://host/x", URLKey.createKeyForTypeSchema("HTTPS://host/x").toString());
    }

    public void testUIDefinitionIsAddressedByItsFiveSegmentKeyOnTheContract() {
        // The three names are joined by ";-;" in the order given and quoted inside the parentheses
        // that follow the definition path.
        assertEquals("/SDataServlet/sdata/swtService/contract/-/UIDefinition('portal60a;-;AR;-;Customers')",
                URLKey.createKeyForUIDefinition("SDataServlet/sdata/swtService/contract/-/UIDefinition",
                        "portal60a", "AR", "Customers").toString());
    }

    public void testTrackingIdStartsOrJoinsTheQueryOfAServiceUrl() {
        assertEquals("/svc/$service/run?trackingID=7",
                URLKey.createKeyForSDataService("svc/$service/run", "7").toString());
        // When the URL already has a query, the tracking ID is added with an ampersand instead of
        // a question mark.
        assertEquals("/svc/$service/run?x=1&trackingID=7",
                URLKey.createKeyForSDataService("/svc/$service/run?x=1", "7").toString());
        // With no tracking ID, no query is added at all.
        assertEquals("/svc/$service/run", URLKey.createKeyForSDataService("svc/$service/run").toString());
    }

    public void testDefinitionsScriptsAndTrackingUrlsAreUsedAsGiven() {
        assertEquals("defs/Customers.xml", URLKey.createKeyForDatasourceDefinition("defs/Customers").toString());
        assertEquals("scripts/a.js", URLKey.createGenericKey("scripts/a.js").toString());
        assertEquals("track/1", URLKey.createKeyForSDataServiceProgress("track/1").toString());
    }

    public void testHelpTopicJoinsThePathWithOneSlash() {
        // A base without a trailing slash and a topic with a leading one, and the reverse case,
        // both give exactly one slash at the join.
        assertEquals("help/eng/ar/topic.htm", URLKey.createKeyForHelp("help/eng", "/ar/topic.htm").toString());
        assertEquals("help/eng/ar/topic.htm", URLKey.createKeyForHelp("help/eng/", "ar/topic.htm").toString());
    }
}

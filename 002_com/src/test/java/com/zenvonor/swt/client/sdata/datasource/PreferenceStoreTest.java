/*
 * Drives DefaultPreferenceStore against a ScriptedDispatcher by feeding it Atom entries whose
 * defaultData uses the encoding described above. The tests check that loading decodes typed values
 * and nested maps, and that an update sends the whole map back through a PUT override in a form
 * that reloads to the same values. They also check that store actions built by
 * DefaultPreferenceStoreActionFactory report each run to the callback passed for that run. Every
 * request needs one queued body, since the dispatcher answers synchronously.
 */
package com.zenvonor.swt.client.sdata.datasource;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DefaultPreferenceStoreActionFactory;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.SDataRequestBuilder;
import com.zenvonor.swt.client.sdata.ScriptedDispatcher;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.TypeSchemaInfoParser;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.builder.DefaultInstanceContext;
import com.zenvonor.swt.client.ui.builder.GlobalCache;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.builder.InstanceListenerCollection;
import com.zenvonor.swt.client.ui.builder.PreferenceStoreEngine;
import com.zenvonor.swt.client.ui.builder.UIDefinition;
import com.zenvonor.swt.client.ui.communication.PreferenceStoreSchemaRequestDispatcherProxy;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponse;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponseHandler;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user's preferences travel in one string property, defaultData: repeated
 * [type char][4 hex digits name length][name][4 hex digits value length][value], a nested map
 * being a C entry whose value is encoded the same way.
 */
@SuppressWarnings("deprecation")
public class PreferenceStoreTest extends GWTTestCase {

    private static final String BASE = "/SDataServlet/sdata/swtService/contract/-/PreferenceStore";

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    /** The store's schema, which the client holds itself. */
    private static TypeInfo preferenceStoreType() {
        // A one-element array lets the anonymous handler hand the parsed type back out, and it is
        // filled only if the handler runs before requestXML returns.
        final TypeInfo[] type = new TypeInfo[1];
        SwtHttpRequest schemaRequest = new SDataRequestBuilder(SDataRequestBuilder.GET, "swtService", BASE + "/$schema")
                .getRequest();
        // The wrapped ScriptedDispatcher has no queued body and throws on requestXML, so this
        // works only if the proxy answers the $schema request without passing it on.
        new PreferenceStoreSchemaRequestDispatcherProxy(new ScriptedDispatcher()).requestXML(schemaRequest,
                new SwtXmlResponseHandler() {
                    public void onResponseReceived(SwtHttpRequest request, SwtXmlResponse response) {
                        type[0] = TypeSchemaInfoParser.parseDOM(response.getPayloadAsXML()).getTypeInfo("PreferenceStore");
                    }
                    public void onError(SwtHttpRequest request, Throwable error) {
                        fail(error.toString());
                    }
                });
        return type[0];
    }

    private static String entry(String defaultData) {
        // The key Form-ps;default joins applicationID and objectID with a semicolon. In the self
        // link its quotes are XML-escaped as &apos; and the semicolon is percent-encoded as %3B.
        return "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:sdata='http://schemas.zenvonor.com/sdata/2008/1'>"
                + "<link rel='self' href='" + BASE + "(&apos;Form-ps%3Bdefault&apos;)'/><sdata:payload>"
                + "<PreferenceStore sdata:key='Form-ps;default'><applicationID>Form-ps</applicationID>"
                + "<objectID>default</objectID><defaultData>" + defaultData + "</defaultData></PreferenceStore>"
                + "</sdata:payload></entry>";
    }

    private static String sentDefaultData(ScriptedDispatcher server) {
        Document body = XMLParser.parse(server.lastRequest().getPayload());
        // Reads the text of the first defaultData element in the body of the last request sent.
        return ClientXMLUtils.getStringData((Element) body.getElementsByTagName("defaultData").item(0));
    }

    private static DefaultPreferenceStore loadedStore(ScriptedDispatcher server, String defaultData) {
        DefaultPreferenceStore store = new DefaultPreferenceStore(preferenceStoreType(), "swtService", BASE, server, null);
        ScriptedDispatcher.Outcome loaded = new ScriptedDispatcher.Outcome();
        server.answer(entry(defaultData));
        // The callback fires inside this call, because the dispatcher answers synchronously, so
        // its result can be asserted at once.
        store.moveToDefault("Form-ps", " ", loaded);
        assertEquals("success", loaded.result);
        return store;
    }

    public void testStoredPreferencesAreDecodedByTypeAndNestedMapsOnFirstUse() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        DefaultPreferenceStore store = loadedStore(server,
                "C0005title0006Ledger" + "C0005table0025L0005width0003120B0007visible0004true" + "D0004from000a2024-03-05");

        assertEquals(BASE + "('Form-ps%3Bdefault')", server.lastRequest().getURL());
        assertEquals("Ledger", store.getPropertyValue("title"));
        assertEquals(Integer.valueOf(120), store.getPropertyValue("table", "width"));
        assertEquals(Boolean.TRUE, store.getPropertyValue("table", "visible"));
        // Only the day of the month is checked, and 5 comes from 2024-03-05.
        assertEquals(5, ((Date) store.getPropertyValue("from")).getDate());
    }

    public void testAnUpdateSendsTheWholeMapEncodedWithLowerCaseHexLengths() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        DefaultPreferenceStore store = loadedStore(server, "C0005title0006Ledger");
        store.setPropertyValue("table", "width", Integer.valueOf(80));
        // Year and month are offset as java.util.Date requires, so this is 5 March 2024, which
        // encodes as 2024-03-05 with length 000a.
        store.setPropertyValue("since", new Date(2024 - 1900, 2, 5));
        store.removePreference("title");
        ScriptedDispatcher.Outcome updated = new ScriptedDispatcher.Outcome();
        server.answer(entry(""));
        store.update(updated);
        assertEquals("success", updated.result);

        assertEquals("PUT", server.lastHeader("X-HTTP-Method-Override"));
        String sent = sentDefaultData(server);
        // The nested map L0005width000280 is 16 characters, written 0010, and the 10-character
        // date is written 000a, both in lower-case hex.
        assertTrue(sent, sent.contains("C0005table0010L0005width000280"));
        assertTrue(sent, sent.contains("D0005since000a2024-03-05"));
        // The two entries may come in either order, so each is checked with contains, and the
        // length check then shows nothing else was sent, including no title entry after
        // removePreference.
        assertEquals(sent, ("C0005table0010L0005width000280" + "D0005since000a2024-03-05").length(), sent.length());

        // Loading the sent string into a fresh store checks that what the update writes can be
        // read back.
        DefaultPreferenceStore reloaded = loadedStore(new ScriptedDispatcher(), sent);
        assertEquals(Integer.valueOf(80), reloaded.getPropertyValue("table", "width"));
        assertNull(reloaded.getPropertyValue("title"));
    }

    /** A form of definition "Form" holding the store as "ps". */
    private static InstanceContext formWith(final PreferenceStore store) {
        // A minimal engine that exposes only the store, under the ID ps, returns empty maps for
        // everything else and does nothing on init.
        PreferenceStoreEngine stores = new PreferenceStoreEngine() {
            public Map<String, PreferenceStore> getPreferenceStores() {
                return Collections.singletonMap("ps", store);
            }
            public void init(UIDefinition definition, SwtRequestDispatcher dispatcher, GlobalCache cache) {
            }
            public Map<String, DataSource> getDataSources() {
                return Collections.emptyMap();
            }
            public Map<String, ServiceOperation> getServiceOperations() {
                return Collections.emptyMap();
            }
            public Map<String, BindableDataProvider> getDataProviders() {
                return Collections.emptyMap();
            }
        };
        // Only the definition name Form, the preference store engine and a listener collection are
        // supplied, and every other argument is null.
        return new DefaultInstanceContext(null, null, false, null, null, null, "Form", null, null, null, null, null, null,
                null, null, stores, null, null, new InstanceListenerCollection(null), null, null, null);
    }

    /** Remember (updateDefault) and Restore (moveToDefault) run again tell the callback of that run. */
    public void testEachRunOfAStoreActionReportsToItsOwnCallback() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        InstanceContext form = formWith(loadedStore(server, "C0005title0006Ledger"));
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("preferencestoreID", "ps");
        for (String actionType : new String[] {"updateDefault", "moveToDefault"}) {
            // The same action object is executed twice, with a different callback each time, to
            // show that a callback from an earlier run is not reused.
            SwtAction action = new DefaultPreferenceStoreActionFactory().getAction(form, actionType, params);
            ScriptedDispatcher.Outcome first = new ScriptedDispatcher.Outcome();
            ScriptedDispatcher.Outcome second = new ScriptedDispatcher.Outcome();
            LinkedHashMap<String, Object> run = new LinkedHashMap<String, Object>();
            run.put(DefaultPreferenceStoreActionFactory.PARAM_CALLBACK, first);
            server.answer(entry("C0005title0006Ledger"));
            // A body is queued before each run because the action's request is answered from the
            // queue at once; the callback stored under PARAM_CALLBACK in the run parameters is the
            // one expected to get the result.
            action.execute(run);
            // Overwriting the first result means a later call to the first callback would turn
            // seen back into success, which the assertions below would catch.
            first.result = "seen";
            run.put(DefaultPreferenceStoreActionFactory.PARAM_CALLBACK, second);
            server.answer(entry("C0005title0006Ledger"));
            action.execute(run);

            assertEquals(actionType, "seen", first.result);
            assertEquals(actionType, "success", second.result);
        }
        // After the last moveToDefault run, the request still targets the same entry URL as the
        // initial load.
        assertEquals(BASE + "('Form-ps%3Bdefault')", server.lastRequest().getURL());
    }
}

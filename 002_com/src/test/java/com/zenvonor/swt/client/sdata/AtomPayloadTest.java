/*
 * Parses hand-written Atom feeds and entries against a small Customer schema. The tests check
 * typed values, links, etags, embedded schemas and diagnoses, and that malformed payloads raise
 * ParseException. The data source tests run against a ScriptedDispatcher: answer is called with
 * each response text before the call that sends its request, and lastRequest and lastHeader show
 * what was sent. The constants build on one another: NAMESPACES goes into every root element,
 * CUSTOMER_1100 into a feed and into ENTRY_1100, and keyedEntry and contact build the small feeds
 * of the cursor tests.
 */
package com.zenvonor.swt.client.sdata;

import com.dalrilia.swt.client.sdata.DefaultDalriliaDataSource;
import com.dalrilia.swt.client.signon.DalriliaSignonEvent;
import com.dalrilia.swt.client.signon.DalriliaSignonListener;
import com.dalrilia.swt.client.signon.DefaultDalriliaSignon;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.core.SwtBigDecimal;
import com.zenvonor.swt.client.error.SwtErrorLevel;
import com.zenvonor.swt.client.error.SwtErrorStackImpl;
import com.zenvonor.swt.client.sdata.datasource.DefaultDataSource;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Atom feeds and entries as the data sources read them, and the entry they send back on update.
 */
@SuppressWarnings("deprecation")
public class AtomPayloadTest extends GWTTestCase {

    /**
     * The resource path of the customers. It prefixes the next link, the entry id, the self links
     * and the update URL, which carries the key in parentheses as BASE('1100').
     */
    private static final String BASE = "/SDataServlet/sdata/app/contract/-/Customers";

    /**
     * The Customer type covers each value kind the tests read: string, decimal, integer, date and
     * boolean elements. It also has a created element marked read-only, which an update leaves
     * out, a nested Address, and a contacts collection of Contact rows.
     */
    private static final String SCHEMA =
            "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:sme='http://schemas.zenvonor.com/sdata/sme/2007'"
            + " xmlns:tns='urn:test' targetNamespace='urn:test'>"
            + "<xs:element name='Customer' type='tns:Customer--type'/>"
            + "<xs:complexType name='Customer--type'><xs:all>"
            + "<xs:element name='name' type='xs:string'/>"
            + "<xs:element name='balance' type='xs:decimal'/>"
            + "<xs:element name='visits' type='xs:integer'/>"
            + "<xs:element name='since' type='xs:date'/>"
            + "<xs:element name='active' type='xs:boolean'/>"
            + "<xs:element name='note' type='xs:string'/>"
            + "<xs:element name='created' type='xs:date' sme:isReadOnly='true'/>"
            + "<xs:element name='address' type='tns:Address--type'/>"
            + "<xs:element name='contacts' type='tns:Contact--list' sme:isCollection='true'/>"
            + "</xs:all></xs:complexType>"
            + "<xs:complexType name='Address--type'><xs:all><xs:element name='city' type='xs:string'/></xs:all></xs:complexType>"
            + "<xs:complexType name='Contact--list'><xs:sequence><xs:element name='Contact' type='tns:Contact--type'/></xs:sequence></xs:complexType>"
            + "<xs:complexType name='Contact--type'><xs:all><xs:element name='phone' type='xs:string'/></xs:all></xs:complexType>"
            + "</xs:schema>";

    /**
     * Declares the Atom default namespace and the sdata, http, xsi and opensearch prefixes. It is
     * placed only on root elements, so entries built by keyedEntry rely on the feed around them.
     */
    private static final String NAMESPACES = " xmlns='http://www.w3.org/2005/Atom'"
            + " xmlns:sdata='http://schemas.zenvonor.com/sdata/2008/1'"
            + " xmlns:http='http://schemas.zenvonor.com/sdata/http/2008/1'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xmlns:opensearch='http://a9.com/-/spec/opensearch/1.1/'";

    /**
     * One payload for the edge cases: an escaped ampersand in a non-ASCII name, a decimal with a
     * trailing zero, a date wrapped in '@' signs, active given as 1, a nil note, and a legacy
     * element that SCHEMA does not declare.
     */
    private static final String CUSTOMER_1100 = "<Customer sdata:key='1100'>"
            + "<name>Ren\u00e9 &amp; Co</name><balance>-1234.50</balance><visits>7</visits>"
            + "<since>@2024-03-05@</since><active>1</active><note xsi:nil='true'/>"
            + "<created>2020-01-02</created><legacy>ignored</legacy>"
            + "<address><city>Paris</city></address>"
            + "<contacts><Contact><phone>111</phone></Contact><Contact><phone>222</phone></Contact></contacts>"
            + "</Customer>";

    /**
     * A whole entry for record 1100 with the etag W/"7". The self link quotes the key with &apos;
     * entities, which the XML parser turns into plain quotes.
     */
    private static final String ENTRY_1100 = "<entry" + NAMESPACES + "><id>" + BASE + "('1100')</id>"
            + "<link rel='self' href='" + BASE + "(&apos;1100&apos;)'/>"
            + "<sdata:payload>" + CUSTOMER_1100 + "</sdata:payload><http:etag>W/\"7\"</http:etag></entry>";

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    /**
     * SCHEMA is parsed again on each call, so every test gets a Customer TypeInfo of its own.
     */
    private static TypeInfo customerType() {
        return TypeSchemaInfoParser.parse(SCHEMA).getTypeInfo("Customer");
    }

    /**
     * The Customer type's transformer accepts either a feed or an entry; callers cast the result
     * to ResourceEntityList or to a resource entity.
     */
    private static ResourceStateRepresentationModel parse(String xml) {
        return customerType().getTransformer().parse(xml);
    }

    /**
     * Passes only when parsing throws ParseException. A successful parse fails the test with the
     * XML in the message, and any other exception propagates.
     */
    private static void assertParseFails(String xml) {
        try {
            parse(xml);
            fail("parsed: " + xml);
        } catch (ParseException expected) {
        }
    }

    public void testAFeedGivesItsLinksAndEachKeyedEntityWithTypedValues() {
        ResourceEntityList feed = (ResourceEntityList) parse("<feed" + NAMESPACES + "><id>all</id>"
                + "<opensearch:totalResults>2</opensearch:totalResults>"
                + "<link rel='next' href='" + BASE + "?startIndex=3&amp;count=2'/>"
                + "<entry><sdata:payload>" + CUSTOMER_1100 + "</sdata:payload><http:etag>W/\"7\"</http:etag></entry>"
                + "<entry><sdata:payload><Customer sdata:key='1200'><name/></Customer></sdata:payload></entry>"
                + "</feed>");

        // The &amp; in the next link's href comes back as a plain '&'.
        assertEquals(BASE + "?startIndex=3&count=2", feed.getLinkByRelationship("next").getURL());
        List<ResourceEntity> entities = feed.getEntities();
        assertEquals(2, entities.size());
        // Each entity keeps its own etag, exactly as sent, including the weak W/ prefix.
        assertEquals("W/\"7\"", entities.get(0).getETag());

        EntityData customer = entities.get(0).getEntityData();
        assertEquals("1100", customer.getKey());
        // The namespace is the name of the payload element.
        assertEquals("Customer", customer.getNamespace());
        assertEquals("Ren\u00e9 & Co", customer.getProperty("name"));
        assertEquals(new SwtBigDecimal("-1234.50"), customer.getProperty("balance"));
        assertEquals(Integer.valueOf(7), customer.getProperty("visits"));
        // getMonth is zero-based, so 2 is the third month; the '@' signs around the text do not
        // stop the date from parsing.
        Date since = (Date) customer.getProperty("since");
        assertEquals(2024, since.getYear() + 1900);
        assertEquals(2, since.getMonth());
        assertEquals(5, since.getDate());
        // The text 1 reads as TRUE.
        assertEquals(Boolean.TRUE, customer.getProperty("active"));
        // A nil element stays among the property names with a null value, while the undeclared
        // legacy element is dropped altogether.
        assertTrue(customer.getPropertyNames().contains("note"));
        assertNull(customer.getProperty("note"));
        assertFalse(customer.getPropertyNames().contains("legacy"));
        // The nested address reads as an EntityData, and contacts reads as an EntityDataList of
        // two rows.
        assertEquals("Paris", ((EntityData) customer.getProperty("address")).getProperty("city"));
        List<EntityData> contacts = ((EntityDataList) customer.getProperty("contacts")).getEntityDatas();
        assertEquals(2, contacts.size());
        assertEquals("222", contacts.get(1).getProperty("phone"));

        // An empty element reads as the empty string, not as null the way the nil note did.
        assertEquals("", entities.get(1).getEntityData().getProperty("name"));
    }

    /** A stateful data source gets its schema and any diagnoses inside the entry. */
    public void testAnEntryCarriesItsOwnSchemaAndDiagnoses() {
        // The diagnosis and the schema come before the payload, and the embedded schema is parsed
        // into the entry's own TypeSchemaInfo.
        DefaultResourceEntity entry = (DefaultResourceEntity) parse("<entry" + NAMESPACES + ">"
                + "<sdata:diagnosis><sdata:severity>warning</sdata:severity><sdata:message>Check the date</sdata:message></sdata:diagnosis>"
                + "<sdata:schema>" + SCHEMA + "</sdata:schema>"
                + "<sdata:payload><Customer sdata:key='1'/></sdata:payload></entry>");

        assertNotNull(entry.getTypeSchemaInfo().getTypeInfo("Customer").getPropertyType("contacts"));
        SDataDiagnosis diagnosis = entry.getDiagnosisList().getDiagnoses().get(0);
        // The severity text warning maps to SwtErrorLevel.WARNING.
        assertEquals(SwtErrorLevel.WARNING, diagnosis.getErrorLevel());
        assertEquals("Check the date", diagnosis.getMessage());
    }

    public void testAnEmptyNumberFailsTheWholeFeed() {
        // The first entry is valid, but the empty visits of the second cannot be read as an
        // integer, and that error fails the whole feed rather than dropping only that entry.
        assertParseFails("<feed" + NAMESPACES + "><entry><sdata:payload>" + CUSTOMER_1100 + "</sdata:payload></entry>"
                + "<entry><sdata:payload><Customer sdata:key='2'><visits></visits></Customer></sdata:payload></entry></feed>");
    }

    public void testAnotherRootOrALinkWithoutHrefIsAParseError() {
        // entries is neither feed nor entry, and a link without href is refused even in an
        // otherwise empty entry.
        assertParseFails("<entries" + NAMESPACES + "/>");
        assertParseFails("<entry" + NAMESPACES + "><link rel='self'/></entry>");
    }

    public void testAnUpdateSendsTheEntryWithoutReadOnlyValuesAndTellsNullFromEmpty() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        DefaultDataSource customers = new DefaultDataSource(customerType(), "app", BASE, server, null);
        ScriptedDispatcher.Outcome moved = new ScriptedDispatcher.Outcome();
        // ENTRY_1100 answers the moveTo, loading the record and its etag.
        server.answer(ENTRY_1100);
        customers.moveTo("1100", moved);
        assertEquals("success", moved.result);

        // An empty name and a null visits are the two cases that the update payload must tell
        // apart.
        customers.setPropertyValue("name", "");
        customers.setPropertyValue("visits", null);
        ScriptedDispatcher.Outcome updated = new ScriptedDispatcher.Outcome();
        // The same entry answers the update request.
        server.answer(ENTRY_1100);
        customers.update(updated);
        assertEquals("success", updated.result);

        // The update goes out as a POST to the record URL, with PUT carried in
        // X-HTTP-Method-Override.
        assertEquals(BASE + "('1100')", server.lastRequest().getURL());
        assertEquals("POST", server.lastRequest().getMethod().toString());
        assertEquals("PUT", server.lastHeader("X-HTTP-Method-Override"));
        Element entry = XMLParser.parse(server.lastRequest().getPayload()).getDocumentElement();
        // The etag read on moveTo is sent back inside the entry.
        assertEquals("W/\"7\"", ClientXMLUtils.getStringData(ClientXMLUtils.getFirstChildElementByTagName(entry, "http:etag")));
        Element customer = ClientXMLUtils.getFirstChildElement(
                ClientXMLUtils.getFirstChildElementByTagName(entry, "sdata:payload"));
        assertEquals("Customer", customer.getTagName());
        // The payload carries no key attribute, since the key is already in the URL.
        assertFalse(customer.hasAttribute("sdata:key"));
        // created is marked read-only in SCHEMA, so it is left out.
        assertNull(ClientXMLUtils.getFirstChildElementByTagName(customer, "created"));
        // The empty string and null differ only in xsi:nil: false for the name, true for visits.
        assertEquals("false", ClientXMLUtils.getFirstChildElementByTagName(customer, "name").getAttribute("xsi:nil"));
        assertEquals("true", ClientXMLUtils.getFirstChildElementByTagName(customer, "visits").getAttribute("xsi:nil"));

        // The sent payload is parsed back with the same transformer, and each value survives the
        // round trip, including the decimal's trailing zero, the date, the nested address and both
        // contacts.
        EntityData sent = ((ResourceEntity) parse(server.lastRequest().getPayload())).getEntityData();
        assertEquals("", sent.getProperty("name"));
        assertNull(sent.getProperty("visits"));
        assertEquals("-1234.50", sent.getProperty("balance").toString());
        assertEquals(5, ((Date) sent.getProperty("since")).getDate());
        assertEquals(Boolean.TRUE, sent.getProperty("active"));
        assertEquals("Paris", ((EntityData) sent.getProperty("address")).getProperty("city"));
        assertEquals(2, ((EntityDataList) sent.getProperty("contacts")).getEntityDatas().size());
    }

    /**
     * Builds an entry with a self link, the key used as both sdata:key and name, and the given
     * Contact elements. It declares no namespaces and is used only inside feeds that carry
     * NAMESPACES.
     */
    private static String keyedEntry(String key, String contacts) {
        return "<entry><link rel='self' href='" + BASE + "(&apos;" + key + "&apos;)'/><sdata:payload><Customer sdata:key='"
                + key + "'><name>" + key + "</name><contacts>" + contacts + "</contacts></Customer></sdata:payload></entry>";
    }

    /**
     * A Contact row with its own key, used inside keyedEntry's contacts.
     */
    private static String contact(String key, String phone) {
        return "<Contact sdata:key='" + key + "'><phone>" + phone + "</phone></Contact>";
    }

    /** Deleting the last cached record when no record follows it leaves the cursor on the one before. */
    public void testDeletingTheLastRecordMovesToTheRecordBefore() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        DefaultDataSource customers = new DefaultDataSource(customerType(), "app", BASE, server, null);
        // Only this one feed of 1100 and 1200 is queued before both moves, and after moveNext the
        // test expects 1200 as the current record.
        server.answer("<feed" + NAMESPACES + ">" + keyedEntry("1100", "") + keyedEntry("1200", "") + "</feed>");
        customers.moveTo("1100", new ScriptedDispatcher.Outcome());
        customers.moveNext(new ScriptedDispatcher.Outcome());
        assertEquals("1200", customers.getCurrentEntity().getKey());

        ScriptedDispatcher.Outcome deleted = new ScriptedDispatcher.Outcome();
        // The empty answer serves the delete, and the empty feed after it means that no record
        // follows 1200, so the cursor ends on 1100.
        server.answer("");
        server.answer("<feed" + NAMESPACES + "/>");
        customers.delete(deleted);

        assertEquals("success", deleted.result);
        assertEquals("1100", customers.getCurrentEntity().getKey());
    }

    /** An edit in an embedded collection goes to the row at the child cursor, and the cursor stays on a row. */
    public void testAChildRowIsEditedByPositionAndStaysOnARowWhenTheParentMoves() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        DefaultDataSource customers = new DefaultDataSource(customerType(), "app", BASE, server, new SwtErrorStackImpl());
        // Customer 1100 has two contacts and 1200 has one.
        server.answer("<feed" + NAMESPACES + ">" + keyedEntry("1100", contact("1", "111") + contact("2", "222"))
                + keyedEntry("1200", contact("1", "333")) + "</feed>");
        customers.moveTo("1100", new ScriptedDispatcher.Outcome());
        DataSource contacts = customers.getChildDataSource("contacts");
        contacts.moveTo(2, new ScriptedDispatcher.Outcome());

        ScriptedDispatcher.Outcome edited = new ScriptedDispatcher.Outcome();
        // The edit goes to the row under the child cursor, and it reads back from that row.
        contacts.setPropertyValue("phone", "999", edited);
        assertEquals("success", edited.result);
        assertEquals("999", contacts.getPropertyValue("phone"));

        // 1200 has a single contact, so the child cursor cannot keep position 2 and ends on that
        // only row, whose phone is 333.
        customers.moveNext(new ScriptedDispatcher.Outcome());
        assertEquals("333", contacts.getCurrentEntity().getProperty("phone"));
    }

    /** An openSession answer without a language still signs on, and hands on the answer's character set. */
    public void testASignonAnswerWithoutALanguageSignsOnWithItsCharacterSet() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        // The openSession answer has a status, user, dataset, keep-alive flag and characterSet,
        // but no language element.
        server.answer("<entry" + NAMESPACES + "><id>/SDataServlet/sdata/sageERP/dalrilia/-/asSessions/$service/openSession</id>"
                + "<sdata:payload><asSessions><response><status>Success</status><userName>Administrator</userName>"
                + "<datasetName>Sample Company</datasetName><keepSessionAlive>true</keepSessionAlive>"
                + "<characterSet>UTF-8</characterSet></response></asSessions></sdata:payload></entry>");
        // An anonymous listener cannot assign a local variable, so it writes into array slots;
        // pending remains if neither callback runs.
        final String[] outcome = {"pending", null};
        new DefaultDalriliaSignon(server, new SwtErrorStackImpl()).signon("SAMINC", "Sample Company", "ADMIN", "admin",
                new Date(), new DalriliaSignonListener() {
                    public void onSignonSuccess(DalriliaSignonEvent event) {
                        outcome[0] = "success";
                        outcome[1] = event.getCharacterSet();
                    }

                    public void onSignonFailure(DalriliaSignonEvent event) {
                        outcome[0] = "failure";
                    }
                });
        assertEquals("success", outcome[0]);
        // The character set comes from the answer's characterSet element.
        assertEquals("UTF-8", outcome[1]);
    }

    /** A stateful source moved to the record of given property values lands on it, whichever page was read before. */
    public void testAStatefulSourceMovedByPropertyValuesLandsOnTheMatch() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        DefaultDalriliaDataSource customers = new DefaultDalriliaDataSource(customerType(), "app", "Customer", BASE, server,
                new SwtErrorStackImpl());
        final String[] outcome = {"pending"};
        // Two answers are queued for the page read by getEntities(3, 1): an empty one first, then
        // a feed holding 1300.
        server.answer("");
        server.answer("<feed" + NAMESPACES + ">" + keyedEntry("1300", "") + "</feed>");
        customers.getEntities(3, 1, new ScriptedDispatcher.Outcome());
        // This feed answers the search by property value.
        server.answer("<feed" + NAMESPACES + ">" + keyedEntry("1200", "") + "</feed>");
        customers.moveToByPropertyName(Collections.<String, Object>singletonMap("name", "1200"), new DataRequestCallback() {
            public void onSuccess(DataRequestEvent dataEvent) {
                outcome[0] = "success " + dataEvent.getEntities().size() + " " + dataEvent.getEntities().get(0).getKey();
            }

            public void onFailure(DataRequestEvent dataEvent, int statusCode) {
                outcome[0] = "failure " + statusCode;
            }
        });

        // The search asks from startIndex=1, with a URL-encoded where clause on name, rather than
        // from the page read before; the URL doubles as the failure message.
        assertTrue(server.lastRequest().getURL(), server.lastRequest().getURL().contains("?where=(name%20eq%20'1200')&startIndex=1&"));
        // The callback sees exactly one entity, 1200.
        assertEquals("success 1 1200", outcome[0]);
        assertEquals("1200", customers.getCurrentEntity().getKey());
        assertEquals("1200", customers.getPropertyValue("name"));
    }

    /** A source moved to the record of given property values after a later page was read asks from the first match. */
    public void testASourceMovedByPropertyValuesAfterALaterPageFindsTheMatch() {
        ScriptedDispatcher server = new ScriptedDispatcher();
        DefaultDataSource customers = new DefaultDataSource(customerType(), "app", BASE, server, new SwtErrorStackImpl());
        server.answer("<feed" + NAMESPACES + ">" + keyedEntry("1300", "") + "</feed>");
        // This reads a later page first, as in the stateful case, but with a single answer.
        customers.getEntities(3, 1, new ScriptedDispatcher.Outcome());
        server.answer("<feed" + NAMESPACES + ">" + keyedEntry("1200", "") + "</feed>");
        ScriptedDispatcher.Outcome moved = new ScriptedDispatcher.Outcome();
        customers.moveToByPropertyName(Collections.<String, Object>singletonMap("name", "1200"), moved);

        // As with the stateful source, the search restarts at startIndex=1 with the where clause
        // on name.
        assertTrue(server.lastRequest().getURL(), server.lastRequest().getURL().contains("?where=(name%20eq%20'1200')&startIndex=1&"));
        assertEquals("success", moved.result);
        // The cursor lands on the matched record.
        assertEquals("1200", customers.getCurrentEntity().getKey());
    }
}

/*
 * Feeds hand-written SData XML strings to DefaultSDataDiagnosisTransformer and
 * ServiceProgressInfoParser and checks what comes back. Diagnosis parsing must return one object
 * per diagnosis element, skip foreign siblings, default a missing severity and reject a body that
 * is not XML. Tracking parsing must read phase, detail, progress and times, tolerate a progress
 * that is not a number, and reject a body whose root is not a tracking element, the empty string
 * included.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.junit.client.GWTTestCase;
import com.zenvonor.swt.client.error.SwtErrorLevel;

import java.util.List;

/**
 * The bodies of failed requests (diagnoses) and of running asynchronous services (tracking).
 */
public class DiagnosisAndTrackingTest extends GWTTestCase {

    /**
     * Namespace declaration spliced into each root start tag so the sdata: prefixes in the test
     * bodies resolve.
     */
    private static final String SDATA = " xmlns:sdata='http://schemas.zenvonor.com/sdata/2008/1'";

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testDiagnosesAreTheChildElementsOfEachDiagnosisUnderAnyRoot() {
        List<SDataDiagnosis> diagnoses = new DefaultSDataDiagnosisTransformer().parse("<sdata:diagnoses" + SDATA + ">"
                + "<sdata:diagnosis><sdata:severity>warning</sdata:severity><sdata:sdataCode>ApplicationDiagnosis</sdata:sdataCode>"
                + "<sdata:applicationCode>SDataStatefulConnectionSequenceNumberIncremented</sdata:applicationCode>"
                + "<sdata:message>Moved on</sdata:message><sdata:payloadPath>name</sdata:payloadPath></sdata:diagnosis>"
                + "<other/>"
                + "<sdata:diagnosis><sdata:message>Customer 1100 is locked.</sdata:message></sdata:diagnosis>"
                + "</sdata:diagnoses>");

        // The foreign other element between the two diagnoses must not be counted, so the list
        // holds two and not three.
        assertEquals(2, diagnoses.size());
        SDataDiagnosis first = diagnoses.get(0);
        assertEquals(SwtErrorLevel.WARNING, first.getErrorLevel());
        assertEquals("ApplicationDiagnosis", first.getSDataCode());
        assertEquals("SDataStatefulConnectionSequenceNumberIncremented", first.getAppCode());
        assertEquals("Moved on", first.getMessage());
        assertEquals("name", first.getPayloadPath());
        // The second diagnosis has no severity element, so the parser is expected to fall back to
        // ERROR.
        assertEquals(SwtErrorLevel.ERROR, diagnoses.get(1).getErrorLevel());
        assertEquals("Customer 1100 is locked.", diagnoses.get(1).getMessage());
    }

    public void testAnErrorBodyThatIsNotXmlIsAParseError() {
        try {
            new DefaultSDataDiagnosisTransformer().parse("<html><body>Proxy error</body>");
            fail("a body that is not XML was parsed");
        } catch (ParseException expected) {
        }
    }

    public void testTrackingGivesPhaseProgressAndTimesAndSkipsAProgressThatIsNoNumber() {
        ServiceProgressInfo info = ServiceProgressInfoParser.parse("<sdata:tracking" + SDATA + ">"
                + "<sdata:phase>Printing</sdata:phase><sdata:phaseDetail>Page 3</sdata:phaseDetail>"
                + "<sdata:progress>37.5</sdata:progress><sdata:elapsedSeconds>12</sdata:elapsedSeconds>"
                + "<sdata:remainingSeconds>20</sdata:remainingSeconds><sdata:pollingMillis>500</sdata:pollingMillis>"
                + "</sdata:tracking>");
        assertEquals("Printing", info.getPhase());
        assertEquals("Page 3", info.getPhaseDetail());
        // Progress comes back as a double parsed from the text 37.5, while elapsed and remaining
        // seconds stay the strings that were sent; pollingMillis is given but not asserted.
        assertEquals(37.5, info.getProgress(), 0);
        assertEquals("12", info.getElapsedSeconds());
        assertEquals("20", info.getRemainingSeconds());

        ServiceProgressInfo unsure = ServiceProgressInfoParser.parse("<sdata:tracking" + SDATA + ">"
                + "<sdata:phase>Starting</sdata:phase><sdata:progress>n/a</sdata:progress></sdata:tracking>");
        // Only the phase is checked, because the point is that a progress of n/a does not make the
        // whole parse fail.
        assertEquals("Starting", unsure.getPhase());
    }

    /** A 200 that is not a tracking body is taken as the results. */
    public void testABodyThatIsNoTrackingIsRefused() {
        // An Atom entry root and an empty body must both raise ParseException rather than yield an
        // empty progress object.
        String[] bodies = {"<entry" + SDATA + "/>", ""};
        for (String body : bodies) {
            try {
                ServiceProgressInfoParser.parse(body);
                fail("taken as tracking: " + body);
            } catch (ParseException expected) {
            }
        }
    }
}

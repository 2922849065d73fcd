/*
 * Turns a service job tracking XML payload into a DefaultServiceProgressInfo. The payload is
 * checked for content and parsed, its root tag must be sdata:tracking, and the text of the first
 * child element for each known tag is then copied into the result. A child that is missing or has
 * empty text leaves that field as DefaultServiceProgressInfo starts it. A progress value that is
 * not a number is logged and skipped, while any other failure is logged as severe and rethrown as
 * ParseException. The tag constants and the tag set are built once in the static initializer, and
 * the class keeps no other state.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service job progress information parser.
 */
public final class ServiceProgressInfoParser {

    private ServiceProgressInfoParser()
    {
        // Disallow instantiation.
    }

    /**
     * Parse the progress info.
     *
     * @param trackingPayload the tracking payload to parse.
     * @return the parsed progress information.
     * @throws ParseException if parsing fails.
     */
    public static ServiceProgressInfo parse(String trackingPayload)
    {
        // This check runs before the try block, so a null or empty payload raises ParseException
        // directly, with no severe log entry and no wrapping.
        if (null == trackingPayload || trackingPayload.isEmpty())
        {
            throw new ParseException("The tracking response payload was null or empty.");
        }

        DefaultServiceProgressInfo progressInfo = new DefaultServiceProgressInfo();

        try
        {
            // The ParseExceptions thrown from here to the end of the try block are caught below,
            // logged and rethrown wrapped, so callers see the original message nested inside the
            // outer one.
            Document doc = ClientXMLUtils.parseXMLString(trackingPayload);

            if (null == doc)
            {
                throw new ParseException("XML string was parsed into a null document.");
            }

            Element rootElem = doc.getDocumentElement();
            if (null == rootElem)
            {
                throw new ParseException("Document had no root element.");
            }

            String rootTagName = rootElem.getTagName();
            if (null == rootTagName || rootTagName.isEmpty())
            {
                throw new ParseException("Root element had no tag name.");
            }

            // The comparison is exact and includes the prefix, so a root named plain 'tracking' or
            // 'SData:tracking' is rejected.
            if (!rootTagName.equals(TRACKING_TAG))
            {
                throw new ParseException("Root element had invalid tag name '" + rootTagName + "'");
            }

            // Only tags in TRACKING_CHILD_TAGS are requested, and a tag with no matching child may
            // have no entry in the map, which is why each lookup below checks for null as well as
            // empty.
            Map<String,List<Element>> trackingChildren =
                ClientXMLUtils.getChildElementsByTagNames(rootElem, TRACKING_CHILD_TAGS);

            List<Element> phaseElems = trackingChildren.get(PHASE_TAG);
            if (null != phaseElems && !phaseElems.isEmpty())
            {
                // Only the first element of each tag is read, so a repeated sdata:phase after the
                // first one is ignored.
                String phase = ClientXMLUtils.getStringData(phaseElems.get(0));
                if (!phase.isEmpty())
                {
                    progressInfo.setPhase(phase);
                }
            }

            List<Element> phaseDetailElems = trackingChildren.get(PHASE_DETAIL_TAG);
            if (null != phaseDetailElems && !phaseDetailElems.isEmpty())
            {
                String phaseDetail = ClientXMLUtils.getStringData(phaseDetailElems.get(0));
                if (!phaseDetail.isEmpty())
                {
                    progressInfo.setPhaseDetail(phaseDetail);
                }
            }

            List<Element> progressElems = trackingChildren.get(PROGRESS_TAG);
            if (null != progressElems && !progressElems.isEmpty())
            {
                String progressData = ClientXMLUtils.getStringData(progressElems.get(0));
                if (!progressData.isEmpty())
                {
                    // The inner try keeps one bad value from failing the whole parse: for a
                    // progress text of 'abc', a warning is logged, progress stays unset, and the
                    // elapsed and remaining fields are still read.
                    try
                    {
                        double progress = Double.parseDouble(progressData);
                        progressInfo.setProgress(progress);
                    }
                    catch (Exception e)
                    {
                        ClientLogManager.warning("Service operation progress information parser " +
                                                 "ignored a '" + PROGRESS_TAG + "' element that " +
                                                 "contained a value of '" + progressData + "', " +
                                                 "which could not be converted to a double. " +
                                                 "Reason: " + ClientMiscUtils.getSafeExceptionMessage(e),
                                                 null, e);
                    }
                }
            }

            List<Element> elapsedSecondsElems = trackingChildren.get(ELAPSED_SECONDS_TAG);
            if (null != elapsedSecondsElems && !elapsedSecondsElems.isEmpty())
            {
                String elapsedSeconds = ClientXMLUtils.getStringData(elapsedSecondsElems.get(0));
                if (!elapsedSeconds.isEmpty())
                {
                    // Elapsed and remaining seconds are stored as the raw text, with no numeric
                    // conversion, so a value such as '12.5' or an unexpected format passes through
                    // unchanged.
                    progressInfo.setElapsedSeconds(elapsedSeconds);
                }
            }

            List<Element> remainingSecondsElems = trackingChildren.get(REMAINING_SECONDS_TAG);
            if (null != remainingSecondsElems && !remainingSecondsElems.isEmpty())
            {
                String remainingSeconds = ClientXMLUtils.getStringData(remainingSecondsElems.get(0));
                if (!remainingSeconds.isEmpty())
                {
                    progressInfo.setRemainingSeconds(remainingSeconds);
                }
            }
        }
        catch (Exception e)
        {
            // The message is built from e.getMessage(), and e is passed as the cause both to the
            // log call and to the new exception, so the stack trace of the first failure is kept.
            final String errorMessage = "Service operation progress information parser got the following " +
                                        "parse exception: '" + e.getMessage() + "'";
            ClientLogManager.severe(errorMessage, null, e);
            throw new ParseException(errorMessage, e);
        }

        return progressInfo;
    }

    // Internal constants
    private static final String TRACKING_TAG = "sdata:tracking";
    private static final String         PHASE_TAG = "sdata:phase";
    private static final String         PHASE_DETAIL_TAG = "sdata:phaseDetail";
    private static final String         PROGRESS_TAG = "sdata:progress";
    private static final String         ELAPSED_SECONDS_TAG = "sdata:elapsedSeconds";
    private static final String         REMAINING_SECONDS_TAG = "sdata:remainingSeconds";
    private static final String         POLLING_MILLIS_TAG = "sdata:pollingMillis";
    /**
     * Holds the child tag names passed to getChildElementsByTagNames. It is wrapped as
     * unmodifiable so that no caller can alter the set the parser relies on.
     */
    private static final Set<String> TRACKING_CHILD_TAGS;
    static
    {
        Set<String> tackingChildTags = new HashSet<String>();
        tackingChildTags.add(PHASE_TAG);
        tackingChildTags.add(PHASE_DETAIL_TAG);
        tackingChildTags.add(PROGRESS_TAG);
        tackingChildTags.add(ELAPSED_SECONDS_TAG);
        tackingChildTags.add(REMAINING_SECONDS_TAG);
        tackingChildTags.add(POLLING_MILLIS_TAG);
        TRACKING_CHILD_TAGS = Collections.unmodifiableSet(tackingChildTags);
    }
}

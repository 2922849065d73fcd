/*
 * Turns an XML response body into diagnoses. parse builds the document, checks that it has a named
 * root element, and maps each element tagged sdata:diagnosis through getDiagnosis, which reads
 * each field from the first matching child element. Missing fields fall back to defaults. The
 * application code and message defaults come from language resources and are cached in static
 * fields on first use, so all instances share them. Any failure is logged as severe and rethrown
 * as a ParseException that wraps the cause.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorLevel;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A default implementation of {@link SDataDiagnosisTransformer}.
 */
public class DefaultSDataDiagnosisTransformer implements SDataDiagnosisTransformer {
    /**
     * Loaded lazily by getDiagnosis and then reused for the life of the class.
     */
    private static String defaultAppCode = null;

    private static String defaultMessage = null;

    @Override
    public List<SDataDiagnosis> parse(String xml) {

        List<SDataDiagnosis> diagnoses = new ArrayList<SDataDiagnosis>();

        try {
            Document doc = ClientXMLUtils.parseXMLString(xml);

            if (null == doc) {
                throw new ParseException(
                        "XML string was parsed into a null document.");
            }

            Element rootElem = doc.getDocumentElement();

            if (null == rootElem) {
                throw new ParseException(
                        "Document had no root element.");
            }

            String rootTagName = rootElem.getTagName();

            if ((null == rootTagName) || rootTagName.isEmpty()) {
                throw new ParseException(
                        "Root element had no tag name.");
            }

            // A null result means the empty list is returned; otherwise each element is converted
            // in document order.
            List<Element> elems = ClientXMLUtils.getChildElementsByTagName(rootElem, "sdata:diagnosis");

            if (null == elems) {
                return diagnoses;
            }

            for (Element elem : elems) {
                SDataDiagnosis diagnosis = DefaultSDataDiagnosisTransformer.getDiagnosis(elem);

                if (null != diagnosis) {
                    diagnoses.add(diagnosis);
                }
            }
        } catch (Exception e) {

            // The ParseExceptions thrown above are also caught here, so every failure reaches the
            // caller wrapped once more with this prefixed message after being logged.
            String errorMessage = "DefaultSDataDiagnosisTransformer got the following parse exception: '" + e.getMessage() + "'";

            ClientLogManager.severe(errorMessage, null, e);

            throw new ParseException(errorMessage, e);
        }

        return diagnoses;
    }

    /**
     * Get a diagnosis from a diagnosis element.
     * 
     * @param elem
     *            the element.
     * @return the diagnosis.
     */
    public static SDataDiagnosis getDiagnosis(Element elem) {

        // Checked on every call; the resource lookup happens only until a non-null value has been
        // cached.
        if (null == DefaultSDataDiagnosisTransformer.defaultAppCode) {
            DefaultSDataDiagnosisTransformer.defaultAppCode = SystemLanguageResources.SDataContent.DIAGNOSES_APPCODE.getValue();
        }

        if (null == DefaultSDataDiagnosisTransformer.defaultMessage) {
            DefaultSDataDiagnosisTransformer.defaultMessage = SystemLanguageResources.SDataContent.DIAGNOSES_MESSAGE.getValue();
        }

        String appCode = DefaultSDataDiagnosisTransformer.getElementString(elem, "sdata:applicationCode", DefaultSDataDiagnosisTransformer.defaultAppCode);
        // When sdata:severity is absent, the text defaults to the ERROR level's name, so such a
        // diagnosis is treated as an error; fromName then maps the text to a level.
        String error = DefaultSDataDiagnosisTransformer.getElementString(elem, "sdata:severity", SwtErrorLevel.ERROR.toString());
        SwtErrorLevel errorLevel = SwtErrorLevel.fromName(error);
        String message = DefaultSDataDiagnosisTransformer.getElementString(elem, "sdata:message", DefaultSDataDiagnosisTransformer.defaultMessage);
        String payloadPath = DefaultSDataDiagnosisTransformer.getElementString(elem, "sdata:payloadPath", "");
        String sdataCode = DefaultSDataDiagnosisTransformer.getElementString(elem, "sdata:sdataCode", "");
        String stackTrace = DefaultSDataDiagnosisTransformer.getElementString(elem, "sdata:stackTrace", "");

        return new DefaultSDataDiagnosis(errorLevel, appCode, message, payloadPath, sdataCode, stackTrace);
    }

    /**
     * Get a string from a parent element by tag name.
     * 
     * @param elem
     *            the parent element.
     * @param tag
     *            the tag name.
     * @param defaultValue
     *            the default value.
     * @return the value.
     */
    private static String getElementString(Element elem, String tag, String defaultValue) {

        // The default applies only when no child with the tag exists; a present but empty child
        // yields whatever getStringData returns.
        String value = defaultValue;

        Element childElem = ClientXMLUtils.getFirstChildElementByTagName(elem, tag);

        if (null != childElem) {
            value = ClientXMLUtils.getStringData(childElem);
        }

        return value;
    }
}

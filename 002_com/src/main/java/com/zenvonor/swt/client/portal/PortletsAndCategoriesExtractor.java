package com.zenvonor.swt.client.portal;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.sdata.PrimitiveTypeElementInfo;
import com.zenvonor.swt.client.sdata.ResourceEntity;
import com.zenvonor.swt.client.sdata.ResourceEntityList;
import com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel;
import com.zenvonor.swt.client.sdata.SDataTransformer;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponse;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This utility class interprets the XML response of a request for portlet
 * category and portlet information.
 */
public final class PortletsAndCategoriesExtractor {

    /**
     * Must match the property key registered in the static block and the lookup in
     * extractPortletsAndCategoriesRoot, or the entry's value is never found.
     */
    private static final String VALUE_PROPERTY_NAME = "value";
    private static final String ALL_PORTLETS_AND_CATEGORIES_TAG = "allPortletsAndCategories";
    private static final SDataTransformer PORTLETS_AND_CATEGORIES_TRANSFORMER;

    static {

        // The expected entry type has exactly one property, 'value', which holds a plain string.
        LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        propertyTypeInfos.put(VALUE_PROPERTY_NAME, createTypeInfoForStringProperty());

        Map<String, Object> emptyAttributesMap = Collections.emptyMap();

        TypeElementInfo portletsAndCategoriesElemInfo = new ComplexTypeElementInfo(
                propertyTypeInfos, emptyAttributesMap, "");

        TypeInfo portletsAndCategoriesTypeInfo = new DefaultTypeInfo(portletsAndCategoriesElemInfo, false,
                emptyAttributesMap);

        // The transformer is built once when the class loads and is shared by every call.
        PORTLETS_AND_CATEGORIES_TRANSFORMER = portletsAndCategoriesTypeInfo.getTransformer();
    }

    private PortletsAndCategoriesExtractor() {
        // Prevent construction
    }

    /**
     * Builds the type description for a single string property. It is used for the 'value'
     * property of the expected entry.
     */
    private static TypeInfo createTypeInfoForStringProperty() {

        Map<String, Object> emptyAttributesMap = Collections.emptyMap();

        TypeElementInfo elementInfoforString = new PrimitiveTypeElementInfo(TypeElementInfo.DataType.STRING);

        return new DefaultTypeInfo(elementInfoforString, false, emptyAttributesMap);
    }

    /**
     * Parsed the given response and extracts the root element of the embeded
     * all-portlets-and-categories document.
     * <p>
     * Two steps must occur for this method to safely return an element:
     * <ol>
     * <li>We attempt to parse an SData feed out of the response payload to gain
     * access to a string feed entry property</li>
     * <li>We attempt to parse said string property as an XML document and
     * extract the root element</li>
     * </ol>
     * 
     * @param response
     *            the response to parse. It must have an SData XML feed payload
     *            with a single entry whose string 'value' property contains the
     *            data-containing XML document
     * @return the root element of the embedded XML document within the response
     * @throws NullPointerException
     *             if the given response is null
     * @exception ParseException
     *                if the response's payload did not contain a proper feed or
     *                if the feed's one and only entry did not contain a property
     *                with string value or if the string value could not be
     *                parsed as XML, or if the parsed XML did not have an
     *                'allPortletsAndCategories' root element
     */
    public static Element extractPortletsAndCategoriesRoot(SwtXmlResponse response) {

        // 1. Parse out an SData feed

        if (null == response) {
            throw new NullPointerException("The response was null in extractPortletsAndCategoriesRoot.");
        }

        // A null document is turned into a ParseException, so callers only have to handle one
        // failure type for bad payloads.
        Document responseDoc = response.getPayloadAsXML();

        if (null == responseDoc) {
            throw new ParseException("The response's payload was not XML.");
        }

        Element rootElem = responseDoc.getDocumentElement();

        if (null == rootElem) {
            throw new ParseException("The response's XML payload did not contain a root element.");
        }

        // The transformer can return a single entry as well as a feed. Only a feed is accepted
        // below.
        ResourceStateRepresentationModel pcDataRSRM = PORTLETS_AND_CATEGORIES_TRANSFORMER.parseDOM(responseDoc);

        if (null == pcDataRSRM) {
            throw new ParseException("The response's document did not represent an SData feed or entry.");
        }

        if (!(pcDataRSRM instanceof ResourceEntityList)) {
            throw new ParseException("The response's document did not represent an SData feed.");
        }

        // 2. Get the one and only SData feed entry and from it, get the one and
        // only string property

        List<ResourceEntity> pcDataEntries = ((ResourceEntityList) pcDataRSRM).getEntities();

        // Exactly one entry is required. An empty feed and a feed with two or more entries both
        // fail here.
        if (pcDataEntries.size() != 1) {
            // There should be only one entry
            throw new ParseException(
                    "The response's document contained an SData feed that had multiple entries or no entries.");
        }

        ResourceEntity pcDataEntry = pcDataEntries.get(0);

        if (null == pcDataEntry) {
            throw new ParseException("The response feed's single entry was accessible.");
        }

        EntityData pcDataEntityData = pcDataEntry.getEntityData();

        if (null == pcDataEntityData) {
            throw new ParseException("The response feed's single entry did not contain data.");
        }

        Object objPCDataValue = pcDataEntityData.getProperty(VALUE_PROPERTY_NAME);

        if (null == objPCDataValue) {
            throw new ParseException("The response feed's single entry had no data in its 'value property.");
        }

        // The property must be a Java String. Any other parsed type is rejected rather than
        // converted.
        if (!(objPCDataValue instanceof String)) {
            throw new ParseException(
                    "The response feed's single entry had a 'value property that did not contain string data.");
        }

        // 3. Now we know our only entry had a string value property.
        // Parse that string as XML and extract the data-containing root element

        String pcDataValue = (String) objPCDataValue;

        // The string property is itself a second XML document. It is parsed separately from the
        // outer SData payload.
        Document pcDataDoc = ClientXMLUtils.parseXMLString(pcDataValue);
        
        if (null == pcDataDoc) {
            throw new ParseException("The data in the response feed's single entry's " +
                    "'value' property was not XML.");
        }

        Element allPortletsAndCategoriesRootElem = pcDataDoc.getDocumentElement();
        
        if (null == allPortletsAndCategoriesRootElem) {
            throw new ParseException(
                    "Failed to get the root element from the parsed data in the 'value' property of the response feed's single entry."); //$NON-NLS-1$
        }

        // The comparison is exact and case-sensitive. Under DOM rules a namespace prefix is part
        // of the tag name, so a prefixed root element fails this check.
        if (!allPortletsAndCategoriesRootElem.getTagName().equals(ALL_PORTLETS_AND_CATEGORIES_TAG)) {
            throw new ParseException(
                    "The parsed data " +
                            "in the " +
                            "'value' property of the response feed's single entry did not contain " +
                            "an '" + ALL_PORTLETS_AND_CATEGORIES_TAG +
                            "' element as its root element.");
        }

        return allPortletsAndCategoriesRootElem;
    }
}

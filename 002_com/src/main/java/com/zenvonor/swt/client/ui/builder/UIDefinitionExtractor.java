package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.sdata.PrimitiveTypeElementInfo;
import com.zenvonor.swt.client.sdata.ResourceEntity;
import com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel;
import com.zenvonor.swt.client.sdata.SDataTransformer;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponse;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * The UIDefinitionExtractor extracts generic UI definitions from either a simple XML response or from
 *       the data of an entry in an SData response.
 * 
 */
public final class UIDefinitionExtractor {
    
    /**
     * Property names of the SData entry that carries a UI definition. Only 'value' is read below.
     */
    private static final String VERSION_PROPERTY_NAME      = "version";
    private static final String LANGUAGE_PROPERTY_NAME     = "languageCode";
    private static final String CATEGORY_PROPERTY_NAME     = "category";
    private static final String USER_ID_PROPERTY_NAME      = "userID";
    private static final String NAME_PROPERTY_NAME         = "name";
    private static final String VALUE_PROPERTY_NAME        = "value";
    
    private static final SDataTransformer UI_DEFINITION_TRANSFORMER;
    
    static {
        
        // All six properties are declared with the STRING data type.
        final LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
        propertyTypeInfos.put(VERSION_PROPERTY_NAME, createTypeInfoForStringProperty());
        propertyTypeInfos.put(LANGUAGE_PROPERTY_NAME, createTypeInfoForStringProperty());
        propertyTypeInfos.put(CATEGORY_PROPERTY_NAME, createTypeInfoForStringProperty());
        propertyTypeInfos.put(USER_ID_PROPERTY_NAME, createTypeInfoForStringProperty());
        propertyTypeInfos.put(NAME_PROPERTY_NAME, createTypeInfoForStringProperty());
        propertyTypeInfos.put(VALUE_PROPERTY_NAME, createTypeInfoForStringProperty());
        
        final Map<String, Object> emptyAttributesMap = Collections.emptyMap();
        
        final TypeElementInfo uiDefinitionElemInfo = new ComplexTypeElementInfo(propertyTypeInfos, emptyAttributesMap, "");
        final TypeInfo uiDefinitionTypeInfo = new DefaultTypeInfo(uiDefinitionElemInfo, false, emptyAttributesMap);
        // Built once when the class loads and reused for every response.
        UI_DEFINITION_TRANSFORMER = uiDefinitionTypeInfo.getTransformer();
    }
    
    /**
     * The class has only static methods and is never instantiated.
     */
    private UIDefinitionExtractor() {}
    
    private static TypeInfo createTypeInfoForStringProperty() {
        
        final Map<String, Object> emptyAttributesMap = Collections.emptyMap();
        final TypeElementInfo elementInfoforString = new PrimitiveTypeElementInfo(TypeElementInfo.DataType.STRING);
        return new DefaultTypeInfo(elementInfoforString, false, emptyAttributesMap);
    }
    
    
    /*
     * Gets the root UI definition element from a response that contains one either as its payload or in XML format
     *     embedded in an SData entry's value property.
     * For SData requests, the payload of the response might not be the UI definition's XML.  Instead it might be XML for an
     *     <code>entry</code> element for an SData resource, containing a UI definition in XML format in its value property.
     *     In such cases, the UI definition is extracted, parsed and returned.
     * @param swtResponse The response that supposedly contains a UI definition either as its payload or as an XML string in an
     *             SData <code>entry</code> element in the response's XML payload.
     * @result The root DOM element of the UI definition that was either the response's payload's root element or an element's value in
     *             the payload's XML.  Individual section XML may be extracted from this root element by using DOM methods.
     * @exception NullPointerException if the provided response is null.
     * @exception ParseException if the provided response is not XML or not an SData resource entry containing a UI
     *                 definition in its value property.
     */
    public static Element extractUIDefinitionRoot(final SwtXmlResponse swtResponse) {
        if (null == swtResponse) { throw new NullPointerException("The response was null in extractUIDefinitionRoot."); }
        
        final Document responseDoc = swtResponse.getPayloadAsXML();
        if (null == responseDoc) { throw new ParseException("The response's payload was not XML."); }

        final Element rootElem = responseDoc.getDocumentElement();
        if (null == rootElem) { throw new ParseException("The response's XML payload did not contain a root element."); }
        
        // A root element named exactly 'ui' is taken as the definition itself. Any other root is
        // treated as an SData entry and parsed further.
        if (rootElem.getTagName().equals("ui")) { return rootElem; }
        
        // Failures below throw ParseException instead of returning null, so callers get either a
        // 'ui' element or an exception.
        return getUIDefinitionFromEntryResponse(responseDoc);
    }
    
    private static Element getUIDefinitionFromEntryResponse(Document responseDoc) {
        
        final ResourceStateRepresentationModel uiDefRSRM = UI_DEFINITION_TRANSFORMER.parseDOM(responseDoc);
        if (null == uiDefRSRM) { throw new ParseException("The response's document did not represent an SData feed or entry."); }
        
        // A feed is rejected, because only a single entry carries one definition.
        if (!(uiDefRSRM instanceof ResourceEntity)) {
            
            throw new ParseException("The response's document did not represent an SData entry.");
        }
        
        final EntityData uiDefEntityData = ((ResourceEntity) uiDefRSRM).getEntityData();
        if (null == uiDefEntityData) { throw new ParseException("The response's document contained an SData entry without data."); }
        
        final Object objUIDefValue = uiDefEntityData.getProperty(VALUE_PROPERTY_NAME);
        if (null == objUIDefValue) { throw new ParseException("The response's SData entry had no data in its 'value property."); }
        
        if (!(objUIDefValue instanceof String)) {
            
            throw new ParseException("The response's SData entry had a 'value property that did not contain string data.");
        }
        
        final String uiDefValue = (String) objUIDefValue;
        
        // The value is XML text carried inside the entry, so it is parsed a second time into a
        // document of its own.
        final Document uiDefDoc = ClientXMLUtils.parseXMLString(uiDefValue);
        if (null == uiDefDoc) { throw new ParseException("The data in the response's SData entry's 'value' property was not XML."); }

        final Element uiRootElem = uiDefDoc.getDocumentElement();
        if (null == uiRootElem) {

            throw new ParseException("Failed to get the root element from the parsed data in the 'value' property of the response's SData entry.");
        }
        
        // The inner root must itself be 'ui'. No further level of entry wrapping is unwrapped.
        if (!uiRootElem.getTagName().equals("ui")) {
            
            throw new ParseException("The parsed data in the 'value' property of the response's SData entry did not contain a 'ui' element as its root element.");
        }
        
        return uiRootElem;
    }
}

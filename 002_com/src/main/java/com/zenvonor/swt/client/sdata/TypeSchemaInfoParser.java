package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Attr;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NamedNodeMap;
import com.google.gwt.xml.client.Node;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helper that turns an XSD schema into TypeSchemaInfo in two passes. The first pass indexes
 * top-level elements and named types by qualified name. The second builds type info for each
 * top-level xs:element. The split lets a type="" reference point at a type declared later in the
 * document.
 */
public final class TypeSchemaInfoParser {

	/**
	 * Tags are matched literally with the "xs:" prefix, so schemas that use another prefix for the
	 * XSD namespace are not recognised.
	 */
	private static final String SCHEMA_TAG = "xs:schema";

	private static final String ELEMENT_TAG = "xs:element";

	private static final String COMPLEX_TYPE_TAG = "xs:complexType";
	
	private static final String ALL_TAG = "xs:all";

	private static final String SEQUENCE_TAG = "xs:sequence";

	private static final String RESTRICTION_TAG = "xs:restriction";

	private static final String ENUMERATION_TAG = "xs:enumeration";

	private static final String PATTERN_TAG = "xs:pattern";
	
	private static final String SIMPLE_TYPE_TAG = "xs:simpleType";

	private static final String NAME_ATTRIB = "name";

	private static final String BASE_ATTRIB = "base";

	private static final String TARGET_NAMESPACE_ATTRIB = "targetNamespace";

	private static final String TYPE_ATTRIB = "type";

	private static final String VALUE_ATTRIB = "value";

	private static final String TYPENAME_SPLITTER = ":";

	private static final String XMLNS_ATTRIB_PREFIX = "xmlns";

	/**
	 * "xmlns:" is 6 characters. Stripping it from "xmlns:tns" leaves "tns", and appending ":"
	 * gives the qualifier "tns:".
	 */
	private static final String XMLNS_ATTRIB_QUALIFIER = XMLNS_ATTRIB_PREFIX + TYPENAME_SPLITTER;

	private static final int XMLNS_QUALIFIER_LENGTH = XMLNS_ATTRIB_QUALIFIER.length();

	/**
	 * Stored as Boolean: true only when the value is exactly "true" (case-sensitive). Any other
	 * present value gives false, and an absent attribute gives no entry.
	 */
	private static final String[] BOOLEAN_PROPERTY_ATTRIBUTES = {
		"sme:isMandatory",
		"sme:isReadOnly",
		"sme:canSort",
		"sme:canFilter",
		"ame:custom",
		"ame:instantViewUpdate",
		"ame:setInitially"
	};

	/**
	 * Stored as raw strings, numeric ones included (for example "sme:maxLength"); readers must
	 * parse them.
	 */
	private static final String[] STRING_PROPERTY_ATTRIBUTES = {
		"sme:label",
		"sme:fractionDigits",
		"sme:totalDigits",
		"sme:maxLength",
		"sme:averageLength"
	};

	private TypeSchemaInfoParser() {
	}
	
	/**
	 * Parse an XSD payload for a service proxy and return a <code>TypeSchemaInfo</code> instance
	 * that provides information about the logical model of the service proxy.
	 * 
	 * @return A <code>TypeSchemaInfo</code> instance that provides information about the logical model
	 * 					 of the service proxy.
	 * @throws <code>ParseException</code> If a problem occurred while parsing the payload.
	 */
	public static TypeSchemaInfo parse(String schemaPayload) throws ParseException {
		final Document schemaPayloadDOM = ClientXMLUtils.parseXMLString(schemaPayload);
		return parseDOM(schemaPayloadDOM);
	}

	/**
	 * Parse an XSD payload for a service proxy and return a <code>TypeSchemaInfo</code> instance
	 * that provides information about the logical model of the service proxy.
	 * 
	 * @param schemaPayloadDOM The XSD payload for the service proxy is passed as a DOM object.
	 * @return A <code>TypeSchemaInfo</code> instance that provides information about the logical model
	 * 					 of the service proxy.
	 * @throws <code>ParseException</code> If a problem occurred while parsing the payload.
	 */
	public static TypeSchemaInfo parseDOM(Document schemaPayloadDOM) throws ParseException {
		return doParse(new ParseStateInfo(schemaPayloadDOM.getDocumentElement()));
	}
	
	/**
	 * Parse a DOM element for a service's XSD payload and return a <code>TypeSchemaInfo</code> instance
	 * that provides information about the logical model of the service proxy. 
	 * 
	 * @return A <code>TypeSchemaInfo</code> instance that provides information about the logical model
	 * 					 of the service proxy.
	 * @throws <code>ParseException</code> If a problem occurred while parsing the payload.
	 */
	public static TypeSchemaInfo parseDOM(Element schemaPayloadDOM) throws ParseException {
		// A null element is rejected here with NullPointerException, not ParseException.
		if (null == schemaPayloadDOM) {
			throw new NullPointerException("Cannot parse a null reference");
		}

		return doParse(new ParseStateInfo(schemaPayloadDOM));
	}
	
	/**
	 * Package up all the information that will be accumulated and then passed around during parsing. 
	 */
	private static class ParseStateInfo {
		
		// The schema payload root element.
		private final Element schemaPayload;
		
		// The elements corresponding to information for top-level resources in a service proxy.
		private final List<Element> topRKElementElems;
		
		// Elements corresponding to complex type information for the service. This is accessible
		// by name.
		private final Map<String, Element> topComplexTypeElems;
		
		/**
		 * Top-level named simple types, keyed by qualified name like topComplexTypeElems.
		 */
		private final Map<String, Element> topSimpleTypeElems;

		// All type elements created so far, lazily or not, indexed by name.
		private final Map<String, TypeElementInfo> namedElementInfoCache;

		// Complex type information is created lazily. This map stores what complex types were
		// actually created, indexed by their name.
		private final Map<String, TypeElementInfo> namedComplexElementInfoCache;
		
		// Available TypeInfo objects are keyed by their resource kind name.
		private final Map<String, TypeInfo> resourceKindTypeInfos;
		
		/**
		 * A fresh instance is made for every parse, so caches are never shared between schemas.
		 */
		public ParseStateInfo(Element payload) {
			schemaPayload = payload;
			this.topRKElementElems = new ArrayList<Element>();
			this.topComplexTypeElems = new HashMap<String, Element>();
			this.topSimpleTypeElems= new HashMap<String, Element>();
			this.namedElementInfoCache = new HashMap<String, TypeElementInfo>();
			this.namedComplexElementInfoCache = new HashMap<String, TypeElementInfo>();
			this.resourceKindTypeInfos = new HashMap<String, TypeInfo>();			
		}
		public Element getSchemaPayload() {
			return schemaPayload;
		}
		public List<Element> getTopRKElementElems() {
			return topRKElementElems;
		}
		public Map<String, Element> getTopComplexTypeElems() {
			return topComplexTypeElems;
		}
		public Map<String, Element> getTopSimpleTypeElems() {
			return topSimpleTypeElems;
		}
		public Map<String, TypeElementInfo> getNamedElementInfoCache() {
			return namedElementInfoCache;
		}
		public Map<String, TypeElementInfo> getNamedComplexElementInfoCache() {
			return namedComplexElementInfoCache;
		}
		public Map<String, TypeInfo> getResourceKindTypeInfos() {
			return resourceKindTypeInfos;
		}
	}
	 
	/**
	 * Order matters: every named type must be indexed before any type info is built, because
	 * type="" references are resolved only through those maps.
	 */
	private static TypeSchemaInfo doParse(ParseStateInfo parseStateInfo) {
		gatherTopLevelElems(parseStateInfo);
		setupTypeInfos(parseStateInfo);
		
		// Only the resource kind map survives; the caches and element indexes are dropped after
		// parsing.
		return new DefaultTypeSchemaInfo(parseStateInfo.getResourceKindTypeInfos());
	}

	private static void gatherTopLevelElems(ParseStateInfo parseStateInfo) {
		final Element rootSchemaElem = parseStateInfo.getSchemaPayload();
		if (null == rootSchemaElem) {
			throw new ParseException("The root '" + SCHEMA_TAG + "' element was not found.");
		}

		// Every top-level type name is stored with this qualifier so the keys match type=""
		// references written with the prefix. Example: name "Customer" with qualifier "tns:" is
		// stored as "tns:Customer".
		String typeNameQualifier = getTargetNamespaceTypeQualifier(rootSchemaElem);
		ClientLogManager.info("In type schema info parser: target namespace qualifier is '" +
				typeNameQualifier + "'");

		List<Element> topRKElementElems = parseStateInfo.getTopRKElementElems();
		Map<String, Element> topComplexTypeElems = parseStateInfo.getTopComplexTypeElems();
		Map<String, Element> topSimpleTypeElems = parseStateInfo.getTopSimpleTypeElems();
		List<Element> topElems = ClientXMLUtils.getChildElements(rootSchemaElem);
		for (Element topElem : topElems) {
			final String tagName = topElem.getTagName();
			if ( (null == tagName) || (tagName.isEmpty()) ) {
				continue;
			}

			// Each top-level xs:element is taken as a resource kind. They are processed later, in
			// document order.
			if (tagName.equals(ELEMENT_TAG)) {
				topRKElementElems.add(topElem);
			}
			else if (tagName.equals(COMPLEX_TYPE_TAG)) {
				final String nameAttrib = topElem.getAttribute(NAME_ATTRIB);

				if ( (null == nameAttrib) || nameAttrib.isEmpty() ) {
					throw new ParseException("A top-level '" + COMPLEX_TYPE_TAG + "' element did not have a '" +
							NAME_ATTRIB + "' attribute.");
				}

				// A later type with the same name replaces the earlier one without error.
				topComplexTypeElems.put(typeNameQualifier + nameAttrib, topElem);
			}
			else if (tagName.equals(SIMPLE_TYPE_TAG)) {
				final String nameAttrib = topElem.getAttribute(NAME_ATTRIB);
				
				if ( (null == nameAttrib) || nameAttrib.isEmpty() ) {
					throw new ParseException("A top-level '" + SIMPLE_TYPE_TAG + "' element did not have a '" +
							NAME_ATTRIB + "' attribute.");
				}
				
				topSimpleTypeElems.put(typeNameQualifier + nameAttrib, topElem);
			}
		}
	}

	/**
	 * Returns the prefix bound to the targetNamespace URI, plus ":". Example:
	 * targetNamespace="urn:x" with xmlns:tns="urn:x" gives "tns:". A default declaration ("xmlns"
	 * without a colon) never matches, which leaves names unqualified. If several prefixes bind the
	 * same URI, the first in attribute order wins.
	 */
	private static String getTargetNamespaceTypeQualifier(Element rootSchemaElem) {
		// If there is no target namespace, then assume no type name qualifier.
		if (! rootSchemaElem.hasAttribute(TARGET_NAMESPACE_ATTRIB)) {
			return "";
		}

		String targetNSValue = rootSchemaElem.getAttribute(TARGET_NAMESPACE_ATTRIB);
		if (null == targetNSValue) {
			targetNSValue = "";
		}

		NamedNodeMap attributes = rootSchemaElem.getAttributes();
		final int attribCount = attributes.getLength();
		
		for (int i = 0; i < attribCount; ++i) {
			Node attribNode = attributes.item(i);
			if (! (attribNode instanceof Attr)) {
				continue;
			}

			final Attr attrib = (Attr) attribNode;
			final String name = attrib.getName();
			if (name.startsWith(XMLNS_ATTRIB_QUALIFIER)) {
				String value = attrib.getValue();
				if (null == value) {
					value = "";
				}

				if (value.equals(targetNSValue)) {
					return name.substring(XMLNS_QUALIFIER_LENGTH) + TYPENAME_SPLITTER;
				}
			}
		}

		// No prefix is bound to the target namespace, so type names are stored unqualified.
		return "";
	}

	private static void setupTypeInfos(ParseStateInfo parseStateInfo) {
		for (Element topRKElementElem : parseStateInfo.getTopRKElementElems()) {
			setupTypeInfo(parseStateInfo, topRKElementElem);
		}
	}

	/**
	 * A top-level element either embeds an anonymous complex type or names one with type="". The
	 * result is keyed by the element name, and a repeated name replaces the earlier entry.
	 */
	private static void setupTypeInfo(ParseStateInfo parseStateInfo, Element rkElementElem) {
		final String resourceKindName = rkElementElem.getAttribute(NAME_ATTRIB);
		if ( (null == resourceKindName) || resourceKindName.isEmpty() ) {
			throw new ParseException("An '" + ELEMENT_TAG + "' element did not have a '" + NAME_ATTRIB + "' attribute value.");
		}
		
		final String qualifiedTypeName = rkElementElem.getAttribute(TYPE_ATTRIB);
		// An anonymous inline type has no name, so it is built fresh and never cached.
		if ( (null == qualifiedTypeName) || qualifiedTypeName.isEmpty() ) {
			// Get the inner complex type for the resource kind and create typeinfo for it.
			final Element innerComplexTypeElem = ClientXMLUtils.getFirstChildElementByTagName(
					rkElementElem, COMPLEX_TYPE_TAG);
			if (null == innerComplexTypeElem) {
				throw new ParseException("An '" + ELEMENT_TAG +
						"' element without a '" + TYPE_ATTRIB + "' attribute is missing an embedded '" +
						COMPLEX_TYPE_TAG + "' element.");
			}

			TypeElementInfo typeElementInfo = createComplexTypeElementInfo(parseStateInfo, innerComplexTypeElem, null);
			
			parseStateInfo.getResourceKindTypeInfos().put(resourceKindName,
				new DefaultTypeInfo(typeElementInfo, isCollection(rkElementElem), getResourceKindPropertyAttributes(rkElementElem)));
		}
		else {
			// Find the top-level complex type. We expect any type element, resource kind or not, to be the result of a complex
			// type.
			Map<String, TypeElementInfo> complexCache = parseStateInfo.getNamedComplexElementInfoCache();
			// The type is stored in both caches, so a later property reference (which checks the
			// general cache) reuses this same instance.
			TypeElementInfo typeElementInfo = complexCache.get(qualifiedTypeName); // Check if a type was already created for this type name when parsing other properties' type
			if (null == typeElementInfo) {
				// Only complex types are accepted here. A type="" naming a simple or primitive
				// type fails with ParseException.
				Element topComplexTypeElem = parseStateInfo.getTopComplexTypeElems().get(qualifiedTypeName);
				if (null == topComplexTypeElem) {
					throw new ParseException("Could not find a '" + COMPLEX_TYPE_TAG + "' element for the '" +
							qualifiedTypeName + "' type.");
				}
				
				typeElementInfo = createComplexTypeElementInfo(parseStateInfo, topComplexTypeElem, qualifiedTypeName);
				complexCache.put(qualifiedTypeName, typeElementInfo);
				parseStateInfo.getNamedElementInfoCache().put(qualifiedTypeName, typeElementInfo);
			}

			parseStateInfo.getResourceKindTypeInfos().put(resourceKindName,
				new DefaultTypeInfo(typeElementInfo, isCollection(rkElementElem), getResourceKindPropertyAttributes(rkElementElem)));
		}
	}

	// We need this for complex type property declarations. A named type (typeName, its qualified name,
	// is not null) is cached before its properties are built, so a property that refers back to it,
	// directly or through another type, gets this same type instead of building it again.
	private static TypeElementInfo createComplexTypeElementInfo(ParseStateInfo parseStateInfo, Element complexTypeElem, String typeName) {
		// This is the all/sequence element that contains the property declarations.
		Element containerElem = getAllOrSequenceElement(complexTypeElem);
		// Only the first xs:all or xs:sequence child is used; any others are ignored.
		if (null == containerElem) {
			throw new ParseException("A '" + COMPLEX_TYPE_TAG + "' element does not contain an '" + ALL_TAG +
					"' or '" + SEQUENCE_TAG + "' element.");
		}
		
		// Insertion order keeps properties in declaration order. A repeated name replaces the
		// value but keeps its first position.
		LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
		// The type keeps this map, so the properties put into it below are its properties. The
		// complex type's own attributes are read from the xs:complexType element itself. No
		// "type" entry is added because no type info is passed.
		final TypeElementInfo complexType = new ComplexTypeElementInfo(propertyTypeInfos, getPropertyAttributes(null, complexTypeElem), null);
		if (null != typeName) {
			parseStateInfo.getNamedElementInfoCache().put(typeName, complexType);
		}

		List<Element> elementElems = ClientXMLUtils.getChildElementsByTagName(containerElem, ELEMENT_TAG);
		for (Element elementElem : elementElems) {
			final String name = elementElem.getAttribute(NAME_ATTRIB);
			if ( (null == name) || name.isEmpty() ) {
				throw new ParseException("An '" + ELEMENT_TAG + "' element did not have a '" + NAME_ATTRIB + "' attribute value.");
			}

			// There are three kinds of elements handled here:
			//   - Element has a type="" attribute we need to resolve. The type="" resolves to a simple type, a complex type or a primitive type.
			//   - Element does not have a type="" attribute, but has a <xs:simpleType /> subelement.
			//   - Element does not have a type="" attribute, but has a <xs:complexType /> subelement. With a plural name this is a child resource.
			
			String qualifiedTypeName = elementElem.getAttribute(TYPE_ATTRIB);

			// Resolution order: general cache, then top-level simple type, then top-level complex
			// type. Any other name is treated as a primitive type name. A simple type therefore
			// wins over a complex type of the same name.
			if (null != qualifiedTypeName && !qualifiedTypeName.isEmpty()) {
				Map<String, TypeElementInfo> generalCache = parseStateInfo.getNamedElementInfoCache();
				TypeElementInfo typeElementInfo = generalCache.get(qualifiedTypeName);
				if (null == typeElementInfo) {
					Element typeElem = parseStateInfo.getTopSimpleTypeElems().get(qualifiedTypeName);
					if (null == typeElem) {
						typeElem = parseStateInfo.getTopComplexTypeElems().get(qualifiedTypeName);
						if (null == typeElem) {
							typeElementInfo = createPrimitiveTypeElementInfo(parseStateInfo, qualifiedTypeName, elementElem);
						}
						else {
							// Recursive. The type is in the general cache while its own properties
							// are being built, so a reference back to it ends the recursion.
							typeElementInfo = createComplexTypeElementInfo(parseStateInfo, typeElem, qualifiedTypeName);
							parseStateInfo.getNamedComplexElementInfoCache().put(qualifiedTypeName, typeElementInfo);
						}
					}
					else {
						// ame:custom comes from the referencing property, but the result is cached
						// by type name. The first property that refers to the type therefore fixes
						// the flag for every later reference.
						String ameCustom = elementElem.getAttribute("ame:custom");
						if (null == ameCustom) {
							typeElementInfo = createSimpleTypeElementInfo(parseStateInfo, typeElem, false);
						}
						else {
							typeElementInfo = createSimpleTypeElementInfo(parseStateInfo, typeElem, ameCustom.equals("true"));
						}
					}
					generalCache.put(qualifiedTypeName, typeElementInfo);
				}

				propertyTypeInfos.put(name, new DefaultTypeInfo(typeElementInfo, isCollection(elementElem), getPropertyAttributes(typeElementInfo, elementElem)));
			}
			else {
				// Inline simple types are built fresh for each property and are not cached;
				// ame:custom is not consulted for them.
				Element innerSimpleTypeElem = ClientXMLUtils.getFirstChildElementByTagName(elementElem, SIMPLE_TYPE_TAG);
				if (null != innerSimpleTypeElem) {
					TypeElementInfo simpleTypeElementInfo = createSimpleTypeElementInfo(parseStateInfo, innerSimpleTypeElem, false);
					Map<String, Object> attributes = new HashMap<String, Object>(getPropertyAttributes(simpleTypeElementInfo, elementElem));
					attributes.put("POSSIBLE_VALUES", simpleTypeElementInfo.getPresentationInfo());
					propertyTypeInfos.put(name, new DefaultTypeInfo(simpleTypeElementInfo, isCollection(elementElem), getPropertyAttributes(simpleTypeElementInfo, elementElem)));
				}
				else {
					Element innerComplexTypeElem = ClientXMLUtils.getFirstChildElementByTagName(elementElem, COMPLEX_TYPE_TAG);
					if (null == innerComplexTypeElem) {
						throw new ParseException("An '" + ELEMENT_TAG +
								"' element without a '" + TYPE_ATTRIB + "' attribute is missing a '" +
								SIMPLE_TYPE_TAG + "' or '" + COMPLEX_TYPE_TAG + "' element.");						
					}
					TypeElementInfo complexTypeElementInfo = createComplexTypeElementInfo(parseStateInfo, innerComplexTypeElem, null);					
					// An inline complex type with a non-empty sme:pluralName is registered as a
					// resource kind under the property name instead of becoming a property. It can
					// replace a top-level resource kind with the same name, and it is registered
					// before the enclosing resource kind is.
					if (isNonStandardChildResourceKind(elementElem)) {
						parseStateInfo.getResourceKindTypeInfos().put(name,
								new DefaultTypeInfo(complexTypeElementInfo, isCollection(elementElem), getPropertyAttributes(complexTypeElementInfo, elementElem)));
					}
					else {
						propertyTypeInfos.put(name,
								new DefaultTypeInfo(complexTypeElementInfo, isCollection(elementElem), getPropertyAttributes(complexTypeElementInfo, elementElem)));
					}
				}
			}
		}
		
		
		return complexType;
	}

	/**
	 * Keys: "type" (DataType), the listed sme:/ame: attribute names, and
	 * "POSSIBLE_VALUES"/"PATTERN" when presentation info exists. typeElementInfo may be null.
	 */
	private static Map<String, Object> getPropertyAttributes(TypeElementInfo typeElementInfo, Element propertyElement) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		
		if ( null != typeElementInfo )	{
			final TypeElementInfo.DataType dataType = typeElementInfo.getType();
			if (null != dataType) {
				attributes.put("type", dataType);
			}
		}

		for (String attribute : STRING_PROPERTY_ATTRIBUTES) {
			final String value = propertyElement.getAttribute(attribute);
			if (null != value) {
				attributes.put(attribute, value);
			}
		}

		for (String attribute : BOOLEAN_PROPERTY_ATTRIBUTES) {
			final String ameCustom = propertyElement.getAttribute(attribute);
			if (null != ameCustom) {
				attributes.put(attribute, ameCustom.equals("true"));
			}
		}
		
		if ( (null != typeElementInfo) && typeElementInfo.hasPresentationInfo() ) {
			attributes.put("POSSIBLE_VALUES", typeElementInfo.getPresentationInfo());
			if ( (null != typeElementInfo.getPresentationInfo().getPattern()) && ! typeElementInfo.getPresentationInfo().getPattern().isEmpty() ) {
				attributes.put("PATTERN", typeElementInfo.getPresentationInfo().getPattern());
			}
		}

		return attributes;
	}
	
	/**
	 * Attributes for a resource kind element. Flags are Boolean and true only for an exact "true".
	 * sme:invocationMode is converted through ServiceInvocationSupportedMode.fromName.
	 */
	private static Map<String, Object> getResourceKindPropertyAttributes(Element propertyElement) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		
		final String name = propertyElement.getAttribute("name");
		if (null != name) {
			attributes.put("name", name);
		}

		final String role = propertyElement.getAttribute("role");
		if (null != role) {
			attributes.put("role", role);
		}
		
		final String smeBatchingMode = propertyElement.getAttribute("sme:batchingMode");
		if (null != smeBatchingMode) {
			attributes.put("sme:batchingMode", smeBatchingMode);
		}
		
		final String smeCanGet = propertyElement.getAttribute("sme:canGet");
		if (null != smeCanGet) {
			attributes.put("sme:canGet", smeCanGet.equals("true"));
		}
		
		final String smeCanPut = propertyElement.getAttribute("sme:canPut");
		if (null != smeCanPut) {
			attributes.put("sme:canPut", smeCanPut.equals("true"));
		}
		
		final String smeCanPost = propertyElement.getAttribute("sme:canPost");
		if (null != smeCanPost) {
			attributes.put("sme:canPost", smeCanPost.equals("true"));
		}
		
		final String smeCanDelete = propertyElement.getAttribute("sme:canDelete");
		if (null != smeCanDelete) {
			attributes.put("sme:canDelete", smeCanDelete.equals("true"));
		}
		
		final String smePluralName = propertyElement.getAttribute("sme:pluralName");
		if (null != smePluralName) {
			attributes.put("sme:pluralName", smePluralName);
		}
		
		final String smeSupportsETag = propertyElement.getAttribute("sme:supportsETag");
		if (null != smeSupportsETag) {
			attributes.put("sme:supportsETag", smeSupportsETag.equals("true"));
		}

		final String smeInvocationMode = propertyElement.getAttribute("sme:invocationMode");
		if (null != smeInvocationMode) {
			attributes.put("sme:invocationMode", ServiceInvocationSupportedMode.fromName(smeInvocationMode));
		}
		
		return attributes;
	}


	/**
	 * Requires an xs:restriction child with a non-empty base. Only the first restriction and its
	 * first xs:pattern are read.
	 */
	private static TypeElementInfo createSimpleTypeElementInfo(ParseStateInfo parseStateInfo,
			Element simpleTypeElem, boolean bAmeCustom) {
		// Look for the simple type restriction element and extract the type name and possible
		// values.
		Element restrictionElem = ClientXMLUtils.getFirstChildElementByTagName(simpleTypeElem, RESTRICTION_TAG);
		if (null == restrictionElem) {
			throw new ParseException("This parser does not support a '" + SIMPLE_TYPE_TAG +
					"' element that does not contain a '" + RESTRICTION_TAG + "' element.");
		}
		
		final String qualifiedBaseTypeName = restrictionElem.getAttribute(BASE_ATTRIB);
		if ( (null == qualifiedBaseTypeName) || qualifiedBaseTypeName.isEmpty() ) {
			throw new ParseException("A '" + RESTRICTION_TAG + "' element does not have a '" + BASE_ATTRIB + "' attribute value.");
		}

		TypeElementInfo.DataType dataType = TypeElementInfo.DataType.fromName(qualifiedBaseTypeName);

		// Extract the pattern
		Element patternElem = ClientXMLUtils.getFirstChildElementByTagName(restrictionElem, PATTERN_TAG);
		// With no xs:pattern element the pattern stays "".
		String pattern = "";
		if (null != patternElem) {
			pattern = patternElem.getAttribute(VALUE_ATTRIB);
		}

		List<SimpleTypeElement> presentationValues = new ArrayList<SimpleTypeElement>();
		
		List<Element> enumerationElems = ClientXMLUtils.getChildElementsByTagName(restrictionElem, ENUMERATION_TAG); 
		for (Element enumerationElem : enumerationElems) {
			final String value = enumerationElem.getAttribute(VALUE_ATTRIB);
			if (null == value) {
				throw new ParseException("An '" + ENUMERATION_TAG + "' element is missing a '" + VALUE_ATTRIB + "' attribute.");
			}

			// The value is used as the label if none is available.
			String label = enumerationElem.getAttribute("sme:label");
			if (null == label) {
				label = value;
			}
			
			Object primitiveValue;
			// bAmeCustom only changes TIME-based types, whose enumeration values are then kept as
			// strings.
			if ((bAmeCustom) && ( dataType == TypeElementInfo.DataType.TIME )) {
				// Custom time values are kept as strings.
				primitiveValue = SDataUtilities.createPrimitiveValueObject(value, TypeElementInfo.DataType.STRING);
			}
			else {
				primitiveValue = SDataUtilities.createPrimitiveValueObject(value, dataType);
			}
			
			presentationValues.add(new DefaultSimpleTypeElement(label, value, primitiveValue));
		}
		
		// The full qualified base name (for example "xs:string") is kept, not the DataType.
		SimpleTypeSchema presentationInfo = new DefaultSimpleTypeSchema(qualifiedBaseTypeName, presentationValues, pattern);
		return new SimpleTypeElementInfo(presentationInfo, qualifiedBaseTypeName);
	}

	private static TypeElementInfo createPrimitiveTypeElementInfo(ParseStateInfo parseStateInfo, String qualifiedPrimitveTypeName,
			Element primitiveTypeElement) {
		if ( (null == qualifiedPrimitveTypeName) || (qualifiedPrimitveTypeName.isEmpty()) ) {
			throw new ParseException("Cannot create a primitive type element information object for a blank or null type name.");			
		}
		return new PrimitiveTypeElementInfo(qualifiedPrimitveTypeName);
	}

	private static Element getAllOrSequenceElement(Element complexTypeElem) {
		List<Element> childElems = ClientXMLUtils.getChildElements(complexTypeElem);
		for (Element childElem : childElems) {
			final String tagName = childElem.getTagName();
			if ( (null == tagName) || ! (tagName.equals(ALL_TAG) || tagName.equals(SEQUENCE_TAG)) ) {
				continue;
			}
			
			return childElem;
		}

		return null;
	}

	private static boolean isCollection(Element elementElem) {
		// A property is a collection when its "sme:isCollection" attribute is "true" (case-insensitive).
		final String isCollectionValue = elementElem.getAttribute("sme:isCollection");
		// String.valueOf(true) is "true". Unlike the other boolean attributes, "TRUE" or "True"
		// also count here.
		return ( (null != isCollectionValue) && (isCollectionValue.equalsIgnoreCase(String.valueOf(true))) );
	}
	
	private static boolean isNonStandardChildResourceKind(Element elementElem) {
		final String pluralName = elementElem.getAttribute("sme:pluralName");
		// An empty sme:pluralName does not make the element a child resource kind.
		return ((null != pluralName) && (!pluralName.isEmpty()));
	}
}

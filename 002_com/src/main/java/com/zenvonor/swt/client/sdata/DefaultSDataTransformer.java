/*
 * Converts SData XML in Atom form into resource models and back. Parsing goes from parse or
 * parseDOM to transformDOMtoRSRM, which sends a 'feed' root to parseFeed and an 'entry' root to
 * parseEntry. Payload data is then read recursively by createEntityDataObject and
 * createPropertyValueObject, guided by the TypeInfo passed to the constructor. Serialising takes
 * the mirror path: toString builds a feed or entry element, and createEntityDataElement and
 * createPropertyElement walk the entity data against the same type information. The top-level
 * TypeInfo is fixed at construction and is the only state shared between calls; parse failures
 * surface as ParseException, while toString logs them and returns an empty string.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reading and writing use the same tag and attribute names, so a model written by toString can be
 * read back by parse, as long as the same top-level TypeInfo is used on both sides.
 */
public class DefaultSDataTransformer implements SDataTransformer {

  /**
   * Feed-level child tags that parseFeed asks ClientXMLUtils to gather; parseFeed looks up every
   * one of these keys in the resulting map, so this set and those lookups must stay in step.
   */
  private static final Set<String> RELEVANT_FEED_CHILD_TAGS;
  static {
    Set<String> relevantFeedChildTags = new HashSet<String>();
    relevantFeedChildTags.add("id");
    relevantFeedChildTags.add("title");
    relevantFeedChildTags.add("updated");
    relevantFeedChildTags.add("link");
    relevantFeedChildTags.add("category");
    relevantFeedChildTags.add("entry");
    relevantFeedChildTags.add("sdata:diagnosis");
    // The set is static and shared by every instance, so it is wrapped read-only before
    // publication.
    RELEVANT_FEED_CHILD_TAGS = Collections.unmodifiableSet(relevantFeedChildTags);
  }
  
  /**
   * Type description of the element directly inside 'sdata:payload'; nested properties get their
   * types from it through getPropertyType and getCollectionType. If it is null, parsing any
   * payload throws and writing any non-null payload fails.
   */
  private final TypeInfo topTypeInfo;
  
  public DefaultSDataTransformer(final TypeInfo typeInfo) {
    topTypeInfo = typeInfo;
  }

  /**
   * Parses raw XML text into a model. Null input and a null parsed document are both reported as
   * errors rather than producing an empty model.
   */
  @Override
  public ResourceStateRepresentationModel parse(final String xml) {
    try {
      if (null == xml) {
        throw new NullPointerException("XML string to be parsed was null.");
      }
      final Document doc = ClientXMLUtils.parseXMLString(xml);
      if (null == doc) {
        throw new ParseException("XML string was parsed into a null document.");
      }
      return transformDOMtoRSRM(doc);
    } catch(final Exception e) {
      final String errorMessage = "SData transformer got the following parse exception: '" + e.getMessage() + "'";
      ClientLogManager.severe(errorMessage, null, e);
      throw new ParseException(errorMessage, e);
    }
  }
  
  /**
   * Same contract as parse, for a document that has already been parsed; the same error wrapping
   * and logging apply.
   */
  @Override
  public ResourceStateRepresentationModel parseDOM(final Document doc) {
    try {
      if (null == doc) {
        throw new NullPointerException("Document to be parsed was null.");
      }
      return transformDOMtoRSRM(doc);
    } catch(final Exception e) {
      final String errorMessage = "SData transformer got the following parse exception: '" + e.getMessage() + "'";
      ClientLogManager.severe(errorMessage, null, e);
      throw new ParseException(errorMessage, e);
    }
  }
  
  /**
   * Chooses the model type by the root tag alone: "feed" gives an entity list and "entry" gives a
   * single entity. Any other tag, such as "rss", fails with the tag name in the message.
   */
  private ResourceStateRepresentationModel transformDOMtoRSRM(final Document doc) {
    if (null == doc) {
      throw new NullPointerException("Document to be transformed was null.");
    }
    final Element rootElem = doc.getDocumentElement();
    if (null == rootElem) {
      throw new ParseException("Document had no root element.");
    }
    final String rootTagName = rootElem.getTagName();
    if ((null == rootTagName) || (rootTagName.isEmpty())) {
      throw new ParseException("Root element had no tag name.");
    }
    if (rootTagName.equals("feed")) {
      return parseFeed(rootElem);
    } else if (rootTagName.equals("entry")) {
      return parseEntry(rootElem);
    } else {
      throw new ParseException("Root element had invalid tag name '" + rootTagName + "'");
    }
  }
  
  /**
   * Builds an entity list from a feed root: it gathers the relevant direct children, checks
   * cardinality, converts links, categories and entries, adds diagnoses, and finally applies the
   * scalar id, title and updated values.
   */
  private ResourceStateRepresentationModel parseFeed(final Element feedElem) {
    final Map<String,List<Element>> relevantFeedChildren = 
		ClientXMLUtils.getChildElementsByTagNames(feedElem, RELEVANT_FEED_CHILD_TAGS);
    // Each of these may appear at most once at feed level; a feed with two 'title' children fails
    // here, before any entries are parsed.
    final List<Element> idElems = getZeroOrOneElement(relevantFeedChildren, "id");
    final List<Element> titleElems = getZeroOrOneElement(relevantFeedChildren, "title");
    final List<Element> updatedElems = getZeroOrOneElement(relevantFeedChildren, "updated");
    final List<Element> linkElems = relevantFeedChildren.get("link");
    if (null == linkElems) {
      throw new ParseException("List of 'link' elements was null.");
    }
    final List<Element> categoryElems = relevantFeedChildren.get("category");
    if (null == categoryElems) {
      throw new ParseException("List of 'category' elements was null.");
    }
    final List<Element> entryElems = relevantFeedChildren.get("entry");
    if (null == entryElems) {
      throw new ParseException("List of 'entry' elements was null.");
    }
    
    final List<Link> links = new ArrayList<Link>();
    for (final Element linkElem : linkElems) {
      final Link link = createLinkObject(linkElem);
      links.add(link);
    }
    final List<Category> categories = new ArrayList<Category>();
    for (final Element categoryElem : categoryElems) {
      final Category category = createCategoryObject(categoryElem);
      categories.add(category);
    }
    final List<ResourceEntity> resList = new ArrayList<ResourceEntity>();
    // Entries inside a feed are parsed exactly like a standalone entry root, so the payload rules
    // are the same in both cases.
    for (final Element entryElem : entryElems) {
      final ResourceEntity entryEntity = parseEntry(entryElem);
      if (null == entryEntity) {
        throw new ParseException("An 'entry' element was parsed into a null resource entity.");
      }
      resList.add(entryEntity);
    }
    
    final DefaultResourceEntityList rsrcEntityList = new DefaultResourceEntityList();
    rsrcEntityList.setLinks(links);
    rsrcEntityList.setCategories(categories);
    rsrcEntityList.setEntities(resList);
    
    // Each diagnosis element is converted by DefaultSDataDiagnosisTransformer and appended in
    // document order.
    for (final Element diagnosis : relevantFeedChildren.get("sdata:diagnosis")) {
        rsrcEntityList.addDiagnosis(DefaultSDataDiagnosisTransformer.getDiagnosis(diagnosis));
    }
  
    // An element that is present but has empty text leaves the field unset; for example, <id></id>
    // gives a list with no ID at all rather than an empty one.
    if (!idElems.isEmpty()) {
      final String id = ClientXMLUtils.getStringData(idElems.get(0));
      if (!id.isEmpty()) {
    	rsrcEntityList.setID(id);
      }
    }
    if (!titleElems.isEmpty()) {
      final String title = ClientXMLUtils.getStringData(titleElems.get(0));
      if (!title.isEmpty()) {
        rsrcEntityList.setTitle(title);
      }
    }
    if (!updatedElems.isEmpty()) {
      final String timestamp = ClientXMLUtils.getStringData(updatedElems.get(0));
      if (!timestamp.isEmpty()) {
        rsrcEntityList.setTimestamp(timestamp);
      }
    }
  
    return rsrcEntityList;
  }
  
  /**
   * Returns the whole list, which holds zero or one element; callers test isEmpty and then take
   * index 0.
   */
  private List<Element> getZeroOrOneElement(final Map<String,List<Element>> relevantFeedChildren, final String tag) 
  	throws ParseException {
    final List<Element> idElems = relevantFeedChildren.get(tag);
    if (null == idElems) {
      throw new ParseException("List of '" + tag + "' elements was null.");
    }
    if (idElems.size() > 1) {
      throw new ParseException("There were multiple feed-level '" + tag + "' elements.");
    }
    return idElems;
  }
  
  /**
   * Serves both the root-entry case and each entry of a feed; attributes are resolved before
   * sub-elements.
   */
  private DefaultResourceEntity parseEntry(final Element entryElem) {
    final DefaultResourceEntity rsrcEntity = new DefaultResourceEntity();
    resolveEntryAttributes(entryElem, rsrcEntity);
    resolveEntrySubElements(entryElem, rsrcEntity);
    return rsrcEntity;
  }
  
  private void resolveEntryAttributes(final Element entryElem, final DefaultResourceEntity rsrcEntity) {
  }
  
  /**
   * Walks the entry's child elements in document order and dispatches on the exact tag name,
   * prefix included. Links and categories are collected locally, and any tag not recognised is
   * deferred to the hook at the end.
   */
  private void resolveEntrySubElements(final Element entryElem, final DefaultResourceEntity rsrcEntity) {
    final List<Element> unprocessedSubElems = new ArrayList<Element>();
    final List<Link> links = new ArrayList<Link>();
    final List<Category> categories = new ArrayList<Category>();
    for (final Element subelem : ClientXMLUtils.getChildElements(entryElem)) {
      final String tagName = subelem.getTagName();
      if ((null == tagName) || (tagName.isEmpty())) {
        throw new ParseException("Entry had a subelement with no tag name.");
      }
  
      // Scalar tags are not limited to one occurrence here: the setter is called again for each
      // later non-empty occurrence, in document order.
      if (tagName.equals("id")) {
        final String id = ClientXMLUtils.getStringData(subelem);
        if (!id.isEmpty()) {
          rsrcEntity.setID(id);
        }
      } else if (tagName.equals("title")) {
        final String title = ClientXMLUtils.getStringData(subelem);
        if (!title.isEmpty()) {
          rsrcEntity.setTitle(title);
        }
      } else if (tagName.equals("updated")) {
        final String timestamp = ClientXMLUtils.getStringData(subelem);
        if (!timestamp.isEmpty()) {
          rsrcEntity.setTimestamp(timestamp);
        }
      } else if (tagName.equals("link")) {
        links.add(createLinkObject(subelem));
      } else if (tagName.equals("category")) {
        categories.add(createCategoryObject(subelem));
      } else if (tagName.equals("content")) {
        final String content = ClientXMLUtils.getStringData(subelem);
        if (!content.isEmpty()) {
          rsrcEntity.setContent(content);
        }
      } else if (tagName.equals("sdata:schema")) {
        // Only the first child element of 'sdata:schema' is handed to TypeSchemaInfoParser; an
        // empty schema element leaves the schema info unset.
        final Element schemaElement = ClientXMLUtils.getFirstChildElement(subelem);
        if(schemaElement != null) {
          rsrcEntity.setTypeSchemaInfo(TypeSchemaInfoParser.parseDOM(schemaElement));
        }
      } else if (tagName.equals("sdata:payload")) {
        // The payload helper returns null when 'sdata:payload' has no child element, and that null
        // is stored as the entity data.
        final EntityData rsrcEntityData = createPayloadEntityDataObject(subelem);
        rsrcEntity.setEntityData(rsrcEntityData);
      } else if (tagName.equals("http:etag")) {
        final String eTag = ClientXMLUtils.getStringData(subelem);
        if (!eTag.isEmpty()) {
          rsrcEntity.setETag(eTag);
        }
      } else if (tagName.equals("sdata:diagnosis")) {
          final SDataDiagnosis diagnosis = DefaultSDataDiagnosisTransformer.getDiagnosis(subelem);
          rsrcEntity.addDiagnosis(diagnosis);
      } else {
        unprocessedSubElems.add(subelem);
      }
    }
    // Links and categories are set only after the loop, and they are set even when empty, so the
    // entity always receives the lists built here.
    rsrcEntity.setLinks(links);
    rsrcEntity.setCategories(categories);
    // Runs last, so an override can see everything already resolved on the entity.
    resolveUnprocessedEntrySubElements(unprocessedSubElems, rsrcEntity);
  }
  
  /**
   * Extension point for entry children that no branch above handles; it receives them in document
   * order and does nothing here. A subclass can override it to read extra elements.
   */
  protected void resolveUnprocessedEntrySubElements(final List<Element> unprocessedSubElems, final DefaultResourceEntity rsrcEntity) {
  }
  
  /**
   * The 'href' attribute is required. When it is missing, the tag name is used to say why; for
   * example, passing a 'category' element without href fails with "...from a 'category' element"
   * rather than the missing-href message.
   */
  private Link createLinkObject(final Element linkElem) {
    final String url = linkElem.getAttribute("href");
    if ((null == url) || (url.isEmpty())) {
      final String tagName = linkElem.getTagName();
      if ((null == tagName) || (tagName.isEmpty())) {
        throw new ParseException("Invalid attempt to create a link object from an element without a tag name.");
      } else if (!tagName.equals("link")) {
        throw new ParseException("Invalid attempt to create a link object from a '" + tagName + "' element.");
      } else {
        throw new ParseException("A 'link' element did not have an 'href' attribute value.");
      }
    }
    final Link link = new Link();
    link.setURL(url);
  
    // Optional attributes are copied only when non-empty. createLinkElement writes them under the
    // same names, so they survive a round trip.
    final String relationship = linkElem.getAttribute("rel");
    if ((null != relationship) && (!relationship.isEmpty())) {
      link.setRelationship(relationship);
    }
    final String mimeType = linkElem.getAttribute("type");
    if ((null != mimeType) && (!mimeType.isEmpty())) {
      link.setMimeType(mimeType);
    }
    final String title = linkElem.getAttribute("title");
    if ((null != title) && (!title.isEmpty())) {
      link.setTitle(title);
    }
    final String payloadPath = linkElem.getAttribute("sdata:payloadPath");
    if ((null != payloadPath) && (!payloadPath.isEmpty())) {
      link.setPayloadPath(payloadPath);
    }
    final String lookupURL = linkElem.getAttribute("sdata:lookup");
    if ((null != lookupURL) && (!lookupURL.isEmpty())) {
      link.setLookupURL(lookupURL);
    }
    return link;
  }
  
  /**
   * Same pattern as createLinkObject: 'term' is required and is explained by tag name when
   * missing, while 'scheme' and 'label' are optional.
   */
  private Category createCategoryObject(final Element categoryElem) {
    final String term = categoryElem.getAttribute("term");
    if ((null == term) || (term.isEmpty())) {
      final String tagName = categoryElem.getTagName();
      if ((null == tagName) || (tagName.isEmpty())) {
        throw new ParseException("Invalid attempt to create a category object from an element without a tag name.");
      } else if (!tagName.equals("category")) {
        throw new ParseException("Invalid attempt to create a category object from a '" + tagName + "' element.");
      } else {
        throw new ParseException("A 'category' element did not have an 'term' attribute value.");
      }
    }
    final DefaultCategory category = new DefaultCategory();
    category.setTerm(term);
  
    final String scheme = categoryElem.getAttribute("scheme");
    if ((null != scheme) && (!scheme.isEmpty())) {
      category.setScheme(scheme);
    }
    final String label = categoryElem.getAttribute("label");
    if ((null != label) && (!label.isEmpty())) {
      category.setLabel(label);
    }
    return category;
  }
  
  /**
   * The top-level type check runs before the child lookup, so a null TypeInfo fails even for an
   * empty payload element.
   */
  private EntityData createPayloadEntityDataObject(final Element payloadElem) {
    if (null == topTypeInfo) {
      throw new ParseException("The top-level type information object was null.");
    }
  
    // Only the first child element is treated as the data element; any further children of the
    // payload are not read.
    final Element dataElem = ClientXMLUtils.getFirstChildElement(payloadElem);
    if (null == dataElem) {
      return null;
    }
  
    return createEntityDataObject(dataElem, topTypeInfo);
  }
  
  /**
   * Builds entity data from an element whose type must be complex and not a collection. The
   * element's tag becomes the namespace, and only children whose tag matches a property named by
   * the type are read.
   */
  private EntityData createEntityDataObject(final Element dataElem, final TypeInfo typeInfo) {
    final String dataElemTagName = dataElem.getTagName();
    if ((null == dataElemTagName) || (dataElemTagName.isEmpty())) {
      throw new ParseException("Could not create the entity data for a data element with a null or empty tag name.");
    }
    final String errorMsgStart = "Could not create an entity data object for data element '" + dataElemTagName + "' because ";
    if (null == typeInfo) {
      throw new ParseException(errorMsgStart + "its associated type information object was null.");
    }
    if (typeInfo.isPrimitive()) {
      throw new ParseException(errorMsgStart + "its associated type information object was for a primitive or simple type.");
    }
    if (typeInfo.isCollection()) {
      throw new ParseException(errorMsgStart + "its associated type information object was for a collection of complex type items.");
    }
    final DefaultEntityData entityData = new DefaultEntityData();
    entityData.setNamespace(dataElemTagName);
    final Collection<String> propertyNameCollection = typeInfo.getProperties();
    // The property names are copied into a set for the tag lookup; a null property collection
    // gives an empty set, so no properties are read.
    final HashSet<String> propertyNames = (null != propertyNameCollection) ? new HashSet<String>(propertyNameCollection) : new HashSet<String>();
    final Set<Map.Entry<String,List<Element>>> relevantSubelems = 
    	ClientXMLUtils.getChildElementsByTagNames(dataElem, propertyNames).entrySet();
    // Properties with no matching element are skipped and stay absent from the entity data. This
    // differs from xsi:nil, which records the property with a null value.
    for (final Map.Entry<String,List<Element>> subelemsEntry : relevantSubelems) {
      final String propertyName = subelemsEntry.getKey();
      if ((null == propertyName) || (propertyName.isEmpty())) {
        throw new ParseException(errorMsgStart + "a relevant property tag name was null or empty.");
      }
      final List<Element> propertyDataElems = subelemsEntry.getValue();
      if (null == propertyDataElems) {
        throw new ParseException(errorMsgStart + "the list of found '" + propertyName + "' subelements was null.");
      }
      if (propertyDataElems.isEmpty()) {
        continue;
      }
      final TypeInfo propertyTypeInfo = typeInfo.getPropertyType(propertyName);
      if (null == propertyTypeInfo) {
        throw new ParseException(errorMsgStart + "the associated type information object for property '" + propertyName + "' was null.");
      }
      // Recursion happens here for complex properties: createPropertyValueObject calls back into
      // this method for nested data.
      final Object propertyValue = createPropertyValueObject(propertyName, propertyDataElems, propertyTypeInfo);
      entityData.setProperty(propertyName, propertyValue);
    }
    
    // Key and URL are copied whenever getAttribute returns non-null; unlike link attributes, there
    // is no empty-string check here.
    final String key = dataElem.getAttribute("sdata:key");
    if( key != null ) {
        entityData.setKey(key);
    }
    final String url = dataElem.getAttribute("sdata:url");
    if(url != null) {
        entityData.setUrl(url);
    }
    
    return entityData;
  }
  
  /**
   * Turns the elements found for one property into a value. A primitive property gives a converted
   * scalar or null; a complex property gives nested entity data or a DefaultEntityDataList. The
   * caller guarantees the list is non-empty.
   */
  private Object createPropertyValueObject(final String propertyName, final List<Element> propertyDataElems, final TypeInfo propertyTypeInfo) {
    final String errorMsgStart = "Could not create the value object for property '" + propertyName + "' because ";
    TypeElementInfo.DataType dataType = propertyTypeInfo.getType();
    if (null == dataType) {
      throw new ParseException(errorMsgStart + "its data type was null.");
    }
    if (propertyTypeInfo.isPrimitive()) {
      if (TypeElementInfo.DataType.COMPLEX == dataType) {
        throw new ParseException(errorMsgStart + "a primitive property's data type cannot be complex.");
      }
      if (propertyTypeInfo.isCollection()) {
        throw new ParseException(errorMsgStart + "a primitive property cannot have a collection of value items.");
      }
      // A primitive property must have exactly one element; two <price> elements fail here.
      if (propertyDataElems.size() > 1) {
        throw new ParseException(errorMsgStart + "there were multiple data elements of that name " +
                                                 "but the property was not a collection of value items.");
      }
      final Element propertyDataElem = propertyDataElems.get(0);
      // The nil check comes before the text check, so <price xsi:nil="true"/> yields null instead
      // of failing on its empty text.
      final boolean hasNullValue = ClientXMLUtils.getBooleanAttribute(propertyDataElem, "xsi:nil");
      if (hasNullValue) {
        return null;
      }
      final String valueStringData = ClientXMLUtils.getStringData(propertyDataElem);
      // Empty text is accepted only for STRING: <name></name> yields "" for a string property,
      // while <count></count> for a numeric type throws.
      if (valueStringData.isEmpty() &&
          (TypeElementInfo.DataType.STRING != dataType))
      {
        throw new ParseException(errorMsgStart + "it had no data but did not have a '" +
                                                 "xsi:nil" + "' attribute with a value of 'true'.");
      }
      
      // Custom time values are kept as plain strings, ignoring the time format.
      if (dataType == TypeElementInfo.DataType.TIME &&
    		Boolean.TRUE.equals(propertyTypeInfo.getAttributeValue("ame:custom"))) {
    	  dataType = TypeElementInfo.DataType.STRING;
      }
      
      // Only the type used for conversion changes; the TIME check above works on this local copy
      // and leaves the TypeInfo untouched.
      return SDataUtilities.createPrimitiveValueObject(valueStringData, dataType);
    } else {
      if (TypeElementInfo.DataType.COMPLEX != dataType) {
        throw new ParseException(errorMsgStart + "a complex property's data type must be complex.");
      }
      if (propertyTypeInfo.isCollection()) {
        final List<EntityData> valueItems = new ArrayList<EntityData>();
        // For a complex collection, only the first matching element is used as the container; each
        // of its child elements becomes one item typed by getCollectionType. For example,
        // <lines><line/><line/></lines> yields a two-item list.
        for (final Element propertyDataElem : ClientXMLUtils.getChildElements(propertyDataElems.get(0))) {
          final EntityData valueItemEntityData = createEntityDataObject(propertyDataElem, propertyTypeInfo.getCollectionType());
          valueItems.add(valueItemEntityData);
        }
        return new DefaultEntityDataList(valueItems);
      } else {
        if (propertyDataElems.size() > 1) {
          throw new ParseException(errorMsgStart + "there were multiple data elements of that name " +
                                                   "but the property was not a collection of value items.");
        }
        final Element propertyDataElem = propertyDataElems.get(0);
        // The property element itself is parsed as the nested data element, so the nested
        // namespace becomes the property name.
        final EntityData valueEntityData = createEntityDataObject(propertyDataElem, propertyTypeInfo);
        return valueEntityData;
      }
    }
  }
  
  /**
   * Serialises a model to XML text with a header. Unlike parse, it never throws: any failure is
   * logged and an empty string is returned, so callers must treat "" as failure.
   */
  @Override
  public String toString(final ResourceStateRepresentationModel model) {
    try {
      final Document doc = XMLParser.createDocument();
      Element rootElem = null;
      if (model instanceof ResourceEntityList) {
        // Create the element for the list RSRM.
        rootElem = createFeedElement(doc, (ResourceEntityList) model);
      } else if (model instanceof ResourceEntity) {
        // Create the element for the entity RSRM.
        rootElem = createEntryElement(doc, (ResourceEntity) model);
      } else {
        throw new ParseException("The default SData transformer can only transform " +
                                   "resource entity RSRMs or resource entity list RSRMs.");
      }
      // The root is attached only after the whole tree has been built, so a failure part way
      // through leaves nothing half-appended to the document.
      doc.appendChild(rootElem);
      return ClientXMLUtils.getXMLStringWithHeader(doc.toString());
    } catch(final Exception e) {
      ClientLogManager.severe("SData transformer got the following exception transforming the RSRM to a string: '" + e.getMessage() + "'", null, e);
      return "";
    }
  }
  
  /**
   * Only the feed declares the Atom prefix; each nested entry still carries its own full set of
   * declarations from createEntryElement.
   */
  private Element createFeedElement(final Document doc, final ResourceEntityList rsrcEntityList) {
    final Element feedElem = doc.createElement("feed");
    feedElem.setAttribute("xmlns:atom", "http://www.w3.org/2005/Atom");
  
    setupCommonSubElements(doc, feedElem, rsrcEntityList, true);
  
    // Add the entries to the feed element.
    for (final ResourceEntity rsrcEntity : rsrcEntityList.getEntities()) {
      final Element entryElem = createEntryElement(doc, rsrcEntity);
      feedElem.appendChild(entryElem);
    }
    
    return feedElem;
  }
  
  /**
   * Each entry, even one inside a feed, declares the sdata, http, xsi and default Atom namespaces,
   * so it can stand alone. Content, payload and etag elements are always written, and are left
   * empty when there is no data; parseEntry ignores empty text, so these read back as unset.
   */
  private Element createEntryElement(final Document doc, final ResourceEntity rsrcEntity) {
    final Element entryElem = doc.createElement("entry");
    entryElem.setAttribute("xmlns:sdata", "http://schemas.zenvonor.com/sdata/2008/1");
    entryElem.setAttribute("xmlns:http", "http://schemas.zenvonor.com/sdata/http/2008/1");
    entryElem.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    entryElem.setAttribute("xmlns", "http://www.w3.org/2005/Atom");
  
    setupCommonSubElements(doc, entryElem, rsrcEntity, false);
    
    final Element contentElem = createStringDataElement(doc, "content", rsrcEntity.getContent());
    entryElem.appendChild(contentElem);
  
    final Element payloadElem = createPayloadElement(doc, rsrcEntity.getEntityData());
    entryElem.appendChild(payloadElem);
    
    final Element eTagElem = createStringDataElement(doc, "http:etag", rsrcEntity.getETag());
    entryElem.appendChild(eTagElem);
    
    return entryElem;
  }
  
  /**
   * Writes id, title and updated in the order chosen by isFeed, followed by all links and then all
   * categories.
   */
  private void setupCommonSubElements(final Document doc,
                                      final Element feedOrEntryElem,
                                      final ResourceStateRepresentationModel rsrm,
                                      final boolean isFeed)
  {
    final Element idElem = createStringDataElement(doc, "id", rsrm.getID());
    final Element titleElem = createStringDataElement(doc, "title", rsrm.getTitle());
    final Element updatedElem = createStringDataElement(doc, "updated", rsrm.getTimestamp());
  
    // Feeds get 'title' before 'id'; entries get 'id' before 'title'.
    if (isFeed) {
      feedOrEntryElem.appendChild(titleElem);
      feedOrEntryElem.appendChild(idElem);
    } else {
      feedOrEntryElem.appendChild(idElem);
      feedOrEntryElem.appendChild(titleElem);
    }
    feedOrEntryElem.appendChild(updatedElem);
  
    // Links and categories are iterated directly, so both lists must be non-null; a null list ends
    // in toString's catch and an empty result.
    final List<Link> links = rsrm.getLinks();
    for (final Link link : links) {
      final Element linkElem = createLinkElement(doc, link);
      feedOrEntryElem.appendChild(linkElem);
    }
  
    final List<Category> categories = rsrm.getCategories();
    for (final Category category : categories) {
      final Element categoryElem = createCategoryElement(doc, category);
      feedOrEntryElem.appendChild(categoryElem);
    }
  }
  
  /**
   * A null or empty value still yields an element, just with no text node.
   */
  private Element createStringDataElement(final Document doc, final String tagName, final String data) {
    if ((null == tagName) || (tagName.isEmpty())) {
      throw new ParseException("Could not create an element (for containing string data) that does not have a tag name.");
    }
    Element elem = doc.createElement(tagName);
    if ((null == data) || (data.isEmpty())) {
      return elem;
    }
    elem.appendChild(doc.createTextNode(data));
    return elem;
  }
  
  /**
   * Mirror of createLinkObject: 'href' is required, and each optional attribute is written only
   * when non-empty.
   */
  private Element createLinkElement(final Document doc, final Link link) {
    final String url = link.getURL();
    if ((null == url) || (url.isEmpty())) {
      throw new ParseException("A link object had a null or empty URL.");
    }
    final Element linkElem = doc.createElement("link");
    linkElem.setAttribute("href", url);
  
    final String relationship = link.getRelationship();
    if ((null != relationship) && (!relationship.isEmpty())) {
      linkElem.setAttribute("rel", relationship);
    }
    final String mimeType = link.getMimeType();
    if ((null != mimeType) && (!mimeType.isEmpty())) {
      linkElem.setAttribute("type", mimeType);
    }
    final String title = link.getTitle();
    if ((null != title) && (!title.isEmpty())) {
      linkElem.setAttribute("title", title);
    }
    final String payloadPath = link.getPayloadPath();
    if ((null != payloadPath) && (!payloadPath.isEmpty())) {
      linkElem.setAttribute("sdata:payloadPath", payloadPath);
    }
    final String lookupURL = link.getLookupURL();
    if ((null != lookupURL) && (!lookupURL.isEmpty())) {
      linkElem.setAttribute("sdata:lookup", lookupURL);
    }
    return linkElem;
  }
  
  /**
   * Mirror of createCategoryObject: 'term' is required, while 'scheme' and 'label' are optional.
   */
  private Element createCategoryElement(final Document doc, final Category category) {
    final String term = category.getTerm();
    if ((null == term) || (term.isEmpty())) {
      throw new ParseException("A category object had a null or empty term.");
    }
    final Element categoryElem = doc.createElement("category");
    categoryElem.setAttribute("term", term);
  
    final String scheme = category.getScheme();
    if ((null != scheme) && (!scheme.isEmpty())) {
      categoryElem.setAttribute("scheme", scheme);
    }
    final String label = category.getLabel();
    if ((null != label) && (!label.isEmpty())) {
      categoryElem.setAttribute("label", label);
    }
    return categoryElem;
  }
  
  /**
   * Null entity data gives an empty 'sdata:payload', which parsing reads back as null entity data.
   */
  private Element createPayloadElement(final Document doc, final EntityData entityData) {
    final Element payloadElem = doc.createElement("sdata:payload");
    if (null == entityData) {
      return payloadElem;
    }
    final Element dataElem = createEntityDataElement(doc, entityData, topTypeInfo);
    payloadElem.appendChild(dataElem);
    
    return payloadElem;
  }
  
  /**
   * Applies the same complex, non-collection checks as createEntityDataObject. The namespace
   * becomes the element name, which parsing then reads back as the namespace.
   */
  private Element createEntityDataElement(final Document doc, final EntityData entityData, final TypeInfo typeInfo) {
    final String namespace = entityData.getNamespace();
    if ((null == namespace) || (namespace.isEmpty())) {
      throw new ParseException("An entity data object had a null or empty namespace.");
    }
    final String errorMsgStart = "Could not create a data element for an entity data object with namespace '" + namespace + "' because ";
    if (null == typeInfo) {
      throw new ParseException(errorMsgStart + "its associated type information object was null.");
    }
    if (typeInfo.isPrimitive()) {
      throw new ParseException(errorMsgStart + "its associated type information object was for a primitive or simple type.");
    }
    if (typeInfo.isCollection()) {
      throw new ParseException(errorMsgStart + "its associated type information object was for a collection of complex type items.");
    }
    final Element dataElem = doc.createElement(namespace);
    
    setupEntityDataPropertyElements(doc, dataElem, entityData, typeInfo, errorMsgStart);
    
    return dataElem;
  }
  
  /**
   * Writes one child per property, in the order getPropertyNames returns them. Every property must
   * have type info, even one that is then skipped as read-only.
   */
  private void setupEntityDataPropertyElements(final Document doc, 
      										       final Element dataElem, 
      										       final EntityData entityData,
      										       final TypeInfo typeInfo,
      										       final String errorMsgStart) {
    for (final String propertyName : entityData.getPropertyNames()) {
      if ((null == propertyName) || (propertyName.isEmpty())) {
        throw new ParseException(errorMsgStart + "the entity data object had a property with a null or empty name.");
      }
      final Object propertyValue = entityData.getProperty(propertyName);
      final TypeInfo propertyTypeInfo = typeInfo.getPropertyType(propertyName);
      if (null == propertyTypeInfo) {
        throw new ParseException(errorMsgStart + "the associated type information object for property '" + propertyName + "' was null.");
      }
      final Element propertyElem = createPropertyElement(doc, propertyName, propertyValue, propertyTypeInfo);
      
      // propertyElem is null if the property is read-only or its read-only attribute is not a boolean.
      if( propertyElem != null ) {
          dataElem.appendChild(propertyElem);
      }
    }
  }
  
  /**
   * Returns null to skip a property, an xsi:nil element for a null value, a text element for a
   * primitive value, or child elements for complex data. The type checks mirror those in
   * createPropertyValueObject.
   */
  private Element createPropertyElement(final Document doc, final String propertyName, final Object propertyValue, final TypeInfo propertyTypeInfo) {
	/*
	 * Read-only properties are left out of the payload. A read-only attribute value
	 * that is not a boolean also leaves the property out.
	 */
	try {
		final Object readOnly = propertyTypeInfo.getAttributeValue("sme:isReadOnly");
		// A read-only value that is not a Boolean throws here and lands in the catch below.
		if(readOnly != null && ((Boolean) readOnly).booleanValue() == true) {
		  return null;
		}
	} catch(ClassCastException exc) {
		return null;
	}
    final String errorMsgStart = "Could not create a property element for property '" + propertyName + "' because ";
    final TypeElementInfo.DataType dataType = propertyTypeInfo.getType();
    if (null == dataType) {
      throw new ParseException(errorMsgStart + "its data type was null.");
    }
    final Element propertyElem = doc.createElement(propertyName);
    // The null check runs before the primitive and complex branches, so a null complex value is
    // also written as nil, and parsing turns it back into null.
    if (null == propertyValue) {
      propertyElem.setAttribute("xsi:nil", "true");
      return propertyElem;
    }
    if (propertyTypeInfo.isPrimitive()) {
      if (TypeElementInfo.DataType.COMPLEX == dataType) {
        throw new ParseException(errorMsgStart + "a primitive property's data type cannot be complex.");
      }
      if (propertyValue instanceof EntityData) {
        throw new ParseException(errorMsgStart + "a primitive property cannot contain complex data.");
      }
      if (propertyTypeInfo.isCollection()) {
        throw new ParseException(errorMsgStart + "a primitive property cannot be a collection type.");
      }
      if (propertyValue instanceof EntityDataList) {
        throw new ParseException(errorMsgStart + "a primitive property cannot contain a complex data collection.");
      }
      
      String valueStringData;
      // Custom time values are written as plain strings, ignoring the time format.
      if (dataType == TypeElementInfo.DataType.TIME &&
        	Boolean.TRUE.equals(propertyTypeInfo.getAttributeValue("ame:custom"))) {
    	  valueStringData = SDataUtilities.primitiveValueToString(propertyValue, TypeElementInfo.DataType.STRING);
	    } else {
	      valueStringData = SDataUtilities.primitiveValueToString(propertyValue, propertyTypeInfo.getType());
	    }
      
      // An empty result is only allowed for STRING, and is marked xsi:nil="false" with no text;
      // parsing reads this back as "" because empty text is allowed for STRING.
      if (valueStringData.isEmpty()) {
        if (TypeElementInfo.DataType.STRING != dataType) {
          throw new ParseException(errorMsgStart + "a value with associated data type '" + dataType + "' was converted to an empty string.");
        }
        propertyElem.setAttribute("xsi:nil", "false");
      } else {
        propertyElem.appendChild(doc.createTextNode(valueStringData));
      }
    } else {
      if (TypeElementInfo.DataType.COMPLEX != dataType) {
        throw new ParseException(errorMsgStart + "a complex property's data type must be complex.");
      }
      if (propertyTypeInfo.isCollection()) {
        if (!(propertyValue instanceof EntityDataList)) {
          throw new ParseException(errorMsgStart + "a complex collection property's value must be an entity data list.");
        }
        final List<EntityData> valueEntityDatas = ((EntityDataList) propertyValue).getEntityDatas();
        if (null == valueEntityDatas) {
          throw new ParseException(errorMsgStart + "its underlying list of entity data objects was null.");
        }
        for (final EntityData valueItemEntityData : valueEntityDatas) {
          if (null == valueItemEntityData) {
            throw new ParseException(errorMsgStart + "its underlying list of entity data objects included a null entity data object.");
          }
          final String valueItemEntityDataNamespace = valueItemEntityData.getNamespace();
          if ((null == valueItemEntityDataNamespace) || (valueItemEntityDataNamespace.isEmpty())) {
            throw new ParseException(errorMsgStart + "its underlying list of entity data objects included " +
                                                     "an entity data object with a null or empty namespace.");
          }
          // The item type is first looked up as a property named after the item's namespace, and
          // otherwise falls back to the collection type. For example, an item with namespace
          // "line" and no "line" property uses getCollectionType.
          TypeInfo valueItemTypeInfo = propertyTypeInfo.getPropertyType(valueItemEntityDataNamespace);
          if (valueItemTypeInfo == null) {
        	valueItemTypeInfo = propertyTypeInfo.getCollectionType();
          }
          if (null == valueItemTypeInfo) {
            throw new ParseException(errorMsgStart + "its underlying list of entity data objects included an '" + 
              			                                  valueItemEntityDataNamespace + "' entity data object whose associated type information object was null.");
          }
          final Element valueItemDataElem = createEntityDataElement(doc, valueItemEntityData, valueItemTypeInfo);
          propertyElem.appendChild(valueItemDataElem);
        }
      } else {
        if (!(propertyValue instanceof EntityData)) {
          throw new ParseException(errorMsgStart + "a complex property's value must be an entity data object.");
        }
        // The nested properties are written straight under the property element, with no wrapper
        // named after the nested namespace. This matches parsing, which treats the property
        // element itself as the data element.
        setupEntityDataPropertyElements(doc, propertyElem, (EntityData) propertyValue, propertyTypeInfo, errorMsgStart);
      }
    }    
    return propertyElem;
  }
  
}

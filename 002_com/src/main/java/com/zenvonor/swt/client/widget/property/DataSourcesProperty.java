/*
 * Stores a data-source configuration (external references, inline data-source trees and
 * connections) as one XML property value and reads it back. The nested editor turns a
 * DataSourcesPropertyValue into a "datasources" element, building indentation from CRLF text
 * nodes. The nested parser rebuilds the value from that XML and checks ids, types, sdataInfo and
 * property sections as it goes. The DOM converter created in the constructor wraps the same
 * editor, so reading and writing share one tag name. Any exception raised while reading a stored
 * string is logged and replaced by an empty value.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.sdata.BaseDataSourceInfo;
import com.zenvonor.swt.client.sdata.DataSourcePropertyInfo;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DefaultDataSourcePropertyInfo;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.DefaultServiceSDataInfo;
import com.zenvonor.swt.client.sdata.DefaultStoredConnectionInfo;
import com.zenvonor.swt.client.sdata.DefaultStoredDataSourceInfo;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.sdata.SDataInfo;
import com.zenvonor.swt.client.sdata.StoredConnectionInfo;
import com.zenvonor.swt.client.sdata.StoredDataSourceInfo;
import com.zenvonor.swt.client.ui.DataSourcesPropertyValue;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A property whose value is a list of data sources.
 */
public final class DataSourcesProperty implements Property {

    /**
     * The one editor instance, returned by getEditor and also handed to the DOM converter, so both
     * work through the same conversions.
     */
    private final CompoundPropertyEditor editor;
    private final CompoundPropertyDOMConverter domConverter;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DataSourcesProperty singletonInstance;

    /**
     * The editor must be assigned before the converter is built, because the converter receives it
     * as its first argument.
     */
    private DataSourcesProperty() {
        editor = new DataSourcesPropertyEditor();
        domConverter = new CompoundPropertyDOMConverter(editor, false);
    }

    /**
     * Gets an instance of this singleton class.
     *
     * @return The instance.
     */
    public static DataSourcesProperty getInstance() {
        if (null == singletonInstance) {
            singletonInstance = new DataSourcesProperty();
        }
        return singletonInstance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyResolver createResolver() {
        // Each call builds a new resolver, but every resolver points at the shared instance.
        return new TailPropertyResolver(getInstance());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyDOMConverter getDOMConverter() {
        return domConverter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyEditor getEditor() {
        return editor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDesignerTooltip() {
        return DesignerLanguageResources.PropertyContent.DATASOURCES.getTooltip();
    }

    /**
     * Converts between DataSourcesPropertyValue objects and XML text. The XML is written by
     * convertValueToString and its helpers, and read by convertStringToValue through
     * PropertyEditorDataSourceInfoParser.
     */
    private static class DataSourcesPropertyEditor implements CompoundPropertyEditor {

        /**
         * {@inheritDoc}
         */
        @Override
        public String convertValueToString(Object value, String valueIndent) {
            // Set only by external or inline data sources, and it decides whether a final newline
            // at valueIndent goes before the closing tag; a value holding only connections does
            // not set it.
            boolean hasDataSources = false;
            // The cast throws ClassCastException for any other type, and a null value fails on the
            // first getter call below.
            DataSourcesPropertyValue dataSources = (DataSourcesPropertyValue) value;
            Document doc = XMLParser.createDocument();
            Element dataSourcesElem = doc.createElement(getTagName());
            // Direct children of the root are indented two spaces past valueIndent; for example,
            // with valueIndent "  " each child starts four spaces in.
            String dsIndent = valueIndent + "  ";

            // Connections are written first, but the parser sorts root children by tag name, so
            // their position in the text does not matter when reading.
            List<StoredConnectionInfo> storedConInfos = dataSources.getConnectionInfos();
            if (null != storedConInfos && !storedConInfos.isEmpty()) {
                Element connectionsElem = doc.createElement("connections");
                for (StoredConnectionInfo storedConInfo : storedConInfos) {
                    writeConnectionInfo(doc, connectionsElem, storedConInfo, dsIndent);
                }
                // A newline at dsIndent goes before the connections element, and a matching one at
                // its end, so that its closing tag lines up with its opening tag.
                dataSourcesElem.appendChild(doc.createTextNode("\r\n" + dsIndent));
                connectionsElem.appendChild(doc.createTextNode("\r\n" + dsIndent));
                dataSourcesElem.appendChild(connectionsElem);
            }

            List<String> externalDSDefSrcs = dataSources.getExternalDSDefSrcs();
            if (null != externalDSDefSrcs && !externalDSDefSrcs.isEmpty()) {
                // Each external reference becomes an element carrying only a src attribute, on its
                // own line at dsIndent.
                for (String externalSrc : externalDSDefSrcs) {
                    Element dataSourceElem = doc.createElement("externalDataSource");
                    dataSourceElem.setAttribute("src", externalSrc);
                    dataSourcesElem.appendChild(doc.createTextNode("\r\n" + dsIndent));
                    dataSourcesElem.appendChild(dataSourceElem);
                }
                hasDataSources = true;
            }

            List<StoredDataSourceInfo> inlineStoredTopDSInfos = dataSources.getInlineStoredTopDSInfos();
            if (null != inlineStoredTopDSInfos && !inlineStoredTopDSInfos.isEmpty()) {

                // isChild is false here, so propertyPath and relation are never written for
                // top-level data sources.
                for (StoredDataSourceInfo storedTopDSInfo : inlineStoredTopDSInfos) {
                    writeDataSourceInfo(doc, dataSourcesElem, storedTopDSInfo, dsIndent, false);
                }
                hasDataSources = true;
            }
            if (hasDataSources) {
                // Places the closing datasources tag on its own line at the caller's indent.
                dataSourcesElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
            }
            doc.appendChild(dataSourcesElem);
            return doc.toString();
        }

        /**
         * Builds one datasource element and appends it to parent, calling itself for each child.
         * dsIndent is the indent of this element's own tag, and its inner sections go two spaces
         * deeper.
         */
        private void writeDataSourceInfo(Document doc, Element parent, StoredDataSourceInfo storedDSInfo, String dsIndent, boolean isChild) {
            Element dataSourceElem = doc.createElement("datasource");
            DataSourceType type = storedDSInfo.getType();
            String id = storedDSInfo.getID();
            String key = storedDSInfo.getKey();
            boolean stateful = storedDSInfo.isStateful();
            boolean delayed = storedDSInfo.isDelayed();

            // Each attribute is written only when it is set, non-empty or true, so a reader must
            // treat a missing attribute as false or unset. The parser rejects an element without
            // id or type, so both must be set for the value to read back.
            if (null != type) {
                dataSourceElem.setAttribute("type", type.getName());
            }

            if (null != id && !id.isEmpty()) {
                dataSourceElem.setAttribute("id", id);
            }

            if (null != key && !key.isEmpty()) {
                dataSourceElem.setAttribute("key", key);
            }

            if (stateful) {
                dataSourceElem.setAttribute("stateful", "true");
            }

            if (delayed) {
                dataSourceElem.setAttribute("delayed", "true");
            }
            // Written only when true; the parser likewise sets constructUrl only when the
            // attribute is exactly "true".
            if (storedDSInfo.getConstructUrl()) {
                dataSourceElem.setAttribute("constructUrl", "true");
            }

            // These two attributes are written only for nested data sources, even though the
            // parser reads them on any datasource element.
            if (isChild) {
                String propertyPath = storedDSInfo.getPropertyPath();

                if (null != propertyPath && !propertyPath.isEmpty()) {
                    dataSourceElem.setAttribute("propertyPath", propertyPath);
                }

                BaseDataSourceInfo.DataSourceRelationType relationType = storedDSInfo.getRelationType();
                if (null != relationType) {
                    // Written with toString and read back with DataSourceRelationType.fromString,
                    // so the two must produce and accept the same text.
                    dataSourceElem.setAttribute("relation", relationType.toString());
                }
            }

            SDataInfo info = storedDSInfo.getSDataInfo();
            if (null != info) {
                // When no element comes back, no sdataInfo child is written; on reading, a
                // top-level datasource without sdataInfo is rejected, while most children inherit
                // their parent's.
                Element sdataInfoElem = info.getSDataInfoElement(doc);
                if (null != sdataInfoElem) {
                    dataSourceElem.appendChild(doc.createTextNode("\r\n" + dsIndent + "  "));
                    dataSourceElem.appendChild(sdataInfoElem);
                }
            }

            String propertiesIndent = dsIndent + "  ";
            List<DataSourcePropertyInfo> includedProperties = storedDSInfo.getIncludedProperties();
            // writePropertiesSection writes nothing for a null or empty list, so no null check is
            // needed here.
            writePropertiesSection("includedProperties", doc, dataSourceElem, includedProperties, propertiesIndent);

            List<DataSourcePropertyInfo> excludedProperties = storedDSInfo.getExcludedProperties();
            if (null != excludedProperties && !excludedProperties.isEmpty()) {
                // Included properties take precedence: when both lists are non-empty, only the
                // included ones are written and a warning is logged. The parser rejects a
                // datasource that has both sections non-empty.
                if (!includedProperties.isEmpty()) {
                    ClientLogManager.warning("Writing out '" + getTagName() + "' value: cannot have both included properties and excluded properties - excluded properties will be ignored.");
                } else {
                    writePropertiesSection("excludedProperties", doc, dataSourceElem, excludedProperties, propertiesIndent);
                }
            }

            List<StoredDataSourceInfo> dataSourcesChildren = storedDSInfo.getChildren();
            if (null != dataSourcesChildren && !dataSourcesChildren.isEmpty()) {
                // Indent steps of two: with dsIndent of two spaces, the children tag starts at
                // four spaces and each child datasource at six.
                String childrenIndent = dsIndent + "  ";
                Element childrenElem = doc.createElement("children");
                String childIndent = childrenIndent + "  ";

                for (StoredDataSourceInfo childDSInfo : dataSourcesChildren) {
                    // isChild is true, so each nested data source also writes its propertyPath and
                    // relation.
                    writeDataSourceInfo(doc, childrenElem, childDSInfo, childIndent, true);
                }

                childrenElem.appendChild(doc.createTextNode("\r\n" + childrenIndent));
                dataSourceElem.appendChild(doc.createTextNode("\r\n" + childrenIndent));
                dataSourceElem.appendChild(childrenElem);
            }

            // The trailing newline places this element's closing tag at dsIndent. The parent then
            // receives a newline at dsIndent ahead of the element itself.
            dataSourceElem.appendChild(doc.createTextNode("\r\n" + dsIndent));
            parent.appendChild(doc.createTextNode("\r\n" + dsIndent));
            parent.appendChild(dataSourceElem);
        }

        /**
         * Writes one connection element that holds only attributes. It is indented two spaces past
         * dsIndent because it sits inside the connections element.
         */
        private void writeConnectionInfo(Document doc, Element parent, StoredConnectionInfo storedConInfo, String dsIndent) {
            Element connectionElem = doc.createElement("connection");
            String id = storedConInfo.getID();
            String path = storedConInfo.getSDataPath();
            String contract = storedConInfo.getContract();
            String application = storedConInfo.getApplication();

            // Empty attributes are skipped. createStoredConnectionInfo requires id, sdataPath,
            // contract and application, so a connection reads back only when all four are set.
            if (null != id && !id.isEmpty()) {
                connectionElem.setAttribute("id", id);
            }

            if (null != path && !path.isEmpty()) {
                connectionElem.setAttribute("sdataPath", path);
            }

            if (null != contract && !contract.isEmpty()) {
                connectionElem.setAttribute("contract", contract);
            }

            if (null != application && !application.isEmpty()) {
                connectionElem.setAttribute("application", application);
            }

            parent.appendChild(doc.createTextNode("\r\n" + dsIndent + "  "));
            parent.appendChild(connectionElem);
        }

        /**
         * Appends a section named tagName that holds one property element, with a path attribute,
         * for each entry. It writes nothing when the list is null or empty, and each entry is
         * indented two spaces past propertiesIndent.
         */
        private void writePropertiesSection(String tagName, Document doc, Element parent, List<DataSourcePropertyInfo> propertyInfos, String propertiesIndent) {
            if (null != propertyInfos && !propertyInfos.isEmpty()) {
                Element propertiesElem = doc.createElement(tagName);
                String propertyIndent = propertiesIndent + "  ";

                for (DataSourcePropertyInfo propertyInfo : propertyInfos) {
                    Element propertyElem = doc.createElement("property");
                    String path = propertyInfo.getPath();

                    if (null != path && !path.isEmpty()) {
                        propertyElem.setAttribute("path", path);
                    }
                    propertiesElem.appendChild(doc.createTextNode("\r\n" + propertyIndent));
                    propertiesElem.appendChild(propertyElem);
                }

                // Closing newline so the section's end tag lines up with its opening tag at
                // propertiesIndent.
                propertiesElem.appendChild(doc.createTextNode("\r\n" + propertiesIndent));
                parent.appendChild(doc.createTextNode("\r\n" + propertiesIndent));
                parent.appendChild(propertiesElem);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object convertStringToValue(String s) {
            DataSourcesPropertyValue value = null;

            try {
                // Errors from XML parsing and every ParseException thrown during validation end up
                // in the catch below.
                Document document = ClientXMLUtils.parseXMLString(s);
                // A fresh parser for each call; the tag name it is given is used only as a prefix
                // for its log and exception messages.
                PropertyEditorDataSourceInfoParser parser = new PropertyEditorDataSourceInfoParser(getTagName());
                value = parser.parseDOM(document);
            } catch (Exception e) {
                ClientLogManager.warning("Reading stored '" + getTagName() + "' property value: "
                        + "Defaulting to an empty property value due to a parsing exception. "
                        + "Error: '" + e.getMessage() + "'", null, e);
                // Any failure, even in one nested datasource or one connection, throws away the
                // whole stored value and replaces it with an empty one.
                value = new DataSourcesPropertyValue();
            }
            return value;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String convertValueToString(Object value) {
            // With an empty starting indent, the root's direct children are indented two spaces.
            return convertValueToString(value, "");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.DATASOURCES.getPropertyName();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getTagName() {
            // Used as the root element name when writing and in messages. parseDOM does not check
            // the root's name; it reads the children of whatever element is the document root.
            return "datasources";
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
            // Builds a new widget on every call.
            return new DataSourcesPropertyEditorWidget(property, swtWidget, errorStack);
        }
    }

    /**
     * Rebuilds a DataSourcesPropertyValue from a parsed document. It first sorts the root's child
     * elements into buckets by tag name, then parses each bucket. Unknown elements and a missing
     * src only produce warnings, but invalid data sources or connections throw ParseException.
     */
    private static class PropertyEditorDataSourceInfoParser {

        private final String messageStart;

        public PropertyEditorDataSourceInfoParser(String propertyTagName) {
            // A null tag name becomes an empty string in messages instead of the text "null".
            String usedPropertyTagName = null != propertyTagName ? propertyTagName : "";

            messageStart = "Parsing stored '" + usedPropertyTagName + "' property value: ";
        }

        public DataSourcesPropertyValue parseDOM(Document document) {
            List<Element> externalDSElems = new ArrayList<Element>();
            List<Element> inlineTopDSElems = new ArrayList<Element>();
            List<Element> inlineConElems = new ArrayList<Element>();
            // Only direct children of the root are examined here; deeper elements are reached
            // through the per-bucket parsing.
            List<Element> dsElems = ClientXMLUtils.getChildElements(document.getDocumentElement());

            // The original order is kept within each bucket, so the parsed lists follow the order
            // in the document.
            for (Element dsElem : dsElems) {
                String tagName = dsElem.getTagName();
                if (null == tagName || tagName.isEmpty()) {
                    ClientLogManager.warning(messageStart + "Ignored element that did not have a tag name.");
                } else if (tagName.equals("externalDataSource")) {
                    externalDSElems.add(dsElem);
                } else if (tagName.equals("datasource")) {
                    inlineTopDSElems.add(dsElem);
                } else if (tagName.equals("connections")) {
                    // Only connection elements are collected inside connections, and other tags
                    // there are skipped without a warning. Connections from several connections
                    // sections are merged into one list.
                    List<Element> conElems = ClientXMLUtils.getChildElements(dsElem);

                    for (Element conElem : conElems) {
                        String cTagName = conElem.getTagName();

                        if (null == cTagName || cTagName.isEmpty()) {
                            ClientLogManager.warning(messageStart + "Ignored element that did not have a tag name.");
                        } else if (cTagName.equals("connection")) {
                            inlineConElems.add(conElem);
                        }
                    }
                } else {
                    ClientLogManager.warning(messageStart + "Ignored unexpected '" + tagName + "' element.");
                }
            }

            // Buckets are parsed only after sorting is finished, so a ParseException from any
            // bucket aborts the whole value.
            List<String> externalDSDefSrcs = parseExternalDSElems(externalDSElems);
            List<StoredDataSourceInfo> inlineStoredTopDSInfos = parseInlineTopDSElems(inlineTopDSElems);
            List<StoredConnectionInfo> storedConInfos = parseConElems(inlineConElems);

            return new DataSourcesPropertyValue(externalDSDefSrcs, inlineStoredTopDSInfos, storedConInfos);
        }

        private List<String> parseExternalDSElems(List<Element> externalDSElems) {
            List<String> externalDSDefSrcs = new ArrayList<String>();

            // Collect the src of each external datasource
            for (Element extDSElem : externalDSElems) {
                // A missing or empty src is logged and skipped rather than thrown, so the
                // remaining external references are still kept.
                String src = extDSElem.getAttribute("src");
                if (null == src || src.isEmpty()) {
                    ClientLogManager.warning(messageStart + "Ignored an '" + extDSElem.getTagName() + "' element that did not have a '" + "src" + "' attribute value.");
                } else {
                    externalDSDefSrcs.add(src);
                }
            }

            return externalDSDefSrcs;
        }

        private List<StoredDataSourceInfo> parseInlineTopDSElems(List<Element> inlineDSElems) {
            // Instantiate a datasource info for each top level datasource
            List<StoredDataSourceInfo> inlineStoredTopDSInfos = new ArrayList<StoredDataSourceInfo>();
            // One id set is shared by every top-level datasource and all of its descendants, so
            // ids must be unique across the whole forest, not just among siblings.
            Set<String> allInlineDSIDs = new HashSet<String>();

            for (Element topDSElem : inlineDSElems) {
                // A null parent marks a top-level data source, which must carry its own sdataInfo
                // element.
                StoredDataSourceInfo storedTopDSInfo = createStoredDataSourceInfo(null, topDSElem, allInlineDSIDs);
                inlineStoredTopDSInfos.add(storedTopDSInfo);
            }

            return inlineStoredTopDSInfos;
        }

        private List<StoredConnectionInfo> parseConElems(List<Element> inlineConElems) {
            List<StoredConnectionInfo> storedConInfos = new ArrayList<StoredConnectionInfo>();
            // Connection ids are tracked in their own set, so a connection may reuse an id that a
            // datasource already has.
            Set<String> allConIDs = new HashSet<String>();

            for (Element conElem : inlineConElems) {
                StoredConnectionInfo storedConInfo = createStoredConnectionInfo(conElem, allConIDs);
                storedConInfos.add(storedConInfo);
            }
            return storedConInfos;
        }

        /**
         * Builds one stored data source from a datasource element and then recurses into its
         * children. parentInfo is the parent's sdata info, or null at the top level;
         * allInlineDSIDs collects every id accepted so far.
         */
        private StoredDataSourceInfo createStoredDataSourceInfo(DefaultSDataInfo parentInfo, Element dsElem, Set<String> allInlineDSIDs) {
            StoredDataSourceInfo storedDSInfo;
            String id = dsElem.getAttribute("id");

            if (null == id || id.isEmpty()) {
                throw new ParseException(messageStart + "Got a datasource element without an ID.");
            }
            String typeOfDatasource = dsElem.getAttribute("type");

            if (null == typeOfDatasource || typeOfDatasource.isEmpty()) {
                throw new ParseException(messageStart + "Datasource '" + id + "' does not have a type.");
            }
            DataSourceType dsType = DataSourceType.fromName(typeOfDatasource);
            String key = dsElem.getAttribute("key");
            // Only the exact string "true" enables these flags; a missing attribute or any other
            // text, such as "TRUE", leaves them false.
            boolean stateful = dsElem.hasAttribute("stateful") && dsElem.getAttribute("stateful").equals("true");
            boolean delayed = dsElem.hasAttribute("delayed") && dsElem.getAttribute("delayed").equals("true");
            DefaultSDataInfo sdataInfo = null;

            Element sdataInfoElem = ClientXMLUtils.getFirstChildElementByTagName(dsElem, "sdataInfo");
            // With no sdataInfo element, a top-level datasource is rejected and so is a
            // DEFAULTSERVICEOPERATION child; any other child gets a DefaultSDataInfo built from
            // its parent's info.
            if (null == sdataInfoElem) {
                if (null == parentInfo) {
                    throw new ParseException(messageStart + "Datasource '" + id + "' has no  " + "sdataInfo" + " element");
                } else if (dsType.equals(DataSourceType.DEFAULTSERVICEOPERATION)) {
                    throw new ParseException(messageStart + "The service datasource '" + id + "' has no '" + "sdataInfo" + "' element.");
                } else {
                    sdataInfo = new DefaultSDataInfo(parentInfo);
                }
            } else {
                try {
                    // The type chooses the factory for the sdataInfo element. Types not listed
                    // leave sdataInfo null, and any exception from a factory is rethrown as a
                    // ParseException naming this id.
                    switch (dsType) {
                        case DEFAULTDATASOURCE:
                        case DEFAULTDATASOURCECHILD:
                        case ACCPACDATASOURCE:
                            sdataInfo = DefaultSDataInfo.createFromElement(parentInfo, sdataInfoElem);
                            break;
                        case DEFAULTSERVICEOPERATION:
                        case ACCPACSERVICEOPERATION:
                            sdataInfo = DefaultServiceSDataInfo.createFromElement(parentInfo, sdataInfoElem);
                            break;
                        default:
                            break;
                    }
                } catch (Exception exc) {
                    throw new ParseException(messageStart + "Datasource '" + id + "' contains an invalid "
                            + "sdataInfo" + ": "
                            + exc.getMessage());
                }
            }

            // Children are parsed before this element's duplicate check and before its id is
            // added, so ids are registered after their descendants. Example: a parent "a" with a
            // child "a" registers the child first, then the parent's check finds "a" and throws.
            List<StoredDataSourceInfo> childStoredDSInfos = new ArrayList<StoredDataSourceInfo>();
            Element childrenElem = ClientXMLUtils.getFirstChildElementByTagName(dsElem, "children");
            if (null != childrenElem) {
                // Only the first children element is read, and only datasource elements inside it.
                List<Element> childDSElems = ClientXMLUtils.getChildElementsByTagName(childrenElem, "datasource");
                for (Element childDSElem : childDSElems) {
                    StoredDataSourceInfo childStoredDSInfo = createStoredDataSourceInfo(sdataInfo, childDSElem, allInlineDSIDs);
                    childStoredDSInfos.add(childStoredDSInfo);
                }
            }

            DefaultStoredDataSourceInfo inStoredDSInfo = new DefaultStoredDataSourceInfo();
            storedDSInfo = inStoredDSInfo;

            // Checked against every id accepted so far, including those of this element's own
            // descendants.
            if (allInlineDSIDs.contains(id)) {
                throw new ParseException(messageStart + "Got a duplicate datasource element with ID: '" + id + "'.");
            }

            if (dsElem.hasAttribute("constructUrl")) {
                String temp = dsElem.getAttribute("constructUrl");
                if (null != temp && !temp.isEmpty() && temp.equals("true")) {
                    inStoredDSInfo.setConstructUrl(true);
                }
            }

            inStoredDSInfo.setID(id);
            inStoredDSInfo.setSDataInfo(sdataInfo);
            inStoredDSInfo.setType(dsType);

            // An empty key is not set, so the info's default key stays in place.
            if (null != key && !key.isEmpty()) {
                inStoredDSInfo.setKey(key);
            }

            inStoredDSInfo.setStateful(stateful);
            inStoredDSInfo.setDelayed(delayed);

            // Any Throwable from fromString is wrapped into a ParseException, so an unknown
            // relation text rejects the whole value.
            if (dsElem.hasAttribute("relation")) {
                String relationAttribValue = dsElem.getAttribute("relation");
                try {
                    BaseDataSourceInfo.DataSourceRelationType relationType = BaseDataSourceInfo.DataSourceRelationType.fromString(relationAttribValue);
                    inStoredDSInfo.setRelationType(relationType);
                } catch (Throwable exc) {
                    throw new ParseException(exc);
                }
            }

            String propertyPath = dsElem.getAttribute("propertyPath");
            if (null != propertyPath && !propertyPath.isEmpty()) {
                inStoredDSInfo.setPropertyPath(propertyPath);
            }

            List<DataSourcePropertyInfo> includedProperties = new ArrayList<DataSourcePropertyInfo>();
            // Only the first includedProperties element is read; each property inside it must have
            // a path, or createPropertyInfo throws.
            Element includedPropertiesElem = ClientXMLUtils.getFirstChildElementByTagName(dsElem, "includedProperties");
            if (null != includedPropertiesElem) {
                List<Element> inclPropertyElems = ClientXMLUtils.getChildElementsByTagName(includedPropertiesElem, "property");
                for (Element inclPropertyElem : inclPropertyElems) {
                    DataSourcePropertyInfo inclPropertyInfo = createPropertyInfo(inclPropertyElem, id, "includedProperties");
                    includedProperties.add(inclPropertyInfo);
                }
            }
            inStoredDSInfo.setIncludedProperties(includedProperties);

            List<DataSourcePropertyInfo> excludedProperties = new ArrayList<DataSourcePropertyInfo>();
            Element excludedPropertiesElem = ClientXMLUtils.getFirstChildElementByTagName(dsElem, "excludedProperties");
            if (null != excludedPropertiesElem) {
                List<Element> exclPropertyElems = ClientXMLUtils.getChildElementsByTagName(excludedPropertiesElem, "property");
                // Throws only when both sections hold property elements; an empty
                // excludedProperties element next to included properties is accepted.
                if (!includedProperties.isEmpty() && !exclPropertyElems.isEmpty()) {
                    throw new ParseException(messageStart + "Datasource '" + id + "' has both a non-empty '" + "includedProperties" + "' and a non-empty '" + "excludedProperties" + "' section.");
                }
                for (Element exclPropertyElem : exclPropertyElems) {
                    DataSourcePropertyInfo exclPropertyInfo = createPropertyInfo(exclPropertyElem, id, "excludedProperties");
                    excludedProperties.add(exclPropertyInfo);
                }
            }
            inStoredDSInfo.setExcludedProperties(excludedProperties);

            inStoredDSInfo.setChildren(childStoredDSInfos);
            // The id is registered only after every check has passed, so a failed element never
            // marks its id as used.
            allInlineDSIDs.add(id);

            return storedDSInfo;
        }

        /**
         * Builds one stored connection from a connection element. id, sdataPath, contract and
         * application are all required, and the duplicate id check comes before the attribute
         * checks.
         */
        private StoredConnectionInfo createStoredConnectionInfo(Element conElem, Set<String> allConIDs) {
            StoredConnectionInfo storedConInfo;
            String id = conElem.getAttribute("id");

            if (null == id || id.isEmpty()) {
                throw new ParseException(messageStart + "Got a connection element without an ID.");
            }

            String sdataPath = conElem.getAttribute("sdataPath");
            String sdataContract = conElem.getAttribute("contract");
            String sdataApplication = conElem.getAttribute("application");
            DefaultStoredConnectionInfo inStoredConInfo = new DefaultStoredConnectionInfo();
            storedConInfo = inStoredConInfo;

            if (allConIDs.contains(id)) {
                throw new ParseException(messageStart + "Got a duplicate connection element with ID: '" + id + "'.");
            }

            if (sdataPath == null || sdataPath.isEmpty()) {
                throw new ParseException(messageStart + "Got a connection element with missing sdataPath.");
            }

            if (sdataContract == null || sdataContract.isEmpty()) {
                throw new ParseException(messageStart + "Got a connection element with missing contract.");
            }

            if (sdataApplication == null || sdataApplication.isEmpty()) {
                throw new ParseException(messageStart + "Got a connection element with missing application.");
            }

            inStoredConInfo.setID(id);
            inStoredConInfo.setSDataPath(sdataPath);
            inStoredConInfo.setContract(sdataContract);
            inStoredConInfo.setApplication(sdataApplication);

            // Recorded only once the connection is fully valid, so a later element with the same
            // id is reported as a duplicate.
            allConIDs.add(id);
            return storedConInfo;
        }

        /**
         * A property needs a non-empty path; datasourceID and parentTagName are used only to build
         * the error message.
         */
        private DataSourcePropertyInfo createPropertyInfo(Element propertyElem, String datasourceID, String parentTagName) {
            String path = propertyElem.getAttribute("path");
            if (null == path || path.isEmpty()) {
                throw new ParseException(messageStart + "Datasource '" + datasourceID + "' has a '" + "property" + "' within '" + parentTagName + "' that has no '" + "path" + "' attribute value.");
            }

            DefaultDataSourcePropertyInfo propertyInfo = new DefaultDataSourcePropertyInfo();
            propertyInfo.setPath(path);
            return propertyInfo;
        }
    }
}

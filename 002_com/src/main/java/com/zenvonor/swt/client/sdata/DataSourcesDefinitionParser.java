/*
 * Builds the datasources definition from XML datasource elements, depth first. Each element
 * becomes a DefaultDataSourceInfo that takes its connection, optional type information and
 * property lists from its sdataInfo, and its child datasources inherit that sdataInfo as their
 * parent. One map shared across the whole walk collects every datasource by ID, so IDs must be
 * unique across all trees. Top-level datasources are also kept in a second map, and both maps go
 * into the returned definition. Any malformed input stops the parse with a ParseException.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.ui.builder.TypeSchemaCache;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataSourcesDefinitionParser {
	private DataSourcesDefinitionParser() {
	}
	
	/**
	 * An empty iterable gives a definition whose two maps are empty. allDataSourceInfos is filled
	 * inside the recursion, while this loop adds only the roots to topDataSourceInfos.
	 */
	public static DataSourcesDefinition parse(Iterable<Element> topDataSourceElems, TypeSchemaCache typeSchemaCache, Map<String, ConnectionInfo> conInfos) {
    	if (null == topDataSourceElems) {
    		throw new ParseException("Datasources definition parser got a null list of top-level datasource elements.");
    	}
    	if (null == typeSchemaCache) {
    		throw new ParseException("Datasources definition parser got a null type schema cache.");
    	}
    	if (null == conInfos) {
    		throw new ParseException("Datasources definition parser got a null map of connection infos");
    	}
    	Map<String, DataSourceInfo> allDataSourceInfos = new HashMap<String, DataSourceInfo>();
    	Map<String, DataSourceInfo> topDataSourceInfos = new HashMap<String, DataSourceInfo>();
		for (Element topDSElem : topDataSourceElems) {
			if (null == topDSElem) {
				throw new ParseException("Datasources definition parser got a null top-level datasource element.");	
			}
			DataSourceInfo topDSInfo = createDataSourceInfo(null, topDSElem, allDataSourceInfos, typeSchemaCache, conInfos);
			// A repeated top-level ID has already failed the duplicate check in
			// createDataSourceInfo, so this put never replaces an entry.
			topDataSourceInfos.put(topDSInfo.getID(), topDSInfo);
		}
    	return new DefaultDataSourcesDefinition(allDataSourceInfos, topDataSourceInfos);
    }
    
    /**
     * Builds one datasource and all its descendants, registering each of them in
     * allDataSourceInfos. parentInfo is null only for top-level elements, and that decides whether
     * a missing sdataInfo element is an error.
     */
    private static DataSourceInfo createDataSourceInfo(DefaultSDataInfo parentInfo,
    													Element dsElem,
    													Map<String, DataSourceInfo> allDataSourceInfos,
    													TypeSchemaCache typeSchemaCache,
    													Map<String, ConnectionInfo> conInfos) {
		String id = dsElem.getAttribute("id");
		if (null == id || id.isEmpty()) {
			throw new ParseException("Datasources definition parser got a datasource element without an ID.");
		}
		
		String typeOfDatasource = dsElem.getAttribute("type");
		if (null == typeOfDatasource || typeOfDatasource.isEmpty()) {
			throw new ParseException("In datasources definition parser: datasource '" + id + "' does not have a type.");
		}
		DataSourceType dsType = DataSourceType.fromName(typeOfDatasource);
		
		DefaultSDataInfo sdataInfo = null;
		Element sdataInfoElem = ClientXMLUtils.getFirstChildElementByTagName(dsElem, "sdataInfo");
		// Without its own sdataInfo element, a child datasource gets a DefaultSDataInfo built from
		// its parent's info. Top-level datasources and service operations must always declare
		// their own.
		if (null == sdataInfoElem) {
			if (null == parentInfo) {
				throw new ParseException("In datasources definition parser: datasource '" + id + "' has no '" + "sdataInfo" + "' element.");
			}
			if (dsType.equals(DataSourceType.DEFAULTSERVICEOPERATION) || dsType.equals(DataSourceType.ACCPACSERVICEOPERATION)) {
				throw new ParseException("In datasources definition parser: the service datasource '" + id + "' has no '" + "sdataInfo" + "' element.");
			}
			sdataInfo = new DefaultSDataInfo(parentInfo);
		} else {
			// Plain datasources and service operations read the same element through different
			// classes. Any other type reads it as a plain datasource.
			switch (dsType) {
			case DEFAULTDATASOURCE:
			case ACCPACDATASOURCE:
				sdataInfo = DefaultSDataInfo.createFromElement(parentInfo, sdataInfoElem);
				break;
			case DEFAULTSERVICEOPERATION:
			case ACCPACSERVICEOPERATION:
				sdataInfo = DefaultServiceSDataInfo.createFromElement(parentInfo, sdataInfoElem);
				break;
			default:
				sdataInfo = DefaultSDataInfo.createFromElement(parentInfo, sdataInfoElem);
				break;
			}
		}
		
		List<DataSourceInfo> childDSInfos = new ArrayList<DataSourceInfo>();
		Element childrenElem = ClientXMLUtils.getFirstChildElementByTagName(dsElem, "children");
		if (null != childrenElem) {
			List<Element> childDSElems = ClientXMLUtils.getChildElementsByTagName(childrenElem, "datasource");
			for (Element childDSElem : childDSElems) {
				// Children are parsed before this datasource is validated further, and this
				// datasource's sdataInfo is passed to them as their parent. A child error
				// therefore surfaces before any error of the parent's own attributes.
				DataSourceInfo childDSInfo = createDataSourceInfo(sdataInfo, childDSElem, allDataSourceInfos, typeSchemaCache, conInfos);
				childDSInfos.add(childDSInfo);			
			}
		}
		
    	DefaultDataSourceInfo dsInfo = new DefaultDataSourceInfo();
    	// Children are registered before their parent reaches this point. So a child that reuses
    	// its parent's ID, or an ID used anywhere in another tree, is reported here as a
    	// duplicate.
    	if (allDataSourceInfos.containsKey(id)) {
    		throw new ParseException("Datasources definition parser got a duplicate datasource element with ID: '" + id + "'.");
    	}
    	dsInfo.setID(id);
    	dsInfo.setType(dsType);
    	
		
		// The connection must resolve even when type loading is delayed. An unknown connection ID
		// always fails the parse.
		ConnectionInfo conInfo = conInfos.get(sdataInfo.getConnectionID());
		if (null == conInfo) {
			throw new ParseException("In datasources definition parser: datasource '" + id + "' refers to an unknown connection ID '" + sdataInfo.getConnectionID() + "'.");
		}
		String dsKey = dsElem.getAttribute("key");
		
		if ((null != dsKey) && !dsKey.isEmpty()){
			dsInfo.setKey(dsKey);
		}
		// Only the exact value "true" turns this on: "TRUE" or "yes" leave it false. The same
		// holds for constructUrl below.
		boolean stateful = dsElem.hasAttribute("stateful") && dsElem.getAttribute("stateful").equals("true");
		dsInfo.setStateful(stateful);
		
		boolean constructUrl = dsElem.hasAttribute("constructUrl") && dsElem.getAttribute("constructUrl").equals("true");
		dsInfo.setConstructUrl(constructUrl);
		
		if (dsElem.hasAttribute("relation")) {
			String relationAttribValue = dsElem.getAttribute("relation");
			// Any exception thrown while converting the relation value is wrapped, so callers only
			// have to handle ParseException.
			try {
				BaseDataSourceInfo.DataSourceRelationType relationType = BaseDataSourceInfo.DataSourceRelationType.fromString(relationAttribValue);
				dsInfo.setRelationType(relationType);
			} catch (final Throwable exc) {
				throw new ParseException(exc);
			}
		}

		String propertyPath = dsElem.getAttribute("propertyPath");
		if ((null != propertyPath) && !propertyPath.isEmpty()) {
			dsInfo.setPropertyPath(propertyPath);
		}
		// Type information is loaded on startup unless the datasource is marked as delayed
		if (!dsElem.hasAttribute("delayed") || dsElem.hasAttribute("delayed") && dsElem.getAttribute("delayed").equals("false")) {
			String typeSchemaURL = sdataInfo.getSchemaURL(conInfo);
	
			URLKey typeSchemaURLKey = URLKey.createKeyForTypeSchema(typeSchemaURL);
	
			// The schema must already be in the cache. This parser only looks it up and fails on a
			// miss; it never loads one.
			TypeSchemaInfo typeSchema = typeSchemaCache.getTypeSchema(typeSchemaURLKey);
			if (null == typeSchema) {
				throw new ParseException("In datasources definition parser: datasource '" + id + "' could not find a type schema in the cache " +
						"for type schema URL key '" + typeSchemaURLKey.toString() + "'.");
			}
			
			TypeInfo typeInfo;
			// With a propertyPath, the type is resolved at that path under the resource kind
			// rather than for the resource kind itself.
			if ((null != propertyPath) && !propertyPath.isEmpty()) {
				typeInfo = typeSchema.getTypeInfo(sdataInfo.getResourceKind(), propertyPath);
			} else {
				typeInfo = typeSchema.getTypeInfo(sdataInfo.getResourceKind());
			}
			if (null == typeInfo) {
				throw new ParseException("In datasources definition parser: datasource '" + id + "' had no type information for resource kind '" +
							sdataInfo.getResourceKind() + "' in its associated cached type schema for type schema URL key '" +
							typeSchemaURLKey.toString() + "'.");
			}
	
			dsInfo.setTypeInfo(typeInfo);
		}
		dsInfo.setSDataInfo(sdataInfo);
		
		List<DataSourcePropertyInfo> includedProperties = new ArrayList<DataSourcePropertyInfo>();
		Element includedPropertiesElem = ClientXMLUtils.getFirstChildElementByTagName(dsElem, "includedProperties");
		if (null != includedPropertiesElem) {
			List<Element> inclPropertyElems = ClientXMLUtils.getChildElementsByTagName(includedPropertiesElem, "property");
			for (Element inclPropertyElem : inclPropertyElems) {
				DataSourcePropertyInfo inclPropertyInfo = createPropertyInfo(inclPropertyElem, id, "includedProperties");
				includedProperties.add(inclPropertyInfo);
			}
		}
		
		dsInfo.setIncludedProperties(includedProperties);
		
		List<DataSourcePropertyInfo> excludedProperties = new ArrayList<DataSourcePropertyInfo>();
		Element excludedPropertiesElem = ClientXMLUtils.getFirstChildElementByTagName(dsElem, "excludedProperties");
		if (null != excludedPropertiesElem) {
			List<Element> exclPropertyElems = ClientXMLUtils.getChildElementsByTagName(excludedPropertiesElem, "property");
			// Mixing is rejected only when both sections actually contain property elements. An
			// empty excludedProperties element next to included properties passes.
			if (!includedProperties.isEmpty() && !exclPropertyElems.isEmpty()) {
				throw new ParseException("In datasources definition parser: datasource '" + id + "' has both a non-empty '" + "includedProperties" + "' and a non-empty '" + "excludedProperties" + "' section.");
			}
			
			for (Element exclPropertyElem : exclPropertyElems) {
				DataSourcePropertyInfo exclPropertyInfo = createPropertyInfo(exclPropertyElem, id, "excludedProperties");
				excludedProperties.add(exclPropertyInfo);
			}
		}
		
		dsInfo.setExcludedProperties(excludedProperties);
		dsInfo.setChildren(childDSInfos);

		// Registering last means a datasource appears in the map only after it and its whole
		// subtree parsed without error.
		allDataSourceInfos.put(id, dsInfo);
		return dsInfo;
    }

    /**
     * parentTagName is used only to make the error message point at the section holding the bad
     * property.
     */
    private static DataSourcePropertyInfo createPropertyInfo(Element propertyElem, String datasourceID, String parentTagName) {
    	String path = propertyElem.getAttribute("path");
    	if ((null == path) || path.isEmpty()) {
    		throw new ParseException("In datasources definition parser: datasource '" + datasourceID + "' has a '" + "property" + "' within '" + parentTagName + "' that has no '" + "path" + "' attribute value.");
    	}
    	DefaultDataSourcePropertyInfo propertyInfo = new DefaultDataSourcePropertyInfo();
    	propertyInfo.setPath(path);
    	return propertyInfo;
    }	
}

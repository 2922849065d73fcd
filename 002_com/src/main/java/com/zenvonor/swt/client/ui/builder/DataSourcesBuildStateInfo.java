/*
 * Holds the working state for building the data sources section of a DefaultUIDefinition, on top
 * of the shared section state handed to the superclass constructor. Each collection is created
 * empty once and held in a final field, and every getter returns the live collection rather than a
 * copy, so code building the section adds and removes entries through these getters instead of
 * replacing them.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.sdata.DataSourceInfo;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container class for building DefaultUIDefinition.DataSources
 */
class DataSourcesBuildStateInfo extends AbstractUIDefSectionBuildStateInfo
{
	private final Set<URLKey> remainingDownloads = new HashSet<URLKey>();
	private final List<Element> topInlineDSElems = new ArrayList<Element>();
	private final Map<URLKey, Document> unprocessedDOMs = new HashMap<URLKey, Document>();
	private final Map<String, DataSourceInfo> allDataSourceInfos = new HashMap<String, DataSourceInfo>();
	private final Map<String, DataSourceInfo> topDataSourceInfos = new HashMap<String, DataSourceInfo>();

	/**
	 * Passes every argument unchanged to the superclass; this class adds only the five
	 * collections.
	 */
	public DataSourcesBuildStateInfo(Element sectionRootElem, 
					                 DefaultUIDefinition uiDefinition,
					                 SwtRequestDispatcher requestDispatcher, 
					                 SwtErrorStack errorStack,
					                 UIDefSectionBuilderCallback callback) 
	{
		super(sectionRootElem, uiDefinition, 
			  requestDispatcher, errorStack, 
			  callback);
	}
	
	public Set<URLKey> getRemainingDownloads() 
	{
		return remainingDownloads;
	}
	
	public List<Element> getTopInlineDSElems() 
	{
		return topInlineDSElems;
	}

	public Map<URLKey, Document> getUnprocessedDOMs() 
	{
		return unprocessedDOMs;
	}
	
	public Map<String,DataSourceInfo> getAllDataSourceInfos() 
	{
		return allDataSourceInfos;
	}
	
	public Map<String, DataSourceInfo> getTopDataSourceInfos() 
	{
		return topDataSourceInfos;
	}
}

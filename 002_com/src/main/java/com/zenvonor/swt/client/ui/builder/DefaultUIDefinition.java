package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.sdata.ConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DataSourcesDefinition;
import com.zenvonor.swt.client.sdata.DefaultConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DefaultDataSourcesDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default {@link UIDefinition} implementation.
 */
public class DefaultUIDefinition implements UIDefinition {
	/**
	 * The actual UI definition document's ID
	 */
	private String id = "";

	/**
	 * the ID of the help document this UI definition might have, representing
	 * the root page of all the help related to the components this UI
	 * definition has.
	 */
	private String helpID = "";

	/**
	 * The definitions of the namespaces used by this definition, and the
	 * related long name.
	 */
	private Map<String, String> shortToLongNamespaces = new HashMap<String, String>();

	/**
	 * The script content associated with this definition.
	 */
	private List<String> scriptContents = new ArrayList<String>();

	/**
	 * The style content associated with the page of this definition.
	 */
	private List<String> styleContents = new ArrayList<String>();

	/**
	 * Each field gets its own empty definition, so the getters never return null, even before a
	 * setter is called.
	 */
	private ConnectionsDefinition connectionsDefinition = new DefaultConnectionsDefinition(
			new HashMap<>()), prefConnectionsDefinition = new DefaultConnectionsDefinition(
			new HashMap<>());

	private DataSourcesDefinition dataSourcesDefinition = new DefaultDataSourcesDefinition(
			new HashMap<>(),
			new HashMap<>()), preferenceStoresDefinition = new DefaultDataSourcesDefinition(
			new HashMap<>(),
			new HashMap<>());

	private List<Element> popupElements = new ArrayList<Element>();

	private Element rootWidgetElement = null;

	private List<Element> handlerElements = new ArrayList<Element>();
	private List<Element> topicElements = new ArrayList<Element>();

	private Map<String, String> messages = new HashMap<String, String>();

	@Override
	public String getID() {
		return id;
	}

	/**
	 * Sets the new ID this definition has
	 * 
	 * @param id
	 *            the non-null new ID this definition has
	 */
	public void setID(String id) {
		// A null ID is stored as an empty string, keeping getID non-null.
		this.id = null != id ? id : "";
	}

	@Override
	public String getHelpID() {
		return helpID;
	}

	/**
	 * Sets the new help ID, the ID of the help file representing the root page
	 * of the help pages of the contents this UI definition has.
	 * 
	 * @param helpID
	 *            the non-null new helpID of this definition
	 */
	public void setHelpID(String helpID) {
		this.helpID = null != helpID ? helpID : "";
	}

	@Override
	public Map<String, String> getShortToLongNamespaces() {
		// This view is read-only, but it wraps the map given to the setter by reference, so later
		// changes to that map show through.
		return Collections.unmodifiableMap(shortToLongNamespaces);
	}

	/**
	 * Sets the new namespaces of this definition document
	 * 
	 * @param shortToLongNamespaces
	 *            the new namespaces for this definition
	 */
	public void setShortToLongNamespaces(Map<String, String> shortToLongNamespaces) {
		this.shortToLongNamespaces = null != shortToLongNamespaces ? shortToLongNamespaces
				: new HashMap<String, String>();
	}

	@Override
	public List<String> getScriptContents() {
		// The live list is returned, so callers can modify the stored script contents.
		return scriptContents;
	}

	/**
	 * Sets the new script content of this UI
	 * 
	 * @param scriptContents
	 *            the new script content
	 */
	public void setScriptContents(List<String> scriptContents) {
		this.scriptContents = null != scriptContents ? scriptContents
				: new ArrayList<String>();
	}

	@Override
	public List<String> getStyleContents() {
		return styleContents;
	}

	/**
	 * Set the styles used by this UI definition
	 * 
	 * @param styleContents
	 *            the new styles for this UI instance
	 */
	public void setStyleContents(List<String> styleContents) {
		this.styleContents = null != styleContents ? styleContents
				: new ArrayList<String>();
	}

	@Override
	public ConnectionsDefinition getConnectionsDefinition() {
		return connectionsDefinition;
	}
	
	@Override
	public ConnectionsDefinition getPrefConnectionsDefinition(){
		return prefConnectionsDefinition;
	}

	@Override
	public DataSourcesDefinition getDataSourcesDefinition() {
		return dataSourcesDefinition;
	}

	@Override
	public DataSourcesDefinition getPreferenceStoresDefinition() {
		return preferenceStoresDefinition;
	}

	/**
	 * Sets new connection definitions
	 * 
	 * @param connectionsDefinition
	 *            the connection definitions return here from the methods
	 *            {@link #getConnectionsDefinition()}
	 */
	public void setConnectionsDefinition(
			ConnectionsDefinition connectionsDefinition) {
		this.connectionsDefinition = null != connectionsDefinition ? connectionsDefinition
				: new DefaultConnectionsDefinition(
						new HashMap<>());
	}
	
	/**
	 * This sets the value returned by getPrefConnectionsDefinition. A null argument is replaced
	 * with an empty definition.
	 */
	public void setPreferenceConnectionsDefinition(
			ConnectionsDefinition connectionsDefinition) {
		this.prefConnectionsDefinition = null != connectionsDefinition ? connectionsDefinition
				: new DefaultConnectionsDefinition(
						new HashMap<>());
	}

	/**
	 * Sets the data sources definitions of this UI definition
	 * 
	 * @param dataSourcesDefinition
	 *            the new data source definitions
	 */
	public void setDataSourcesDefinition(
			DataSourcesDefinition dataSourcesDefinition) {
		this.dataSourcesDefinition = null != dataSourcesDefinition ? dataSourcesDefinition
				: new DefaultDataSourcesDefinition(
						new HashMap<>(),
						new HashMap<>());
	}

	/**
	 * Sets the preferenceStores definitions of this UI definition
	 * 
	 * @param preferenceStoresDefinition
	 *            the new preference store definitions
	 */
	public void setPreferenceStoresDefinition(
			DataSourcesDefinition preferenceStoresDefinition) {
		this.preferenceStoresDefinition = null != preferenceStoresDefinition ? preferenceStoresDefinition
				: new DefaultDataSourcesDefinition(
						new HashMap<>(),
						new HashMap<>());
	}

	@Override
	public List<Element> getPopupElements() {
		return popupElements;
	}

	/**
	 * Sets the new popups XML elements of the UI definition XML
	 * 
	 * @param popupElements
	 *            the non-null array containing the new XML Elements defining
	 *            the popups
	 */
	public void setPopupElements(List<Element> popupElements) {
		this.popupElements = null != popupElements ? popupElements
				: new ArrayList<Element>();
	}

	@Override
	public Element getRootWidgetElement() {
		return rootWidgetElement;
	}

	/**
	 * Sets the main UI definition XML
	 * 
	 * @param rootWidgetElement
	 *            the XML Element describing the main body of the UI definition
	 */
	public void setRootWidgetElement(Element rootWidgetElement) {
		// Unlike the other setters, null is stored as is, so getRootWidgetElement may return null.
		this.rootWidgetElement = rootWidgetElement;
	}

	@Override
	public List<Element> getHandlerElements() {
		return handlerElements;
	}

	/**
	 * Sets the new 'handler' XML elements, representing the UI event handler
	 * definition.
	 * 
	 * @param handlerElements
	 *            the non-null new event handlers.
	 */
	public void setHandlerElements(List<Element> handlerElements) {
		this.handlerElements = null != handlerElements ? handlerElements
				: new ArrayList<Element>();
	}

	@Override
	public List<Element> getTopicElements() {
		return topicElements;
	}

	/**
	 * Sets the new 'topic' XML elements: the topic of a page is the description
	 * of the messages exchanged by the UI definition page and the hosting
	 * portal.
	 * 
	 * @param topicElements
	 *            the non-null new topic XML elements
	 */
	public void setTopicElements(List<Element> topicElements) {
		this.topicElements = null != topicElements ? topicElements
				: new ArrayList<Element>();
	}

	@Override
	public Map<String, String> getMessages() {
		return Collections.unmodifiableMap(messages);
	}

	/**
	 * Sets the new messages; a null value leaves the current ones in place.
	 * 
	 * @param messages
	 *            the new messages mapped with their values.
	 */
	public void setMessages(Map<String, String> messages) {
		// A null argument keeps the current map instead of clearing it, unlike the list setters,
		// which fall back to empty.
		if(messages!=null){
			this.messages = messages;
		}
	}

}

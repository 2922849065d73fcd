/*
 * Read-only access to a built UI definition. It exposes identifiers, namespace prefix mappings,
 * script and style text, connection and data source definitions, the raw XML elements for popups,
 * the root widget, handlers and topics, and a message map.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.sdata.ConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DataSourcesDefinition;

import java.util.List;
import java.util.Map;

public interface UIDefinition {
    
    String getID();
    
    String getHelpID();

    Map<String, String> getShortToLongNamespaces();

    List<String> getScriptContents();

    List<String> getStyleContents();

    ConnectionsDefinition getConnectionsDefinition();

    ConnectionsDefinition getPrefConnectionsDefinition();

    DataSourcesDefinition getDataSourcesDefinition();

    DataSourcesDefinition getPreferenceStoresDefinition();

    List<Element> getPopupElements();

    Element getRootWidgetElement();

    List<Element> getHandlerElements();
    
    List<Element> getTopicElements();

    Map<String, String> getMessages();
}

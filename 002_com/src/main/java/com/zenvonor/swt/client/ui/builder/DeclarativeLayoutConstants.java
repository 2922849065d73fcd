package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.user.client.ui.DockPanel.DockLayoutConstant;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.ScriptEvent;
import com.zenvonor.swt.client.customization.ScriptEventBag;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.HasDockableWidgets;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtImageButton;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.ButtonImagesProperty;
import com.zenvonor.swt.client.widget.property.ImagesProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Non-instantiable holder for the tag and attribute names of the declarative layout XML, plus
 * static helpers that read and write the handler and property sections using those names.
 */
public final class DeclarativeLayoutConstants {
	
	// Tag Constants
	public static final String CHILDREN_TAG = "children";
	public static final String ROW_TAG = "row";
	public static final String ROWS_TAG = "rows";
	public static final String CELL_TAG = "cell";
	public static final String COLUMN_TAG = "column";
	public static final String COLUMNS_TAG = "columns";
	public static final String UI_TAG = "ui";
	public static final String LAYOUT_TAG = "layout";
	public static final String NAMESPACE_TAG = "namespace";
	public static final String NAMESPACES_TAG = "namespaces";
	public static final String SCRIPTS_TAG = "scripts";
	public static final String STYLES_TAG = "styles";
	public static final String WIDGET_TAG = "widget";
	public static final String HANDLERS_TAG = "handlers";
	public static final String HANDLER_TAG = "handler";
	public static final String PARAMS_TAG = "params";
	public static final String PARAM_TAG = "param";
	public static final String EXTERNAL_SCRIPT_TAG = "externalScript";
	public static final String INLINE_SCRIPT_TAG = "inlineScript";
	public static final String EXTERNAL_STYLE_TAG = "externalStyle";
	public static final String INLINE_STYLE_TAG = "inlineStyle";
	public static final String DOCKED_WIDGETS_TAG = "dockedWidgets";
	public static final String DOCK_NORTH_TAG = "northWidget";
	public static final String DOCK_SOUTH_TAG = "southWidget";
	public static final String DOCK_EAST_TAG = "eastWidget";
	public static final String DOCK_WEST_TAG = "westWidget";
	public static final String DOCK_CENTER_TAG = "centerWidget";
	public static final String DATASOURCES_TAG = "datasources";
	public static final String DATASOURCE_TAG = "datasource";
	public static final String PREFERENCESTORES_TAG = "preferenceStores";
	public static final String PREFERENCESTORE_TAG = "preferenceStore";
	public static final String EXTERNAL_DATASOURCE_TAG = "externalDataSource";
	public static final String CONNECTIONS_TAG = "connections";
	public static final String CONNECTION_TAG = "connection";
	public static final String EXTERNAL_CONNECTION_TAG = "externalConnection";
	public static final String INCLUDED_PROPERTIES_TAG = "includedProperties";
	public static final String EXCLUDED_PROPERTIES_TAG = "excludedProperties";
	public static final String PROPERTY_TAG = "property";
	public static final String POPUP_TAG = "popup";
	public static final String POPUPS_TAG = "popups";
	public static final String DECLARATIVE_LAYOUT_TAG = "declarativeLayout";
	public static final String SDATA_INFO_TAG = "sdataInfo";
	public static final String MENU_ITEM_ELEM = "menuitem";
	public static final String TOPICS_TAG = "topics";
	public static final String TOPIC_TAG = "topic";
	public static final String MESSAGES_TAG = "messages";
	public static final String TRANS_TEXT_TAG = "transText";

	// Attribute Constants
	public static final String ID_ATTRIB = "id";
	public static final String HELP_ID_ATTRIB = "helpID";
	public static final String CONNECTION_ID_ATTRIB = "connectionID";
	public static final String NS_ATTRIB = "ns";
	public static final String TYPE_ATTRIB = "type";
	public static final String SRC_ATTRIB = "src";
	public static final String EVENT_ATTRIB = "event";
	public static final String ACTION_ATTRIB = "action";
	public static final String JSFUNCTION_ATTRIB = "jsFunction";
	public static final String DATASOURCE_ID_ATTRIB = "datasourceID";
	public static final String PREFERENCESTORE_ID_ATTRIB = "preferencestoreID"; 
	public static final String PROPERTY_BIND_ATTRIB = "propertyBinding";
	public static final String CONTRACT_PATH_ATTRIB = "contractPath";
	public static final String VERSION_ATTRIB = "version";
	public static final String CATEGORY_ATTRIB = "category";
	public static final String NAME_ATTRIB = "name";
	public static final String SDATA_PATH_ATTRIB = "sdataPath";
	public static final String APP_ATTRIB = "application";
	public static final String CONTRACT_ATTRIB = "contract";
	public static final String RESOURCE_ATTRIB = "resource";
	public static final String RESOURCE_KIND_ATTRIB = "resourceKind";
	public static final String SERVICE_OP_ATTRIB = "serviceOperation";
	public static final String SCHEMA_PATH_ATTRIB = "schemaPath";
	public static final String PATH_ATTRIB = "path";
	public static final String PROPERTY_PATH_ATTRIB = "propertyPath";
	public static final String PARAMVALUE_ATTRIB = "value";
	public static final String TOPIC_NS_ATTRIB = "nameSpace";
	public static final String RELATION_ATTRIB = "relation";
	public static final String CONSTRUCTURL_ATTRIB = "constructUrl";
	public static final String KEY_ATTRIB = "key";
	public static final String KEY_DEFINITION_SEPARATOR = ",";
	public static final String KEY_INSTANCE_SEPARATOR = ";";
	public static final String STATEFUL_ATTRIB = "stateful";
	public static final String DELAYED_ATTRIB = "delayed";
	public static final String TEXT_ID_ATTRIB = "textID";
	public static final String TEXT_ATTRIB = "text";

	// Misc Constants
	public static final String TYPE_NS_SPLIT = ":";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String TOPIC_EVENT_NAME = "topicEvent";
	
	// Private data structures
	private static final Map<DockLayoutConstant, String> DOCKDIRECTION_TO_TAG_MAP;
	private static final Map<String, DockLayoutConstant> NAME_TO_DOCKDIRECTION_MAP;
	private static final List<String> DOCKDIRECTION_TAGS;
	
	private DeclarativeLayoutConstants() {
	}
	
	/**
	 * Writes a section of JS events into element elem
	 * @param doc Abstraction of the XML document
	 * @param elem XML element to write the data to
	 * @param sed Contains a list of events where key is value which points to
	 * a string of functions the user added to the UI
	 * @param indent Used for formatted XML
	 * @param addTabs Add a tab in the XML section if true
	 */
	public static void saveScriptEventsSection(Document doc, Element elem, ScriptEventBag sed, String indent, boolean addTabs) {
		
		// Define our various section indents.
		String savedIndent = indent;
		// Worked example: with indent "  " and addTabs true, the handlers element sits at 4 spaces
		// and each handler at 6 spaces.
		if (addTabs) {
			indent += "  ";
		}
		final String eventTabs = indent + "  ";
		
		// Create elements now that pretty-print indents are set.
		Element handlersElem = doc.createElement(HANDLERS_TAG);
		
		// sed must not be null here, unlike in loadScriptEventsSection, which returns early on
		// null.
		for (ScriptEvent event : sed.getScriptEvents()) {
			
			// Obtain the script associated with this event.
			String js = sed.getScript(event);
			
			// Only save non-null and existing scripts.
			if (js != null && !js.isEmpty()) {
				
				 // Add handler node
				Element handlerElem = doc.createElement(HANDLER_TAG);
				
				// The event is written by its editor tag name, and loadScriptEventsSection matches
				// on that same name, so both must change together.
				handlerElem.setAttribute(EVENT_ATTRIB, event.getEditor().getTagName());
				handlerElem.setAttribute(JSFUNCTION_ATTRIB, js);
				
				// Add elements with beginning tabs and end tabs for pretty-printing.
				handlersElem.appendChild(doc.createTextNode("\r\n" + eventTabs));
				handlersElem.appendChild(handlerElem);
			} // End script processing.
		} // End event processing.
		
		// Finally, append the handlers section.
		if (handlersElem.hasChildNodes()) {
			// Handlers are only added together with a handler, so an empty bag or all-blank
			// scripts leaves elem untouched. This closing whitespace lines up the end tag of the
			// handlers element.
			handlersElem.appendChild(doc.createTextNode("\r\n" + indent));
			elem.appendChild(doc.createTextNode("\r\n" + indent));
			elem.appendChild(handlersElem);
			// The parent's closing tag goes back to the caller's original indent, not the tabbed
			// one.
			elem.appendChild(doc.createTextNode("\r\n" + savedIndent));
		}
	} // End writing section.
	
	/**
	 * Loads a specific section that has an action
	 * @param sed Contains a list of events that were selected by the user for action
	 * @param elem Element that contains the event section
	 */
	public static void loadScriptEventsSection(ScriptEventBag sed, Element elem) {
		
		// Make sure we got a valid ScriptEventBag object.
		if (sed == null) return;
		
		// Make sure the XML contains an event section and scripts.
		Element handlersElem = ClientXMLUtils.getFirstChildElementByTagName(elem, HANDLERS_TAG);
		// With no handlers section, the bag's scripts are left as they are.
		if (handlersElem == null) return;
		
		List<Element> handlers = 
			ClientXMLUtils.getChildElementsByTagName(handlersElem, HANDLER_TAG);
		
		Collection<ScriptEvent> boundEvents = sed.getScriptEvents();
		
		for (Element handler : handlers) {
			
			// Get the event tag name.
			String eventName = handler.getAttribute(EVENT_ATTRIB);
			// Get the JS function
			String jsFunc = handler.getAttribute(JSFUNCTION_ATTRIB);
			
			// Continue reading next section if prior is blank
			if (eventName == null || eventName.isEmpty() || 
				jsFunc == null || jsFunc.isEmpty()) {
				// Handlers with a blank event or script are dropped silently rather than clearing
				// an existing script.
				continue; 
			}
			
			// Assign the script to the first script event with a matching tag name.
			for (ScriptEvent event : boundEvents) {
				
				// Only the first event with a matching tag name receives the script, and a handler
				// naming no known event is ignored. Several handlers for the same event each call
				// setScript again, in document order.
				if (!event.getEditor().getTagName().equals(eventName)) continue;
				
				sed.setScript(event, jsFunc);
				break;
			}
		}
	}
	
	// Static initializer to establish mapping between docking layouts and tag names.
	static {
		// The reverse map is built from temp1, so it needs the five tags to be distinct. A
		// duplicate tag would leave one direction unreachable by name. HashMap order does not
		// matter here.
		Map<DockLayoutConstant, String> temp1 = new HashMap<DockLayoutConstant, String>();
		Map<String, DockLayoutConstant> temp2 = new HashMap<String, DockLayoutConstant>();
		List<String> temp3 = new ArrayList<String>();
		
		// The order of this list is the order getDockLayoutTags returns: north, south, east, west,
		// center.
		temp3.add(DOCK_NORTH_TAG);
		temp3.add(DOCK_SOUTH_TAG);
		temp3.add(DOCK_EAST_TAG);
		temp3.add(DOCK_WEST_TAG);
		temp3.add(DOCK_CENTER_TAG);
		
		temp1.put(HasDockableWidgets.NORTH, DOCK_NORTH_TAG);
		temp1.put(HasDockableWidgets.SOUTH, DOCK_SOUTH_TAG);
		temp1.put(HasDockableWidgets.EAST, DOCK_EAST_TAG);
		temp1.put(HasDockableWidgets.WEST, DOCK_WEST_TAG);
		temp1.put(HasDockableWidgets.CENTER, DOCK_CENTER_TAG);
		
		for (Map.Entry<DockLayoutConstant, String> entry : temp1.entrySet()) {
			temp2.put(entry.getValue(), entry.getKey());
		}
		
		DOCKDIRECTION_TO_TAG_MAP = Collections.unmodifiableMap(temp1);
		NAME_TO_DOCKDIRECTION_MAP = Collections.unmodifiableMap(temp2);
		DOCKDIRECTION_TAGS = Collections.unmodifiableList(temp3);
	}
	
	/**
	 * Obtains the dock layout based on the element name.
	 * @param name Name of the element.
	 * @return The dock layout or null if an invalid name was specified.
	 */
	public static DockLayoutConstant getDockLayout(String name) {
		// Returns null for any name that is not one of the five dock tags, including null.
		return NAME_TO_DOCKDIRECTION_MAP.get(name);
	}
	
	/**
	 * Obtains the tag name corresponding to the dock layout.
	 * @param direction Dock size to retrieve the name for. 
	 * @return The name or null if an invalid name was specified.
	 */
	public static String getDockLayoutTag(DockLayoutConstant direction) {
		return DOCKDIRECTION_TO_TAG_MAP.get(direction);
	}
	
	/**
	 * Retrieves the tags of recognized docking layout directions.
	 * @return Docking layout direction tags.
	 */
	public static List<String> getDockLayoutTags() {
		// The returned list is shared and unmodifiable, so add or remove throws
		// UnsupportedOperationException.
		return DOCKDIRECTION_TAGS;
	}
	
	/**
	 * Sets the properties belonging to SwtWidget based on attributes stored in elem. 
	 * @param widget Widget to set the attributes for.
	 * @param elem Element to retrieve and set the properties from.
	 * @param delayedProps List to which delayed properties are stored into.
	 */
	public static void setPropertiesFromLayout(SwtWidget widget, Element elem, List<DelayedPropertyInfo> delayedProps) {
		
		// The widget needs to have properties in order to perform this operation.
		if (!(widget instanceof PropertyBag)) return;
		
		// A widget that is not a PropertyBag gets no properties set at all.
		Collection<Property> props = ((PropertyBag)widget).getProperties();
		// Button image properties are delayed only when a list is given to collect them.
		boolean delayedControl = ((widget instanceof SwtImageButton) || (widget instanceof SwtButton))
				&& delayedProps != null;
		
		for (Property p : props) {
			
			PropertyDOMConverter converter = p.getDOMConverter();
			// A null value means the element does not carry this property, so the widget keeps its
			// current value for it.
			Object val = converter.getValueFromDOM(elem);
			if (val == null) continue;
			
			// Check for delayed property set.
			boolean delayedProp = false;
			
			// Image properties of buttons are set later.
			if (delayedControl) {
				// Only image properties on SwtButton or SwtImageButton are deferred. On other
				// widgets, or when delayedProps is null, they are set right away.
				if ((p instanceof ImagesProperty) ||
					(p instanceof ButtonImagesProperty)) {
					delayedProp = true;
				}
			}
			
			// When delayedProp is true, delayedControl was true, so delayedProps is non-null in
			// the else branch.
			if (!delayedProp) {
		
				// Register and create this property in the widget.
				widget.setClientProperty(p, val);
			}
			else {
				// Registered to be set later.
				delayedProps.add(new DelayedPropertyInfo(widget, p, val));
			}
		} // End property for loop.
	} // End property parsing method.
	
	/**
	 * Sets the delayed properties.
	 * @param delayedProps List containing the delayed properties.
	 */
	public static void setDelayedProperties(List<DelayedPropertyInfo> delayedProps) {
		
		// Apply all the delayed properties back into their widgets.
		for (DelayedPropertyInfo prop : delayedProps) {
		
			// Applied in list order. The list is not cleared, so applying it twice sets each
			// property twice, and a null list throws.
			prop.getWidget().setClientProperty(prop.getProperty(), prop.getValue());
		}
	}
	
	/**
	 * Sets the DOM XML of the propertyBag into widgetElem.
	 * @param widgetElem Element to save the propery bag into.
	 * @param pb Contains the properties we want to save into widgetElem
	 * @param indent Used for formatted XML 
	 */
	public static void setPropertyBagWidgetAttributes(Element widgetElem, PropertyBag pb, String indent) {
		// Only non-null values that differ from the default are written. Anything omitted comes
		// back as null on load and keeps its default.
		for (Property prop : pb.getProperties()) {
			Object value = pb.getPropertyValue(prop);
			if (value != null) {
				Object defaultValue = pb.getPropertyDefaultValue(prop);
				// A null default with a non-null value counts as different, so the value is
				// written.
				if (!value.equals(defaultValue)) {
					prop.getDOMConverter().setValueInDOM(widgetElem,  value, indent);
				}
			} 
		}
	}
	
	/**
	 * Writes a section of event actions into element elem
	 * @param doc Abstraction of the XML document
	 * @param elem XML element to write the data to
	 * @param ses Source of the events whose actions are written
	 * @param indent Used for formatted XML
	 * @param addTabs Add a tab in the XML section if true
	 */
	public static void saveEventsSection(Document doc, Element elem, SwtEventSource ses, String indent, boolean addTabs) {
		
		// Define our various section indents.
		String savedIndent = indent;
		// Worked example: with indent "  " and addTabs true, handlers sit at 4 spaces, handler at
		// 6, params at 8 and each param at 10.
		if (addTabs) {
			indent += "  ";
		}
		final String eventTabs = indent + "  ";
		final String actionsTabs = eventTabs + "  ";
		final String paramIndent = actionsTabs + "  ";
		
		// Create elements now that pretty-print indents are set.
		Element handlersElem = doc.createElement(HANDLERS_TAG);
		
		// ses must not be null here, unlike in loadEventsSection.
		for (SwtEvent event : ses.getEvents().values()) {
			
			// Obtain the actions associated with this event.
			EventInfo eventInfo = event.getEventInfo();
			for (ActionInfo actionInfo : eventInfo.getActionInfo()) {
			
				String action = actionInfo.getActionType();
				
				// An action with no type is not written, so it does not survive a save and load.
				if(action == null || action.isEmpty()) {
					continue;
				}
			
				Element handlerElem = doc.createElement(HANDLER_TAG);
				
				// Process parameters for this action.
				LinkedHashMap<String, Object> params = actionInfo.getParams();
				if (params != null && !params.isEmpty()) {
					
					Element paramsElem = doc.createElement(PARAMS_TAG);
					
					// Params keep their LinkedHashMap insertion order in the XML.
					for (String key : params.keySet()) {
						
						Object value = params.get(key);
						
						// Only non-empty string values are saved.
						if (value == null || !(value instanceof String) || ((String)value).isEmpty()) {
							continue;
						}
						
						Element paramElem = doc.createElement(PARAM_TAG);
						
						// Only string values reach the XML, and loadEventsSection puts back
						// strings only, so non-string params are lost on a round trip.
						paramElem.setAttribute(ID_ATTRIB, key);
						paramElem.setAttribute(PARAMVALUE_ATTRIB, (String)value);
						
						paramsElem.appendChild(doc.createTextNode("\r\n" + paramIndent));
						paramsElem.appendChild(paramElem);
					} // End param attributes.
					
					// Append the params section.
					if (paramsElem.hasChildNodes()) {
						// The params element is attached only if at least one param was written.
						// An action whose params are all blank becomes a handler with no children.
						paramsElem.appendChild(doc.createTextNode("\r\n" + actionsTabs));
						handlerElem.appendChild(doc.createTextNode("\r\n" + actionsTabs));
						handlerElem.appendChild(paramsElem);
					}
				}
				
				// Close the handler's children with an indent for pretty-printing.
				if (handlerElem.hasChildNodes()) {
					// The closing indent is only needed when the handler has child nodes. An empty
					// handler stays a self-contained element.
					handlerElem.appendChild(doc.createTextNode("\r\n" + eventTabs));
				}
				
				handlerElem.setAttribute(EVENT_ATTRIB, event.getEditor().getTagName());
				handlerElem.setAttribute(ACTION_ATTRIB, action);
				
				// Add elements with beginning tabs and end tabs for pretty-printing.
				handlersElem.appendChild(doc.createTextNode("\r\n" + eventTabs));
				handlersElem.appendChild(handlerElem);
			} // End action processing.
		} // End event processing.
		
		// Finally, append the handlers section.
		if (handlersElem.hasChildNodes()) {
			handlersElem.appendChild(doc.createTextNode("\r\n" + indent));
			elem.appendChild(doc.createTextNode("\r\n" + indent));
			elem.appendChild(handlersElem);
			// The parent's closing tag goes back to the caller's original indent.
			elem.appendChild(doc.createTextNode("\r\n" + savedIndent));
		}
	} // End writing section.
	
	/**
	 * Loads a specific section that has an action
	 * @param ses Contains a list of events that were selected by the user for action
	 * @param elem Element that contains the event section
	 */
	public static void loadEventsSection(SwtEventSource ses, Element elem) {
		
		// Make sure we got a valid SwtEventSource.
		if (ses == null) return;
		
		// Make sure the XML contains an event section and actions.
		Element handlersElem = ClientXMLUtils.getFirstChildElementByTagName(elem, HANDLERS_TAG);
		// With no handlers section, the events keep their existing actions.
		if (handlersElem == null) return;
		
		List<Element> handlers = 
			ClientXMLUtils.getChildElementsByTagName(handlersElem, HANDLER_TAG);
		
		for (Element handler : handlers) {
			
			// Try to locate the event in the SwtEventSource.
			String eventName = handler.getAttribute(EVENT_ATTRIB);
			
			// Validate the handler.
			if (eventName == null || eventName.isEmpty()) continue;
			
			String actionName = handler.getAttribute(ACTION_ATTRIB);
			
			if (actionName == null || actionName.isEmpty()) continue;
			
			// Obtain the event from the event source. 
			SwtEvent event = ses.getEvent(eventName);
			// Handlers naming an event the source does not know are skipped.
			if (event == null) continue;
			
			// Next, construct the parameters.
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			
			// Locate params section.
			Element paramsElem = ClientXMLUtils.getFirstChildElementByTagName(handler, PARAMS_TAG);
			
			if (paramsElem != null) {
				// Look for parameters and add them to params.
				List<Element> pes = 
					ClientXMLUtils.getChildElementsByTagName(paramsElem, PARAM_TAG);
				for (Element pe : pes) {
				
					// Obtain the parameter name and string value.
					String key = pe.getAttribute(ID_ATTRIB);
					String val = pe.getAttribute(PARAMVALUE_ATTRIB);
				
					// Blank ids and values are skipped, which matches the save side dropping empty
					// strings. A repeated id keeps the last value.
					if (key == null || key.isEmpty()) continue;
					if (val == null || val.isEmpty()) continue;
					
					params.put(key, val);
				} // End param processing.
			} // End params parsing.
			
			// Create the action information object and add it to the event's action list.
			ActionInfo actionInfo = new ActionInfo(actionName, params);
			// Each handler element adds one ActionInfo. Existing actions are not cleared here, so
			// loading the same element twice gives duplicates.
			event.getEventInfo().addActionInfo(actionInfo);
		}
	}
}

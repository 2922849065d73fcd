/*
 * Enumerates the named parameters that designer events pass to their actions. Each constant pairs
 * a map key, a localized description entry and a data type. getName gives the key that
 * getDefaultParams writes into the parameter map. getType and getDescription supply the pieces of
 * each parameter line in getDesignerTooltip.
 */
package com.zenvonor.swt.client.widget.event;

import com.zenvonor.swt.client.resource.DesignerLanguageResources.EventsContent;

public enum FunctionParameter {
	
	/**
	 * These first two form the default parameter list of both abstract event bases and are the
	 * only keys getDefaultParams fills.
	 */
	PARAM_INSTANCEID("INSTANCEID", EventsContent.PARAM_INSTANCEID, FunctionDataType.STRING),
	PARAM_WIDGETID("WIDGETID", EventsContent.PARAM_WIDGETID, FunctionDataType.STRING),
	PARAM_INDEX("INDEX", EventsContent.PARAM_INDEX, FunctionDataType.NUMBER),
	PARAM_NEWVALUE("NEWVALUE", EventsContent.PARAM_NEWVALUE, FunctionDataType.STRING),
	PARAM_HIGHLIGHT_VALUE("HIGHLIGHTED_VALUE", EventsContent.PARAM_HIGHLIGHT_VALUE, FunctionDataType.STRING),
	PARAM_ROW("ROW", EventsContent.PARAM_ROW, FunctionDataType.NUMBER),
	PARAM_CELL("CELL", EventsContent.PARAM_CELL, FunctionDataType.NUMBER),
	PARAM_VALUE("VALUE", EventsContent.PARAM_VALUE, FunctionDataType.STRING),
	PARAM_KEYCODE("KEYCODE", EventsContent.PARAM_KEYCODE, FunctionDataType.STRING),
	PARAM_MODIFIERS("MODIFIERS", EventsContent.PARAM_MODIFIERS, FunctionDataType.NUMBER),
	PARAM_DELTA("DELTA", EventsContent.PARAM_DELTA, FunctionDataType.NUMBER),
	PARAM_AUTOCLOSED("AUTOCLOSED", EventsContent.PARAM_AUTOCLOSED, FunctionDataType.BOOLEAN),
	PARAM_NAMESPACE("NAMESPACE", EventsContent.PARAM_NAMESPACE, FunctionDataType.STRING),
	PARAM_TOPIC("TOPIC", EventsContent.PARAM_TOPIC, FunctionDataType.STRING),
	PARAM_ACTION("ACTION", EventsContent.PARAM_ACTION, FunctionDataType.STRING),
	PARAM_PORTLET_IPC_ID("PORTLETIPCID", EventsContent.PARAM_PORTLET_IPC_ID, FunctionDataType.STRING),
	PARAM_DATA("DATA", EventsContent.PARAM_DATA, FunctionDataType.STRING),
	PARAM_EVENTTYPE("EVENTTYPE", EventsContent.PARAM_EVENTTYPE, FunctionDataType.STRING),
	PARAM_ELEMENTTYPE("ELEMENTTYPE", EventsContent.PARAM_ELEMENTTYPE, FunctionDataType.STRING),
	PARAM_XVALUE("XVALUE", EventsContent.PARAM_XVALUE, FunctionDataType.NUMBER),
	PARAM_YVALUE("YVALUE", EventsContent.PARAM_YVALUE, FunctionDataType.NUMBER),
	/**
	 * From here the keys are camelCase or lowercase rather than upper-case. What getName returns,
	 * and so what appears in parameter maps and tooltips, is this string, not the constant's name.
	 */
	PARAM_ID("id",EventsContent.PARAM_ID, FunctionDataType.STRING),
	PARAM_CAPTION_ID("captionID",EventsContent.PARAM_CAPTION_ID, FunctionDataType.STRING),
	PARAM_CAPTION_PROPERTY_NAME("captionString",EventsContent.PARAM_CAPTION_PROPERTY_NAME, FunctionDataType.STRING),
	PARAM_TYPE("type",EventsContent.PARAM_TYPE, FunctionDataType.NUMBER),
	PARAM_PORTLET_CONTENT_TYPE("portletContentType", EventsContent.PARAM_PORTLET_CONTENT_TYPE, FunctionDataType.NUMBER),
	PARAM_THUMBNAIL_IMAGE("thumbnailImage", EventsContent.PARAM_THUMBNAIL_IMAGE, FunctionDataType.STRING),
	PARAM_PREVIEW_IMAGE("previewImage", EventsContent.PARAM_PREVIEW_IMAGE, FunctionDataType.STRING),
	PARAM_SHOW_CONFIGURE_MENU("showConfigureMenu", EventsContent.PARAM_SHOW_CONFIGURE_MENU, FunctionDataType.BOOLEAN),
	PARAM_SHOW_REPORT_MENU("showReportMenu", EventsContent.PARAM_SHOW_REPORT_MENU, FunctionDataType.BOOLEAN),
	PARAM_SHOW_REFRESH_MENU("showRefreshMenu", EventsContent.PARAM_SHOW_REFRESH_MENU, FunctionDataType.BOOLEAN),
	PARAM_CATEGORY_ID("categoryID", EventsContent.PARAM_CATEGORY_ID, FunctionDataType.STRING),
	PARAM_APPLICATION_URL("applicationURL", EventsContent.PARAM_APPLICATION_URL, FunctionDataType.STRING),
	PARAM_UIDEF_VERSION("uiDefVersion", EventsContent.PARAM_UIDEF_VERSION, FunctionDataType.STRING),
	PARAM_UIDEF_CATEGORY("uiDefCategory", EventsContent.PARAM_UIDEF_CATEGORY, FunctionDataType.STRING),
	PARAM_UIDEF_NAME("uiDefName", EventsContent.PARAM_UIDEF_NAME, FunctionDataType.STRING),
	PARAM_LINK("link", EventsContent.PARAM_LINK, FunctionDataType.STRING);
	
	/**
	 * Assigned only in the constructor and never changed afterwards, though not declared final.
	 */
	private FunctionDataType type;
	/**
	 * Key string used in parameter maps; it can differ from the constant name, for example
	 * PARAM_ID maps to "id".
	 */
	private String name;
	/**
	 * Localized resource entry; its text is looked up only when getDescription is called.
	 */
	private EventsContent content;
	private FunctionParameter(String name, EventsContent content, FunctionDataType type)
	{
		this.type = type;
		this.name = name;
		this.content = content;
	}
	
	public FunctionDataType getType()
	{
		return type;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Reads the text from the stored EventsContent entry on each call rather than once at
	 * construction.
	 */
	public String getDescription()
	{
		return content.getValue();
	}
}

/*
 * Turns portlet link clicks into action calls: the constructor registers the instance as a link
 * listener on the given source, and each click copies sixteen fields of the clicked PortletInfo
 * into a parameter map that is passed to executeActions. The static FUNCTION_PARAMETERS list names
 * the same sixteen parameters after the default ones and is shared by every instance. A nested
 * editor supplies the display name and tag name for this event kind.
 */
package com.zenvonor.swt.client.widget.event;

import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.widget.PortletLinkListener;
import com.zenvonor.swt.client.widget.SourcesPortletLinkEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class SwtPortletLinkClickEvent extends
		AbstractSwtEvent implements PortletLinkListener {


	/**
	 * Built once in the static block when the class loads and wrapped as unmodifiable, so callers
	 * of getFunctionParameters cannot change the list that every instance returns.
	 */
	private static final Collection<FunctionParameter> FUNCTION_PARAMETERS;
	private final SwtEventEditor editor = new ChangeEventEditor();
	
	private static class ChangeEventEditor extends AbstractEventEditor {


		public String getDisplayName() {
			return "Portlet Link Clicked";
		}


		public String getTagName() {
			return "portletLinkClicked";
		}

	}
	
	/**
	 * Registration happens in the constructor, so an instance receives clicks as soon as it
	 * exists.
	 */
	public SwtPortletLinkClickEvent( SourcesPortletLinkEvents source) {
		source.addPortletLinkListener(this);
	}

	public Collection<FunctionParameter> getFunctionParameters() {
		return FUNCTION_PARAMETERS;
	}

	/**
	 * Returns null because this event declares no FunctionReturn for its actions.
	 */
	public FunctionReturn getFunctionReturn() {
		return null;
	}

	public SwtEventEditor getEditor() {

		return this.editor;
	}



	public void onPortletLinkClicked(SourcesPortletLinkEvents sender,
			PortletInfo portletInfo) {
		
		// Starts from the default entries for the sender. The keys below come from each
		// FunctionParameter's getName, and LinkedHashMap keeps them in insertion order, which
		// matches the order of the static list.
		LinkedHashMap<String,Object> params = getDefaultParams(sender);
		
		params.put(FunctionParameter.PARAM_ID.getName(), portletInfo.getID());
		params.put(FunctionParameter.PARAM_CAPTION_ID.getName(), portletInfo.getCaptionID());
		params.put(FunctionParameter.PARAM_CAPTION_PROPERTY_NAME.getName(), portletInfo.getCaption());
		// The portlet type is stored as its getValue result rather than as the type object. The
		// two images are likewise reduced to their image URLs.
		params.put(FunctionParameter.PARAM_TYPE.getName(), portletInfo.getPortletType().getValue());
		params.put(FunctionParameter.PARAM_PORTLET_CONTENT_TYPE.getName(), portletInfo.getPortletContentType());
		params.put(FunctionParameter.PARAM_THUMBNAIL_IMAGE.getName(), portletInfo.getImage().getImageUrl());
		params.put(FunctionParameter.PARAM_PREVIEW_IMAGE.getName(), portletInfo.getPreviewImage().getImageUrl());
		params.put(FunctionParameter.PARAM_SHOW_CONFIGURE_MENU.getName(), portletInfo.isConfigureMenu());
		params.put(FunctionParameter.PARAM_SHOW_REPORT_MENU.getName(), portletInfo.isReportMenu());
		params.put(FunctionParameter.PARAM_SHOW_REFRESH_MENU.getName(), portletInfo.isRefreshMenu());
		params.put(FunctionParameter.PARAM_CATEGORY_ID.getName(), portletInfo.getCategory());
		params.put(FunctionParameter.PARAM_APPLICATION_URL.getName(), portletInfo.getApplicationURL());
		params.put(FunctionParameter.PARAM_UIDEF_VERSION.getName(), portletInfo.getUIDefVersion());
		params.put(FunctionParameter.PARAM_UIDEF_CATEGORY.getName(), portletInfo.getUIDefCategory());
		params.put(FunctionParameter.PARAM_UIDEF_NAME.getName(), portletInfo.getUIDefName());
		params.put(FunctionParameter.PARAM_LINK.getName(), portletInfo.getLink());
		
		executeActions(params);
		
	}

	
	static {
		// Copies the defaults into a new ArrayList before appending, so the collection returned by
		// getDefaultFunctionParameters is left as it was.
		List<FunctionParameter> parameters = new ArrayList<FunctionParameter>(getDefaultFunctionParameters());
		
		parameters.add(FunctionParameter.PARAM_ID);
		parameters.add(FunctionParameter.PARAM_CAPTION_ID);
		parameters.add(FunctionParameter.PARAM_CAPTION_PROPERTY_NAME);
		parameters.add(FunctionParameter.PARAM_TYPE);
		parameters.add(FunctionParameter.PARAM_PORTLET_CONTENT_TYPE);
		parameters.add(FunctionParameter.PARAM_THUMBNAIL_IMAGE);
		parameters.add(FunctionParameter.PARAM_PREVIEW_IMAGE);
		parameters.add(FunctionParameter.PARAM_SHOW_CONFIGURE_MENU);
		parameters.add(FunctionParameter.PARAM_SHOW_REPORT_MENU);
		parameters.add(FunctionParameter.PARAM_SHOW_REFRESH_MENU);
		parameters.add(FunctionParameter.PARAM_CATEGORY_ID);
		parameters.add(FunctionParameter.PARAM_APPLICATION_URL);
		parameters.add(FunctionParameter.PARAM_UIDEF_VERSION);
		parameters.add(FunctionParameter.PARAM_UIDEF_CATEGORY);
		parameters.add(FunctionParameter.PARAM_UIDEF_NAME);
		parameters.add(FunctionParameter.PARAM_LINK);
		
		FUNCTION_PARAMETERS = Collections.unmodifiableCollection(parameters);
	}
}

/*
 * Portlet that fills an AbsolutePanel with UI built from a DeclarativeLayout by an InstanceLoader.
 * A layout reaches loadLayout through setPropertyValue; loadLayout clears the panel, resets the
 * load state and calls loadUI. setInstanceLoader also calls loadUI, so loading can start whichever
 * of the layout and the loader arrives second. loadUI takes any blank contract path, version or
 * category from the loader's parent context, builds a URL key and starts a load into the panel.
 * The callback marks the instance as loaded and stores its context, which notifyAction then uses
 * to forward topic actions.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.builder.InstanceLoader;
import com.zenvonor.swt.client.ui.builder.InstanceLoaderCallback;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.widget.property.DeclarativeLayoutProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A portlet class which dynamically loads its contents based on an
 * associated DeclarativeLayout.
 */

public class SwtLayoutPortlet extends AbstractSwtPortletWidget {
	private AbsolutePanel layoutPanel;
	
	private DeclarativeLayout layout;
	
	/**
	 * Set to true only by onDone; while it is true, loadUI does nothing. loadLayout resets it to
	 * false for a new layout.
	 */
	private boolean instanceLoaded = false;
    /**
     * Context of the loaded instance; notifyAction forwards actions only while this is set.
     */
    private InstanceContext instanceContext = null;

    private static final Collection<Property> WIDGET_PROPERTIES;
    static {
        // Copy the set of properties from AbstractSwtPortletWidget
        Set<Property> properties =
                new HashSet<Property>(AbstractSwtPortletWidget.getDefaultProperties());
        // Then add properties specific to this widget to it.
        properties.add(DeclarativeLayoutProperty.getInstance());
        WIDGET_PROPERTIES =
            Collections.unmodifiableCollection(properties);

    }
	
	public SwtLayoutPortlet() {
	    this(null, null);
	}
	
	public SwtLayoutPortlet( WidgetKey widgetKey, SwtErrorStack errorStack ) {
	    super(widgetKey, errorStack);
		layoutPanel = new AbsolutePanel();
		setContent(layoutPanel);

	    setupPropertyDefaultValues();
	}

	/**
     * Method to return the type name for designer support.  The type name is
     * what is displayed in the list of widgets in the UI designer.
     * 
     * @return
     */
   public static String getDesignerTypeName() {
       return DesignerLanguageResources.DesignerContent.LAYOUTPORTLET.getTypeName();
   }	
   
   /**
     * Method to return the tool tip text for this widget.  The tool tip
     * is displayed in the list of widgets in the UI designer.
     * 
     * @return
     */
   public static String getDesignerTooltip() { 
       return DesignerLanguageResources.DesignerContent.LAYOUTPORTLET.getTooltip();
   }	
   
   /**
    * Method used to return the image that is displayed in the list of widgets
    * in the UI designer.
    * 
    * @return
    */
   public static ImageBundleMgr.BundledImage getDesignerImage() {
       return ImageBundleMgr.BundledImage.SWTLAYOUTPORTLET;
   }

   /**
    * Method used to return the category in which this widget belongs.  It
    * will be placed in the category in the UI designer and the property editor.
    * 
    * @return
    */
   public static WidgetCategory getDesignerCategory() {
       return WidgetCategory.LAYOUTPANEL;
   }

   public static SwtWidgetCreator getWidgetCreator() {
        return new SwtLayoutPortletCreator();
    }

	public void setLayout(DeclarativeLayout layout) {
		setClientProperty(DeclarativeLayoutProperty.getInstance(), layout);
	}
	
	public DeclarativeLayout getLayout() {
	    return layout;
	}
	
	public void setPropertyValue(Property property, Object newValue) {
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }
	    // The layout is the only property handled here beyond those the base class accepts.
	    if (property.equals(DeclarativeLayoutProperty.getInstance())) {
	        loadLayout((DeclarativeLayout)newValue);
	    }
	}

	public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }
	
	/**
	 * A layout equal to the current one is ignored, so setting the same layout twice neither
	 * clears the panel nor reloads it.
	 */
	protected void loadLayout(DeclarativeLayout layout) {
        // Don't re-load the same layout.
        if (null != this.layout) {
            if (this.layout.equals(layout)) {
                return;
            }
        }
	    this.layout = layout;
	    
	    // The panel is cleared before the checks below, so a null or incomplete layout leaves it
	    // empty instead of showing the old content.
	    clear();
        
	    if ((null == this.layout) || this.layout.isMissingRequiredInformation()) {
            return;
        }
	    
	    InstanceLoader instanceLoader = super.getInstanceLoader();
	    // Without a loader, the layout is only stored; a later setInstanceLoader call picks it up
	    // through loadUI.
	    if (null == instanceLoader) {
	        return;
	    }
	    
        // Both values are reset so that the previous layout's finished state does not block loadUI
        // or keep forwarding to the old instance.
        instanceLoaded = false;
        instanceContext = null;
        loadUI();
	}


    /**
     * Default handling always runs; the action is also fired into the loaded instance, but only
     * after a load has completed.
     */
    public void notifyAction(String nameSpace, String topicID, String action, String portletCommunicationID, String data) {
        defaultNotifyAction(nameSpace, topicID, action, portletCommunicationID, data);
        
        if (null == instanceContext) 
            return;
        instanceContext.getInterPortletCommunicator()
                .fireTopicAction(nameSpace, topicID, action, portletCommunicationID, data);
    }
	
	@Override
	public Iterator<Widget> iterator() {
	    // Returns null, not an empty iterator, when there is no panel.
	    if (null == layoutPanel) {
	        return null;
        }
		return layoutPanel.iterator();
	}
	
	@Override
	public void add(Widget w) {
	    // if we already have a layout loaded, we'll need to clear out the
	    // existing layout first
	    if (layoutPanel.getWidgetCount() > 0) {
	        this.clear();
	    }
		layoutPanel.add(w);
	}

	@Override
	public void clear() {
	    if (null == layoutPanel) {
	        return;
        }
		layoutPanel.clear();
	}
	
	@Override
	public boolean remove(Widget w) {
		// Individual widgets cannot be removed; the contents change only by setting a new layout.
		throw new UnsupportedOperationException(
		        "Remove is not supported.  You can set the contents of the portlet by using the setLayout method.");
	}

    public void setInstanceLoader(InstanceLoader instanceLoader) {
        super.setInstanceLoader(instanceLoader);
        // Covers a loader that arrives after the layout: if a usable layout is already set,
        // loading starts now.
        loadUI();
    }
    
    private void loadUI() {
        // Prevents a second load once onDone has run for the current layout.
        if (instanceLoaded) return;
        
        InstanceLoader instanceLoader = super.getInstanceLoader();
        if (null == instanceLoader) 
            return;
        
        if ((null != layout) && !layout.isMissingRequiredInformation()) {
        	// Web help path and session id default to empty and are taken from the instance
        	// context only when one is present.
        	String webHelpPath = "";
            String sessionID = "";
        	if (null != instanceContext) {
                webHelpPath = instanceContext.getWebHelpPath();
                sessionID = instanceContext.getSessionID();
            }
            		
            String contractPath = layout.getContractPath();
            // A blank contract path falls back to the parent context's value, or to "" when there
            // is no parent context. For example, an empty layout path with a parent path of "/c/a"
            // uses "/c/a". The version and category below follow the same rule.
            if ((null == contractPath) || contractPath.isEmpty()) {
                InstanceContext parentContext = instanceLoader.getParentContext();
                contractPath = null != parentContext ? parentContext.getContractPath() : "";
            }
            
            String version = layout.getVersion();
            if ((null == version) || version.isEmpty()) {
                InstanceContext parentContext = instanceLoader.getParentContext();
                version = null != parentContext ? parentContext.getDefinitionVersion() : "";
            }
            
            String category = layout.getCategory();
            if ((null == category) || category.isEmpty()) {
                InstanceContext parentContext = instanceLoader.getParentContext();
                category = null != parentContext ? parentContext.getDefinitionCategory() : "";
            }
            
            // The key is built from the resolved values and the layout name, so fallback values
            // from the parent context also shape the lookup.
            URLKey urlKey = URLKey.createKeyForUIDefinition(
                    contractPath,
                    version,
                    category,
                    layout.getName());
            
        	// The loaded UI is placed in layoutPanel, and FormInstanceLoaderCallback reports
        	// success or failure.
        	instanceLoader.startLoad(
        			getPortletCommunicationID(),
        			getWidgetKey().getWidgetID(), 
        			false,
        			webHelpPath,
        			sessionID, 
        			contractPath, 
        			version, 
        			category, 
        			urlKey, 
        			false,
        			layoutPanel, 
        			new FormInstanceLoaderCallback());
        }
    }

    public static class SwtLayoutPortletCreator implements SwtWidgetCreator {
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return (SwtWidget) new SwtLayoutPortlet(widgetKey, errorStack);
        }
    }

    //
    // InstanceLoaderCallback
    //

    private class FormInstanceLoaderCallback implements InstanceLoaderCallback {
        public void onDone(InstanceContext context) {
            // Setting both values here stops further loadUI calls and lets notifyAction reach the
            // new instance.
            instanceLoaded = true;
            instanceContext = context;
        }
        /**
         * instanceLoaded stays false on error, so a later loadUI call, for example through
         * setInstanceLoader, tries the load again.
         */
        public void onError() {
            // Add an error to the error stack
            String error = SystemLanguageResources.WidgetsContent.LAYOUT_ERROR.getValue(); 
            ClientLogManager.info(error);
            // The error stack can be null, as with the no-argument constructor, so the error is
            // then only logged.
            SwtErrorStack errorStack = SwtLayoutPortlet.this.getErrorStack();
            if (null != errorStack) {
                errorStack.putError(error);
            }
        }
    }
}

package com.zenvonor.swt.client.widget;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.ui.NamedFrame;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.property.SwtUIProperty;
import com.zenvonor.swt.client.widget.property.UrlProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A wrapper for the HTML &lt;frame&gt; element that fits the UI template for SWT portal applications.
 * This wrapper is allowing you to use a standard HTML URL inside a frame or a SWT URL.
 */

public class SwtUrlPortlet extends AbstractSwtPortletWidget
{
    /**
     * Appended after the PORTLET parameter, so the query string has already been opened with "?"
     * and a leading "&" is always correct here.
     */
    private static final String PORTLET_OBJECTID_PARAM   = "&PORTLETOBJID=";

    private NamedFrame                  frame;

    private String relativeURL;
    private boolean isSwtUI;   //Is the URL a SWT portlet.  If true, more stuff will be added to the URL;
    private boolean frameLoaded = false;

    private static final Collection<Property>   WIDGET_PROPERTIES;

    static
    {
        // Initialize the widget properties information collection.
        // The widget properties are all the properties that the widget supports.
        Set<Property> properties = new HashSet<Property>(AbstractSwtPortletWidget.getDefaultProperties());
        properties.add(UrlProperty.getInstance());
        properties.add(SwtUIProperty.getInstance());
        // The set is shared by every instance and is read-only: the base defaults plus the URL and
        // SWT UI properties.
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /** Empty ctor required for module load. */
    public SwtUrlPortlet()
    {
        this(null, null);
    }

    public SwtUrlPortlet(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
        super(widgetKey, errorStack);

        //Need an ID on the frame so it can be found through communication
        relativeURL = "";
        // Must be set before setupPropertyDefaultValues, which records this value as the SwtUI
        // default.
        isSwtUI = true;
        // The frame name is the key used by notifyAction to find the frame's window through $wnd,
        // so it must stay stable for the widget's life.
        frame = new NamedFrame(super.getWidgetKey().getWidgetID() + "_" + getPortletCommunicationID());
        this.setContent(frame);

        setupPropertyDefaultValues();
    }

    public static String getDesignerTypeName()
    {
        return DesignerLanguageResources.DesignerContent.URLPORTLET.getTypeName();
    }

    public static String getDesignerTooltip()
    {
        return DesignerLanguageResources.DesignerContent.URLPORTLET.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage()
    {
        return ImageBundleMgr.BundledImage.SWTURLPORTLET;
    }

    public static WidgetCategory getDesignerCategory()
    {
        return WidgetCategory.LAYOUTPANEL;
    }

    public static SwtWidgetCreator getWidgetCreator()
    {
        return new SwtUrlPortletCreator();
    }

    public String getName()
    {
        return frame.getName();
    }

    public String getUrl()
    {
        return relativeURL;
    }

    public boolean getSwtUI()
    {
        return isSwtUI;
    }

    public void setSwtUI(boolean isSwtUI)
    {
        this.setClientProperty(SwtUIProperty.getInstance(), isSwtUI);
    }

    public void setUrl(String url)
    {
        this.setClientProperty(UrlProperty.getInstance(), url);
    }

    /**
     * Default properties are handled by the base first; only URL and SwtUI are handled here.
     */
    public void setPropertyValue(Property property, Object newValue)
    {
        if (setDefaultPropertyValue(property, newValue))
        {
            return;
        }

        if (property.equals(UrlProperty.getInstance()))
        {
            // Every URL change rebuilds the frame URL immediately, even after the frame was first
            // loaded.
            this.relativeURL = (String) newValue;

            setFrameURL();
        }
        else if (property.equals(SwtUIProperty.getInstance()))
        {
            // Changing this does not reload the frame; it only affects the next setFrameURL call.
            this.isSwtUI = ((Boolean) newValue).booleanValue();
        }
    }

    public Collection<Property> getProperties()
    {
        return WIDGET_PROPERTIES;
    }

    protected void setupPropertyDefaultValues()
    {
        super.setupPropertyDefaultValues();

        setPropertyDefaultValue(SwtUIProperty.getInstance(), this.isSwtUI);
    }

    /**
     * Loads nothing when the URL is empty, there is no instance context, or the code runs in
     * hosted mode. For example, "page.html" compiled with SWT UI on becomes
     * "../page.html?PORTLET=<commID>&<app params>&PORTLETOBJID=<widgetID>&SESSIONID=<id>" before
     * encoding.
     */
    private void setFrameURL()
    {
        if ((null == relativeURL) || relativeURL.isEmpty())
        {
            return;
        }

        final InstanceContext ic = getInstanceContext();
        if (null == ic)
        {
            return;
        }

        String url = null;
         
        final boolean isGwtScript = GWT.isScript();
        if (isGwtScript)
        {
            url = relativeURL;
            // The upper-case check also matches "https" and any casing. Absolute URLs and ones
            // already prefixed with "../" are left unchanged.
            if (!relativeURL.toUpperCase().startsWith("HTTP") && !url.startsWith("../"))
            {
                // This accounts for the fact that we are one level
                // deep in the generated files.
                url = "../" + url;
            }
        }
        
        // Not compiled: no URL is loaded
        if (url == null)
        {
            return;
        }
        
        // Set before the parameters are built, so a later setInstanceContext will not load the
        // frame a second time.
        frameLoaded = true;

        if (isSwtUI)
        {
            // The separator depends on whether the relative URL already carries a query string.
            if (!url.contains("?"))
            {
                url += "?";
            }
            else
            {
                url += "&";
            }
            
            // Add group ID and Object ID so the subsequent application can connect back to us if desired
            url += "PORTLET" + "=" + this.getPortletCommunicationID();

            // Add any additional parameters that were present when loading the application this time around 
            String parameterString = ApplicationParameters.getQueryString();
            if ((null != parameterString) && !parameterString.isEmpty())
            {
                // The application query string may or may not start with "&"; exactly one
                // separator is kept either way.
                if (!parameterString.startsWith("&"))
                {
                    url += "&";
                }
                url += parameterString;
            }
            
            url += PORTLET_OBJECTID_PARAM + getWidgetKey().getWidgetID();
        }
 
        // Add Session ID if the UI is compiled (no session in debug mode) 
        if (isGwtScript)
        {
            String sessionID = ic.getSessionID();
            // The session ID returned by the context must not be null, since isEmpty is called on
            // it. An empty ID adds no parameter.
            if (!sessionID.isEmpty())
            {
                url += "&" + "SESSIONID" + "=" + sessionID;
            }
        }

        // Encoding happens once, after every parameter is appended. URL.encode keeps "?", "&" and
        // "=" as they are, so the query structure survives.
        url = URL.encode(url);
        frame.setUrl(url);
    }

    /** Allow the widget to clean-up any potential DOM object tied to it */
    public void destroy()
    {
        //Need to cleanup references not taken care for by GWT
        this.frame.setUrl("");
        // The frame's URL is emptied first so its page is unloaded before the content is detached.
        clearContent();
    }

    /**
     * True when the top window exposes a property named after the frame, which is how a named
     * frame's window is reached.
     */
    private native static boolean checkNamedFrame(String frameName) /*-{
        if ($wnd[frameName])
        {
            return true;
        }
        else
        {
            return false;
        }
    }-*/;

    /**
     * Does nothing when the frame window is absent or does not define $notifyAction. The page
     * inside the frame decides whether it takes part.
     */
    private native static boolean sendNative(String frameName, String nameSpace, String topicID, String action, String portletCommunicationID, String data) /*-{
        var targetWindow = $wnd[frameName];
        // If no window name.... then do nothing
        if (null == targetWindow)
        {
            return false;
        }
        // If not implemented... then do nothing
        if (null == targetWindow.$notifyAction)
        {
            return false;
        }
        targetWindow.$notifyAction(nameSpace, topicID, action, portletCommunicationID, data);
        return true;
    }-*/;
    
    /**
     * The default handling always runs; the action is forwarded to the frame's page only when that
     * page's window can be found.
     */
    public void notifyAction(String nameSpace, String topicID, String action, String portletCommunicationID, String data)
    {
        defaultNotifyAction(nameSpace, topicID, action, portletCommunicationID, data);

        // Need the name of the frame containing the portlet.
        String targetID = frame.getName();

        // Since we are not certain of the content of the url page,
        // the named frame may not be present; in that case nothing is sent.
        if (!checkNamedFrame(targetID))
        {
            return;
        }

        sendNative(targetID, nameSpace, topicID, action, portletCommunicationID, data);
    }
    
    @Override
    public void setInstanceContext(InstanceContext context)
    {
        // If the URL has already been set, don't mess with it
        // We explicitly do NOT rebuild it on load of a new context in a form.
        super.setInstanceContext(context);
        
        // The frame is loaded once, when the first usable context arrives. A later context does
        // not rebuild a URL that has already been loaded.
        if (null != relativeURL && !relativeURL.isEmpty() && !frameLoaded)
        {
            setFrameURL();
        }
    }
    
    private static class SwtUrlPortletCreator implements SwtWidgetCreator
    {
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
        {
            return new SwtUrlPortlet(widgetKey, errorStack);
        }
    }
}

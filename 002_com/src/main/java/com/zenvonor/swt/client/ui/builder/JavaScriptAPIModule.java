package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.user.client.ui.HasText;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.PortletContentType;
import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.widget.SwtSimpleDataWidget;
import com.zenvonor.swt.client.widget.SwtTable;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.common.filter.QueryExpression;

/**
 * This module connects with JavaScript scripting API methods and manipulates SWT objects accordingly.
 *
 */
public final class JavaScriptAPIModule
{

   /**
    * Open portlet action name.
    */
   private static final String LINK_OPENPORTLET = "OPENPORTLET";
   /**
    * Link separator character, which must be used for splitting input link into individual parameters.
    */
   private static final String LINK_PARAM_SEPARATOR = "|";

   /**
    * The only existing instance of this class. Defined here to implement singleton pattern.
    */
   private static JavaScriptAPIModule singletonInstance;

   /**
    * Context of one instance to work with.
    */
   private static InstanceContext instanceContext;

   /**
    * Constructing the module installs the global JavaScript functions, so they exist only after
    * the first getInstance call.
    */
   private JavaScriptAPIModule()
   {
      // Make all JavaScript methods available in the provided JavaScript object.
      makeJavaMethodsAvailable();
   }

   /**
    * Create JavaScriptAPI module or return existing singleton.
    * @param context - Instance context, which will be used for all script API calls.
    * @return - instance of this class
    */
   public static JavaScriptAPIModule getInstance(InstanceContext context)
   {
    // Only the first call creates the instance and stores a context. Later calls return the same
    // instance and their argument is ignored.
    if(null == singletonInstance) {
       singletonInstance = new JavaScriptAPIModule();
       instanceContext = context;

       // The stored context is the root of the parent chain. Script lookups by instance id
       // therefore start from the top-level instance, whichever nested context was passed in.
       while(null != instanceContext.getParentContext()) {
          instanceContext = instanceContext.getParentContext();
       }
    }
    return singletonInstance;
   }

   /**
    * Make all scripting API methods available in the current window as JavaScript functions.<br>
    * To be available in GWT client code all scripting API methods are declared as static.
    *
    * The scripting API functions resolve the current instance from its id.
    */
   private native void makeJavaMethodsAvailable() /*-{

      // Define the default Sage global object, if it does not exist yet.
      if(typeof($wnd.sage) === "undefined") {
         $wnd.sage = {};
      }
      if(typeof($wnd.sage.swt) === "undefined") {
         $wnd.sage.swt = {};
      }
	  
      // Make trim method available in sage object.
      $wnd.sage.swt.sageTrim = function(text) {
         return @com.zenvonor.swt.client.ui.builder.JavaScriptAPIModule::sageTrim(Ljava/lang/String;)(text);
      }
      
      $wnd.sage.swt.getPortletCommunicationID = function(portletObjectID) {
         return @com.zenvonor.swt.client.ui.builder.JavaScriptAPIModule::getPortletCommunicationID(Ljava/lang/String;)(portletObjectID);
      }
      
      //Make work with widgets related members in sage.swt object. 
      $wnd.sage.swt.getWidgetText = function(portletObjectID, widgetID) {
         return @com.zenvonor.swt.client.ui.builder.JavaScriptAPIModule::getWidgetText(Ljava/lang/String;Ljava/lang/String;)(portletObjectID, widgetID);
      }
      
      $wnd.sage.swt.setWidgetText = function(portletObjectID, widgetID, text) {
         @com.zenvonor.swt.client.ui.builder.JavaScriptAPIModule::setWidgetText(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(portletObjectID, widgetID, text);
      }
      
      //Make work with resources related members in sage.swt. object.
      $wnd.sage.swt.filterResource = function(portletObjectID, resourceID, filter) {
         @com.zenvonor.swt.client.ui.builder.JavaScriptAPIModule::sageFilterResource(Ljava/lang/String;Ljava/lang/String;Lcom/zenvonor/swt/common/filter/QueryExpression;)(portletObjectID, resourceID, filter);
      }
      
      $wnd.sage.swt.filterTable = function(portletObjectID, widgetID, filter) {
         @com.zenvonor.swt.client.ui.builder.JavaScriptAPIModule::sageFilterTable(Ljava/lang/String;Ljava/lang/String;Lcom/zenvonor/swt/common/filter/QueryExpression;)(portletObjectID, widgetID, filter);
      }

      $wnd.sage.swt.openContextualLink = function(hyperlink) {
         return @com.zenvonor.swt.client.ui.builder.JavaScriptAPIModule::sageOpenContextualLink(Ljava/lang/String;)(hyperlink);
      }

   }-*/;

   /**
     * Get context of instance with given id.
     * @param id - Id of instance, for which has context to be returned. 
     * @return - Context of instance if exists or null if not.
     */
   private static InstanceContext getInstanceContext(String id) {
      
       // Reached when a script function runs before getInstance has stored a context.
       if (null == instanceContext) {
         ClientLogManager.warning("JavaScriptAPIModule has not been initialized correctly - its context has not been set");
         return null;
       }
       // The id lookup is delegated to the root context; the result is null when no instance has
       // that id.
       return instanceContext.getInstanceContext(id);
   }
   
   /**
    * Get communication ID of portlet with given id.
    * @param instanceID - id of portletObject, whose communication id have to be returned.
    * @return - communication ID of portletObject, whose id has been given on input.
    */
   public static String getPortletCommunicationID(String instanceID) {
      // An unknown id, or a module without a context, yields null rather than an error.
      InstanceContext context = getInstanceContext(instanceID);
      if(null == context){
         return null;
      }
      return context.getPortletCommunicationID();
   }

   /**
     * Returns the text of widget with given id received from script.
     * @param instanceID - id of instance of UI Definition, where widget to work with is located.
     * @param widgetID - Id of widget, which text have to be returned.
     * @return Text of widget or null.
     */
   public static String getWidgetText(String instanceID, String widgetID)
   {
      final InstanceContext context = getInstanceContext(instanceID);
      if(null == context) {
         return null;
      }
      final SwtWidget w = context.getWidgets().get(widgetID);
      if(null == w) {
         return null;
      }

      // HasText is checked first, so a widget that implements both interfaces reports its HasText
      // text.
      if(w instanceof HasText) {
         String x = ((HasText) w).getText();
         return x;
      }
      else if(w instanceof SwtSimpleDataWidget) {
         final SwtSimpleDataWidget dataWidget = (SwtSimpleDataWidget) w;
         // Only CHAR-typed data widgets return their value. A data widget of another type, or any
         // other widget, yields null.
         if(dataWidget.getDataType() == SwtDataType.CHAR) {
            String x = (String) dataWidget.getValue();
            return x;
         }
      }

      return null;
   }

   /**
    * Set the text of widget with given id im ui definition with given id.
    * @param instanceID - id ui definition instance, where widget is located.
    * @param widgetID - id of widget, which text should be set.
    * @param text - text to be set to widget with given id.
    */
   public static void setWidgetText(String instanceID, String widgetID, String text)
   {
      final InstanceContext context = getInstanceContext(instanceID);
      if(null == context) {
         return;
      }

      final SwtWidget w = context.getWidgets().get(widgetID);
      if(null == w) {
         return;
      }

      // Unlike getWidgetText, both branches can run. A widget that is both HasText and a CHAR data
      // widget gets setText and then setValue with the same text. Widgets of any other kind are
      // left unchanged.
      if(w instanceof HasText) {
         ((HasText) w).setText(text);
      }
      if(w instanceof SwtSimpleDataWidget) {
         final SwtSimpleDataWidget dataWidget = (SwtSimpleDataWidget) w;
         if(dataWidget.getDataType() == SwtDataType.CHAR) {
            dataWidget.setValue(text);
            return;
         }
      }
   }

   /**
    * Trim the provided string - remove all white spaces from the beginning and end of the string.
    * @param value - String value to be trimmed.
    * @return - String without any white spaces at the beginning and end.
    */
   public static String sageTrim(String value) {
      // A null value is not checked and raises NullPointerException.
      return value.trim();
   }

   /**
    * Filter given resource belonging to instance with given id with filter.
    * @param instanceID - id of instance, of which resource filter have to be set.
    * @param datasourceID - id of resource to be filtered.
    * @param filter - filter, which have to be set to given resource.
    */
   public static void sageFilterResource(String instanceID, String datasourceID, QueryExpression filter) {
      final InstanceContext context = getInstanceContext(instanceID);
      if(null == context) {
         return;
      }

      // An unknown instance id or data source id ends the call without any effect.
      final DataSource datasource = context.getDataSource(datasourceID);
      if(null == datasource) {
         return;
      }

      // The filter is set before moveNext(null) is called. Any exception from either call stays
      // inside this method and never reaches the script caller.
      try {
         datasource.setFilter(filter);
         datasource.moveNext(null);
      }
      catch (Throwable exc) {
         ClientLogManager.warning("Filtering of data source " + datasourceID + " failed: " + exc.getMessage());
      }
   }

   /**
    * Open contextual Link.
    * @param hyperlink - hyperlink in format OPENPORTLET|caption|transtextid|contenttype|url.
    * @return - True if hyperlink is of type Contextual Link, false if not.
    */
   public static boolean sageOpenContextualLink(String hyperlink)
   {
      // Returns false only for text that is not a contextual link: null, empty, or not starting
      // with "OPENPORTLET|". Every recognized link returns true, even when it is malformed or
      // nothing is published.
      if(null == hyperlink || hyperlink.isEmpty()) {
         return false;
      }
      String link = hyperlink;
      final String startTag = LINK_OPENPORTLET + LINK_PARAM_SEPARATOR;
      // check if input link starts with tag above. If not ==> input link is not handled by this method
      if(!link.startsWith(startTag)) {
         return false;
      }

      // because interPortal communicator is available only in instance context, return if there is not such a context. 
      if(instanceContext == null) {
         // A recognized link is still reported as handled when there is no context, but nothing is
         // published.
         return true;
      }

      String caption;
      String transTextID;
      String contentInfo;
      PortletContentType contentType = PortletContentType.URLPortlet;

      int i = 0;
      // Example: for "OPENPORTLET|Sales|T1|N|page|x", caption is "Sales", transTextID is "T1",
      // type is "N" and contentInfo is "page|x". Everything after the fourth separator is kept
      // whole. The published payload is then "Sales|page|x".
      link = link.substring(startTag.length());
      // read caption
      i = link.indexOf(LINK_PARAM_SEPARATOR);
      // Each of the first three fields needs a following separator. A missing one ends parsing
      // without publishing.
      if(i < 0) {
         // input link is malformatted ==> return
         return true;
      }
      caption = link.substring(0, i);
      link = link.substring(i + 1);

      // read transtextID
      i = link.indexOf(LINK_PARAM_SEPARATOR);
      if(i < 0) {
         // input link is malformatted ==> return
         return true;
      }
      transTextID = link.substring(0, i);
      link = link.substring(i + 1);
      // An empty transTextID is allowed, and the lookup is skipped.
      if(!transTextID.isEmpty()) {
         caption = LanguageResources.getInstance().getMessage(transTextID);
      }

      // read contentType
      i = link.indexOf(LINK_PARAM_SEPARATOR);
      if(i < 0) {
         // input link is malformatted ==> return
         return true;
      }
      String type = link.substring(0, i);
      link = link.substring(i + 1);

      // convert contentType from string to number
      try {
         // A type that is not an integer makes Integer.valueOf throw, and the catch treats this as
         // a malformed link.
         contentType = PortletContentType.fromValue(Integer.valueOf(type));
      }
      catch (Throwable exc) {
         // input link is malformatted ==> return
         return true;
      }

      // Only URLPortlet is supported
      if(!contentType.equals(PortletContentType.URLPortlet)) {
         // Other content types are recognized but never published.
         return true;
      }

      // The rest of the link is the URL
      contentInfo = link;

      // Publish IPC Message to executed Contextual Link in portal
      instanceContext.getInterPortletCommunicator().publish(
              "SWT",
              "PORTAL",
              IPCManager.PortletAction.OPEN_URL_PORTLET.getName(),
              caption + LINK_PARAM_SEPARATOR + contentInfo);
      return true;
   }

   /**
    * Filter table widget with given instance id and widget id with given filter.
    * @param instanceID - id of ui definition instance, which has table to be filtered.
    * @param widgetID - id of table to be filtered.
    * @param filter - filter to be set to table with given id.
    */
   public static void sageFilterTable(String instanceID, String widgetID, QueryExpression filter) {
      final InstanceContext context = getInstanceContext(instanceID);
      if(null == context) {
         return;
      }
      final SwtWidget w = context.getWidgets().get(widgetID);
      if(null == w) {
         return;
      }
      // Widgets that are not SwtTable are ignored. Exceptions from setFilter are kept inside this
      // method, as in sageFilterResource.
      if(!(w instanceof SwtTable)) {
         return;
      }
      try {
         ((SwtTable) w).setFilter(filter);
      }
      catch (Throwable exc) {
         ClientLogManager.warning("Filtering of table " + widgetID + " failed: " + exc.getMessage());
      }
   }
}

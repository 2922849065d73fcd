package com.zenvonor.swt.client.ui;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.zenvonor.swt.client.error.SwtError;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.error.SwtErrorStackImpl;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.UIContent;
import com.zenvonor.swt.client.resource.UIContentListener;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.builder.CommunicationEngine;
import com.zenvonor.swt.client.ui.builder.DefaultCommunicationEngineFactory;
import com.zenvonor.swt.client.ui.builder.DefaultMasterBuilder;
import com.zenvonor.swt.client.ui.builder.MasterBuilderCallback;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.URLParameterCache;
import com.zenvonor.swt.client.widget.SpinnerProgress;

import java.util.Date;
import java.util.Map;

/**
 * The default base for an EntryPoint into an UI-definition-based UI (SWT) application.
 * 
 */
public abstract class AbstractSwtUIEntryPoint implements EntryPoint {   
   /**
    * Name of the cookie that keeps the user's chosen language between visits.
    */
   private final static String DEFAULT_LANGUAGE_COOKIE = "LANGUAGE_COOKIE";   
   /**
    * Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000.
    */
   private final static long DEFAULT_COOKIE_EXPIRY = (long)1000*60*60*24*7;  // 1 week
   private final static String DEFAULT_LANGUAGE = "eng";
   private final static String DEFAULT_UIDEF_RESOURCEKIND_NAME = "UIDefinition";
   
   /**
    * Empty until buildSwtUI runs; getContractPath throws while it is empty.
    */
   private String defaultContractPath = "";
   private DefaultBuilderCallback defaultCallback = new DefaultBuilderCallback();
   private String language;
   private final SwtErrorStack errorStack;
   private final SwtRequestDispatcher requestDispatcher;
   private final UIContent uiContent;
   
   public AbstractSwtUIEntryPoint() {
      // Created first because the communication engine and the UI content loader both report into
      // it.
      errorStack = new SwtErrorStackImpl();
      
      final DefaultCommunicationEngineFactory communicationEngineFactory = new DefaultCommunicationEngineFactory(null);
      final CommunicationEngine communicationEngine = communicationEngineFactory.createEngine(errorStack);
      this.requestDispatcher = communicationEngine.getRequestDispatcher();
      this.uiContent = new UIContent(this.requestDispatcher, errorStack);
      
      // A missing or empty cookie falls back to "eng".
      language = Cookies.getCookie(DEFAULT_LANGUAGE_COOKIE);
      if((null == language) || (language.isEmpty())) {
         language = DEFAULT_LANGUAGE;
      }
      
   }
   
   /**
    * Initialize the UI -- called by the framework. 
    */
   public void onModuleLoad() {
      // The spinner stays up until the messages are added or reportError stops it.
      final SpinnerProgress spinner = new SpinnerProgress("");
      spinner.onSpinnerProgressStart(RootPanel.get());
      final String language = getDefaultLanguage();
      downloadContent(language, new SwtUIContentListener(spinner, requestDispatcher, errorStack, language));
   }
   
   /**
    * Inside a portlet (non-empty PORTLET URL parameter) the hosting page may already hold the
    * messages, so they are read from it first. If that throws or yields no messages, they are
    * fetched from the server, the same as outside a portlet.
    */
   protected void downloadContent(final String language, UIContentListener uiContentListener) {
      final String portletCommunicationID = URLParameterCache.get("PORTLET");
      if ((null != portletCommunicationID) && (!portletCommunicationID.isEmpty())) {
         try {
            final JavaScriptObject object = getPortalContent();
            if (object != null) {
               final JSONObject jsonObject = new JSONObject(object);
               if (jsonObject != null) {
                  final Map<String, String> messages =  LanguageResources.getInstance().parseContent(jsonObject.isObject());
                  if ((messages != null) && (!messages.isEmpty())) {
                      // Returning here skips the server fetch below.
                      uiContentListener.onUIContentSuccess(messages);
                     return;
                  }
               }
            }
         } catch (Exception e) {
           //do nothing
         }
         uiContent.getMessages("portal60a", language, null, uiContentListener);
      } else {
         uiContent.getMessages("portal60a", language, null, uiContentListener);
      }
   }
   
   /**
    * Ignores both builder outcomes; used when getCallback is not overridden.
    */
   private class DefaultBuilderCallback implements MasterBuilderCallback {
      
      public void onDone() {
      }
      
      public void onError() {
      }
      
   }
   
   /**
    * Handles one message download for one language; the retry in "eng" gets its own listener.
    */
   private class SwtUIContentListener implements UIContentListener {
      private final SwtErrorStack errorStack;
      private final SwtRequestDispatcher requestDispatcher;
      private final SpinnerProgress spinner;
      private final String language;
      
      public SwtUIContentListener(final SpinnerProgress spinner, final SwtRequestDispatcher requestDispatcher, final SwtErrorStack errorStack, final String language) {
         this.errorStack = errorStack;
         this.requestDispatcher = requestDispatcher;
         this.spinner = spinner;
         this.language = language;
      }
      
      /**
       * Stops the spinner and adds a generic message. It then shows every error on the stack as a
       * label on the root panel, skipping entries whose text is "**ERROR**".
       */
      private void reportError() {
         spinner.onSpinnerProgressStop();         
         errorStack.putError("The server cannot process the request for UI content. Contact your Sage ERP Dalrilia administrator for assistance.");

         final int errCount = errorStack.getErrorCount();
         
         for(int i = 0; i < errCount; ++i) {
            final SwtError error = errorStack.getError(i);
            
            String errText = error.getErrorMessage();
            
            if(!errText.equals("**ERROR**")){
               final RootPanel rootPanel = RootPanel.get();
               final Label label = new Label(errText);
                 rootPanel.add(label);
            }
         }
      } 
      
      public void onUIContentFailure() {
         reportError();
      }
      
      public void onUIContentSuccess(Map<String, String> messages) {
         // Empty messages for any language other than "eng" switch the cookie to "eng" and retry
         // once. An empty "eng" result is reported as an error, so the retry cannot loop.
         if ((null == messages) || (messages.isEmpty())) {
            // This should only happen if the specified language is not available, 
            // which is a bad thing to start if we're bootstrapping the UI (we
            // need to know the label and prompt text) but in this case it will
            // be just for this user, or even just for a session so lets just
            // use the default langugae instead
            if(language.equals("eng")){
               reportError();
            } else {
               setDefaultLanguage("eng");
               downloadContent("eng", new SwtUIContentListener(spinner, requestDispatcher, errorStack, "eng"));
            }
         } else {
            // Messages are registered before onUILoad so the UI being built can look up its
            // labels.
            spinner.onSpinnerProgressStop(); 
            LanguageResources.getInstance().addMessages(messages);
            AbstractSwtUIEntryPoint.this.onUILoad(requestDispatcher, errorStack);
         }
      }

   }
   
   /**
    * Call when the portal content has been downloaded and the supporting classes are loaded.
    */
   protected void onUILoad(final SwtRequestDispatcher requestDispatcher, final SwtErrorStack errorStack) {
      // Sets the dataset to "-" when unset, because createDefaultUIDefinitionContractPath throws
      // on a null or empty dataset.
      if (!ApplicationParameters.isSwtServicesDatasetSet()) {
         ApplicationParameters.setSwtServicesDataset("-");
      }
      buildSwtUI(null);
   }

   /**
    * Starts the work to render the UI -- assumes that any required resources are loaded and that the application 
    * parameters are set to meaningful values.
    *
    */
   protected void buildSwtUI(final String sessionId) {
      // Must run before startUI's arguments are evaluated, because getContractPath reads this
      // field.
      defaultContractPath = createDefaultUIDefinitionContractPath();
         
      final String portletCommunicationID = URLParameterCache.get("PORTLET");
      final DefaultMasterBuilder builder = new DefaultMasterBuilder(sessionId);
      builder.addFeatureModule(new DefaultSwtUIFeatureModule());
      // The subclass hook runs after the default feature module is added and before the UI starts.
      initBuilder(builder);
      
      final String portletObjectID = URLParameterCache.get("PORTLETOBJID");
      builder.startUI(portletCommunicationID, isPortal(), getWebHelpPath(),
                      getContractPath(), getUIDefinitionVersion(),
                      getUIDefinitionCategory(), getUIDefinitionName(), portletObjectID, getCallback());
   }
   
   /**
    * Override this method to provide additional initialization for the builder before the UI is built.
    */
   protected void initBuilder(final DefaultMasterBuilder builder) {
   }
   
   /**
    * Retrieves the path to web help for this SWT UI.
    */
   protected abstract String getWebHelpPath();
   
   /**
    * Retrieves the SData contract path under which the UI definition resources are exposed.
    * The path, relative to the application server context root, is usually:
    *    SDataServlet/sdata/swtService/contract/SDataTarget/{ResourceKind}
    */ 
   protected String getContractPath() {
      // Throws until buildSwtUI has set the path.
      if((null == defaultContractPath) || (defaultContractPath.isEmpty())) {
         throw new IllegalStateException("The contract path is not available until the defaultUIDefinitionContractPath method is called.");
      }
      return defaultContractPath;
   }
   
   /**
    * The UI definition version to load.
    */
   protected abstract String getUIDefinitionVersion();

   /**
    * The UI category name to load.
    */
   protected abstract String getUIDefinitionCategory();
   
   /**
    * The name of the UI definition within the category to load.
    */
   protected abstract String getUIDefinitionName();
   
   /**
    * Retrieves an object describing any callbacks to perform after the builder has finished.
    * The default basically ignores the callbacks. 
    */
   protected MasterBuilderCallback getCallback() {
      return defaultCallback;
   }

   /**
    * Indicate that the UI should operate as an Sage ERP Dalrilia portlet.
    */
   protected boolean isPortal() {
      return false;
   }
   
   /**
    * Returns the default Language
    */
   protected String getDefaultLanguage() { 
      return language;
   }
   
   /**
    * Sets the default Language and remembers it in a cookie.
    */
   protected void setDefaultLanguage(String language) { 
      // The cookie has path "/" so every page on the host sees it, and it expires one week from
      // now.
      this.language = language;
      final long now = new Date().getTime();
      final Date expiry = new Date(now + DEFAULT_COOKIE_EXPIRY);
      Cookies.setCookie(DEFAULT_LANGUAGE_COOKIE, language, expiry, null, "/", false);
   }

   /**
    * Creates the URL for loading the UI Definition contract from the Swt Services dataset using the default resource
    * kind name for the UI Definition resource.
    */
   private static String createDefaultUIDefinitionContractPath() {
      final String dataset = ApplicationParameters.getSwtServicesDataset();
      if ((null == dataset) || (dataset.isEmpty())) {
         throw new IllegalStateException("Cannot create the default UI definition contract path because the SWT services dataset was not set.");
      }
      // With dataset "-" this gives SDataServlet/sdata/swtService/contract/-/UIDefinition.
      return "SDataServlet/sdata/swtService/contract/" + dataset + "/" + DEFAULT_UIDEF_RESOURCEKIND_NAME;
   }
   
   // Reads the UI content supplied by the hosting portal page.
   private static native JavaScriptObject getPortalContent() /*-{
      return $wnd.lackItem.content;
   }-*/;
   
}

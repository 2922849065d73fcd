/*
 * Decides, when the UI loads, whether to build it directly from a session id passed in the URL or
 * to show a sign-on page first. With a SESSIONID parameter, the dataset and session date must
 * already be in the URL parameters, and the services dataset falls back to that dataset. Without
 * one, the sign-on page's listener handles a successful sign-on in order: it registers a window
 * close handler that signs the session off, calls the signedOn hook, and downloads language
 * content when the user's language differs from the default. buildDalriliaUI then fills unset
 * application parameters from the sign-on result and passes the session id to buildSwtUI.
 */
package com.dalrilia.swt.client.ui;

import com.dalrilia.swt.client.signon.DalriliaSignoffListener;
import com.dalrilia.swt.client.signon.DalriliaSignon;
import com.dalrilia.swt.client.signon.DalriliaSignonEvent;
import com.dalrilia.swt.client.signon.DalriliaSignonListener;
import com.dalrilia.swt.client.signon.DalriliaSignonPage;
import com.dalrilia.swt.client.signon.DefaultDalriliaSignon;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.UIContentListener;
import com.zenvonor.swt.client.ui.AbstractSwtUIEntryPoint;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.URLParameterCache;

import java.util.Date;
import java.util.Map;

public abstract class AbstractSwtDalriliaUIEntryPoint extends AbstractSwtUIEntryPoint {
	/**
	 * Appended to the module base URL after "../" in getWebHelpPath, so help resolves one folder
	 * above the module folder.
	 */
	private static final String WEB_HELP_BASEPATH_IN_WEB_SERVER = "help/eng";
	
	/**
	 * Assigned only in displaySignon; the close handler signs off through this same instance.
	 */
	private DalriliaSignon  dalriliaSignon = null;
	/**
	 * Created on the first successful sign-on and reused afterwards, so a later sign-on only
	 * replaces its session id instead of registering a second window close handler.
	 */
	private WindowCloseHandler closeHandler = null;
	
	@Override
	protected String getDefaultLanguage() {
		// A language given in the URL parameters takes precedence over the inherited default; the
		// sign-on listener compares the user's language against this value.
		if(ApplicationParameters.isSageERPLanguageSet()){
			return ApplicationParameters.getSageERPLanguage();
		}
		return super.getDefaultLanguage();
	}
	
	@Override
	protected void onUILoad(SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack) {
		// A non-empty SESSIONID means the session already exists, so sign-on is skipped; a null or
		// empty value falls through to the sign-on page.
		String sessionId = URLParameterCache.get("SESSIONID");
		if(null != sessionId && !sessionId.isEmpty()){
			if(!ApplicationParameters.isSageERPDatasetSet()){
				throw new IllegalStateException("You must specify the Sage ERP DATASET in your URL parameters.");
			}
			if(!ApplicationParameters.isSageERPSessionDateSet()){
				throw new IllegalStateException("You must specify the Sage ERP SESSIONDATE in your URL parameters.");
			}
			// For example, a URL with a DATASET but no services dataset leaves both parameters
			// holding that same DATASET value.
			if(!ApplicationParameters.isSwtServicesDatasetSet()){
				String dataset = ApplicationParameters.getSageERPDataset();
				ApplicationParameters.setSwtServicesDataset(dataset);
			}
			
			buildSwtUI(sessionId);
		}else{
			displaySignon(requestDispatcher, errorStack);
		}
	}

	private void displaySignon(SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack) {
		dalriliaSignon = getDalriliaSignon(requestDispatcher, errorStack);
		DalriliaSignonPage dalriliaSignonPage = new DalriliaSignonPage(dalriliaSignon, new DalriliaUISignonListener(), RootPanel.get(), getWebHelpPath(), requestDispatcher, errorStack);
		dalriliaSignonPage.displaySignon();
	}
	
	/**
	 * Subclasses may override this to supply another sign-on implementation; it is called once per
	 * displaySignon.
	 */
	protected DalriliaSignon getDalriliaSignon(SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack) {
		return new DefaultDalriliaSignon(requestDispatcher, errorStack);
	}
	
	@Override
	protected String getWebHelpPath() {
		// GWT's module base URL ends with the module folder and a slash, so a base of
		// ".../app/mod/" gives ".../app/mod/../help/eng".
		String urlBase = GWT.getModuleBaseURL() + "../" + WEB_HELP_BASEPATH_IN_WEB_SERVER;
		return urlBase;
	}
	
	/**
	 * Each argument is checked before any parameter changes, and an empty one throws
	 * IllegalArgumentException. Values already taken from the URL win: companyId fills the ERP
	 * dataset and the services dataset only where they are unset, and sessionDate is used only
	 * when no session date was given.
	 */
	protected void buildDalriliaUI(String sessionId, String userId, String companyId, Date sessionDate){
		if(null == sessionId || sessionId.isEmpty()){
			throw new IllegalArgumentException("You must specify a value for the sessionId parameter.");
		}
		if(null == userId || userId.isEmpty()){
			throw new IllegalArgumentException("You must specify a value for the userId parameter.");
		}
		if(null == companyId || companyId.isEmpty()){
			throw new IllegalArgumentException("You must specify a value for the companyId parameter.");
		}
		if(null == sessionDate){
			throw new IllegalArgumentException("You must specify a value for the sessionDate parameter.");
		}

		if(!ApplicationParameters.isSageERPDatasetSet()){
			ApplicationParameters.setSageERPDataset(companyId);
		}

		if(!ApplicationParameters.isSageERPSessionDateSet()){
			ApplicationParameters.setSageERPSessionDate(sessionDate);
		}
		
		if(!ApplicationParameters.isSwtServicesDatasetSet()){
			ApplicationParameters.setSwtServicesDataset(companyId);
		}
		
		buildSwtUI(sessionId);
	}
	
	/**
	 * Hears of a successful sign-on before the UI is built; the event names the user and the company.
	 */
	protected void signedOn(DalriliaSignonEvent dalriliaSignonEvent) {
	}

	private class WindowCloseHandler implements CloseHandler<Window>{
		private String sessionId;
		private final DalriliaSignon dalriliaSignon;
		public WindowCloseHandler(String sessionId, DalriliaSignon dalriliaSignon){
			this.sessionId = sessionId;
			this.dalriliaSignon = dalriliaSignon;
		}
		public void onClose(CloseEvent<Window> event) {
			// A null or empty session id sends no sign-off request when the window closes.
			if(null != sessionId && !sessionId.isEmpty()){
				dalriliaSignon.signoff(sessionId, new DalriliaUISignoffListener());
			}
		}
		public void setSessionId(String sessionId){
			this.sessionId = sessionId;
		}
	
	}
	
	private class DalriliaUISignonListener implements DalriliaSignonListener{
		@Override
		public void onSignonSuccess(DalriliaSignonEvent dalriliaSignonEvent) {
			if(null != closeHandler){
				closeHandler.setSessionId(dalriliaSignonEvent.getSessionId());
			}else{
				closeHandler = new WindowCloseHandler(dalriliaSignonEvent.getSessionId(), dalriliaSignon);
				Window.addCloseHandler(closeHandler);
			}

			signedOn(dalriliaSignonEvent);
			String language = dalriliaSignonEvent.getUserLanguage();
			// When the language equals the default, no download is needed. Otherwise the UI build
			// waits until downloadContent calls back the content listener.
			if(language.equals(getDefaultLanguage())){
				buildDalriliaUI(dalriliaSignonEvent.getSessionId(), dalriliaSignonEvent.getUserId(), dalriliaSignonEvent.getCompanyId(), dalriliaSignonEvent.getSessionDate());
			}else{
				downloadContent(language, new DalriliaUIContentListener(language, dalriliaSignonEvent));
			}
		}

		@Override
		public void onSignonFailure(DalriliaSignonEvent dalriliaSignonEvent) {
			
		}
	}
	
	private class DalriliaUISignoffListener implements DalriliaSignoffListener{
		@Override
		public void onSignoffSuccess() {
		}

		@Override
		public void onSignoffFailure() {
		}
	}
	
	private class DalriliaUIContentListener implements UIContentListener{
		private final DalriliaSignonEvent dalriliaSignonEvent;
		private final String language;
		public DalriliaUIContentListener(String language, DalriliaSignonEvent dalriliaSignonEvent){
			this.dalriliaSignonEvent = dalriliaSignonEvent;
			this.language = language;
		}
		@Override
		public void onUIContentFailure() {
			// A failed download still builds the UI, in the current default language.
			buildDalriliaUI(dalriliaSignonEvent.getSessionId(), dalriliaSignonEvent.getUserId(), dalriliaSignonEvent.getCompanyId(), dalriliaSignonEvent.getSessionDate());
		}

		@Override
		public void onUIContentSuccess(Map<String, String> messages) {
			// Only a non-empty message map switches the default language. An empty or null reply
			// keeps the previous language and messages, and the UI is still built.
			if(null != messages && !messages.isEmpty()){
				setDefaultLanguage(language);
				LanguageResources.getInstance().addMessages(messages);
			}
			buildDalriliaUI(dalriliaSignonEvent.getSessionId(), dalriliaSignonEvent.getUserId(), dalriliaSignonEvent.getCompanyId(), dalriliaSignonEvent.getSessionDate());
		}
	}
	
	
}

package com.zenvonor.swt.client.portal.communication;

import com.google.gwt.core.client.JavaScriptObject;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.PortletCloseListener;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Manages communication between portlets.
 */
public final class IPCManager implements PortletCloseListener, SourcesPortalEvents {

	/**
	 * getInstance creates this lazily. The static maps below stay null until then, which is why
	 * the static entry points check them for null.
	 */
	private static IPCManager singletonInstance;

	/**
	 * Keyed by portlet communication ID. Registering a second portlet under the same ID replaces
	 * the first.
	 */
	private static Map<String, Portlet> portlets;
	/**
	 * Maps each namespace/topic pair to its subscriber IDs, each ID at most once. Lookups use a
	 * new Topic instance, so Topic equality decides the hits.
	 */
	private static Map<Topic, List<String>> topicSubscribers;
	private static List<PortalEventsListener> portalListeners;

	/**
	 * Types of actions which can happen to a portlet.
	 */
	public enum PortletAction {
		/**
		 * The strings in parentheses are the action names carried on the bus. fromName maps them
		 * back, so changing one changes which incoming messages are recognized.
		 */
		CLOSE_CONFIG("CLOSECONFIG"),
		CLOSE_PORTLET("CLOSEPORTLET"),
		CHANGE_TAB_CAPTION("CHANGETABCAPTION"),

		CLOSED("CLOSED"),
		DISABLE_MENU_ITEMS_FOR_BUILDERRORS("DISABLEMENUITEMSFORBUILDERRORS"),
		MINIMIZE_PORTLET("MINIMIZE"),
		OPEN_CONFIG("CONFIGURE"),
		OPEN_LAYOUT_PORTLET("OPENLAYOUT"),
		OPEN_LEGACY_UI("OPENLEGACYUI"),
		OPEN_URL_PORTLET("OPENURL"),		
		OPEN_WEB_HELP("WEBHELP"),
		OPENED("OPENED"),
		RESIZE_PORTAL("RESIZEPORTAL");
		
		private final String name;
		
		/**
		 * Constructs a {@link PortletAction}.
		 * 
		 * @param _name <b>Type:</b> {@link String}|nl
		 * 	Name of the portlet action.
		 */
		private PortletAction(final String _name) {
			name = _name;
		}
		
		/**
		 * Returns the portlet action name. 
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * Returns the portlet action matching a portlet action name.
		 * 
		 * @param name <b>Type:</b> {@link String}|nl
		 * 	Name of a portlet action.
		 * 
		 * @throws NullPointerException If name is null.
		 */
		public static PortletAction fromName(final String name) {
			// Null is rejected explicitly, so it fails with this message instead of inside equals.
			if (null == name) {
				throw new NullPointerException("Porlet action name cannot be null.");
			}
			// Each constant needs its own check here; a constant without one makes its name throw
			// IllegalArgumentException. Matching is case-sensitive.
			if (name.equals(CHANGE_TAB_CAPTION.getName())) {
				return CHANGE_TAB_CAPTION;
			}
			if (name.equals(CLOSED.getName())) {
				return CLOSED;
			}
			if (name.equals(CLOSE_CONFIG.getName())) {
				return CLOSE_CONFIG;
			}
			if (name.equals(CLOSE_PORTLET.getName())) {
				return CLOSE_PORTLET;
			}
			if(name.equals(DISABLE_MENU_ITEMS_FOR_BUILDERRORS.getName())){
				return DISABLE_MENU_ITEMS_FOR_BUILDERRORS;
			}
			if (name.equals(MINIMIZE_PORTLET.getName())) {
				return MINIMIZE_PORTLET;
			}
			if (name.equals(OPEN_URL_PORTLET.getName())) {
				return OPEN_URL_PORTLET;
			}
			if (name.equals(OPEN_LAYOUT_PORTLET.getName())) {
				return OPEN_LAYOUT_PORTLET;
			}
			if (name.equals(OPEN_LEGACY_UI.getName())) {
				return OPEN_LEGACY_UI;
			}
			if (name.equals(OPEN_WEB_HELP.getName())) {
				return OPEN_WEB_HELP;
			}
			if (name.equals(OPEN_CONFIG.getName())) {
				return OPEN_CONFIG;
			}
			if (name.equals(OPENED.getName())) {
				return OPENED;
			}
			if (name.equals(RESIZE_PORTAL.getName())) {
				return RESIZE_PORTAL;
			}
			
			// sagePublish catches this and drops the portal action, but it still delivers the
			// message to topic subscribers.
			throw new IllegalArgumentException("Invalid portlet action name: '" + name + "'");
		}
	}

	/**
	 * Messages on namespace SWT with topic PORTAL are portal actions. handlePortletEvent runs them
	 * before the topic subscribers are notified.
	 */
	public final static String TOPIC_PORTAL_NAMESPACE = "SWT";
	public final static String TOPIC_PORTAL = "PORTAL";
	/**
	 * Splits multi-part data. For example, "Caption|Target" gives caption "Caption" and target
	 * "Target".
	 */
	public static final String PORTLET_PARAM_SEPARATOR = "|";

	/**********************************************************************************
	* Constructors
	**********************************************************************************/

	private IPCManager() {
		//Maps must be instantiated before JavaScript functions are used.
		topicSubscribers = new HashMap<Topic, List<String>>();
		portlets = new HashMap<String, Portlet>();
		portalListeners = new ArrayList<PortalEventsListener>();
	  
		// This exposes the static entry points to JavaScript, so the maps must already exist when
		// it runs.
		makeJavaMethodsAvailable();
	}

	/**
	 * Lazy creation without locking is enough because GWT client code runs on a single thread.
	 */
	public static IPCManager getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new IPCManager();
		}
		return singletonInstance;
	}

	/** 
	 * Registers a selectable view on an inter-portlet communication bus.
	 *
	 * @param portlet Portlet to register
	 */
	public void registerPortlet(final Portlet portlet) {
		// The manager registers itself as a close listener, so a closing portlet removes itself
		// through onPortletClosed.
		portlets.put(portlet.getPortletCommunicationID(), portlet);
		portlet.addPortletCloseListener(this);
	}

	/** 
	 * Registers all inter-portlet components on an inter-portlet communication bus.<br>
	 * 
	 * This method should be called after the InstanceContext.build()
	 * in order to make sure all inter-portlet communication will be
	 * managed correctly.
	 * 
	 * @param context context of the widget being registered on this communication bus.
	 */
	public void registerPortlets(final InstanceContext context) {
		// Widgets that do not implement Portlet are skipped.
		registerPortlets(context.getWidgets().values());
	}

	/** 
	 * Registers selectable views referred to by a collection of elements on an inter-portlet
	 * communication bus.<br>
	 * 
	 * This method should be called after the InstanceContext.build()
	 * in order to make sure all inter-portlet communication will be
	 * managed correctly.
	 * 
	 * @param widgets widgets to register
	 */
	public void registerPortlets(final Collection<SwtWidget> widgets) {
		for(SwtWidget widget : widgets) {
			if (widget instanceof Portlet) {
				registerPortlet((Portlet)widget);
			}
		}
	}
	
	/** 
	 * Removes a registered portlet from an inter-portlet communication bus.
	 * 
	 * @param portletCommunicationID Portlet communication ID of the view to unregister
	 */
	public void unregisterPortlet(final String portletCommunicationID) {
		// This also drops the ID from every topic's subscriber list. An unknown ID changes nothing
		// and raises no error.
		Portlet portlet = removePortlet(portletCommunicationID);
		if (null != portlet) {
			portlet.removePortletCloseListener(this);
		}
	}

	/**********************************************************************************
	* PORTAL CALLS 
	**********************************************************************************/

	public  static void sageSubscribe(final String nameSpace, final String topicID, final String portletCommunicationID)
	{
		// Does nothing until getInstance has created the subscriber map.
		addSubscriber(nameSpace, topicID, portletCommunicationID);
	}

	public  static void sagePublish(final String nameSpace,  final String topicID, final String action,
			final String portletCommunicationID,  final String data)
	{

		// nameSpace and topicID must not be null, because equals is called on them.
		if(nameSpace.equals(TOPIC_PORTAL_NAMESPACE) && topicID.equals(TOPIC_PORTAL)) {
			PortletAction portletAction;
			// Unknown or null action names throw in fromName. The exception is swallowed here so
			// that topic delivery below still runs.
			try {
				portletAction = PortletAction.fromName(action);
				handlePortletEvent(portletAction, portletCommunicationID, data);
			} catch (Exception e) {
				//invalid portlet action is ignored
			}
		}
		
		List<String> subscribers = getSubscribers(nameSpace, topicID);
		if (null == subscribers) {
			return;
		}
		
		if(null == portlets) {
			return;
		}
		
		// IDs without a registered portlet are skipped but stay subscribed. If the publisher
		// subscribed to the topic, it is notified too.
		for(String targetID : subscribers) {
			Portlet portlet = portlets.get(targetID);
			if (null == portlet) {
				continue;
			}
			portlet.notifyAction(nameSpace, topicID, action, portletCommunicationID, data);
		}

	}

	public static JavaScriptObject sagePortalContent()
	{
		return LanguageResources.getInstance().getSerializedContent().getJavaScriptObject();
	}

	/********************************************************************************
	* PRIVATE METHODS
	********************************************************************************/

	/**
	 * Returns the subscribers of a topic.
	 * 
	 * @param nameSpace <b>Type:</b> {@link String}<br>
	 * 	Namespace of the topic.
	 * @param topicID <b>Type:</b> {@link String}<br>
	 * 	Descriptor of the topic.
	 */
	private static List<String> getSubscribers(final String nameSpace, final String topicID) {
		if (null == topicSubscribers) {
			return null;
		}
		// Returns null when nobody has subscribed to this namespace and topic.
		List<String> subscribers = topicSubscribers.get(new Topic(nameSpace, topicID));
		return subscribers;
	}

	/**
	 * Adds a subscriber to a certain topic.
	 * 
	 * @param topicID <b>Type:</b> {@link String}<br>
	 * 	Descriptor of the topic.
	 * @param portletCommunicationID <b>Type:</b> {@link String}<br>
	 * 	Portlet communication ID of the subscriber.
	 */
	private static void addSubscriber(final String nameSpace, final String topicID, final String portletCommunicationID) {
		if (null == topicSubscribers) {
			return;
		}
		
		Topic topic = new Topic(nameSpace, topicID); 
		List<String> subscribers = topicSubscribers.get(topic);
		
		if (null == subscribers) {
			subscribers = new ArrayList<String>();
			topicSubscribers.put(topic, subscribers);
		}
		
		// Keeping each ID once per topic means repeated subscriptions never cause repeated
		// notifyAction calls. Because of this, a single remove in removeSubscriber is enough.
		if (subscribers.contains(portletCommunicationID)) {
			return;
		}
		subscribers.add(portletCommunicationID);
	}

	/** 
	 * Removes a portlet and its subscribers.
	 * 
	 * @param portletCommunicationID ID of the portlet to remove
	 */
	private Portlet removePortlet(final String portletCommunicationID) {
		// Subscriptions are removed before the portlet. Returns null if the ID was never
		// registered.
		removeSubscriber(portletCommunicationID);
		Portlet portlet = portlets.remove(portletCommunicationID);
		return portlet;
	}

	/**
	 * Removes a portlet with a given portlet communication ID from all topics
	 * it is subscribed to.
	 * 
	 * @param portletCommunicationID
	 */
	private static void removeSubscriber(final String portletCommunicationID) {		
		if (null == topicSubscribers) {
			return;
		}
		// Lists emptied here stay in the map as empty lists.
		for (List<String> subscribers : topicSubscribers.values()) {
			if (subscribers.contains(portletCommunicationID)) {
				subscribers.remove(portletCommunicationID);
			}
		}
	}

	/**
	 *Make java methods available to JS
	 */
	private native void makeJavaMethodsAvailable()/*-{
		$wnd.topicSubscribers = [];
		$wnd.nextInstanceID = 0;
  
		$wnd.swtSagePortletObject_sageSubscribe = function(_nameSpace, _topic, _detail) {
			$entry(@com.zenvonor.swt.client.portal.communication.IPCManager::sageSubscribe(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;))(_nameSpace, _topic, _detail);
		}
		$wnd.swtSagePortletObject_sagePublish = function(_nameSpace,  _topic, _action, _detail, _data) {
			$entry(@com.zenvonor.swt.client.portal.communication.IPCManager::sagePublish(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;))(_nameSpace,  _topic, _action, _detail, _data);
		}
		$wnd.swtSagePortletObject_sagePortalContent = function() {
			return $entry(@com.zenvonor.swt.client.portal.communication.IPCManager::sagePortalContent())();
		}  

	}-*/;

	/**
	 * Removes a portlet from the activity context, as well as the portlet events listener from listeners 
	 * subscribed to this portlet.<br>
	 * 
	 * Invoked when a closing event on a portlet is received and ensures that removed 
	 * portlets are no longer registered.
	 * 
	 * @param portlet
	 */
	@Override
	public void onPortletClosed(final Portlet portlet) {
		// Drops the closed portlet and all of its topic subscriptions.
		removePortlet(portlet.getPortletCommunicationID());
	}

	/**
	 * Invoked when a portlet is about to close; raises no objection to the closing.
	 * 
	 * @param portlet
	 */
	@Override
	public String onPortletClosing(final Portlet portlet) {
		return null;
	}
	
	/** 
	 * Adds a listener for portal events on the IPC Manager.
	 */
    @Override
    public void addPortalEventsListener(final PortalEventsListener listener) {
		// Listeners are called in insertion order, and a listener added twice is called twice.
		portalListeners.add(listener);
	}

	/** 
	 * Removes a listener for portal events from the IPC Manager.
	 */
    @Override
    public void removePortalEventsListener(final PortalEventsListener listener) {
		// Removes only the first occurrence of a listener added more than once.
		portalListeners.remove(listener);
	}
    
    /**
     * Notifies portal listeners that a portlet was opened.
     * 
     * @param portletCommunicationID <b>Type:</b> {@link String}<br>
     * 	Portlet communication ID of the portlet.
     */
    private static void notifyPortletOpened(final String portletCommunicationID) {
    	// The list is null until getInstance has run, and then no portal listener is notified.
    	if (null == portalListeners) {
    		return;
    	}
    	
    	for (PortalEventsListener listener : portalListeners) {
    		listener.onPortletOpened(portletCommunicationID);
    	}
    }

    /**
     * Notifies portal listeners that a portlet was closed.
     * 
     * @param portletCommunicationID <b>Type:</b> {@link String}<br>
     * 	Portlet communication ID of the portlet.
     */
	private static void notifyPortletClosed(final String portletCommunicationID) {
		if(null == portalListeners) {
			return;
		}
		
		for (PortalEventsListener listener : portalListeners) {
			listener.onPortletClosed(portletCommunicationID);
		}
	}

	/**
	 * Notifies portal listeners to open a URL.
	 * 
	 * @param data <b>Type:</b> {@link String}<br>
	 * 	URL to open.
	 */
	private static void notifyOpenURLPortlet(final String caption, final String data) {
		if(null == portalListeners) {
			return;
		}
		
		for (PortalEventsListener listener : portalListeners) {
    		listener.onOpenURL(caption, data);
    	}
	}

	/**
	 * Notifies portal listeners to open a layout.
	 * 
	 * @param data <b>Type:</b> {@link String}<br>
	 * 	Layout to open.
	 */
	private static void notifyOpenLayoutPortlet(final String caption,final String data) {
		if(null == portalListeners) {
			return;
		}
		
		for(PortalEventsListener listener : portalListeners) {
    		listener.onOpenLayout(caption,data);
    	}
	}

	private static void notifyOpenLegacyUI(final String caption, final String data1, final String data2, final String data3, final String data4) {
		if (null == portalListeners) {
			return;
		}
		
		for (PortalEventsListener listener : portalListeners) {
			listener.onOpenLegacyUI(caption, data1, data2, data3, data4);
		}
	}

	private static void notifyResizePortal(final String data){
		if(null == portalListeners) {
			return;
		}
		
		for(PortalEventsListener listener : portalListeners){
			listener.onResizePortal(data);
		}
	}
	
	/**
	 * Notifies listening portlets to open the help of the current view on the web
	 * 
	 * @param urlTopic
	 */
	private static void notifyOpenWebHelp(final String urlTopic){
		if(null == portalListeners){
			return;
		}
		
		for(PortalEventsListener listener : portalListeners){
			listener.onOpenWebHelp(urlTopic);
		}
	}
	

	/**
	 * Notifies listening portlets to open a configure window
	 * 
	 * @param objectIdToConfigure
	 */
	private static void notifyOpenConfiguration(final String objectIdToConfigure){
		if(null == portalListeners){
			return;
		}
		
		for(PortalEventsListener listener : portalListeners){
			listener.onOpenConfiguration(objectIdToConfigure);
		}
	}
	
	/**
	 * Notifies listening portlets to close a configure window
	 * 
	 * @param objectIdToConfigure
	 */
	private static void notifyCloseConfiguration(final String objectIdToConfigure){
		if(null == portalListeners){
			return;
		}
		
		for(PortalEventsListener listener : portalListeners){
			listener.onCloseConfiguration(objectIdToConfigure);
		}
	}
	
	/**
	 * Notifies listening portlets to close a portlet
	 * 
	 * @param objectIdToClose
	 */
	private static void notifyClosePortlet(final String objectIdToClose){
		 // Empty IDs are logged and dropped. handlePortletEvent already filters them for
		 // CLOSE_PORTLET.
		 if (null == objectIdToClose || objectIdToClose.isEmpty()) {
			ClientLogManager.warning("portletCommunicationID in notifyClosePortlet is null or empty");
			return;
		}
		 
		if (null == portalListeners) {
			return;
		}

		for (PortalEventsListener listener : portalListeners) {
			listener.onClosePortlet(objectIdToClose);
		}
	}
	
	/**
	 * Notifies listeners to ensure that the menu buttons for saving and refreshing are disabled, preventing saving when build errors are present.
	 * 
	 * @param objectPortletId
	 */
	private static void notifyDisableDownMenuItemsForBuildErrors(final String objectPortletId){
		if (null == portalListeners) {
			return;
		}

		for (PortalEventsListener listener : portalListeners) {
			listener.onDisableDownMenuItemsForBuildErrors(objectPortletId);
		}
		
	}


	/**
	 * Notifies listening portlets to Minimize the Portlet
	 * 
	 * @param objectPortletId
	 */
	private static void notifyMinimizePortlet(final String objectPortletId){
		// Only null is checked here, because handlePortletEvent already drops empty IDs for
		// MINIMIZE_PORTLET.
		if (null == objectPortletId) {
			ClientLogManager.warning("portletCommunicationID in notifyClosePortlet is null");
			return;
		}
		
		if(null == portalListeners) {
			return;
		}
		
		for(PortalEventsListener listener : portalListeners){
			listener.onMinimizePortlet(objectPortletId);
		}
	}
		
	/**
	 * Notifies listening portlets to change the tab caption
	 * 
	 * @param objectPortletId
	 * @param newTabCaption
	 */
	private static void notifyChangeTabCaption(final String objectPortletId, final String newTabCaption){
		if(null == portalListeners) {
			return;
		}
		
		for(PortalEventsListener listener : portalListeners){
			listener.onChangeTabCaption(objectPortletId, newTabCaption);
		}
	}
	
	/*
	 * Dispatches a portal action to the portal events listeners.
	 */
	private static void handlePortletEvent(final PortletAction portletAction, final String portletCommunicationID, final String data){
		// The catch below also swallows exceptions from listeners. A listener that throws stops
		// the remaining listeners for this event, and nothing is reported. Null data for the URL,
		// layout or legacy UI actions ends here the same way.
		try {
			switch(portletAction) {
				case OPENED:
					notifyPortletOpened(portletCommunicationID);
					break;
				
				case CLOSED:
					// Topic subscriptions are dropped before listeners hear of the close. The
					// portlet itself stays in the portlets map.
					removeSubscriber(portletCommunicationID);
					notifyPortletClosed(portletCommunicationID);
					break;
					
				case OPEN_URL_PORTLET: {
					// Only the first separator splits. "Caption|a|b" gives caption "Caption" and
					// URL "a|b". A missing separator, or one at index 0 (empty caption), drops the
					// event.
					int i = data.indexOf(PORTLET_PARAM_SEPARATOR);
					if (i > 0) {
						String caption = data.substring(0, i);
						String url = data.substring(i+PORTLET_PARAM_SEPARATOR.length());
						notifyOpenURLPortlet(caption, url);
					}
				
					break;
				}
					
				case OPEN_LAYOUT_PORTLET: {
					// Same split as OPEN_URL_PORTLET: the first separator divides caption from
					// layout, and an empty caption or missing separator drops the event.
					int j = data.indexOf(PORTLET_PARAM_SEPARATOR);
					if (j > 0) {
						String caption = data.substring(0, j);
						String layout = data.substring(j+PORTLET_PARAM_SEPARATOR.length());
						notifyOpenLayoutPortlet(caption, layout);
					}
					
					break;
				}

				case OPEN_LEGACY_UI: {
					// data is "caption|clsId|fileName|appId|appVersion"
					String temp = data;
					String caption = "";
					String clsId = "";
					String fileName = "";
					String appId = "";
					String appVersion = "";
					
					// Each field ends at the next separator. A missing or leading separator leaves
					// that field and every later one empty, because temp is not advanced.
					// "Cap|C1|f.txt|A|2|x" gives appVersion "2|x".
					int k = temp.indexOf(PORTLET_PARAM_SEPARATOR); if (k > 0) { caption = temp.substring(0, k); temp = temp.substring(k+PORTLET_PARAM_SEPARATOR.length()); }
					k = temp.indexOf(PORTLET_PARAM_SEPARATOR); if (k > 0) { clsId = temp.substring(0, k); temp = temp.substring(k+PORTLET_PARAM_SEPARATOR.length()); }
					k = temp.indexOf(PORTLET_PARAM_SEPARATOR); if (k > 0) { fileName = temp.substring(0, k); temp = temp.substring(k+PORTLET_PARAM_SEPARATOR.length()); }
					k = temp.indexOf(PORTLET_PARAM_SEPARATOR); if (k > 0) { appId = temp.substring(0, k); appVersion = temp.substring(k+PORTLET_PARAM_SEPARATOR.length()); }

					notifyOpenLegacyUI(caption, clsId, fileName, appId, appVersion);

					break;
				}
				
				case OPEN_WEB_HELP:
					//data is the topic ID
					if(data != null && !data.isEmpty()){
						notifyOpenWebHelp(data);
					}
					
					break;
					
				case OPEN_CONFIG:
					//data is the ID of the object to be configured
					if(data != null && !data.isEmpty()){
						notifyOpenConfiguration(data);
					}
					
					break;
					
				case CLOSE_CONFIG:
					// CLOSE_CONFIG uses the portlet ID, while OPEN_CONFIG uses data.
					if(portletCommunicationID != null && !portletCommunicationID.isEmpty()){
						notifyCloseConfiguration(portletCommunicationID);
					}
					
					break;
			
			
				case CLOSE_PORTLET:
					if(portletCommunicationID != null && !portletCommunicationID.isEmpty()){
						notifyClosePortlet(portletCommunicationID);
					}
					
					break;
				
				case DISABLE_MENU_ITEMS_FOR_BUILDERRORS:
					if(portletCommunicationID != null && !portletCommunicationID.isEmpty()){
						notifyDisableDownMenuItemsForBuildErrors(portletCommunicationID);
					}
					
					break;
				
				case MINIMIZE_PORTLET:
					if(portletCommunicationID != null && !portletCommunicationID.isEmpty()){
						notifyMinimizePortlet(portletCommunicationID);
					}
					
					break;
					
				case CHANGE_TAB_CAPTION:
					// Both the target ID and the new caption must be non-empty.
					if(data != null && !data.isEmpty() && portletCommunicationID != null && !portletCommunicationID.isEmpty()){
						notifyChangeTabCaption(portletCommunicationID, data);
					}
					
					break;
					
				case RESIZE_PORTAL:
					if(data != null && !data.isEmpty()){
						notifyResizePortal(data);
					}
					
					
					break;
					
				default:
					break;
			}
		} catch(Exception e) {  
			//malformed event data is ignored
		}  	
	}
	
}

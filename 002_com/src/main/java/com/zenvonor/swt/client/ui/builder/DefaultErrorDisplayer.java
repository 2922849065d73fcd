package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.error.SwtErrorStackEvent;
import com.zenvonor.swt.client.error.SwtErrorStackImpl;
import com.zenvonor.swt.client.error.SwtErrorStackListener;
import com.zenvonor.swt.client.portal.communication.IPCEndPoint;
import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.widget.MessageDialogListener;
import com.zenvonor.swt.client.widget.SwtBuildErrorPanel;
import com.zenvonor.swt.client.widget.SwtMessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The default implementation of a utility that builds, sets up, and has the capability to display an SwtErrorStack.
 */
public class DefaultErrorDisplayer implements SwtErrorDisplayer {
    
    /**
     * The underlying SwtErrorStack object that is leveraged for the display of build errors.
     */
    private final SwtErrorStack errorStack;
    /**
     * The SwtBuildErrorPanel used to display startup errors.
     */
    private final SwtBuildErrorPanel errorStartUp;
    /**
     * The listener attached to the error stack to handle post-initialization errors.
     */
    private final SwtErrorStackListener errorListener;
    
    /**
     * Constructs a new DefaultErrorDisplayer using a default SwtErrorStackImpl instance.
     */
    public DefaultErrorDisplayer() {
        // Delegates so that both constructors share the same setup.
        this(new SwtErrorStackImpl());
    }
    
    /**
     * Constructs a new DefaultErrorDisplayer using the passed-in errorStack.
     * 
     * @param errorStack The error stack used to gather up any errors encountered during configuration.
     */
    public DefaultErrorDisplayer(SwtErrorStack errorStack) {
        //Guard against null errorStack:
        this.errorStack = null != errorStack ? errorStack : new SwtErrorStackImpl();
        //Setup the startup error handler:
        this.errorStartUp = new SwtBuildErrorPanel(this.errorStack);
        //Setup the post-init error handler:
        this.errorListener = new DefaultSwtErrorHandler();
    }
    
    /**
     * Exposes the underlying error stack used by this utility to gather up any errors 
     * encountered during configuration.
     * 
     * @return Returns the error stack used to collect, and optionally display, any 
     * errors encountered during configuration.
     */
    @Override
    public SwtErrorStack getErrorStack() {
        // This is the same stack the build panel reads, so errors added here are the ones
        // displayBuildMessages shows.
        return this.errorStack;
    }
    
    /**
     * Exposes the listener to attach to the SwtErrorStack for errors raised after the build.
     * 
     * @return The listener that opens a message dialog for the errors.
     */
    @Override
    public SwtErrorStackListener getPostBuildErrorListener() {
        // Returns the same handler instance on every call, so dialog listeners registered on it
        // are kept between calls.
        return this.errorListener;
    }
    
    /**
     * Displays startup errors in the SwtErrorStack and, for a portlet, disables its menu items.
     */
    @Override
    public void displayBuildMessages(boolean isPortal, String portletCommunicationID, String webHelpPath) {
        
        //Display errors:
        this.errorStartUp.show(isPortal, portletCommunicationID, webHelpPath);
        //Disable menu items (if applicable):
        if(null != portletCommunicationID && !portletCommunicationID.isEmpty())
            IPCEndPoint.publishEvent("SWT", "PORTAL",IPCManager.PortletAction.DISABLE_MENU_ITEMS_FOR_BUILDERRORS.getName(), portletCommunicationID, portletCommunicationID);
    }
    
    /**
     * On every change to the stack, shows a message dialog with the stack's errors and passes
     * along the registered dialog listeners.
     */
    private class DefaultSwtErrorHandler implements SwtErrorStackListener {
        
        /**
         * Duplicates are kept; removing a listener drops only its first occurrence.
         */
        private List<MessageDialogListener> listeners = new ArrayList<MessageDialogListener>();
        
        DefaultSwtErrorHandler(){}
        
        @Override
        public void onChanged(SwtErrorStackEvent evt) {
            
            // Stays null when no listener is registered, so the dialog receives null rather than
            // an empty array.
            MessageDialogListener[] listeners = null;
            if(!this.listeners.isEmpty()){
                // A copy taken when the event arrives; listeners added or removed later do not
                // affect this dialog.
                listeners = new MessageDialogListener[this.listeners.size()];
                int i = 0;
                for(MessageDialogListener listenerItem : this.listeners)
                    listeners[i++] = listenerItem;
            }
            SwtMessageDialog.showDialogFromErrorStack(evt.getErrors(), listeners);
        }
        
        @Override
        public void onAddMessageDialogListener(MessageDialogListener listener) {
            this.listeners.add(listener);
        }
        
        @Override
        public void onRemoveMessageDialogListener(MessageDialogListener listener) {
            this.listeners.remove(listener);
        }
    }
}

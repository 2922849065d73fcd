package com.zenvonor.swt.client.ui;

import com.google.gwt.user.client.ui.Widget;

/**
 * This class is used to provide a print preview for individual widgets.
 * <p>
 * Note: the styles used by the copied widgets must be available to the page
 * that shows the preview, so make sure not to lose that style information just
 * because the styles aren't directly used in class files.
 */
public class UIPrintPreviewProvider {
    
    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static UIPrintPreviewProvider singletonInstance;
    
    private static final String DEFAULT_URL = "";
    private static final String DEFAULT_FORM_NAME = "PortletWidgetPrintPreviewForm";
    /**
     * Passed unchanged as the features argument of window.open. Each entry switches one piece of
     * browser chrome on, and scrollbars and resizable are needed for long content.
     */
    private static final String DEFAULT_WINDOW_FEATURES = "location=1,status=1,scrollbars=1,menubar=1,toolbar=1,resizable=1";
    
    
    /**
     * Private constructor to enforce singleton use.
     */
    private UIPrintPreviewProvider() {
        super();
    }
    
    
    /**
     * Returns the singleton instance of this class.
     * 
     * @return A non-null reference to the singleton instance of this class.
     */
    public static UIPrintPreviewProvider getInstance() {
        // Only the first call builds the instance, so all callers share one provider.
        if (null == singletonInstance) {
            singletonInstance = new UIPrintPreviewProvider();
        }
        return singletonInstance;
    }

    
    /**
     * Method that will be executed to copy the contents of the provided widget
     * into a separate window to allow it to be printed, using the default URL,
     * form name and window features.
     * 
     * @param rootWidget The root of the widget hierachy to be put into a separate
     *                   window. The styles associated with this widget hierachy 
     *                   MUST be included in a page.
     */
    public void copyWidgetIntoSeparateWindow(Widget rootWidget) {
        // Uses the defaults, so every preview shares the same window name and a later preview can
        // load into an already open preview window.
        copyWidgetIntoSeparateWindow(rootWidget, DEFAULT_URL, DEFAULT_FORM_NAME, DEFAULT_WINDOW_FEATURES);
    }
    
    
    /**
     * Method that will be executed to copy the contents of the provided widget
     * into a separate window to allow it to be printed.
     * 
     * @param rootWidget The root of the widget hierarchy to be put into a separate
     *                   window. The styles associated with this widget hierarchy 
     *                   MUST be included in the page.
     * @param url The URL to be loaded into the resulting window.
     * @param name The name of the form to be opened.
     * @param features Comma separated list of window features, for example
     *                 "location=1,status=1,scrollbars=1,menubar=1,toolbar=1,resizable=1".
     */
    public void copyWidgetIntoSeparateWindow(Widget rootWidget, String url,
            String name, String features) {
        //Get HTML content from the root widget
        String previewContent = rootWidget.getElement().getString();
        
        //Call the helper JavaScript function that will actually display the widget in a new window
        sagePreviewWindow(url, name, features, previewContent);
    }
    
    
    /**
     * Helper method that will call window.open() and write the content into the new window.
     * @param url The URL to be loaded into the resulting window.
     * @param name The name of the form to be opened.
     * @param windowFeatures Comma separated list of window features, for example
     *                       "location=1,status=1,scrollbars=1,menubar=1,toolbar=1,resizable=1".
     * @param previewContent The HTML page code
     */
    public static native void sagePreviewWindow(String url, String name, String windowFeatures, 
    		String previewContent) /*-{	
        //Open the window
		var newWindow = $wnd.open(url, name, windowFeatures);
		newWindow.document.open();
		newWindow.document.write(previewContent);	
		newWindow.document.close();
        
	}-*/;
}

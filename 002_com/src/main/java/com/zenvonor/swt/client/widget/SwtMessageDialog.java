package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.GlassPanel;
import com.zenvonor.swt.client.error.SwtError;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to display a message dialog anywhere in the
 * application.
 */

public final class SwtMessageDialog {
    /**
     * Marks that no button has been focused yet; -1 is also what a widget-index lookup returns
     * when the widget is not found.
     */
    private static final int NON_EXISTING_WIDGET_INDEX = -1;
    private static final int MULTIPLE_MESSAGE_PANEL_COLUMNS = 2;
    /**
     * Maximum length of a message in the on-screen list, including the three-character ellipsis.
     */
    private static final int MAXIMUM_MESSAGE_TITLE_LENGTH = 48;
    private static final String MULTIPLE_MESSAGE_TITLE = SystemLanguageResources.DialogContent.MULTIPLE_ERROR_TITLE.getValue();
    private static final String ELLIPSES = "...";
    private static final String MESSAGE_DIALOG_DEBUG_ID_BASE = "MessageDialog";
    /**
     * The level caption is shown in brackets, as in "[" + caption + "]".
     */
    private static final String MESSAGE_TYPE_START = "[";
    private static final String MESSAGE_TYPE_END = "]";
    
    /**
     * PRINT_OK is only valid for a stack with more than one error; see checkButtonSetType.
     */
    public enum ResponseButtonSetType {OK, OK_CANCEL, YES_NO, YES_NO_CANCEL, PRINT_OK}
    
    public enum MessageType {
        WARNING(SystemLanguageResources.DialogContent.WARNING, ImageBundleMgr.BundledImage.WARNING),
        ERROR(SystemLanguageResources.DialogContent.ERROR, ImageBundleMgr.BundledImage.ERROR),
        INFO(SystemLanguageResources.DialogContent.INFO, ImageBundleMgr.BundledImage.INFORMATION),
        CONFIRM(SystemLanguageResources.DialogContent.CONFIRMATION, ImageBundleMgr.BundledImage.DIALOGCONFIRMATION),
        SUCCESS(SystemLanguageResources.DialogContent.SUCCESS, ImageBundleMgr.BundledImage.SUCCESS);
        
        private final SystemLanguageResources.DialogContent dialogContent;
        private final ImageBundleMgr.BundledImage bundledImage;
  
        MessageType(SystemLanguageResources.DialogContent dialogContent, ImageBundleMgr.BundledImage bundledImage) {
            this.dialogContent = dialogContent;
            this.bundledImage = bundledImage;
        }
        
        public String getCaption() {
        	return this.dialogContent.getValue();
        }
        
        /**
         * Each call creates a new Image, so every dialog gets its own icon widget.
         */
        public Image getImage() {
        	return this.bundledImage.createImage();
        }
    }
    
    /**
     * The suffix is appended to the debug ID base, for example "MessageDialog-okButton".
     */
    public enum ResponseButtonType {
        OK    ("-okButton",     SystemLanguageResources.ButtonContent.OK),
        YES   ("-yesButton",    SystemLanguageResources.ButtonContent.YES),
        NO    ("-noButton",     SystemLanguageResources.ButtonContent.NO),
        CANCEL("-cancelButton", SystemLanguageResources.ButtonContent.CANCEL),
        PRINT("-printButton",   SystemLanguageResources.ButtonContent.PRINT);
    	
    	private final String debugIDSuffix;
    	private final SystemLanguageResources.ButtonContent defaultButtonContent;
    	
    	ResponseButtonType(String debugIDSuffix, SystemLanguageResources.ButtonContent defaultButtonContent) {
    		this.debugIDSuffix = debugIDSuffix;
    		this.defaultButtonContent = defaultButtonContent;
    	}
    	
    	public String getDebugIDSuffix() {
    		return this.debugIDSuffix;
    	}
    	
    	public String getDefaultCaption() {
    		return this.defaultButtonContent.getValue();
    	}
    }

    /**
     * Displays a message dialog with arguments based on the settings
     * with button captions specified in the system language resources.
     *
     * @param message The message text to be displayed in the dialog.
     * @param buttonSetType The set of buttons to display in the dialog.
     * @param messageType The type of dialog box to display.
     * @param helpURL is the help reference associated with the message to display contextual help.
     * 
     * @param listeners Optional message dialog listeners, which can subscribe
     *          to message dialog events. These listeners will also be notified
     *          when the message dialog is shown using the error stack display. 
     */
    public static void showMessageDialog(String message, ResponseButtonSetType buttonSetType, MessageType messageType, String helpURL,
                                         MessageDialogListener[] listeners) {
        // The title is the type's caption, or empty when no type is given.
        String title = null != messageType ? messageType.getCaption() : "";
        showMessageDialog(title, message, buttonSetType, messageType, helpURL, listeners);
    }

    /**
     * Displays a message dialog with arguments based on the settings
     * with button captions specified in the system language resources.
     *
     * @param title The title text to be displayed in the dialog.
     * @param message The message text to be displayed in the dialog.
     * @param buttonSetType The set of buttons to display in the dialog.
     * @param messageType The type of dialog box to display.
     * @param helpURL is the help reference associated with the message to display contextual help.
     * @param listeners Optional message dialog listeners, which can subscribe
     *          to message dialog events. These listeners will also be notified
     *          when the message dialog is shown using the error stack display.
     */
    public static void showMessageDialog(String title, String message, ResponseButtonSetType buttonSetType,
            MessageType messageType, String helpURL, MessageDialogListener[] listeners) {
        // An empty map makes every button use its default caption.
        showMessageDialog(title, message, buttonSetType, new HashMap<ResponseButtonType, String>(), messageType, helpURL, listeners);
    }    
    
    /**
     * Displays a message dialog with arguments based on the settings, passed as parameter
     * ignoring the button captions specified in the system language resources.
     *
     * @param title The title text to be displayed in the dialog.
     * @param message The message text to be displayed in the dialog.
     * @param buttonSetType The set of buttons to display in the dialog.
     * @param customButtonCaptions Optional button caption map. It is a map from response button type
     *          to custom button caption to override the default button caption.
     * @param messageType The type of dialog box to display.
     * @param helpURL is the help reference associated with the message.
     * @param listeners Optional message dialog listeners, which can subscribe
     *          to message dialog events. These listeners will also be notified
     *          when the message dialog is shown using the error stack display. 
     */
    public static void showMessageDialog(String title, String message, ResponseButtonSetType buttonSetType, 
            Map<ResponseButtonType, String> customButtonCaptions, MessageType messageType, String helpURL,                                  
            MessageDialogListener[] listeners) {
        showMessageDialog(title, message, buttonSetType, null, customButtonCaptions, messageType, helpURL, listeners);
    }

    /**
     * Displays a message dialog with arguments based on the settings
     * passed as parameter and default button.
     *
     * @param title The title text to be displayed in the dialog.
     * @param message The message text to be displayed in the dialog.
     * @param buttonSetType The set of buttons to display in the dialog.
     * @param defaultButtonType The button which gets the initial focus.
     * @param customButtonCaptions Optional button caption. It is a map from response button type
     *          to custom button caption that replaces or overrides the default button caption.
     * @param messageType The type of dialog box to display.
     * @param helpURL is the help reference associated with the message. 
     * @param listeners Optional message dialog listeners, which can subscribe
     *          to message dialog events. These listeners will also be notified
     *          when the message dialog is shown using the error stack display. 
     */
    public static void showMessageDialog(String title, String message, ResponseButtonSetType buttonSetType, ResponseButtonType defaultButtonType,
            Map<ResponseButtonType, String> customButtonCaptions, MessageType messageType, String helpURL,
            MessageDialogListener[] listeners) {
        // This public path passes no error stack, so it never shows the multi-message list.
        SwtMessageDialog messageDialog = new SwtMessageDialog(title, message, buttonSetType, defaultButtonType,
                                                                customButtonCaptions, messageType, helpURL, null, listeners);
        messageDialog.showMessageInDialog();
    }
    
    /**
     * Populates the message dialog contents from an error stack.
     * A single message is shown in a simple dialog; several messages are
     * shown in a list together with a print button.
     * @param errorStack error stack from which the messages to be shown in the dialog 
     *                                 are retrieved. Should not be null
     * @param listeners optional message dialog listeners (may be null or empty array). 
     */
    public static void showDialogFromErrorStack(SwtErrorStack errorStack, MessageDialogListener[] listeners) {
        // A null stack is rejected with IllegalArgumentException.
        if (null == errorStack) {
            throw new IllegalArgumentException("You must specify a value for the errorStack parameter.");
        }
        
        // An empty stack shows nothing and notifies no listener.
        if (!errorStack.hasAnyMessages()) {
            return;
        }

        // More than one error gives a PRINT_OK dialog with an empty title and the multiple-error
        // text as its message. A single error goes to the simpler dialog.
        if (errorStack.getErrorCount() > 1) {
        	showMessageDialog("", MULTIPLE_MESSAGE_TITLE, ResponseButtonSetType.PRINT_OK, null, MessageType.ERROR, "", errorStack, listeners);
        } else {
            showSingleMessageDialog(errorStack, listeners);
        }
    }
    
	/**
	 * After hiding, the error stack given to this dialog is empty. Callers must not expect its
	 * messages afterwards.
	 */
	public void hide() {
		dlg.hide();
		if (this.errorStack != null) {
			this.errorStack.clear();
		}
	}

    private static void showMessageDialog(String title, String message, ResponseButtonSetType buttonSetType, 
    	Map<ResponseButtonType, String> customButtonCaptions, MessageType messageType, String helpURL, SwtErrorStack errorStack,
        MessageDialogListener[] listeners) {
        SwtMessageDialog messageDialog = new SwtMessageDialog(title, message, buttonSetType, null, customButtonCaptions, messageType,
                                                                 helpURL, errorStack, listeners);
        messageDialog.showMessageInDialog();
    }    

    /**
     * Populates the message dialog contents from an error stack holding
     * exactly one message.
     * @param singleErrorStack error stack from which the message to be shown in the dialog 
     *                                 is retrieved.
     * @param listeners optional message dialog listeners (may be null or empty array). 
     */
    private static void showSingleMessageDialog(SwtErrorStack singleErrorStack, MessageDialogListener[] listeners) {
        if  (null == singleErrorStack || !singleErrorStack.hasAnyMessages()) {
            return;
        }
        // Callers must pass a stack holding exactly one error; only index 0 is read.
        assert singleErrorStack.getErrorCount() == 1 : "In appropriate procedure call: The stack is having more than one error";
        
        SwtError singleMessage = singleErrorStack.getError(0);
        
        // ERROR, TRANSIENT and FATAL all use the ERROR dialog type. Each case passes the error's
        // help ID as the help reference and the stack itself, so it is cleared when the dialog
        // closes.
        switch (singleMessage.getErrorLevel()) {
            case ERROR: 
            case TRANSIENT:
            case FATAL:
                showMessageDialog("", singleMessage.getErrorMessage(), 
                   ResponseButtonSetType.OK, null, MessageType.ERROR, singleMessage.getHelpID(), singleErrorStack, listeners);
                break;
            case INFO:
                showMessageDialog("", singleMessage.getErrorMessage(), 
                   ResponseButtonSetType.OK, null, MessageType.INFO, singleMessage.getHelpID(), singleErrorStack, listeners);
                break;
            case WARNING:
                showMessageDialog("", singleMessage.getErrorMessage(), 
                   ResponseButtonSetType.OK, null, MessageType.WARNING, singleMessage.getHelpID(), singleErrorStack, listeners);
                break;
        }

    }

    /**
     * creates a MultipleMessagePanel when the error count is more than one
     * 
     * @param errorStack
     *            the error stack
     * @return the multiple error message panel
     */
    private Grid getMultipleMessagePanelForPrint(SwtErrorStack errorStack) {
    	Grid multipleMessagePanel = new Grid();
        // An empty grid is returned for a null or single-error stack.
        if (errorStack == null || errorStack.getErrorCount() == 1) {
            return multipleMessagePanel;
        }
        createMultipleMessages(multipleMessagePanel, errorStack, true);
        return multipleMessagePanel;
    }

    /**
     * Fills the scroll panel with the message grid and wires the selection
     * of a message to the selected message text.
     * 
     * @param errorStack
     *            The error stack where the messages reside
     * @param multipleMessageScrollPanel
     *            scroll panel for multiple messages grid
     * @param multipleMessagePanel
     *            the messages in tabular form
     * @param selectedMessageText
     *            the selected message TextArea
     */
    private void buildMultipleMessagePanel(SwtErrorStack errorStack, ScrollPanel multipleMessageScrollPanel,
    		Grid multipleMessagePanel, TextArea selectedMessageText) {

        // Same guard as addMultipleMessageComponents; a single-error stack builds no list.
        if (errorStack == null || errorStack.getErrorCount() == 1) {
            return;
        }

        multipleMessageScrollPanel.setStyleName("multipleMessagesPanel");
        multipleMessageScrollPanel.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + "-multipleMessagesPanel");
        multipleMessageScrollPanel.setWidget(multipleMessagePanel);
        selectedMessageText.setStyleName("selectedMessageTextPanel");

        createMultipleMessages(multipleMessagePanel, errorStack, false);

        SelectedMessageStyleSetter messageListener = new SelectedMessageStyleSetter(errorStack, multipleMessagePanel,
                selectedMessageText);

        multipleMessagePanel.addTableListener(messageListener);

        // Simulates a click on row 0 so the first message starts highlighted and its full text
        // shows in the text area. The sender argument is not read.
        messageListener.onCellClicked(null, 0, 0);
    }

    /**
     * Fills the grid with one row per message of the error stack.
     * 
     * @param multipleMessagePanel
     *            the messages in tabular form
     * @param errorStack
     *            The error stack where the messages reside
     * @param isForErrorBrowserWindow
     *            <code>true</code> when the created multipleMessagePanel used
     *            for error browser window else <code>false</code>
     */
    private void createMultipleMessages(Grid multipleMessagePanel, SwtErrorStack errorStack,
            boolean isForErrorBrowserWindow) {
        // One row per error, with the bracketed level caption in column 0 and the message in
        // column 1.
        int errorCount = errorStack.getErrorCount();

        multipleMessagePanel.setCellSpacing(0);
        multipleMessagePanel.resizeRows(errorCount);
        multipleMessagePanel.resizeColumns(MULTIPLE_MESSAGE_PANEL_COLUMNS);
        // The message column takes all width not used by the type column.
        multipleMessagePanel.getColumnFormatter().setWidth(1, "100%");

        if (isForErrorBrowserWindow) {
            multipleMessagePanel.setStyleName("errorPrintPanel");
        }

        for (int i = 0; i < errorCount; i++) {
            SwtError error = errorStack.getError(i);
            Label messageType = new Label(MESSAGE_TYPE_START + error.getErrorLevel().getCaption() + MESSAGE_TYPE_END);
            String standardMessageTitle = error.getErrorMessage();
            // Only the on-screen list is shortened. The limit of 48 keeps 45 characters plus
            // "...", so a 60-character message shows as 48 characters. Messages of 48 characters
            // or fewer are unchanged.
            if (!isForErrorBrowserWindow && (standardMessageTitle.length() > MAXIMUM_MESSAGE_TITLE_LENGTH)) {
            	standardMessageTitle = standardMessageTitle.substring(0, (MAXIMUM_MESSAGE_TITLE_LENGTH - 3)) + ELLIPSES;
            }
            Label messageTitle = new Label(standardMessageTitle);
            messageType.setStyleName("messageType");
            messageTitle.setStyleName("messageTitle");

            multipleMessagePanel.setWidget(i, 0, messageType);
            multipleMessagePanel.setWidget(i, 1, messageTitle);
        }
    }

    /**
     * Creates a new error browser window using the given HTML and prints it.
     * 
     * @param html
     *            the html data
     */
    private native void createMultipleErrorBrowserWindow(String html) /*-{
       var w = window.open('', 'ErrorMessages', 'menubar=0,location=0,status=0');
       var doc = w.document;
       doc.open();
       doc.write(html);
       doc.close();
       w.window.focus();
       w.window.print();
       w.window.close();
    }-*/;
    
    /**
     * Constructs SwtMessageDialog instance based on the parameters passed.
     *
     * @param title The title text to be displayed in the dialog.
     * @param message The message text to be displayed in the dialog.
     * @param buttonSetType The set of buttons to display in the dialog.
     * @param defaultButtonType default button set focus.
     * @param customButtonCaptions Optional button caption map. It is a map from response button type
     *          to custom button caption to override the default button caption.
     * @param messageType The type of dialog box to display.
     * @param helpURL is the help reference associated with the message. 
     * @param errorStack The error stack to be used for the display of multiple messages.
     *          It is only used for this feature - in other words, the icon of the dialog
     *          is determined only by the messageType parameter.
     * @param listeners Optional message dialog listeners, which can subscribe
     *          to message dialog events. These listeners will also be notified
     *          when the message dialog is shown using the error stack display. 
     */
    private SwtMessageDialog(String title, String message, ResponseButtonSetType buttonSetType, ResponseButtonType defaultButtonType,
    		Map<ResponseButtonType, String> customButtonCaptions, MessageType messageType, String helpURL, SwtErrorStack errorStack,
            MessageDialogListener[] listeners) {
        // Validated first, so an invalid PRINT_OK request fails before any widget is built.
        checkButtonSetType(buttonSetType, errorStack);
        Map<ResponseButtonType, String> customButtonCaptionsToUse = (null != customButtonCaptions) ?
        														customButtonCaptions : new HashMap<ResponseButtonType, String>();
        // A null listener array becomes empty, so the popup listener can loop over it without a
        // check.
        messageListeners = (null != listeners) ? listeners : new MessageDialogListener[0];
        lightBox = new GlassPanel(false);
        this.errorStack = errorStack;
        this.selectedButtonIndex = NON_EXISTING_WIDGET_INDEX;

        SwtLabel titleLabel = new SwtLabel();
        titleLabel.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + "-titleLabel");
        titleLabel.setStyleName("TitleLabel");
        titleLabel.setWordWrap(true);
        titleLabel.setText(title);

        SwtLabel messageLabel = new SwtLabel();
        messageLabel.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + "-messageLabel");
        messageLabel.setStyleName("MessageLabel");
        messageLabel.setWordWrap(true);
        messageLabel.setText(message);

        SwtVerticalPanel textPanel = new SwtVerticalPanel();
        textPanel.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + "-textPanel");
        textPanel.setStyleName("TextPanel");
        textPanel.add(titleLabel);
        textPanel.add(messageLabel);
        Image icon = null != messageType ? messageType.getImage() : new Image();
        icon.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + "-icon");
        icon.setStyleName("Icon");
        SwtHorizontalPanel contentPanel = new SwtHorizontalPanel();
        contentPanel.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + "-contentPanel");
        contentPanel.setStyleName("ContentPanel");
        contentPanel.add(icon);
        contentPanel.add(textPanel);

        SwtHorizontalPanel buttonsPanel = new SwtHorizontalPanel();
        // Puts 2 pixels of cell spacing between the buttons.
        buttonsPanel.getElement().setPropertyInt("cellSpacing", 2);
        buttonsPanel.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + "-buttonsPanel");
        buttonsPanel.setStyleName("ButtonsPanel");

        // PRINT_OK adds no buttons here. The Print and OK buttons are added by
        // addMultipleMessageComponents, because that set exists only for a stack with more than
        // one error.
        switch (buttonSetType) {
            case OK:
            	// With no default given, the first button of the set becomes the default. The
            	// remaining buttons receive the caller's value, which may be null, and so never
            	// claim the default.
            	if (defaultButtonType == null) {
            		buttonsPanel.add(createResponseButton(ResponseButtonSetType.OK, ResponseButtonType.OK, ResponseButtonType.OK, customButtonCaptionsToUse));
            	} else {
            		buttonsPanel.add(createResponseButton(ResponseButtonSetType.OK, ResponseButtonType.OK, defaultButtonType, customButtonCaptionsToUse));
            	}
                // The response set here is what listeners receive if the dialog closes without a
                // response button being clicked. A button click overwrites it.
                response = ResponseButtonType.OK;
                break;

            case OK_CANCEL:
            	if (defaultButtonType == null) {
            		buttonsPanel.add(createResponseButton(ResponseButtonSetType.OK_CANCEL, ResponseButtonType.OK, ResponseButtonType.OK, customButtonCaptionsToUse));
            	} else {
            		buttonsPanel.add(createResponseButton(ResponseButtonSetType.OK_CANCEL, ResponseButtonType.OK, defaultButtonType, customButtonCaptionsToUse));
            	}
                buttonsPanel.add(createResponseButton(ResponseButtonSetType.OK_CANCEL, ResponseButtonType.CANCEL, defaultButtonType, customButtonCaptionsToUse));
                response = ResponseButtonType.CANCEL;
                break;

            case YES_NO:
            	if (defaultButtonType == null) {
	                buttonsPanel.add(createResponseButton(ResponseButtonSetType.YES_NO, ResponseButtonType.YES, ResponseButtonType.YES, customButtonCaptionsToUse));
	            } else {
	            	buttonsPanel.add(createResponseButton(ResponseButtonSetType.YES_NO, ResponseButtonType.YES, defaultButtonType, customButtonCaptionsToUse));
	            }
                buttonsPanel.add(createResponseButton(ResponseButtonSetType.YES_NO, ResponseButtonType.NO, defaultButtonType, customButtonCaptionsToUse));
                response = ResponseButtonType.NO;
                break;

            case YES_NO_CANCEL:
            	if (defaultButtonType == null) {
                    buttonsPanel.add(createResponseButton(ResponseButtonSetType.YES_NO_CANCEL, ResponseButtonType.YES, ResponseButtonType.YES, customButtonCaptionsToUse));
                } else {
                	buttonsPanel.add(createResponseButton(ResponseButtonSetType.YES_NO_CANCEL, ResponseButtonType.YES, defaultButtonType, customButtonCaptionsToUse));
                }
                buttonsPanel.add(createResponseButton(ResponseButtonSetType.YES_NO_CANCEL, ResponseButtonType.NO, defaultButtonType, customButtonCaptionsToUse));
                buttonsPanel.add(createResponseButton(ResponseButtonSetType.YES_NO_CANCEL, ResponseButtonType.CANCEL, defaultButtonType, customButtonCaptionsToUse));
                response = ResponseButtonType.CANCEL;
                break;

            case PRINT_OK:
            	break;
            default:
                throw new IllegalArgumentException("Invalid button set type of " + buttonSetType.toString());
        }

        SwtVerticalPanel mainPanel = new SwtVerticalPanel();
        mainPanel.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + "-mainPanel");
        mainPanel.setStyleName("MainPanel");
        mainPanel.add(contentPanel);

        // Adds the message list and the text area to mainPanel before buttonsPanel is added below,
        // so they appear above the buttons.
        addMultipleMessageComponents(errorStack, customButtonCaptionsToUse, titleLabel,
                buttonsPanel, mainPanel, defaultButtonType);

        // Must run after addMultipleMessageComponents so the Print and OK buttons also get tab
        // indexes and navigation handlers.
        prepareButtonsForNavigation(buttonsPanel);

        mainPanel.add(buttonsPanel);
        mainPanel.setCellHorizontalAlignment(buttonsPanel, SwtVerticalPanel.ALIGN_CENTER);

        this.dlg = new CustomDialog(true, messageType == MessageType.CONFIRM, buttonsPanel);
        dlg.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE);
        dlg.addStyleName("swt-MessageDialog");
        dlg.setWidget(mainPanel);

        dlg.addPopupListener(new MessageDialogPopupListener(buttonSetType));
    }

    /**
     * Add multiple message components to main messagedialog
     */
    private void addMultipleMessageComponents(SwtErrorStack errorStack, Map<ResponseButtonType, String> customButtonCaptionsToUse, SwtLabel titleLabel, SwtHorizontalPanel buttonsPanel, SwtVerticalPanel mainPanel, ResponseButtonType defaultButtonType) {
        // A null stack or a single-error stack gets the plain layout. Only multi-error stacks get
        // the list, the text area and the Print button.
        if (errorStack == null || errorStack.getErrorCount() == 1) {
            return;
        }

        ScrollPanel multipleMessageScrollPanel = new ScrollPanel();
        Grid multipleMessagePanel = new Grid();
        // A second, separate grid is built for printing. It holds the full, untruncated messages,
        // while the on-screen grid shortens long ones.
        Grid multipleMessagePanelForPrint = getMultipleMessagePanelForPrint(errorStack);
        TextArea selectedMessageText = new TextArea();

        // The text area is read-only; it only shows the message selected in the list above.
        mainPanel.add(multipleMessageScrollPanel);
        mainPanel.add(selectedMessageText);
        selectedMessageText.setReadOnly(true);

        buildMultipleMessagePanel(errorStack, multipleMessageScrollPanel, multipleMessagePanel, selectedMessageText);

        // In the multi-message layout the title label is dropped. Only the message label, holding
        // the multiple-error text, stays above the list.
        titleLabel.removeFromParent();

        SwtButton printButton;
        if (defaultButtonType == null) {
        	printButton = createResponseButton(ResponseButtonSetType.PRINT_OK, ResponseButtonType.PRINT, ResponseButtonType.PRINT, customButtonCaptionsToUse);
        } else {
        	printButton = createResponseButton(ResponseButtonSetType.PRINT_OK, ResponseButtonType.PRINT, defaultButtonType, customButtonCaptionsToUse);
        }
        printButton.addClickListener(new PrintButtonHandler(multipleMessagePanelForPrint));
        buttonsPanel.add(printButton);
        buttonsPanel.add(createResponseButton(ResponseButtonSetType.PRINT_OK, ResponseButtonType.OK, defaultButtonType, customButtonCaptionsToUse));
        // The initial response is PRINT, but the popup listener reports OK for PRINT_OK dialogs
        // anyway.
        response = ResponseButtonType.PRINT;
    }

    private void checkButtonSetType(ResponseButtonSetType buttonSetType, SwtErrorStack errorStack) {
        if (buttonSetType == null) {
            return;
        }
        // PRINT_OK is accepted only together with an error stack holding more than one error.
        if (buttonSetType == ResponseButtonSetType.PRINT_OK && (errorStack == null || errorStack.getErrorCount() <= 1)) {
            throw new IllegalArgumentException("PRINT_OK button set type is applicable for only multiple error dialog which displays multiple messages from errorStack");
        }
    }

    /**
     * Creates a response button for the specified button type,
     * ensuring that the button's click listener is properly set up.
     *
     * @param buttonSetType The set of buttons to display in the dialog.
     * 	         The buttonType must belong to the buttonSetType.
     * @param buttonType The type of response button to be created.
     * @param defaultButtonType the default button to get content focus and navigation support.
     * @param customButtonCaptions The map from response button type
     *          to custom button caption to use instead of the default button caption.
     * @return The created button.
     */
    private SwtButton createResponseButton(ResponseButtonSetType buttonSetType, ResponseButtonType buttonType,
    									ResponseButtonType defaultButtonType, Map<ResponseButtonType, String> customButtonCaptions) {
        if (null == buttonType) {
            throw new NullPointerException("buttonType must be non-null in createResponseButton");
        }
        if (null == customButtonCaptions) {
            throw new NullPointerException("customButtonCaptions must be non-null in createResponseButton");
        }
        if (null != defaultButtonType) {
        	// The default is checked against the set on every button creation. A default outside
        	// the set throws IllegalArgumentException.
        	checkDefaultButtonInButtonSet(buttonSetType, defaultButtonType);
        }
        
        String caption = customButtonCaptions.get(buttonType);
        // A missing or empty custom caption falls back to the caption from the system language
        // resources.
        if ((null == caption) || (caption.isEmpty())) {
            caption = buttonType.getDefaultCaption();
        }
        SwtButton responseButton = new SwtButton();
        responseButton.ensureDebugId(MESSAGE_DIALOG_DEBUG_ID_BASE + buttonType.getDebugIDSuffix());
        responseButton.setCaption(caption, false);
        responseButton.addClickListener(new ResponseButtonClickListener(buttonType));
        // Each button type appears at most once per set, so only the button matching the default
        // type is recorded.
        if (buttonType.equals(defaultButtonType)) {
        	this.defaultButton = responseButton;
        }
        return responseButton;
    }
    
    /**
     * Allowed defaults: OK for OK; OK or CANCEL for OK_CANCEL; YES or NO for YES_NO; YES, NO or
     * CANCEL for YES_NO_CANCEL; OK or PRINT for PRINT_OK.
     */
    private void checkDefaultButtonInButtonSet(ResponseButtonSetType buttonSetType, ResponseButtonType defaultButtonType) {
    	boolean okDefault = false;
    	boolean cancelDefault = false;
    	boolean yesDefault = false;
    	boolean noDefault = false;
    	boolean printDefault = false;
    	
    	okDefault = (defaultButtonType == ResponseButtonType.OK);
        cancelDefault = (defaultButtonType == ResponseButtonType.CANCEL);
        yesDefault = (defaultButtonType == ResponseButtonType.YES);
        noDefault = (defaultButtonType == ResponseButtonType.NO);
        printDefault = (defaultButtonType == ResponseButtonType.PRINT);
        
        switch (buttonSetType) {
    		case OK: 
    			if (!okDefault) {
    				throw new IllegalArgumentException("Specified default button does not belong to the specified button set");
    			}
    			break;
    			
    		case OK_CANCEL: 
    			if ((!okDefault) && (!cancelDefault)) {
    				throw new IllegalArgumentException("Specified default button does not belong to the specified button set");
    			}
    			break;
    			
    		case YES_NO: 
    			if ((!yesDefault) && (!noDefault)) {
    				throw new IllegalArgumentException("Specified default button does not belong to the specified button set");
    			}
    			break;
    			
    		case YES_NO_CANCEL: 
    			if ((!yesDefault) && (!noDefault) && (!cancelDefault)){
    				throw new IllegalArgumentException("Specified default button does not belong to the specified button set");
    			}
    			break;
    			
    		case PRINT_OK:
    			if ((!okDefault) && (!printDefault)) {
    				throw new IllegalArgumentException("Specified default button does not belong to the specified button set");
    			}
    			break;
    		default:
    			throw new IllegalArgumentException("Invalid button set type of " + buttonSetType.toString());
        }
    }

    /**
     * Sets up navigation for the specified buttons by adding focus and key listener.
     */
    private void prepareButtonsForNavigation(SwtHorizontalPanel buttonsPanel) {
        int buttonsCount = buttonsPanel.getWidgetCount();
        // Tab indexes start at 1 and follow panel order. Every child must be a SwtButton, because
        // the navigation and focus code cast panel children to SwtButton.
        for (int widgetIndex = 0, swtButtonIndex = 0; widgetIndex < buttonsCount; widgetIndex++) {
            Widget swtWidget = buttonsPanel.getWidget(widgetIndex);
            if (swtWidget instanceof SwtButton) {
                SwtButton swtButton = (SwtButton) swtWidget;
                swtButtonIndex++;
                swtButton.setTabIndex(swtButtonIndex);
                addNavigationHandlers(buttonsPanel, swtButton);
            } else {
                throw new IllegalStateException("SwtButtons is not used which should be");
            }
        }
    }

    private void addNavigationHandlers(final SwtHorizontalPanel buttonsPanel, SwtButton swtButton) {
        swtButton.addContentFocusHandler(new FocusHandler() {
            public void onFocus(FocusEvent event) {
                // The focus source is taken to sit two levels below the widget that was added to
                // buttonsPanel, so its grandparent's index is the button's position. If that
                // nesting changes, getWidgetIndex finds nothing and Tab wrapping stops working.
                selectedButtonIndex = buttonsPanel.getWidgetIndex(((Widget) event.getSource()).getParent().getParent());
            }
        });
        swtButton.addContentKeyDownHandler(new ButtonNavigationHandler(buttonsPanel));
    }

    /**
     * Handles Tab keys on the buttons so keyboard focus cycles through them and does not leave the
     * dialog.
     */
    private class ButtonNavigationHandler implements KeyDownHandler {
        private final SwtHorizontalPanel buttonsPanel;
        
        public ButtonNavigationHandler(SwtHorizontalPanel buttonsPanel) {
            this.buttonsPanel = buttonsPanel;
        }
        
        public void onKeyDown(KeyDownEvent event) {
            // Until some button has had content focus, the index is -1 and Tab keys are not
            // intercepted.
            if (selectedButtonIndex == NON_EXISTING_WIDGET_INDEX) {
                return;
            }
            int firstButtonIndex = -1;
            int lastButtonIndex = -1;
            int buttonsCount = buttonsPanel.getWidgetCount();
            if (buttonsCount > 0) {
                firstButtonIndex = 0;
                lastButtonIndex = buttonsCount - 1;
            } else {
                return;
            }

            boolean tabKeyDown = event.getNativeKeyCode() == KeyCodes.KEY_TAB;
            boolean shiftKeyDown = event.getNativeEvent().getShiftKey();

            // Focus wraps inside the dialog. Shift+Tab on the first button goes to the last one,
            // and Tab on the last goes to the first. Every other key, and Tab between middle
            // buttons, is left to the browser.
            if ((selectedButtonIndex == firstButtonIndex) && tabKeyDown && shiftKeyDown) {
                selectLoopingButton(event, lastButtonIndex);
            } else if ((selectedButtonIndex == lastButtonIndex) && tabKeyDown && !shiftKeyDown) {
                selectLoopingButton(event, firstButtonIndex);
            }
        }

        private void selectLoopingButton(KeyDownEvent event, int nextButtonIndex) {
            // Both calls are needed. Without them the browser would still handle Tab and move
            // focus out of the dialog after the chosen button took it.
            event.stopPropagation();
            event.getNativeEvent().preventDefault();
            SwtButton nextButton = (SwtButton) buttonsPanel.getWidget(nextButtonIndex);
            nextButton.setContentFocus(true);
        }
    }

    private void showMessageInDialog() {
        // The glass panel is added before the dialog is shown and removed again in onPopupClosed.
        RootPanel.get().add(this.lightBox, 0, 0);
        dlg.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
            public void setPosition(int offsetWidth, int offsetHeight) {
                // Centres the popup in the visible area, including scroll. For example, scrollLeft
                // 0, client width 1000 and popup width 400 give x = 300.
                int xpos = Window.getScrollLeft() + (Window.getClientWidth() - offsetWidth) / 2;
                int ypos = Window.getScrollTop() + (Window.getClientHeight() - offsetHeight) / 2;
                dlg.setPopupPosition(xpos, ypos);
            }
        });
    }

    /**
     * Records which button was clicked as the response, and hides the dialog for every button
     * except Print.
     */
    private class ResponseButtonClickListener implements ClickListener {
        private final ResponseButtonType buttonType;
        
        public ResponseButtonClickListener(ResponseButtonType buttonType) {
            if (null == buttonType) {
                throw new NullPointerException("buttonType must be non-null in MessageButtonClickListener constructor");
            }
            this.buttonType = buttonType;
        }
        
        public void onClick(Widget sender) {
        	response = buttonType;
        	// A PRINT click records the response but keeps the dialog open. The PrintButtonHandler
        	// added to the same button does the printing.
        	if (response != ResponseButtonType.PRINT) {
        		hide();
        	}
        }
    }

    /**
     * ClickListener which is responsible for the print of the multiple
     * message grid
     */
    private class PrintButtonHandler implements ClickListener {

        final Grid multipleMessagePanelForPrint;

        public PrintButtonHandler(Grid multipleMessagePanelForPrint) {
            this.multipleMessagePanelForPrint = multipleMessagePanelForPrint;
        }

        public void onClick(Widget sender) {
            if (multipleMessagePanelForPrint == null) {
                return;
            }
            
                // The print grid's element markup is written into a new browser window, which is
                // focused, printed and closed.
                createMultipleErrorBrowserWindow(multipleMessagePanelForPrint.getElement().getString());
        }
    }
    
    /**
     * Reports the response to every listener once the popup closes, then removes the glass panel
     * and clears the error stack.
     */
    private class MessageDialogPopupListener implements PopupListener {

        ResponseButtonSetType buttonSetType;

        MessageDialogPopupListener(ResponseButtonSetType buttonSetType) {
            this.buttonSetType = buttonSetType;
        }

        public void onPopupClosed(PopupPanel sender, boolean autoClosed) {
            ResponseButtonType responseOK = ResponseButtonType.OK;
                // Notify all the listeners of the response
            for (MessageDialogListener listener : messageListeners) {
                // A PRINT_OK dialog always reports OK to listeners. Its response may still be
                // PRINT after printing, or the dialog may be closed without the OK button.
                if (buttonSetType == ResponseButtonSetType.PRINT_OK) {
                 listener.onRespond(new MessageDialogEvent(SwtMessageDialog.this, responseOK));
                 } else {
                 listener.onRespond(new MessageDialogEvent(SwtMessageDialog.this, response));
                 }

            }
            
            lightBox.removeFromParent();
            
            // Listeners are notified before the stack is cleared, so they can still read the
            // messages.
            if (errorStack != null) {
                errorStack.clear();
            }
        }
    }
    
    /**
     * Keeps one highlighted row in the message list and mirrors that row's full text into the text
     * area.
     */
    private static class SelectedMessageStyleSetter implements TableListener {
        private int oldSelectedRow = -1;

        private final SwtErrorStack errorStack;
        private final Grid multipleMessagePanel;
        private final TextArea selectedMessageText;

        public SelectedMessageStyleSetter(SwtErrorStack errorStack, Grid multipleMessagePanel, TextArea selectedMessageText) {
            this.errorStack = errorStack;
            this.multipleMessagePanel = multipleMessagePanel;
            this.selectedMessageText = selectedMessageText;
        }

        public void onCellClicked(SourcesTableEvents sender, int row, int cell) {
            // Clicking the selected row again does nothing. -1 means no row has been selected yet.
            if (row == oldSelectedRow) {
                return;
            }

            // Only one row carries the selected styles at a time: the previous row's styles are
            // removed before the new row gets them.
            if (oldSelectedRow != -1) {
                multipleMessagePanel.getRowFormatter().removeStyleName(oldSelectedRow, "selectedMessage");
                multipleMessagePanel.getWidget(oldSelectedRow, 0).removeStyleName("selectedMessageType");
                multipleMessagePanel.getWidget(oldSelectedRow, 1).removeStyleName("selectedMessageTitle");
            }

            multipleMessagePanel.getRowFormatter().setStyleName(row, "selectedMessage");
            multipleMessagePanel.getWidget(row, 0).addStyleName("selectedMessageType");
            multipleMessagePanel.getWidget(row, 1).addStyleName("selectedMessageTitle");
            // Row index equals error-stack index because the grid is filled in stack order. The
            // text area always shows the full message, whatever the list shows.
            selectedMessageText.setText(errorStack.getError(row).getErrorMessage());
            oldSelectedRow = row;
        }
    }
        
    /**
     * Dialog that keeps keyboard focus on its buttons. For CONFIRM dialogs it also handles focus
     * and default actions itself.
     */
    private class CustomDialog extends SwtDialogBox {
        private final boolean confirmationDialog;
        private final SwtHorizontalPanel buttonsPanel;
        
        public CustomDialog(boolean showCloseImage, boolean isConfirmationDialog, SwtHorizontalPanel buttonsPanel) {
            super(showCloseImage);
            this.confirmationDialog = isConfirmationDialog;
            this.buttonsPanel = buttonsPanel;
            addDialogFocusHandler(this, getElement());
        }
        
        public void selectButton() {
            // -1 means no button is known yet, so focus is left where it is.
            if (selectedButtonIndex >= 0) {
                ((SwtButton) buttonsPanel.getWidget(selectedButtonIndex)).setContentFocus(true);
            }
        }
        
        public void onDialogFocus() {
            selectButton();
        }
        
        @Override
        public boolean onEventPreview(Event event) {
            // Only CONFIRM dialogs get this focus handling; every other type keeps the base event
            // preview.
            if (!confirmationDialog) {
                return super.onEventPreview(event);
            }
            
            int type = DOM.eventGetType(event);
            switch (type) {
                case Event.ONCLICK: 
                case 262144:
                    // Focusing the dialog element fires the capture-phase focus listener added in
                    // the constructor. That listener hands focus back to the button at
                    // selectedButtonIndex.
                    setDialogFocus(getElement());
                    break;
                default: 
                    break;
            }
            
            // transfer the focus to the button by preventing the dialog
            // to handle the event
            Element buttonsContainer = buttonsPanel.getElement();
            Element target = DOM.eventGetTarget(event);
            // In a confirmation dialog, events aimed anywhere outside the buttons panel have their
            // default action cancelled. Only the buttons react to clicks.
            if (!DOM.isOrHasChild(buttonsContainer, target)) {
                DOM.eventPreventDefault(event);
            }
            
            return super.onEventPreview(event);
        }
        
        private native void setDialogFocus(Element dialogElement) /*-{
            dialogElement.focus();
        }-*/;
        
        /**
         * The third argument true registers the listener for the capture phase. attachEvent is
         * used only where addEventListener is absent.
         */
        private native void addDialogFocusHandler(CustomDialog dialog, Element dialogElement) /*-{
            if (dialogElement.addEventListener) {
                dialogElement.addEventListener("focus", function() {
                    dialog.@com.zenvonor.swt.client.widget.SwtMessageDialog.CustomDialog::onDialogFocus()();
                }, true);
            } else if (dialogElement.attachEvent) {
                dialogElement.attachEvent("onfocus", function() {
                    dialog.@com.zenvonor.swt.client.widget.SwtMessageDialog.CustomDialog::onDialogFocus()();
                });
            }
        }-*/;
        
        protected void onLoad() {
            super.onLoad();
            // Deferred so it runs after the dialog is attached. It records the default button's
            // index and then focuses the dialog, which forwards focus to that button through
            // onDialogFocus. Nothing is focused when there is no default button.
            DeferredCommand.addCommand(new Command() {
                public void execute() {
                    if (defaultButton != null) {
                    selectedButtonIndex = buttonsPanel.getWidgetIndex(defaultButton);
                    setDialogFocus(getElement());
                    }
                }
            });
        }
    }
    
	private final CustomDialog dlg;
    private final GlassPanel lightBox;
    private final MessageDialogListener[] messageListeners;	    
	/**
	 * The last clicked button, or the initial value set for the button set.
	 */
	private ResponseButtonType response;
    private final SwtErrorStack errorStack;
	/**
	 * Set only when a created button matches the default type.
	 */
	private SwtButton defaultButton;
	private int selectedButtonIndex;    // stores the currently selected button for navigation
}

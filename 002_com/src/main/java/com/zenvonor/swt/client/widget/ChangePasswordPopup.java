/*
 * Builds a popup with a wrapped description, a grid pairing labels with password boxes for the
 * old, new and confirmed password, and Save and Cancel buttons. Save runs doChangePassword, which
 * checks the three fields in the popup and then hands them to the ChangePassword controller. That
 * controller must be registered through setChangePasswordController before Save is pressed. The
 * controller answers through DefaultChangePasswordListener, which closes the popup on success or
 * clears the new-password fields on certain failures. showCentered empties all three boxes before
 * each display.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.SystemLanguageResources;

/**
 * The purpose of this class Implementing the change password pop up
 */
public class ChangePasswordPopup extends SwtPopupForm {

    /**
     * *
     * The changePassword object responsible for actual password change process
     */
    private ChangePassword changePassword = null;
 /**
  * *
  * Textboxes
  */
    private SwtPasswordTextBox oldPasswordText;
    private SwtPasswordTextBox newPasswordText;
    private SwtPasswordTextBox newCfmPasswordText;
    //Constants
    private static final String SEPARATOR = "-";
    /**
     * These suffixes are appended to the popup's own widget ID by constructWidgetKey, so each
     * child gets a distinct key; a popup ID "chg" gives "chg-oldPasswordText".
     */
    private static final String OLD_PASSWORD_TEXT = SEPARATOR + "oldPasswordText";
    private static final String NEW_PASSWORD_TEXT = SEPARATOR + "newPasswordText";
    private static final String CONFIRM_NEW_PASSWORD_TEXT = SEPARATOR + "confirmNewPasswordText";
    private static final String SAVE_BUTTON = SEPARATOR + "saveButton";
    private static final String CANCEL_BUTTON = SEPARATOR + "cancelButton";

    /**
     * Applied to the popup in the constructor; the two button constants size both Save and Cancel
     * alike.
     */
    private static final String WIDTH = "450px";
    private static final String HEIGHT = "250px";

    private static final String BUTTON_WIDTH = "67px";
    private static final String BUTTON_HEIGHT = "24px";

    /**
     * Constructor creates the PopUpForm
     *
     * @param widgetKey
     * @param errorStack
     */
    public ChangePasswordPopup(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, false, errorStack);
        setWidth(WIDTH);
        setHeight(HEIGHT);

	SwtFlowPanel mainPanel = new SwtFlowPanel();
        mainPanel.addStyleName("changePasswordPopup");

        SimplePanel descPanel = new SimplePanel();
        descPanel.setStyleName("changePasswordPopup-DescLabelPanel");

        String description = SystemLanguageResources.ChangePasswordContent.POP_UP_DESCRIPTION.getValue();
        SwtLabel descriptionLabel = new SwtLabel(widgetKey, description, errorStack);
        descriptionLabel.setWordWrap(true);
        descriptionLabel.setStyleName("changePasswordPopup-DescLabel");
        descPanel.add(descriptionLabel);
        mainPanel.add(descPanel);

        // Rows 0 to 2 below each pair a label in column 0 with its password box in column 1. The
        // grid itself gets no widget key.
        SwtGridPanel grid = new SwtGridPanel(null, 3, 2, errorStack);
        grid.setStyleName("changePasswordPopup-GridPanel");

        //passwordTextBoxs..

        oldPasswordText = new SwtPasswordTextBox(constructWidgetKey(widgetKey, OLD_PASSWORD_TEXT), errorStack);
        oldPasswordText.setStyleName("changePasswordPopup-GridPanel-column2");
        oldPasswordText.setDataType(SwtDataType.CHAR);

        newPasswordText = new SwtPasswordTextBox(constructWidgetKey(widgetKey, NEW_PASSWORD_TEXT), errorStack);
        newPasswordText.setStyleName("changePasswordPopup-GridPanel-column2");
        newPasswordText.setDataType(SwtDataType.CHAR);

        newCfmPasswordText = new SwtPasswordTextBox(constructWidgetKey(widgetKey, CONFIRM_NEW_PASSWORD_TEXT), errorStack);
        newCfmPasswordText.setStyleName("changePasswordPopup-GridPanel-column2");
        newCfmPasswordText.setDataType(SwtDataType.CHAR);

        String oldPassword = SystemLanguageResources.ChangePasswordContent.OLD_PASSWORD.getValue();
        // HTML renders the resource text as markup rather than as plain text.
        HTML ohtml = new HTML(oldPassword);
        ohtml.setStyleName("changePasswordPopup-GridPanel-column1");
        grid.setWidget(0, 0, ohtml);
        grid.setWidget(0, 1, oldPasswordText);

        String newPassword = SystemLanguageResources.ChangePasswordContent.NEW_PASSWORD.getValue();
        HTML nhtml = new HTML(newPassword);
        nhtml.setStyleName("changePasswordPopup-GridPanel-column1");
        grid.setWidget(1, 0, nhtml);
        grid.setWidget(1, 1, newPasswordText );

        String newCfmPassword = SystemLanguageResources.ChangePasswordContent.CONFIRM_NEW_PASSWORD.getValue();
        HTML nfhtml = new HTML(newCfmPassword);
        nfhtml.setStyleName("changePasswordPopup-GridPanel-column1");
        grid.setWidget(2, 0, nfhtml );
        grid.setWidget(2, 1, newCfmPasswordText );
        mainPanel.add(grid);

        SwtHorizontalPanel buttons = new SwtHorizontalPanel();
        buttons.addStyleName("changePasswordPopup-ButtonsPanel");

        SwtButton save = new SwtButton(constructWidgetKey(widgetKey, SAVE_BUTTON), errorStack, SystemLanguageResources.ButtonContent.SAVE.getValue());
        save.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
        // Save only starts the check-and-submit path; the popup stays open until the controller
        // reports success.
        save.addClickListener(new ClickListener() {

            public void onClick(com.google.gwt.user.client.ui.Widget sender) {
                doChangePassword();
            }
        });

        SwtButton cancel = new SwtButton(constructWidgetKey(widgetKey, CANCEL_BUTTON), errorStack, SystemLanguageResources.ButtonContent.CANCEL.getValue());
        cancel.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
        cancel.addClickListener(new ClickListener() {

            public void onClick(Widget sender) {
                // Cancel hides without clearing the boxes; the typed values are discarded only
                // when showCentered calls reset on the next display.
                ChangePasswordPopup.this.hide();
            }
        });

        buttons.add(save);
        buttons.add(cancel);
        mainPanel.add(buttons);
        setCaption(
                SystemLanguageResources.ChangePasswordContent.POP_UP_TITLE.getValue(), false);
        add(mainPanel);

        // Debug IDs are assigned only when the popup's widget ID is non-empty.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    /**
     * Called when the save button is pressed
     */
    private void doChangePassword() {
        // The checks run in a fixed order: old, new, confirm, then match. The first failure puts
        // one message on the error stack and returns, so a click reports at most one error.
        SwtErrorStack errorStack = getErrorStack();


        String oldPassword = oldPasswordText.getText();

        if (oldPassword == null || oldPassword.isEmpty()) {
            errorStack.putError(SystemLanguageResources.ChangePasswordContent.SPECIFY_OLD_PASSWORD.getValue());

            return;
        }

        String newPassword = newPasswordText.getText();

        if (newPassword == null || newPassword.isEmpty()) {
            errorStack.putError(SystemLanguageResources.ChangePasswordContent.SPECIFY_NEW_PASSWORD.getValue());

            return;
        }

        String confirmNewPassword = newCfmPasswordText.getText();

        if (confirmNewPassword == null || confirmNewPassword.isEmpty()) {
            errorStack.putError(SystemLanguageResources.ChangePasswordContent.SPECIFY_CONFIRM_NEW_PASSWORD.getValue());

            return;
        }

        // On a mismatch both new fields are cleared so they are retyped together, while the old
        // password is kept; "abc" versus "abd" reaches this branch.
        if (!newPassword.equals(confirmNewPassword)) {
            newPasswordText.setText("");
            newCfmPasswordText.setText("");
            errorStack.putError(SystemLanguageResources.ChangePasswordContent.CHECK_MUST_MATCH.getValue());

            return;
        }

        // The controller is checked only after the field checks. Errors in the fields are
        // therefore still reported when no controller is registered.
        if (changePassword == null) {
            throw new IllegalStateException(
                    "The setChangePasswordController method should be called in order for this class to work properly.");
        }

        // The confirmation is passed on even though it already equals newPassword. A fresh
        // listener is created for each request.
        changePassword.changePassword(oldPassword, newPassword, confirmNewPassword,
                                      new DefaultChangePasswordListener());
    }

    /**
     * Shows this {@code SwtPopupForm} centered on the screen and reset.
     */
    public void showCentered() {
        // Reset runs before the popup is shown, so entries from an earlier use never reappear.
        reset();
        super.showCentered();
    }

    /**
     * Empties all of this widget's textboxes.
     */
    private void reset() {
        oldPasswordText.setText("");
        newPasswordText.setText("");
        newCfmPasswordText.setText("");
    }

    /**
     * Generates a new widget composite key based on a context widget and a
     * widget ID.
     *
     * @param contextKey The key of the container.
     * @param widgetID the sub widget ID.
     * @return The generated, new widget composite key.
     */
    private WidgetKey constructWidgetKey(WidgetKey contextKey, String widgetID) {
        // Keeps the container's form ID and concatenates the widget IDs; form "F" with ID "chg"
        // and suffix "-saveButton" yields form "F", widget "chg-saveButton".
        return new WidgetKey(contextKey.getFormID(), contextKey.getWidgetID() + widgetID);
    }

    /**
     * *
     * Registers the ChangePasswordController object responsible for the actual
     * password change
     *
     * @param changePassword
     */
    public void setChangePasswordController(ChangePassword changePassword) {
    	// Rejecting null here means the IllegalStateException in doChangePassword can arise only
    	// when this method was never called.
    	if(changePassword == null){
    		throw new NullPointerException("The ChangePassword object shouldn't be null");
    	}
        this.changePassword = changePassword;
    }

    /**
     * Listener passed with each password change request made by this popup.
     */
    private class DefaultChangePasswordListener implements ChangePasswordListener {

        /** Called if the password change was successful. */
        public void onSuccess() {
            // The popup is hidden first, and then the localized success message is shown in an
            // OK-only dialog.
            ChangePasswordPopup.this.hide();
            SwtMessageDialog.showMessageDialog(null,
                    SystemLanguageResources.ChangePasswordContent.STATUS_SUCCESS_BODY.getValue(),
                    SwtMessageDialog.ResponseButtonSetType.OK,
                    SwtMessageDialog.MessageType.SUCCESS, "", null);
        }

        /**
         * Called if changing the password failed in some way.
         *
         * @param statusCode This constant describes the the exact status/failure
         * code.
         */
        public void onFailure(ChangePasswordStatusCode statusCode) {
            // A null code is ignored. The listed codes concern the content of the new password, so
            // both new fields are cleared for retyping. Any other code, such as an incorrect old
            // password, leaves every field as it was. No failure message is shown from here.
            if(statusCode != null){
                switch(statusCode)
                {
                    case STATUS_NOT_COMPLEX:
                    case STATUS_TOO_SHORT:
                    case STATUS_ALREADY_USED:
                    case STATUS_TOO_LONG:
                    case CONTAINS_INVALID_CHARACTERS:
                    newPasswordText.setText("");
                    newCfmPasswordText.setText("");
                    break;                    
                }
            }
        }
    }
}

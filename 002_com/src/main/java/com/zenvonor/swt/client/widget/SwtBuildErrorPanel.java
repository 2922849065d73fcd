/*
 * Replaces the whole page with a report of the errors collected in an SwtErrorStack. show rebuilds
 * the main panel from the stack, puts it into the root panel at the top-left corner and then
 * empties the stack. The error texts go into a disclosure panel with a print link. Its click
 * handler passes the rendered text to a JavaScript function defined on the host page.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtError;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.SystemLanguageResources;

public class SwtBuildErrorPanel extends AbstractSwtWidget {

    private final SwtVerticalPanel mainPanel;
    private final SwtErrorStack m_errorStack;

    private SwtDisclosurePanel ErrorPanel;

    @Override
    protected Widget getWidget() {
        return mainPanel;
    }

    /**
     * Ignores every property change, so designer or customization values never alter this panel.
     */
    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // No setting of property values on this special widget
    }

    public SwtBuildErrorPanel(SwtErrorStack errStack) {
        super();
        m_errorStack = errStack;
        mainPanel = new SwtVerticalPanel();
    }

    /**
     * Nothing is built for zero errors. Several errors become one line each, in the form '[level
     * caption]  message'; for example, two errors give '[A]  first\n[B]  second'. A single error
     * is shown as the source prefix, a space and its message, with no level.
     */
    private void initErrorMessagesPanel(int errCount) {

        if (errCount <= 0) {
            return;
        }
        ErrorPanel = new SwtDisclosurePanel(null, "", false, null);
        ErrorPanel.setStylePrimaryName("disclosurePanel");
        ErrorPanel.setCaption(SystemLanguageResources.BuildErrorPanelContent.REASONS_TITLE.getValue(), false);
        ErrorPanel.clear();

        HTML ta_errorMessage = new HTML();
        ta_errorMessage.setStyleName("textBox");

        if (errCount > 1) {
            String errText = "";
            SwtError error = null;
            for (int i = 0; i < errCount; i++) {
                error = m_errorStack.getError(i);
                if (i > 0) {
                    errText += "\n";
                }
                errText += "[" + error.getErrorLevel().getCaption() + "]  " + error.getErrorMessage();
            }

            ta_errorMessage.setText(errText);

        } else {

            SwtError error = m_errorStack.getError(0);
            ta_errorMessage.setText(SystemLanguageResources.BuildErrorPanelContent.SOURCE.getValue() + " "
                    + error.getErrorMessage());
        }

        SwtVerticalPanel vPanel = new SwtVerticalPanel();
        vPanel.setStyleName("errorHorizontalPanel");
        vPanel.add(ta_errorMessage);

        SwtLabel printLabel = new SwtLabel(null, SystemLanguageResources.BuildErrorPanelContent.PRINT.getValue(),
                null);
        printLabel.setStyleName("printLink");
        vPanel.add(printLabel);
        // The handler keeps the HTML widget itself, so printing reads whatever content it holds at
        // click time.
        printLabel.addClickListener(new printErrorHandler(ta_errorMessage));

        ErrorPanel.add(vPanel);
        mainPanel.add(ErrorPanel);
    }

    private class printErrorHandler implements ClickListener {

        HTML html;

        public printErrorHandler(HTML html) {
            this.html = html;
        }

        @Override
        public void onClick(Widget sender) {

            if (html == null) {
                return;

            } else {

                String text = html.getHTML();
                createBuildErrorBrowserWindow(text);
            }
        }

        /**
         * Calls createWindowDynamically on the host window only if the page defines it, passing
         * the content and the stylesheet name print.css; without that function the click does
         * nothing.
         */
        private native void createBuildErrorBrowserWindow(String text) /*-{
            if ($wnd.createWindowDynamically)
            {
                $wnd.createWindowDynamically(text, "print.css");
            }
        }-*/;
    }

    private void initWidgets() {
        int errCount = m_errorStack.getErrorCount();
        mainPanel.setStyleName("swt-BuildErrorPanel");

        SwtLabel title = new SwtLabel(null, SystemLanguageResources.BuildErrorPanelContent.HEADER_TEXT.getValue(),
                null);
        title.setStyleName("headerLabel");
        mainPanel.add(title);

        HTML introLabel = new HTML();
        introLabel.setStylePrimaryName("introLabel");
        introLabel.setText(SystemLanguageResources.BuildErrorPanelContent.INTRODUCTION.getValue());
        mainPanel.add(introLabel);
        initErrorMessagesPanel(errCount);
    }

    /**
     * Order matters here. The stack is read while initWidgets builds the panel and is cleared only
     * afterwards, so the report keeps these errors and later errors start from an empty stack.
     * Clearing mainPanel first makes repeated calls rebuild the panel rather than append to it.
     */
    public void show(boolean isPortal, String portletCommunicationID, String webHelpPath) {
        mainPanel.clear();
        initWidgets();
        RootPanel.get().clear();
        RootPanel.get().add(mainPanel, 0, 0);
        if (null != m_errorStack) {
            m_errorStack.clear();
        }
    }
}

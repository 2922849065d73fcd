/*
 * Control takes two asynchronous steps: onModuleLoad starts the build, and only the callback's
 * onDone searches the loaded definition and hands each matching widget element to showEditors.
 * showEditors builds the widget from that element, gives each property one grid row, and hands the
 * element and the XML label to a change listener. The error stack made at load time goes to both
 * widget creation and every editor.
 */
package com.zenvonor.swt.client.example;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.dom.client.Style.WhiteSpace;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyChangeEvent;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.error.SwtErrorStackImpl;
import com.zenvonor.swt.client.ui.builder.DeclarativeLayoutConstants;
import com.zenvonor.swt.client.ui.builder.GlobalCache;
import com.zenvonor.swt.client.ui.builder.LayoutSectionBuilder;
import com.zenvonor.swt.client.ui.builder.UIDefinition;
import com.zenvonor.swt.client.ui.builder.UIDefinitionBuilder;
import com.zenvonor.swt.client.ui.builder.UIDefinitionBuilderCallback;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.DefaultRequestDispatcher;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.WidgetKey;

/**
 * The host's part of a designer's property sheet, in its plainest form: loads the wkshpcustomerinfo UI definition,
 * creates its text box CustName with the properties of its element, shows each property's editor under the property's
 * tag name, and on every edit writes the widget's properties back into the element and shows the definition's XML.
 */
public class PropertyEditorsExample implements EntryPoint {

    /**
     * Each widget element's id attribute is matched against this value, and it is also the widget
     * key's ID, so the widget and its element share one name.
     */
    private static final String WIDGET_ID = "CustName";

    public void onModuleLoad() {
        final SwtErrorStack errorStack = new SwtErrorStackImpl();
        final UIDefinitionBuilder builder = new UIDefinitionBuilder(new GlobalCache());
        // The layout section builder is registered before startBuild, so it is in place when the
        // build runs.
        builder.registerSectionBuilder("layout", new LayoutSectionBuilder());
        builder.startBuild(URLKey.createKeyForUIDefinition("SDataServlet/sdata/swtService/contract/-/UIDefinition", "60a", "workshops",
                "WkshpCustomerInfoUIDefinition"), new DefaultRequestDispatcher(null), errorStack, new UIDefinitionBuilderCallback() {
            public void onDone(UIDefinition uiDefinition) {
                // getElementsByTagName searches all descendants, so a widget nested anywhere below
                // the root is found. The loop does not stop at the first match, so two elements
                // with this id give two sheets.
                NodeList widgets = uiDefinition.getRootWidgetElement().getElementsByTagName("widget");
                for (int i = 0; i < widgets.getLength(); i++) {
                    if (WIDGET_ID.equals(((Element) widgets.item(i)).getAttribute("id"))) {
                        showEditors(uiDefinition.getID(), (Element) widgets.item(i), errorStack);
                    }
                }
            }

            public void onError() {
                // On a failed load only this message is shown; onDone does not run.
                RootPanel.get().add(new Label("The UI definition did not load."));
            }
        });
    }

    private static void showEditors(String formID, final Element widgetElem, SwtErrorStack errorStack) {
        final SwtTextBox widget = (SwtTextBox) SwtTextBox.getWidgetCreator().createWidget(new WidgetKey(formID, WIDGET_ID), errorStack);
        DeclarativeLayoutConstants.setPropertiesFromLayout(widget, widgetElem, null);

        // The grid is sized from the property count before the loop, and row counts up once per
        // property, so each property fills exactly one row.
        final Grid sheet = new Grid(widget.getProperties().size(), 2);
        int row = 0;
        for (Property property : widget.getProperties()) {
            Widget editor = (Widget) property.getEditor().getWidget(property, widget, errorStack);
            // The editor's tag name is both the row's label and its debug id, so each editor can
            // be found by it.
            editor.ensureDebugId(property.getEditor().getTagName());
            sheet.setText(row, 0, property.getEditor().getTagName());
            sheet.setWidget(row++, 1, editor);
        }
        // The label shows the whole owner document, not only the widget element. PRE white space
        // keeps its line breaks and indentation.
        final Label xml = new Label(widgetElem.getOwnerDocument().toString());
        xml.ensureDebugId("xml");
        xml.getElement().getStyle().setWhiteSpace(WhiteSpace.PRE);
        widget.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChanged(PropertyChangeEvent evt) {
                // All of the widget's properties are written back into the element before the
                // document is printed again. The label therefore shows the element as it stands
                // after the latest edit.
                DeclarativeLayoutConstants.setPropertyBagWidgetAttributes(widgetElem, widget, "");
                xml.setText(widgetElem.getOwnerDocument().toString());
            }
        });
        // The sheet is added before the XML, so it appears above it.
        RootPanel.get().add(sheet);
        RootPanel.get().add(xml);
    }
}

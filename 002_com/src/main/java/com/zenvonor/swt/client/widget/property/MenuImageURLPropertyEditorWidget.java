/*
 * Builds the editor for the menu image property: a two-row panel with text boxes for the normal
 * and disabled image URLs, filled from the edited widget's current value or, failing that, its
 * default. Each click or change in either box rebuilds an Images value from both boxes and writes
 * it back to the widget as a client property, and getPropertyValue returns the same freshly built
 * value.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.Images;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Property Editor Widget for Menu Image URL
 */
public class MenuImageURLPropertyEditorWidget extends Composite implements ClickListener, SwtChangeListener, PropertyEditorWidget {

    private SwtTextBox imageURL;
    private SwtTextBox disabledImageURL;
    private com.zenvonor.swt.client.customization.Property property;
    private SwtWidget swtWidget;

    public MenuImageURLPropertyEditorWidget(Property property, SwtWidget swtWidget,
            SwtErrorStack errorStack) {

        // cast the current value as an Images
        //
        Images image = (Images) ((PropertyBag) swtWidget).getPropertyValue(MenuImageURLProperty.getInstance());
        // The stored value is looked up through the singleton property; when absent the default is
        // used, which may also be null.
        if (null == image) {

            // defaulting value
            image = (Images) ((PropertyBag) swtWidget).getPropertyDefaultValue(MenuImageURLProperty.getInstance());
        }

        // Kept so the listeners can write edits back to this widget under this property.
        this.property = property;
        this.swtWidget = swtWidget;

        // normal image url
        imageURL = new SwtTextBox(null,errorStack);
        imageURL.setDataType(SwtDataType.CHAR);

        // disabled image url
        disabledImageURL = new SwtTextBox(null,errorStack);
        disabledImageURL.setDataType(SwtDataType.CHAR);

        // With no value or default, both boxes start empty.
        if (null != image) {

            // initialize the image url values
            imageURL.setValue(image.getImageUrl());
            disabledImageURL.setValue(image.getDisabledImageUrl());
        }

        // Labels go in column 0 and text boxes in column 1; row 0 holds the normal URL, row 1 the
        // disabled URL.
        final SwtGridPanel panel = new SwtGridPanel();
        panel.setRowCount(2);
        panel.setColumnCount(2);

        panel.setWidget(0, 0, new SwtLabel(null, DesignerLanguageResources.PropertyEditorContent.IMAGE_NORMAL.getValue(),errorStack));
        panel.setWidget(0, 1, imageURL);

        panel.setWidget(1, 0, new SwtLabel(null, DesignerLanguageResources.PropertyEditorContent.IMAGE_DISABLED.getValue(),errorStack));
        panel.setWidget(1, 1, disabledImageURL);

        // event listeners
        imageURL.addClickListener(this);
        imageURL.addChangeListener(this);

        disabledImageURL.addClickListener(this);
        disabledImageURL.addChangeListener(this);

        // A GWT Composite needs initWidget called once with its root widget before it can be
        // attached.
        initWidget(panel);
    }

    /**
     * Returns MenuImageURLS object.
     *
     * @return an Images
     */
    public Images getMenuBarImage() {

        // A new Images is made on each call from the current box text; the casts rely on getValue
        // returning Strings.
        return new Images((String) imageURL.getValue(),(String) disabledImageURL.getValue());
    }

    // inherit javadoc comments
    //
    public void onClick(Widget sender) {

        // A click writes both URLs back even if the text did not change.
        swtWidget.setClientProperty(property, getMenuBarImage());
    }

    public void onChange(SwtChangeEvent evt) {

        swtWidget.setClientProperty(property, getMenuBarImage());
    }

    public Object getPropertyValue() {

        return getMenuBarImage();
    }
}

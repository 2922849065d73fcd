/*
 * Edits a property whose value is one of a fixed set of items held in a SelectableItemList. The
 * list converts between stored data and display strings. getWidget builds a list box filled from
 * the same list and seeded from the widget's property bag. The shared default listeners then keep
 * the list box and the bag in step.
 */
package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.Composite;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtWidget;

public class EnumPropertyEditor implements PropertyEditor {
  private SelectableItemList enumList;
  private final String tagName;
  private final DesignerLanguageResources.WidgetPropertyContent content;

  public EnumPropertyEditor(DesignerLanguageResources.WidgetPropertyContent content, String tagName, SelectableItemList enumList) {
    this.enumList = enumList;
    this.tagName = tagName;
    this.content = content;
  }

  public String getDisplayName() {
    return content.getPropertyName();
  }

  public String getTagName() {
    return tagName;
  }

  public Object convertStringToValue(String s) {
    // Maps a display string back to its item's data; convertValueToString does the reverse through
    // getDisplay.
    return enumList.getData(s);
  }

  public String convertValueToString(Object value) {
    return enumList.getDisplay(value);
  }

  public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
    return new DefaultEnumPropertyEditorWidget(property, swtWidget, errorStack);
  }

  private class DefaultEnumPropertyEditorWidget extends Composite implements PropertyEditorWidget {
    private final SwtListBox editorWidget;

    public DefaultEnumPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {

      editorWidget = new SwtListBox(null, errorStack);
      // The data type and items come from the same list used for string conversion, so the list
      // box offers exactly those choices.
      editorWidget.setDataType(enumList.getDataType());
      editorWidget.setSelectableItems(enumList);

      if (swtWidget instanceof PropertyBag) {
        PropertyBag bag = (PropertyBag) swtWidget;
        Object value = bag.getPropertyValue(property);
        // Falls back to the bag's default when no value has been set.
        if (null == value)
          value = bag.getPropertyDefaultValue(property);
        editorWidget.setValue(value);
        // The shared listeners revert a rejected selection to the stored value. Property changes
        // update the selection unless it already shows the new value.
        editorWidget.addChangeListener(new DefaultPropertyEditorChangeListener(property, swtWidget, editorWidget));
        bag.addPropertyChangeListener(new DefaultPropertyEditorPropertyChangeListener(property, editorWidget));
      }
      initWidget(editorWidget);
    }

    public Object getPropertyValue() {
      // Returns the selected value directly; no string conversion is involved.
      return editorWidget.getValue();
    }
  }
}

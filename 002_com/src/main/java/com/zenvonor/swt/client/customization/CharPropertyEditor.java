/*
 * Edits a single-character property of a designer widget. convertStringToValue and
 * convertValueToString translate between the stored Character and its text. getWidget builds a
 * text box seeded from the widget's property bag, and two listeners keep box and bag in step.
 * Edits in the box are written to the widget as a Character, and property change events from the
 * bag are shown back in the box. Both listeners are registered only when the edited widget is a
 * PropertyBag.
 */
package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.Composite;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtSimpleDataWidget;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtWidget;

public class CharPropertyEditor implements PropertyEditor {
  private final String tagName;
  private final DesignerLanguageResources.WidgetPropertyContent content;

  public CharPropertyEditor(DesignerLanguageResources.WidgetPropertyContent content, String tagName) {
    this.tagName = tagName;
    this.content = content;
  }

  public String getDisplayName() {
    return content.getPropertyName();
  }

  public String getTagName() {
    return tagName;
  }

  @Override
  public Object convertStringToValue(String s) {
    if (null == s)
      return null;
    if (s.isEmpty())
      return null;
    return s.charAt(0);
  }

  public String convertValueToString(Object value) {
    if (null == value)
      return null;
    // Expects a Character; any other non-null type fails the cast with ClassCastException.
    Character c = (Character) value;
    return c.toString();
  }

  public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
    return new DefaultCharPropertyEditorWidget(property, swtWidget, errorStack, this);
  }

  private class DefaultCharPropertyEditorWidget extends Composite implements PropertyEditorWidget {
    private final SwtTextBox editorWidget;

    public DefaultCharPropertyEditorWidget(Property property, SwtWidget swtWidget,
                                           SwtErrorStack errorStack, final PropertyEditor propertyEditor) {

      editorWidget = new SwtTextBox(null, errorStack);

      if (swtWidget instanceof PropertyBag) {
        PropertyBag bag = (PropertyBag) swtWidget;
        Object value = bag.getPropertyValue(property);
        // Falls back to the bag's default when no value has been set, so a new widget still shows
        // its initial character.
        if (null == value)
          value = bag.getPropertyDefaultValue(property);
        editorWidget.setValue(convertValueToString(value));
        editorWidget.addChangeListener(new CharPropertyEditorChangeListener(property, swtWidget, editorWidget, propertyEditor));
        bag.addPropertyChangeListener(new CharPropertyEditorPropertyChangeListener(property, editorWidget));
      }

      initWidget(editorWidget);
    }

    public Object getPropertyValue() {
      // Unlike convertStringToValue, surrounding whitespace is trimmed first and an empty result
      // gives the space character (char 32) instead of null: "  x " yields 'x', "   " yields ' '.
      char[] ch = editorWidget.getText().trim().toCharArray();
      return ch.length >= 1 ? ch[0] : (char) 32;
    }
  }

  private class CharPropertyEditorChangeListener implements SwtChangeListener {
    private SwtWidget swtWidget;
    private SwtSimpleDataWidget editorWidget;
    private Property property;
    private PropertyEditor propertyEditor;

    public CharPropertyEditorChangeListener(Property property, SwtWidget swtWidget, SwtSimpleDataWidget editorWidget, PropertyEditor propertyEditor) {
      this.swtWidget = swtWidget;
      this.property = property;
      this.editorWidget = editorWidget;
      this.propertyEditor = propertyEditor;
    }

    public void onChange(SwtChangeEvent evt) {
      // If the new value is not a String, or the widget throws while storing it, the box is reset
      // to the value the bag still holds.
      try {
        String s = (String) evt.getNewValue();
        swtWidget.setClientProperty(property, propertyEditor.convertStringToValue(s));
      } catch (Exception exc) {
        if (swtWidget instanceof PropertyBag) {
          PropertyBag bag = (PropertyBag) swtWidget;
          editorWidget.setValue(bag.getPropertyValue(property));
        }
      }
    }
  }

  private class CharPropertyEditorPropertyChangeListener implements PropertyChangeListener {
    private SwtSimpleDataWidget editorWidget;
    private Property property;

    public CharPropertyEditorPropertyChangeListener(Property property, SwtSimpleDataWidget editorWidget) {
      this.property = property;
      this.editorWidget = editorWidget;
    }

    public void propertyChanged(PropertyChangeEvent evt) {
      if (!evt.getProperty().equals(property))
        return;
      Object value = evt.getNewValue();
      // A cleared property is shown as a single space, matching what getPropertyValue returns for
      // an empty box.
      if (value == null)
        value = (char) 32;
      value = convertValueToString(value);
      // Writing only on a difference means a value the box already shows is not set again.
      if (!value.equals(editorWidget.getValue())) {
        editorWidget.setValue(value);
      }
    }
  }
}

/*
 * Shows changes of one property in an editor widget. Events for other properties are ignored, and
 * a null editor or a value equal to the displayed one, with null counting as equal to null, leaves
 * the editor untouched.
 */
package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.SwtSimpleDataWidget;

public class DefaultPropertyEditorPropertyChangeListener implements PropertyChangeListener {
  private SwtSimpleDataWidget editorWidget;
  private Property property;

  public DefaultPropertyEditorPropertyChangeListener(Property property, SwtSimpleDataWidget editorWidget) {
    this.property = property;
    this.editorWidget = editorWidget;
  }

  public void propertyChanged(PropertyChangeEvent evt) {
    // Matching uses equals, so the Property type's equality decides which events apply.
    if (!evt.getProperty().equals(property))
      return;
    Object value = evt.getNewValue();
    // Skips the update when the editor already shows the new value.
    if (editorWidget == null || (editorWidget.getValue() == null ? value == null : editorWidget.getValue().equals(value)))
      return;
    else
      editorWidget.setValue(value);
  }
}

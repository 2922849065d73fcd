/*
 * Writes each value entered in an editor widget to the matching property of a designer widget. If
 * setting the property throws, the editor is reset to the value the widget's property bag still
 * holds, provided the widget is a PropertyBag; otherwise the rejected entry stays in the editor.
 */
package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtSimpleDataWidget;
import com.zenvonor.swt.client.widget.SwtWidget;

public class DefaultPropertyEditorChangeListener implements SwtChangeListener {
  private SwtWidget swtWidget;
  private SwtSimpleDataWidget editorWidget;
  private Property property;

  public DefaultPropertyEditorChangeListener(Property property, SwtWidget swtWidget, SwtSimpleDataWidget editorWidget) {
    this.swtWidget = swtWidget;
    this.property = property;
    this.editorWidget = editorWidget;
  }

  public void onChange(SwtChangeEvent evt) {
    try {
      // The new value is passed on unconverted, exactly as the editor reported it.
      swtWidget.setClientProperty(property, evt.getNewValue());
    } catch (Exception exc) {
      if (swtWidget instanceof PropertyBag) {
        PropertyBag bag = (PropertyBag) swtWidget;
        editorWidget.setValue(bag.getPropertyValue(property));
      }
    }
  }
}

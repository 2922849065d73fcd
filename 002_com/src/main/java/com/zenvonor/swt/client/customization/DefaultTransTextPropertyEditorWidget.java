/*
 * Edits a translatable text property through two CHAR text boxes, one for the display text and one
 * for the text ID, laid out with labels in a two-column grid. The widget registers itself as
 * change listener on both boxes. Every change rebuilds a TransText from both boxes and writes it
 * to the designer widget. Further attribute editors can be appended as extra grid rows.
 */
package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;

public class DefaultTransTextPropertyEditorWidget extends Composite implements ClickListener, SwtChangeListener, PropertyEditorWidget {
  private SwtGridPanel panel;
  private SwtTextBox text;
  private SwtTextBox textID;

  private Property property;
  private SwtWidget swtWidget;

  private SwtErrorStack errorStack;

  public DefaultTransTextPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
    this.errorStack = errorStack;

    // The widget must be a PropertyBag, since it is cast without a check; the stored value is
    // tried first and the default second.
    TransText caption = getTransTextFromPropertyValue(((PropertyBag) swtWidget).getPropertyValue(property));
    if (null == caption)
      caption = getTransTextFromPropertyValue(((PropertyBag) swtWidget).getPropertyDefaultValue(property));
    this.property = property;
    this.swtWidget = swtWidget;

    text = new SwtTextBox(null, errorStack);
    text.setDataType(SwtDataType.CHAR);
    textID = new SwtTextBox(null, errorStack);
    textID.setDataType(SwtDataType.CHAR);

    // With neither a value nor a default, both boxes stay empty.
    if (null != caption) {
      text.setValue(caption.getText());
      textID.setValue(caption.getTextID());

    }

    panel = new SwtGridPanel();
    panel.setRowCount(2);
    panel.setColumnCount(2);
    panel.setWidget(0, 0, new SwtLabel(null, DesignerLanguageResources.PropertyEditorContent.DISPLAY_TEXT.getValue(), errorStack));
    panel.setWidget(0, 1, text);

    panel.setWidget(1, 0, new SwtLabel(null, DesignerLanguageResources.PropertyEditorContent.TEXT_ID.getValue(), errorStack));
    panel.setWidget(1, 1, textID);

    textID.addChangeListener(this);
    text.addChangeListener(this);

    initWidget(panel);

  }

  public Object getPropertyValue() {
    return getTransText();
  }

  public void addAttributeEditor(String label, Widget editor) {
    // The new row goes below the existing ones: with the initial two rows the editor lands in row
    // 2 and the count becomes 3.
    int row = panel.getRowCount();
    panel.setRowCount(row + 1);
    // Without a label the editor takes the label column, and column 1 of that row stays empty.
    if (null == label) {
      panel.setWidget(row, 0, editor);
    } else {
      panel.setWidget(row, 0, new SwtLabel(null, label, errorStack));
      panel.setWidget(row, 1, editor);
    }
  }


  /**
   * Subclasses can override this to turn a different stored type into a TransText; the base
   * version only casts.
   */
  protected TransText getTransTextFromPropertyValue(Object propertyValue) {
    return (TransText) propertyValue;
  }


  protected TransText getTransText() {
    // A change in either box yields a complete TransText, so the other field is sent along
    // unchanged.
    return new TransText((String) text.getValue(), (String) textID.getValue());
  }

  protected void setTransText(TransText transText) {
    text.setText(transText.getText());
    textID.setText(transText.getTextID());

  }

  public void onClick(Widget sender) {
    // Performs the same write as onChange, for use as a click listener.
    swtWidget.setClientProperty(property, getPropertyValue());
  }

  public void onChange(SwtChangeEvent evt) {
    swtWidget.setClientProperty(property, getPropertyValue());
  }

}

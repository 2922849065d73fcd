/*
 * Edits a Caption by adding an HTML checkbox to the inherited trans-text editor, so the edited
 * value is the trans text plus that flag. The constructor reads the bound widget's current
 * caption, falling back to its default, to seed the checkbox. It then seeds the whole editor
 * through setValue and subscribes a listener, so later changes to this property on the bound
 * widget are mirrored back into the editor. getValue, getPropertyValue and getCaption each build a
 * fresh Caption from the current controls.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.DefaultTransTextPropertyEditorWidget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyChangeEvent;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.Caption;
import com.zenvonor.swt.client.widget.SwtCheckBox;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;

final class CaptionPropertyEditorWidget 
  extends DefaultTransTextPropertyEditorWidget
  implements PropertyEditorWidget
{
  private SwtCheckBox isHTML;

  public CaptionPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
    super(property, swtWidget, errorStack);

    Caption caption = (Caption) ((PropertyBag) swtWidget).getPropertyValue(CaptionProperty.getInstance());
    if (null == caption) {
      caption = (Caption) ((PropertyBag) swtWidget).getPropertyDefaultValue(CaptionProperty.getInstance());
    }

    this.isHTML = new SwtCheckBox(null, DesignerLanguageResources.PropertyEditorContent.HTML.getValue(), errorStack);
    // The BOOL data type matches the casts to Boolean in getValue and getCaption.
    this.isHTML.setDataType(SwtDataType.BOOL);

    // Only a true flag is pushed here; a false flag or a missing caption leaves the checkbox in
    // its initial state.
    if (null != caption && caption.isHTML()) { 
      this.isHTML.setValue(Boolean.valueOf(true)); 
    }

    // Registers this editor for the checkbox's clicks, then places the checkbox among the
    // attribute editors with no label.
    this.isHTML.addClickListener(this);
    addAttributeEditor(null, this.isHTML);

    if (swtWidget instanceof PropertyBag) {
      PropertyBag bag = (PropertyBag) swtWidget;
      // This repeats the value-with-default lookup; setValue then fills both the trans text and
      // the checkbox from the same Caption.
      Object value = bag.getPropertyValue(property);
      if (null == value) {
        value = bag.getPropertyDefaultValue(property);
      }
      setValue(value);
      bag.addPropertyChangeListener(new EditorCaptionPropertyChangeListener(property, this));
    }
  }

  protected TransText getTransTextFromPropertyValue(Object o) {
    Caption caption = (Caption) o;
    // A null value yields null trans text instead of throwing on the cast value.
    if (null == caption) { return null; }

    return caption.getTransText();
  }
  
  public Object getPropertyValue() {
    return getCaption();
  }
  
  public Caption getCaption() {
    // Builds the same Caption as getValue, from the inherited trans text and the checkbox state.
    return new Caption(getTransText(), ((Boolean) this.isHTML.getValue()).booleanValue());
  }

  public class EditorCaptionPropertyChangeListener 
    implements PropertyChangeListener 
  {

    private CaptionPropertyEditorWidget editorWidget;
    private Property property;

    public EditorCaptionPropertyChangeListener(Property property, CaptionPropertyEditorWidget editorWidget) {
      this.property = property;
      this.editorWidget = editorWidget;
    }

    public void propertyChanged(PropertyChangeEvent evt) {
      // The listener is added to the whole property bag, so events for other properties of that
      // bag are ignored here.
      if (!evt.getProperty().equals(this.property)) { return; }
      Object value = evt.getNewValue();
      // Skips setValue when the editor already holds a Caption equal to the new value, so the
      // controls are not rewritten with what they already show.
      if (!editorWidget.getValue().equals(value)) {
        editorWidget.setValue(value);
      }
    }
  }

  public void setValue(Object result) {
    Caption caption = (Caption) result;

    // A null value is ignored and leaves the current controls unchanged.
    if (caption != null) {
      super.setTransText(caption.getTransText());
      this.isHTML.setValue(Boolean.valueOf(caption.isHTML()));
    }
  }

  public Object getValue() {
    TransText transText = super.getTransText();
    boolean HTML = ((Boolean) this.isHTML.getValue()).booleanValue();
    Caption caption = new Caption(transText, HTML);
    return caption;
  }

}

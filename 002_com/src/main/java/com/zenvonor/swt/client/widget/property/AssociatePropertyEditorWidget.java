/*
 * Edits a designer widget's finder associate-field setting through a button that opens a popup
 * form. A click reads the widget's current value, or its default when none is set, fills the
 * popup's three text boxes from it and shows the popup centred. The popup's OK button copies the
 * boxes back into its value object, stores that object on the widget as a client property and
 * hides the popup; Cancel only hides it. getPropertyValue hands out the popup's value object, and
 * isDataLoaded reports whether the popup has been opened.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;

final class AssociatePropertyEditorWidget extends Composite implements ClickListener,
    SwtPopupListener, PropertyEditorWidget, HasDataToLoad {
  /**
   * Set on the first click and never cleared. Until then getPropertyValue returns the empty value
   * object the popup was built with.
   */
  private boolean isDataLoaded = false;

  private Property property;
  private SwtWidget swtWidget;
  private PopupEditor editor;

  public AssociatePropertyEditorWidget(Property property, SwtWidget swtWidget,
      SwtErrorStack errorStack) {
    this.property = property;
    this.swtWidget = swtWidget;

    this.editor = new PopupEditor(errorStack);

    SwtButton button =
        new SwtButton(null, errorStack,
            DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITASSOCIATEFIELD.getValue());
    button.addClickListener(this);
    // The button is the composite's only widget, so this editor appears in the designer as a
    // single button.
    initWidget(button);
  }

  public void onClick(Widget sender) {
    // swtWidget must also implement PropertyBag, or this cast throws ClassCastException.
    FinderAssociateFieldPropertyValue value =
        (FinderAssociateFieldPropertyValue) ((PropertyBag) this.swtWidget)
            .getPropertyValue(FinderAssociateFieldProperty.getInstance());

    if (null == value)
      // no value been set, use the default value
      value =
          (FinderAssociateFieldPropertyValue) ((PropertyBag) this.swtWidget)
              .getPropertyDefaultValue(FinderAssociateFieldProperty.getInstance());

    // If both the stored value and the default are null, show keeps the previous text and value
    // object and just opens the popup.
    this.editor.show(value);
    // Set as soon as the popup opens, whether the user then presses OK or Cancel.
    this.isDataLoaded = true;
  }

  public void onPopupClosed(Widget sender, boolean autoClosed) {
  }

  public Object getPropertyValue() {
    return this.editor.getValue();
  }

  public boolean isDataLoaded() {
    return this.isDataLoaded;
  }

  private class PopupEditor extends SwtPopupForm {
    private SwtTextBox txtDataSourceID;
    private SwtTextBox txtPropertBinding;
    private SwtTextBox txtWidth;
    /**
     * Starts as a fresh empty value and is replaced by each non-null object passed to show. OK
     * then writes into whichever object show received last, rather than into a new one.
     */
    private FinderAssociateFieldPropertyValue value;

    public PopupEditor(SwtErrorStack errorStack) {
      this.value = new FinderAssociateFieldPropertyValue();

      SwtVerticalPanel mainPanel = new SwtVerticalPanel();
      // Three rows by two columns: a label in column 0 and its text box in column 1, one row each
      // for data source ID, property binding and width.
      SwtGridPanel grid = new SwtGridPanel(null, 3, 2, errorStack);

      this.txtDataSourceID = new SwtTextBox(null, errorStack);
      this.txtDataSourceID.setDataType(SwtDataType.CHAR);
      this.txtDataSourceID.setWidth(100);
      this.txtPropertBinding = new SwtTextBox(null, errorStack);
      this.txtPropertBinding.setDataType(SwtDataType.CHAR);
      this.txtPropertBinding.setWidth(100);
      this.txtWidth = new SwtTextBox(null, errorStack);
      this.txtWidth.setDataType(SwtDataType.CHAR);
      this.txtWidth.setWidth(100);

      grid.setWidget(0, 0, new HTML(
          DesignerLanguageResources.PropertyEditorContent.DATASOURCE_ID.getValue()));
      grid.setWidget(0, 1, this.txtDataSourceID);
      grid.setWidget(1, 0, new HTML(
          DesignerLanguageResources.PropertyEditorContent.PROPERTY_BINDING.getValue()));
      grid.setWidget(1, 1, this.txtPropertBinding);
      grid.setWidget(2, 0, new HTML(DesignerLanguageResources.PropertyEditorContent.WIDTH.getValue()));
      grid.setWidget(2, 1, this.txtWidth);

      mainPanel.add(grid);
      add(mainPanel);

      SwtButton ok =
          new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.OK.getValue());
      ok.setWidth("75px");
      ok.addClickListener(new ClickListener() {
        public void onClick(Widget sender) {
          // An empty box is no width, as show gives it for a value without one. Other text that
          // is not a whole number makes Integer.valueOf throw NumberFormatException before any
          // field is set on value, so the popup stays open and the stored value is unchanged.
          Integer width = txtWidth.getText().isEmpty() ? null : Integer.valueOf(txtWidth.getText());
          // Fields are set only after the width has parsed, so a bad width leaves all three fields
          // untouched.
          value.setDataSourceID(txtDataSourceID.getText());
          value.setPropertyBinding(txtPropertBinding.getText());
          value.setWidth(width);

          // The value is stored under the property given to the outer constructor, while onClick
          // reads FinderAssociateFieldProperty. A later click sees this value only when the two
          // are the same property.
          swtWidget
              .setClientProperty(property, value);

          hide();
        }
      });

      SwtButton cancel =
          new SwtButton(null, errorStack, SystemLanguageResources.ButtonContent.CANCEL.getValue());
      cancel.setWidth("75px");
      cancel.addClickListener(new ClickListener() {
        public void onClick(Widget sender) {
          hide();
        }
      });

      SwtHorizontalPanel buttons = new SwtHorizontalPanel();
      buttons.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
      buttons.add(ok);
      // The HTML spacer only separates OK from Cancel.
      buttons.add(new HTML("  "));
      buttons.add(cancel);

      mainPanel.add(buttons);
    }

    public FinderAssociateFieldPropertyValue getValue() {
      return this.value;
    }

    public void show(FinderAssociateFieldPropertyValue info) {
      // With a null info the boxes keep their previous text, and value stays the empty object or
      // the last one shown.
      if (info != null) {
        this.txtDataSourceID.setValue(info.getDataSourceID());
        this.txtPropertBinding.setValue(info.getPropertyBinding());
        this.txtWidth.setValue(info.getWidth());
        this.value = info;
      }

      showCentered();
    }
  }
}

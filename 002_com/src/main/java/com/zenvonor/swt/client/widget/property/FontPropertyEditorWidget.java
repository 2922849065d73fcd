/*
 * Builds a vertical editor for a CSS-style font shorthand value and writes that value back to the
 * edited widget as a client property. The constructor wraps a vertical panel and then fills it
 * with five labelled rows: list boxes for style, variant and weight, a spin editor for size, and a
 * list box for family. A focus listener on the four list boxes and a change listener on the size
 * spinner both call getFont. getFont joins the current selections into one space-separated string
 * and passes it to setClientProperty, and getPropertyValue returns the same kind of string.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.IntegerPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtListBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;

public class FontPropertyEditorWidget extends Composite implements PropertyEditorWidget {

  private Property property;
  /**
   * Widget whose client property receives the rebuilt font string each time a list box loses focus
   * or the size changes.
   */
  protected SwtWidget swtWidget;
  SwtVerticalPanel panel;

  /**
   * One listener instance is shared by the style, variant, weight and family list boxes.
   */
  private FontFocusListener focusListener;

  private SwtListBox fontStyle;
  private SwtListBox fontVariant;
  private SwtListBox fontWeight;
  /**
   * Size is a spin editor rather than a list, so it reports through a change listener instead of
   * through focus loss.
   */
  private RealSpinEditor fontSize;
  private SwtListBox fontFamily;

  public FontPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
    this.property = property;
    this.swtWidget = swtWidget;

    this.panel = new SwtVerticalPanel();
    focusListener = new FontFocusListener();

    // The panel is set as this composite's widget before init adds the rows to it, so init depends
    // on panel already being created.
    initWidget(panel);
    init(errorStack);
  }

  private void init(SwtErrorStack errorStack) {

    fontStyle = new SwtListBox(null, errorStack);
    // Each item pairs a localized label with a fixed lowercase value such as normal, italic or
    // oblique.
    SelectableItemList selectableList = new SelectableItemList(SwtDataType.CHAR);
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_NORMAL.getValue(), "normal");
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_ITALIC.getValue(), "italic");
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_OBLIQUE.getValue(), "oblique");
    fontStyle.setSelectableItems(selectableList);
    fontStyle.setDataType(SwtDataType.CHAR);

    fontVariant = new SwtListBox(null, errorStack);
    selectableList = new SelectableItemList(SwtDataType.CHAR);
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_VARNORMAL.getValue(), "normal");
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_VARSMALLCAPS.getValue(), "small-caps");
    fontVariant.setSelectableItems(selectableList);
    fontVariant.setDataType(SwtDataType.CHAR);

    fontWeight = new SwtListBox(null, errorStack);
    selectableList = new SelectableItemList(SwtDataType.CHAR);
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_WEIGHTNORMAL.getValue(), "normal");
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_WEIGHTBOLD.getValue(), "bold");
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_WEIGHTBOLDER.getValue(), "bolder");
    selectableList.addItem(DesignerLanguageResources.ChartPropertyContent.FONT_WEIGHTLIGHTER.getValue(), "lighter");
    fontWeight.setSelectableItems(selectableList);
    fontWeight.setDataType(SwtDataType.CHAR);

    fontSize = new RealSpinEditor(errorStack);
    // Initial size shown before any user edit.
    fontSize.setValue(10.0);

    fontFamily = new SwtListBox(null, errorStack);
    selectableList = new SelectableItemList(SwtDataType.CHAR);
    // Each family value is the lowercase form of its display name and becomes the last part of the
    // font string.
    selectableList.addItem("Arial", "arial");
    selectableList.addItem("Comic Sans MS", "comic sans ms");
    selectableList.addItem("Courier New", "courier new");
    selectableList.addItem("Cursive", "cursive");
    selectableList.addItem("Fantasy", "fantasy");
    selectableList.addItem("Georgia", "georgia");
    selectableList.addItem("Impact", "impact");
    selectableList.addItem("Lucida Sans", "lucida sans");
    selectableList.addItem("Monospace", "monospace");
    selectableList.addItem("Sans-Serif", "sans-serif");
    selectableList.addItem("Serif", "serif");
    selectableList.addItem("Tahoma", "tahoma");
    selectableList.addItem("Times New Roman", "times new roman");
    selectableList.addItem("Trebuchet MS", "trebuchet ms");
    selectableList.addItem("Verdana", "verdana");
    fontFamily.setSelectableItems(selectableList);
    fontFamily.setDataType(SwtDataType.CHAR);

    // Each row is a horizontal panel holding a localized label and its editor. The rows are
    // stacked in style, variant, weight, size, family order, which is also the order getFont uses.
    SwtHorizontalPanel stylePanel = new SwtHorizontalPanel();
    SwtHorizontalPanel variantPanel = new SwtHorizontalPanel();
    SwtHorizontalPanel weightPanel = new SwtHorizontalPanel();
    SwtHorizontalPanel sizePanel = new SwtHorizontalPanel();
    SwtHorizontalPanel familyPanel = new SwtHorizontalPanel();

    SwtLabel temp = new SwtLabel(null, DesignerLanguageResources.ChartPropertyContent.CHART_STYLE.getValue(), errorStack);
    stylePanel.add(temp);
    stylePanel.add(fontStyle);

    temp = new SwtLabel(null, DesignerLanguageResources.ChartPropertyContent.CHART_VARIANT.getValue(), errorStack);
    variantPanel.add(temp);
    variantPanel.add(fontVariant);

    temp = new SwtLabel(null, DesignerLanguageResources.ChartPropertyContent.CHART_WEIGHT.getValue(), errorStack);
    weightPanel.add(temp);
    weightPanel.add(fontWeight);

    temp = new SwtLabel(null, DesignerLanguageResources.ChartPropertyContent.CHART_SIZE.getValue(), errorStack);
    sizePanel.add(temp);
    sizePanel.add(fontSize);

    temp = new SwtLabel(null, DesignerLanguageResources.ChartPropertyContent.CHART_FAMILY.getValue(), errorStack);
    familyPanel.add(temp);
    familyPanel.add(fontFamily);

    // Listeners are attached only after all editors exist. Nothing writes the property until the
    // user leaves a list box or changes the size.
    fontStyle.addFocusListener(focusListener);
    fontVariant.addFocusListener(focusListener);
    fontWeight.addFocusListener(focusListener);
    fontSize.addChangeListener(new FontSizeChangeListener());
    fontFamily.addFocusListener(focusListener);

    panel.add(stylePanel);
    panel.add(variantPanel);
    panel.add(weightPanel);
    panel.add(sizePanel);
    panel.add(familyPanel);

  }

  /**
   * Pushes the rebuilt font string whenever any of the four list boxes loses focus; gaining focus
   * does nothing.
   */
  private class FontFocusListener implements FocusListener {

    public void onFocus(Widget sender) {
      // Do nothing

    }

    public void onLostFocus(Widget sender) {
      swtWidget.setClientProperty(property, getFont());
    }
  }
  
  /**
   * Pushes the rebuilt font string on every size change. The newValue argument is ignored, and the
   * spinner is read again through getFont.
   */
  private class FontSizeChangeListener implements IntegerPropertyEditor.SwtSpinEditChangeListener {

    public void onChange(Widget sender, Object newValue) {
      swtWidget.setClientProperty(property, getFont());
      
    }

  }

  /**
   * Joins style, variant, weight, size and family with single spaces. For example, italic, normal,
   * bold, 12 and arial give "italic normal bold 12 arial".
   */
  private String getFont(){
    
    String font = fontStyle.getValue() + " " + fontVariant.getValue() + " " + fontWeight.getValue();
    // A blank or whitespace-only size is replaced by 1 so the string keeps all five parts. For
    // example, normal, normal, normal, a blank size and serif give "normal normal normal 1 serif".
    if (!((String)fontSize.getValue()).trim().isEmpty()) {
      font = font + " " + fontSize.getValue();
    } else {
      font = font + " 1";
    }
    font = font + " " + fontFamily.getValue();
    
    return font;
    
  }
  
  /**
   * Builds the string fresh from the current selections, the same way the listeners do.
   */
  public Object getPropertyValue() {
    
    return getFont();
  }
}

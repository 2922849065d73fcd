/*
 * Defines the single chart bar-type property, whose value is picked from a fixed list of six plot
 * types. A static block fills that list once when the class loads. The private constructor wraps
 * the list in an enum editor keyed "barChartType" and builds a DOM converter on that editor.
 * getInstance creates the instance lazily and reuses it, createResolver wraps it in a tail
 * resolver, and the tooltip comes from the BAR_TYPE resource text.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.EnumPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SimplePropertyDOMConverter;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;

public final class BarTypeProperty implements Property {
  private static final DesignerLanguageResources.PropertyContent CONTENT =
      DesignerLanguageResources.PropertyContent.BAR_TYPE;
  private final PropertyEditor editor;
  private final PropertyDOMConverter domConverter;
  private static BarTypeProperty singletonInstance;

  /**
   * Static, so it is filled once and shared by the one editor built from it.
   */
  private static final SelectableItemList ITEMLIST;

  static {
    // Each entry pairs a resource text with a fixed CHAR string such as "Bars" or
    // "StackedColumns", six entries in the order added.
    ITEMLIST = new SelectableItemList(SwtDataType.CHAR);

    ITEMLIST.addItem(
        DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_BARS.getValue(),
        "Bars");
    ITEMLIST.addItem(
        DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_COLUMNS.getValue(),
        "Columns");
    ITEMLIST.addItem(
        DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_STACKEDBARS.getValue(),
        "StackedBars");
    ITEMLIST.addItem(
        DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_STACKEDCOLS.getValue(),
        "StackedColumns");
    ITEMLIST.addItem(
        DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_CLUSTEREDBARS.getValue(),
        "ClusteredBars");
    ITEMLIST.addItem(
        DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_CLUSTEREDCOLS.getValue(),
        "ClusteredColumns");

  }

  private BarTypeProperty() {
    this.editor =
        new EnumPropertyEditor(CONTENT, "barChartType",
            ITEMLIST);
    // Created after the editor because the converter is built on top of it.
    this.domConverter = new SimplePropertyDOMConverter(this.editor);
  }

  public static BarTypeProperty getInstance() {
    if (null == singletonInstance)
      singletonInstance = new BarTypeProperty();

    return singletonInstance;
  }

  public PropertyResolver createResolver() {
    // getInstance returns this same object, since the private constructor is called only from
    // getInstance.
    return new TailPropertyResolver(getInstance());
  }

  public PropertyDOMConverter getDOMConverter() {
    return this.domConverter;
  }

  public PropertyEditor getEditor() {
    return this.editor;
  }

  /**
   * The tooltip and the editor's label both come from the same BAR_TYPE resource constant.
   */
  public String getDesignerTooltip() {
    return CONTENT.getTooltip();
  }
}

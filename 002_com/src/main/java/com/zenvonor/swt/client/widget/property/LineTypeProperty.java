/*
 * Defines the line chart type property as a lazily created singleton whose editor offers a fixed
 * list of choices. The list pairs six entries from language resources with fixed strings such as
 * "Lines" or "StackedAreas". An EnumPropertyEditor under the tag "lineChartType" presents that
 * list, and a SimplePropertyDOMConverter built on the editor handles the DOM side. The tooltip
 * comes from the same resource entry the editor uses.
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

/**
 * This is the line type property.
 */

public final class LineTypeProperty implements Property {
	private static final DesignerLanguageResources.PropertyContent CONTENT = DesignerLanguageResources.PropertyContent.LINE_TYPE;

	/**
	 * ITEMLIST is a static final filled in the static block, which completes during class
	 * initialization before getInstance can build an instance, so this editor never sees it unset.
	 */
	private final PropertyEditor editor = new EnumPropertyEditor(CONTENT, "lineChartType", ITEMLIST);
	/**
	 * Field initializers run in order, so the editor already exists when the converter is built
	 * from it.
	 */
	private final PropertyDOMConverter domConverter = new SimplePropertyDOMConverter(editor);
	//Ensures this property is unique so must be a singleton and only accessible through a known getInstance() method.
	private static LineTypeProperty singletonInstance;
	//Make constructor private to restrict the creation of object outside.
	private LineTypeProperty(){}
	//Gets singleton instance.
	public static LineTypeProperty getInstance(){
			// Created on the first call and reused afterwards, so all callers share one editor and
			// converter.
			if(null == singletonInstance){
				singletonInstance = new LineTypeProperty();
			}
			return singletonInstance;
	}

	private static final SelectableItemList ITEMLIST;
	static {
		// Values are character-typed; each addItem takes text from language resources first and a
		// fixed string second.
		SelectableItemList list = new SelectableItemList(SwtDataType.CHAR);
		list.addItem(DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_LINES.getValue(), "Lines");
		list.addItem(DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_AREAS.getValue(), "Areas");
		list.addItem(DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_STACKEDLINES.getValue(), "StackedLines");
		list.addItem(DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_STACKEDAREAS.getValue(), "StackedAreas");
		list.addItem(DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_MARKERS.getValue(), "Markers");
		list.addItem(DesignerLanguageResources.ChartPropertyContent.PLOT_TYPE_SCATTER.getValue(), "Scatter");
		ITEMLIST = list;
	}

	public PropertyResolver createResolver() {
		return new TailPropertyResolver(getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	public PropertyEditor getEditor() {
		return editor;
	}

	public String getDesignerTooltip() {
		return CONTENT.getTooltip();
	}
}

/*
 * Exposes a widget's data type as one shared designer property whose values are SwtDataType
 * constants. The private constructor fills a selectable list with one entry per constant, keyed by
 * its name. It hands that list to an enum editor that converts between names and constants. It
 * then wraps the editor in a simple DOM converter, so editing and persistence share the same name
 * mapping. Callers reach the object through getInstance, which builds it on first use.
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

public final class DataTypeProperty implements Property {
	private static final DesignerLanguageResources.PropertyContent CONTENT = DesignerLanguageResources.PropertyContent.DATATYPE;
	private final PropertyEditor editor;
	private final PropertyDOMConverter domConverter;
	
	/**
	 * Text becomes a value through SwtDataType.fromName, and a value becomes text through getName,
	 * so a constant written out by convertValueToString reads back as the same constant.
	 */
	private static class DataTypePropertyEditor extends EnumPropertyEditor {
		public DataTypePropertyEditor(SelectableItemList enumList) {
			super(CONTENT, "dataType", enumList);
		}
		
		@Override
		public Object convertStringToValue(String s) {
			return SwtDataType.fromName(s);
		}
		
		@Override
		public String convertValueToString(Object value) {
			return ((SwtDataType)value).getName();
		}		
	}
	
	private DataTypeProperty() {
		// The list is created with SwtDataType.OBJECT as its argument, then receives every
		// constant in declaration order.
		SelectableItemList enumList = new SelectableItemList(SwtDataType.OBJECT);
		for(SwtDataType dataType: SwtDataType.values()) {
			enumList.addItem(dataType.getName(), dataType);
		}
		this.editor = new DataTypePropertyEditor(enumList);
		this.domConverter = new SimplePropertyDOMConverter(editor);
	}
	
	private static DataTypeProperty singletonInstance;
	public static DataTypeProperty getInstance() {
		// Lazy creation with no locking: the first call builds the list, editor and converter
		// once, and every later call returns that same object.
		if (null == singletonInstance) {
			singletonInstance = new DataTypeProperty();
		}
		return singletonInstance;
	}
	
	public PropertyResolver createResolver() {
		// Wraps the shared instance; since the constructor is private and only getInstance builds
		// one, that is this same object.
		return new TailPropertyResolver(DataTypeProperty.getInstance());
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

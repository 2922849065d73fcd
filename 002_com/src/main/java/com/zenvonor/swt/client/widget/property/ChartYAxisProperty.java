/*
 * Describes the chart y-axis as a lazily created singleton Property. Its editor is a nested
 * AbstractChartAxisPropertyEditor that supplies only the display name, the "yaxis" tag and the
 * widget to open. That one editor instance also backs the CompoundPropertyDOMConverter, so editing
 * and DOM conversion share it. Resolution goes through a TailPropertyResolver bound to the
 * singleton.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.AbstractChartAxisPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtWidget;

public final class ChartYAxisProperty implements Property {
	
	/**
	 * Only the name, tag and widget are given here; the rest of the editor behaviour comes from
	 * the superclass.
	 */
	private static class ChartYAxisPropertyEditor extends AbstractChartAxisPropertyEditor {
		
		@Override
		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.YAXIS.getPropertyName();
		}

		@Override
		public String getTagName() {
			return "yaxis";
		}

		@Override
		public PropertyEditorWidget getWidget( Property property, SwtWidget swtWidget, SwtErrorStack errorStack ) {
			// A new editor widget is built for each request, tied to the given property and edited
			// widget.
			return new ChartYAxisPropertyEditorWidget( property, swtWidget, errorStack );
		}
	}
	
	private final CompoundPropertyEditor editor = new ChartYAxisPropertyEditor();
	/**
	 * Field initializers run in declaration order, so the editor already exists when the converter
	 * receives it.
	 */
	private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
	private ChartYAxisProperty() {
		super();
	}
	private static ChartYAxisProperty singletonInstance;
	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static ChartYAxisProperty getInstance() {
		if(null == singletonInstance) {
			singletonInstance = new ChartYAxisProperty();
		}
		return singletonInstance;
	}
	@Override
	public PropertyResolver createResolver() {
		// Each call makes a new resolver, always bound to the singleton rather than to this.
		return new TailPropertyResolver(getInstance());
	}
	@Override
	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}
	@Override
	public PropertyEditor getEditor() {
		return editor;
	}
	@Override
	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.YAXIS.getTooltip();
	}
}

/*
 * Edits a widget's declarative layout through four character text boxes, for contract path,
 * version, category and name, placed with labels in a four-row, two-column grid. Edits flow
 * outward: a change in any box (onChange) or a click (onClick) rebuilds a DeclarativeLayout from
 * all four boxes and writes it to the target through setClientProperty. Changes flow inward: a
 * listener registered on the target's property bag copies a new value into the boxes when it
 * differs from the form's current value. The target widget must also be a PropertyBag, because the
 * constructor casts it.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyChangeEvent;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.DeclarativeLayout;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtWidget;

final class DeclarativeLayoutPropertyEditorWidget extends Composite implements ClickListener, SwtChangeListener, PropertyEditorWidget {
	private final Property property;
	private final SwtWidget swtWidget;
	private final SwtTextBox contractPath;
	private final SwtTextBox version;
	private final SwtTextBox category;
	private final SwtTextBox name;
	
	@Override
	public void onClick(Widget sender) {
		swtWidget.setClientProperty(property, getDeclarativeLayout());
	}
	
	public DeclarativeLayoutPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
		// get actual value from the widget, or (if it's null) its default value
		DeclarativeLayout layout = (DeclarativeLayout)((PropertyBag)swtWidget).getPropertyValue(DeclarativeLayoutProperty.getInstance());
		// When neither a value nor a default exists, layout stays null and the boxes are left
		// without initial values.
		if (null == layout) {
			layout = (DeclarativeLayout)((PropertyBag)swtWidget).getPropertyDefaultValue(DeclarativeLayoutProperty.getInstance());
		}
		this.property = property;
		this.swtWidget = swtWidget;
		// Each box is created with a null first argument and typed as CHAR; getDeclarativeLayout
		// later casts each box's value to String.
		contractPath = new SwtTextBox(null, errorStack);
		contractPath.setDataType(SwtDataType.CHAR);
		version = new SwtTextBox(null, errorStack);
		version.setDataType(SwtDataType.CHAR);
		category = new SwtTextBox(null, errorStack);
		category.setDataType(SwtDataType.CHAR);
		name = new SwtTextBox(null, errorStack);
		name.setDataType(SwtDataType.CHAR);
		if (null != layout) {
			contractPath.setValue(layout.getContractPath());
			version.setValue(layout.getVersion());
			category.setValue(layout.getCategory());
			name.setValue(layout.getName());
		}
		SwtGridPanel panel = new SwtGridPanel();
		// Row order is fixed: contract path, version, category, then name, with the label in
		// column 0 and the box in column 1.
		panel.setRowCount(4);
		panel.setColumnCount(2);
		panel.setWidget(0, 0, new SwtLabel(null,
				DesignerLanguageResources.PropertyEditorContent.LAYOUT_CONTRACT.getValue(), errorStack));
		panel.setWidget(0, 1, contractPath);
		panel.setWidget(1, 0, new SwtLabel(null,
				DesignerLanguageResources.PropertyEditorContent.LAYOUT_VERSION.getValue(), errorStack));
		panel.setWidget(1, 1, version);
		panel.setWidget(2, 0, new SwtLabel(null,
				DesignerLanguageResources.PropertyEditorContent.LAYOUT_CATEGORY.getValue(), errorStack));
		panel.setWidget(2, 1, category);
		panel.setWidget(3, 0, new SwtLabel(null,
				DesignerLanguageResources.PropertyEditorContent.LAYOUT_NAME.getValue(), errorStack));
		panel.setWidget(3, 1, name);
		// The form listens to its own boxes only after their initial values have been loaded.
		contractPath.addChangeListener(this);
		version.addChangeListener(this);
		category.addChangeListener(this);
		name.addChangeListener(this);
		initWidget(panel);
		((PropertyBag)swtWidget).addPropertyChangeListener(new LayoutPropertyChangeListener(property, this));
	}
	
	/**
	 * Builds a new layout from the current contents of all four boxes on every call. getValue and
	 * getPropertyValue both return this result.
	 */
	public DeclarativeLayout getDeclarativeLayout() {
		return new DeclarativeLayout((String)contractPath.getValue(), (String)version.getValue(),
				(String)category.getValue(), (String)name.getValue());
	}
	
	// keeps the editor in sync when the property is changed elsewhere
	public class LayoutPropertyChangeListener implements PropertyChangeListener {
		/**
		 * Kept as a field even though the inner class could reach the enclosing form; the
		 * constructor passes the form in explicitly.
		 */
		private DeclarativeLayoutPropertyEditorWidget editorWidget;
		private Property property;
		
		public LayoutPropertyChangeListener(Property property, DeclarativeLayoutPropertyEditorWidget editorWidget) {
			this.property = property;
			this.editorWidget = editorWidget;
		}
		
		public void propertyChanged(PropertyChangeEvent evt) {
			// Events for other properties are ignored.
			if (!evt.getProperty().equals(property)) {
				return;
			}
			
			Object value = evt.getNewValue();
			// Compares the incoming value with a freshly built layout using equals, so the boxes
			// are only rewritten when the new value is not equal to what the form already shows.
			if (!editorWidget.getValue().equals(value)) {
				editorWidget.setValue(value);
			}
		}
	}
	
	public void setValue(Object propertyValue) {
		DeclarativeLayout layout = (DeclarativeLayout)propertyValue;
		// A null value is ignored, leaving the boxes as they are.
		if (layout != null) {
			contractPath.setValue(layout.getContractPath());
			version.setValue(layout.getVersion());
			category.setValue(layout.getCategory());
			name.setValue(layout.getName());
		}
	}

	public Object getValue() {
		return getDeclarativeLayout();
	}

	public void onChange(SwtChangeEvent evt) {
		// Any change in any box pushes a complete new layout to the target widget, not just the
		// changed field.
		swtWidget.setClientProperty(property, getDeclarativeLayout());
	}

	@Override
	public Object getPropertyValue() {
		return getDeclarativeLayout();
	}
}

/*
 * Edits a chart shadow through three numeric text boxes for width, x offset and y offset, each
 * paired with a label in a three-row, two-column grid. The constructor fills the boxes from the
 * shadow stored on the edited widget, falls back to the property default, and leaves them empty
 * when both are null. A click or change in any box builds a new Shadow from all three box values
 * and writes it to the edited widget through setClientProperty, so the widget follows each edit.
 * getPropertyValue hands out the same freshly built Shadow.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.Shadow;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtWidget;

public class ChartShadowPropertyEditorWidget extends Composite 
implements ClickListener, SwtChangeListener, PropertyEditorWidget {

	private SwtTextBox width;
	private SwtTextBox xpos;
	private SwtTextBox ypos;
	private Property property;
	private SwtWidget swtWidget;
	
	public ChartShadowPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
		// The edited widget must also be a PropertyBag, or this cast throws; the current value is
		// read under the ChartShadowProperty singleton.
		Shadow shadow = (Shadow) ((PropertyBag)swtWidget).getPropertyValue(ChartShadowProperty.getInstance());
		if(null == shadow) shadow = (Shadow) ((PropertyBag)swtWidget).getPropertyDefaultValue(ChartShadowProperty.getInstance());
		this.property = property;
		this.swtWidget = swtWidget;
		this.width = new SwtTextBox(null, errorStack);
		this.width.setDataType(SwtDataType.LONG);
		this.xpos = new SwtTextBox(null, errorStack);
		this.xpos.setDataType(SwtDataType.LONG);
		this.ypos = new SwtTextBox(null, errorStack);
		this.ypos.setDataType(SwtDataType.LONG);
		if(shadow != null){
			this.width.setValue(Integer.valueOf(shadow.getWidth()));
			this.xpos.setValue(Integer.valueOf(shadow.getX()));
			this.ypos.setValue(Integer.valueOf(shadow.getY()));
		}
		
		// Each row pairs a localized label in column 0 with its text box in column 1, in the order
		// width, x, y.
		SwtGridPanel panel = new SwtGridPanel();
		panel.setRowCount(3);
		panel.setColumnCount(2);
		panel.setWidget(0, 0, new SwtLabel(null, DesignerLanguageResources.ChartPropertyContent.SHADOW_WIDTH.getValue(), errorStack));
		panel.setWidget(0, 1, this.width);
		
		panel.setWidget(1, 0, new SwtLabel(null, DesignerLanguageResources.ChartPropertyContent.SHADOW_XPOS.getValue(), errorStack));
		panel.setWidget(1, 1, this.xpos);
		
		panel.setWidget(2, 0, new SwtLabel(null, DesignerLanguageResources.ChartPropertyContent.SHADOW_YPOS.getValue(), errorStack));
		panel.setWidget(2, 1, this.ypos);
		
		// Both listeners feed the same update, so the widget is refreshed whether the user clicks
		// into a box or changes its text.
		this.width.addClickListener(this);
		this.width.addChangeListener(this);
		this.xpos.addClickListener(this);
		this.xpos.addChangeListener(this);
		this.ypos.addClickListener(this);
		this.ypos.addChangeListener(this);
		
		initWidget(panel);
	}
	
	/**
	 * Builds a new Shadow on each call, passing the width, x and y box values in that order, each
	 * cast to Integer.
	 */
	public Shadow getChartShadow(){
		return new Shadow((Integer)this.width.getValue(), (Integer)this.xpos.getValue(), (Integer)this.ypos.getValue());
	}

	@Override
	public void onClick(Widget sender) {
		// The shadow is rebuilt from all three boxes, not only the sender, so the stored value
		// always reflects the whole editor.
		swtWidget.setClientProperty(property, getChartShadow());
	}

	@Override
	public void onChange(SwtChangeEvent evt) {
		swtWidget.setClientProperty(property, getChartShadow());
	}

	@Override
	public Object getPropertyValue() {
		return getChartShadow();
	}

}

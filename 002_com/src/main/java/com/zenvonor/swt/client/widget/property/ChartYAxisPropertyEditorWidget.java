/*
 * Presents the y-axis property as one button. The superclass gets the y-axis caption and a false
 * flag, and a click on the button calls showEditor with the ChartYAxisProperty singleton, which
 * opens the axis editor.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtWidget;

final class ChartYAxisPropertyEditorWidget extends AbstractChartAxisPropertyEditorWidget implements ClickListener {

	public ChartYAxisPropertyEditorWidget( Property property, SwtWidget swtWidget, SwtErrorStack errorStack ) {
		// Passes false in the last argument where the x-axis widget passes true.
		super( DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITYAXIS.getValue(), property, swtWidget, errorStack, false);
		
		SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITYAXIS.getValue());
		button.addClickListener(this);
		// The button is the composite's root, so the editor is reached only through onClick.
		initWidget(button);

	}
	
	@Override
	public void onClick(Widget sender) {
		super.showEditor( ChartYAxisProperty.getInstance() );
	}

}

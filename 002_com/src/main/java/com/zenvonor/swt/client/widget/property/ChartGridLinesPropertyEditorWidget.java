/*
 * Edits a GridLines value through four rows of True/False radio buttons, one row per line kind,
 * laid out as a 4x3 grid of label, True button and False button. The constructor reads the bound
 * widget's current grid lines, falling back to its default, and sets the two buttons of each pair
 * to opposite values. Every click, and every change on a True button, writes a freshly built
 * GridLines back to the bound widget with setClientProperty. That value is read from the four True
 * buttons alone.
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
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.GridLines;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtRadioButton;
import com.zenvonor.swt.client.widget.SwtWidget;

public class ChartGridLinesPropertyEditorWidget 
	extends Composite
	implements ClickListener, SwtChangeListener, PropertyEditorWidget 	
{

	/**
	 * Each True/False pair is created with one shared group name, such as "hmajor", so the two
	 * buttons belong to one radio group.
	 */
	private SwtRadioButton hMajorTrue;
	private SwtRadioButton hMajorFalse;
	
	private SwtRadioButton hMinorTrue;
	private SwtRadioButton hMinorFalse;
	
	private SwtRadioButton vMajorTrue;
	private SwtRadioButton vMajorFalse;
	
	private SwtRadioButton vMinorTrue;
	private SwtRadioButton vMinorFalse;
	
	/**
	 * The property and widget that every listener callback writes the rebuilt GridLines to.
	 */
	private Property property;
	private SwtWidget swtWidget;
	
	public ChartGridLinesPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
	{
		// The widget is used as a PropertyBag. If both the current and the default value are null,
		// the buttons keep the initial states set below.
		GridLines gridLines = (GridLines) ((PropertyBag) swtWidget)
								  .getPropertyValue(ChartGridLinesProperty.getInstance());
		if (null == gridLines) {
			gridLines = (GridLines) ((PropertyBag) swtWidget)
												.getPropertyDefaultValue(ChartGridLinesProperty.getInstance());
		}
		
		this.property = property;
		this.swtWidget = swtWidget;
		
		// Each True button starts unselected and each False button selected, so without a stored
		// value every kind of line starts as off.
		hMajorTrue = new SwtRadioButton(null,"hmajor",errorStack);
		hMajorTrue.setText(SystemLanguageResources.ButtonContent.TRUE.getValue());
		hMajorTrue.setValue(Boolean.valueOf(false));
		hMajorTrue.setDataType(SwtDataType.CHAR);
		
		hMajorFalse = new SwtRadioButton(null,"hmajor",errorStack);
		hMajorFalse.setText(SystemLanguageResources.ButtonContent.FALSE.getValue());
		hMajorFalse.setValue(Boolean.valueOf(true));
		hMajorFalse.setDataType(SwtDataType.CHAR);
		
		hMinorTrue = new SwtRadioButton(null,"hminor",errorStack);
		hMinorTrue.setText(SystemLanguageResources.ButtonContent.TRUE.getValue());
		hMinorTrue.setValue(Boolean.valueOf(false));
		hMinorTrue.setDataType(SwtDataType.CHAR);
		
		hMinorFalse = new SwtRadioButton(null,"hminor",errorStack);
		hMinorFalse.setText(SystemLanguageResources.ButtonContent.FALSE.getValue());
		hMinorFalse.setValue(Boolean.valueOf(true));
		hMinorFalse.setDataType(SwtDataType.CHAR);
		
		vMajorTrue = new SwtRadioButton(null,"vmajor",errorStack);
		vMajorTrue.setText(SystemLanguageResources.ButtonContent.TRUE.getValue());
		vMajorTrue.setValue(Boolean.valueOf(false));
		vMajorTrue.setDataType(SwtDataType.CHAR);
		
		vMajorFalse = new SwtRadioButton(null,"vmajor",errorStack);
		vMajorFalse.setText(SystemLanguageResources.ButtonContent.FALSE.getValue());
		vMajorFalse.setValue(Boolean.valueOf(true));
		vMajorFalse.setDataType(SwtDataType.CHAR);
		
		vMinorTrue = new SwtRadioButton(null,"vminor",errorStack);
		vMinorTrue.setText(SystemLanguageResources.ButtonContent.TRUE.getValue());
		vMinorTrue.setValue(Boolean.valueOf(false));
		vMinorTrue.setDataType(SwtDataType.CHAR);
		
		vMinorFalse = new SwtRadioButton(null,"vminor",errorStack);
		vMinorFalse.setText(SystemLanguageResources.ButtonContent.FALSE.getValue());
		vMinorFalse.setValue(Boolean.valueOf(true));
		vMinorFalse.setDataType(SwtDataType.CHAR);
		
		if(gridLines != null)
		{
			// For example, an isHMajorLines of true selects hMajorTrue and clears hMajorFalse;
			// each False button always receives the negation of its flag.
			hMajorTrue.setValue(gridLines.isHMajorLines());
			hMajorFalse.setValue(Boolean.valueOf( !(gridLines.isHMajorLines().booleanValue())));
			
			hMinorTrue.setValue(gridLines.isHMinorLines());
			hMinorFalse.setValue(Boolean.valueOf( !(gridLines.isHMinorLines().booleanValue())));
			
			vMajorTrue.setValue(gridLines.isVMajorLines());
			vMajorFalse.setValue(Boolean.valueOf( !(gridLines.isVMajorLines().booleanValue())));
			
			vMinorTrue.setValue(gridLines.isVMinorLines());
			vMinorFalse.setValue(Boolean.valueOf( !(gridLines.isVMinorLines().booleanValue())));
		}
		
		SwtGridPanel panel = new SwtGridPanel();
		// Four rows, one per flag, with the label in column 0, True in column 1 and False in
		// column 2.
		panel.setRowCount(4);
		panel.setColumnCount(3);
		
		panel.setWidget(0, 0, 
				new SwtLabel(null,DesignerLanguageResources.ChartPropertyContent.LINES_HORZMAJOR.getValue(),errorStack));
		panel.setWidget(0, 1, hMajorTrue);
		panel.setWidget(0, 2, hMajorFalse);
		
		panel.setWidget(1, 0, 
				new SwtLabel(null,DesignerLanguageResources.ChartPropertyContent.LINES_HORZMINOR.getValue(),errorStack));
		panel.setWidget(1, 1, hMinorTrue);
		panel.setWidget(1, 2, hMinorFalse);

		panel.setWidget(2, 0, 
				new SwtLabel(null,DesignerLanguageResources.ChartPropertyContent.LINES_VERTMAJOR.getValue(),errorStack));
		panel.setWidget(2, 1, vMajorTrue);
		panel.setWidget(2, 2, vMajorFalse);
		
		panel.setWidget(3, 0, 
				new SwtLabel(null,DesignerLanguageResources.ChartPropertyContent.LINES_VERTMINOR.getValue(),errorStack));
		panel.setWidget(3, 1, vMinorTrue);
		panel.setWidget(3, 2, vMinorFalse);
		
		// Both buttons of a pair get click listeners, so clicking either writes the value; only
		// the True buttons also get change listeners.
		hMajorTrue.addClickListener(this);
		hMajorTrue.addChangeListener(this);
		
		hMajorFalse.addClickListener(this);
		
		hMinorTrue.addClickListener(this);
		hMinorTrue.addChangeListener(this);
		
		hMinorFalse.addClickListener(this);
		
		vMajorTrue.addClickListener(this);
		vMajorTrue.addChangeListener(this);
		
		vMajorFalse.addClickListener(this);
		
		vMinorTrue.addClickListener(this);
		vMinorTrue.addChangeListener(this);
		
		vMinorFalse.addClickListener(this);

		// Makes the filled panel the root widget of this Composite; GWT requires initWidget before
		// the composite is attached or shown.
		initWidget(panel);
	}
	
	/**
	 * Only the True buttons are read, each cast to Boolean; a False button counts only through the
	 * state of its True partner.
	 */
	public GridLines getChartGridLines() {
		return new GridLines(
				(Boolean) hMajorTrue.getValue(),
				(Boolean) hMinorTrue.getValue(),
				(Boolean) vMajorTrue.getValue(),
				(Boolean) vMinorTrue.getValue()
		);
	}
	
	public void onClick(Widget sender)
	{
		// Each click pushes the whole GridLines, not just the flag that changed.
		swtWidget.setClientProperty(property,getChartGridLines());
	}
	
	public void onChange(SwtChangeEvent evt) 
	{
		// Same write as onClick, reached through the change listeners on the True buttons.
		swtWidget.setClientProperty(property,getChartGridLines());
	}
	
	/**
	 * Returns the same freshly built value that the listeners write to the widget.
	 */
	public Object getPropertyValue() {
		return getChartGridLines();
	}
}

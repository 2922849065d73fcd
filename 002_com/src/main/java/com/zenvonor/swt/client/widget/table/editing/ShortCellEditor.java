/*
 * Provides one shared text-box editor for table cells, with the text right-aligned. setValue turns
 * the cell value into text through a Formatter built on that text box for the INT data type, and
 * getValue reads the value back through the same formatter, so both directions follow one set of
 * format rules. Every getInstance caller gets the same editor.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.TextBox;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.format.Formatter;
import com.zenvonor.swt.client.log.ClientLogManager;

public class ShortCellEditor extends AbstractCellEditor {

	private final TextBox textBox;
	private final Formatter formatter;
	
	/**
	 * The nested holder is initialized on first use, so the editor is built once, on the first
	 * getInstance call.
	 */
	private static class ShortCellEditorHolder {
		private static final ShortCellEditor INSTANCE = new ShortCellEditor(); 
	}

	private ShortCellEditor() {
		super(new TextBox(),"ShortCellEditor");
		
		// format textbox
		this.textBox = (TextBox)getWidget();
		formatter = new Formatter(textBox,SwtDataType.INT);
		getWidget().setStyleName("swt-Table dataTable editcellText"); 
		
		DOM.setStyleAttribute(((TextBox) getWidget()).getElement(), "textAlign", "right");
	}
	
	@Override
	public void setValue(Object cellValue) {
		
		String text = formatter.format(cellValue);
		
		ClientLogManager.info("ShortCellEditor::setValue, value="+cellValue, null);		
		this.textBox.setText(text);
	}

	@Override
	public Object getValue() {
		Object value = formatter.getValue();
		
		ClientLogManager.info("ShortCellEditor::getValue, value="+value, null);
		return value;
	}

	public static ShortCellEditor getInstance() {
		return ShortCellEditorHolder.INSTANCE;
	}

	@Override
	public void doOpenEditor() {
		
	}

	@Override
	public Focusable getFocusableWidget() {
		return textBox;
	}
}

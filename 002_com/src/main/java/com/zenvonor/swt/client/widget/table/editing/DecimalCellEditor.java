/*
 * Shared editor for decimal cells, a right-aligned text box created once on first getInstance.
 * setValue applies the cell's digit settings to a Formatter bound to the text box and writes the
 * formatted text; getValue reads the value back through the same Formatter.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.TextBox;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.format.Formatter;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.FormatPatternInfo;

public class DecimalCellEditor extends AbstractCellEditor {

	private final TextBox textBox;
	private final Formatter formatter;

	/**
	 * The text box is handed to the superclass, then read back through getWidget to keep a typed
	 * reference.
	 */
	private DecimalCellEditor() {
		super(new TextBox(), "DecimalCellEditor");
		
	    textBox = (TextBox) getWidget();
		formatter = new Formatter(textBox, SwtDataType.DECIMAL);

		getWidget().setStyleName("swt-Table dataTable editcellText");
		DOM.setStyleAttribute(((TextBox) getWidget()).getElement(), "textAlign", "right");

	}

	public void setValue(Object cellValue) {
		// Because one instance serves every cell, missing format info restores the defaults so a
		// previous cell's fraction and total digits do not carry over.
		FormatPatternInfo formatInfo = getFormatInfo();
		if(formatInfo!=null){
			formatter.setFractionDigits(formatInfo.getFractionDigits());
			formatter.setTotalDigits(formatInfo.getTotalDigits());
		}else{
			formatter.restoreDefaultDecimalFormatInfo();
		}
		String text = formatter.format(cellValue);
		ClientLogManager.info("DecimalCellEditor::setValue, value=" + cellValue);
		textBox.setText(text);
	}

	public Object getValue() {
		Object value = formatter.getValue();
		ClientLogManager.info("DecimalCellEditor::getValue, value=" + value);
		return value;
	}

	/**
	 * INSTANCE is built when this holder class is first used, i.e. on the first getInstance call.
	 */
	private static class DecimalCellEditorHolder {
		private static final DecimalCellEditor INSTANCE = new DecimalCellEditor();
	}

	public static DecimalCellEditor getInstance() {
		return DecimalCellEditorHolder.INSTANCE;
	}

	@Override
	public void doOpenEditor() {
	}

	@Override
	public Focusable getFocusableWidget() {
		return textBox;
	}
}

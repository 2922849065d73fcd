/*
 * Provides one shared text-box editor for integer cells, converting values both ways through a
 * Formatter bound to that text box with the LONG data type. setValue formats the cell value into
 * the box and getValue reads it back through the same formatter, so the two stay symmetric.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.TextBox;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.format.Formatter;
import com.zenvonor.swt.client.log.ClientLogManager;

public class IntegerCellEditor extends AbstractCellEditor {

	private final TextBox textBox;
	private final Formatter formatter;

	/**
	 * The holder class creates the instance on the first getInstance call; since there is one
	 * instance, every table that uses it edits through the same TextBox and Formatter.
	 */
	private static class IntegerCellEditorHolder {
		private static final IntegerCellEditor INSTANCE = new IntegerCellEditor();
	}

	public static IntegerCellEditor getInstance() {
		return IntegerCellEditorHolder.INSTANCE;
	}

	private IntegerCellEditor() {
		super(new TextBox(), "IntegerCellEditor"); //$NON-NLS-1$
		textBox = (TextBox) getWidget();
		formatter = new Formatter(textBox, SwtDataType.LONG);
		getWidget().setStyleName("swt-Table dataTable editcellText"); //$NON-NLS-1$
		// Entered numbers are right-aligned, matching the right-aligned integer display.
		DOM.setStyleAttribute(((TextBox) getWidget()).getElement(), "textAlign", "right");
	}

	@Override
	public void setValue(final Object cellValue) {
		String text = formatter.format(cellValue);
		ClientLogManager.info("IntegerCellEditor::setValue, value=" + cellValue); //$NON-NLS-1$
		textBox.setText(text);
	}

	@Override
	public Object getValue() {
		// The value comes from the formatter, not from reading the text box here.
		Object value=formatter.getValue();
		ClientLogManager.info("IntegerCellEditor::getValue, value=" + value); //$NON-NLS-1$
		return value;
	}

	@Override
	public void doOpenEditor() {
	}

    @Override
    public Focusable getFocusableWidget() {
        return textBox;
    }

}

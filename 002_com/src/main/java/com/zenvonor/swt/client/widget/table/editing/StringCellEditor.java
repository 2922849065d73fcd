/*
 * Provides one shared text-box editor for CHAR cells. setValue applies the cell's format pattern
 * and length limit, if it has them, to the PatternFormatter and the text box, then shows the
 * formatted text. getValue reads the value back through the same formatter.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.TextBox;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.format.PatternFormatter;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.FormatPatternInfo;

public class StringCellEditor extends AbstractCellEditor {
	/**
	 * Zero means no limit was given, so setValue leaves the text box's current max length in
	 * place.
	 */
	private static final int DEFAULT_MAX_LENGTH = 0;

	private final TextBox textBox;
	private final PatternFormatter formatter;

	private static class StringCellEditorHolder {
		private static final StringCellEditor INSTANCE = new StringCellEditor();
	}

	private StringCellEditor() {
		super(new TextBox(),"StringCellEditor");
		this.textBox = (TextBox) getWidget();
		formatter = new PatternFormatter(textBox, SwtDataType.CHAR);

		getWidget().setStyleName("swt-Table dataTable editcellText");
	}
	
	@Override
	protected Object getValue() {
		Object value = formatter.getValue();
		ClientLogManager.info("StringCellEditor::getValue, value=" + value,
				null);
		return value;
	}

	@Override
	protected void setValue(Object cellValue) {
		FormatPatternInfo formatInfo = getFormatInfo();
		// With no format info, setValue changes neither the pattern nor the max length, so the
		// shared editor keeps whatever a previous cell set.
		if (formatInfo != null) {
			formatter.setFormatPattern(getFormatInfo().getPattern());
			int maxLength = getFormatInfo().getMaxLength();
			if (maxLength != DEFAULT_MAX_LENGTH) {
				textBox.setMaxLength(maxLength);
			}
		}

		String text = formatter.formatString(cellValue);
		((TextBox) getWidget()).setText(text);
		ClientLogManager.info("StringCellEditor::setValue, value=" + cellValue,
				null);
	}

	public static StringCellEditor getInstance() {
		return StringCellEditorHolder.INSTANCE;
	}

	@Override
	public void doOpenEditor() {

	}

	@Override
	public Focusable getFocusableWidget() {
		return textBox;
	}
}

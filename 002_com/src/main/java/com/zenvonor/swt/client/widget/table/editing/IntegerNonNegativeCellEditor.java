/*
 * Provides one shared text-box editor for non-negative integers. Each key-down first runs the base
 * handling; tab, escape and enter then pass, numeric keypad codes are mapped to character codes,
 * and any key that filterNonNegativeDecKeys rejects is cancelled before it reaches the box.
 * getValue parses the trimmed text, returning 0 for an empty box.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.TextBox;
import com.zenvonor.swt.client.log.ClientLogManager;

public class IntegerNonNegativeCellEditor extends AbstractCellEditor {

	private final TextBox textBox;

	private static class IntegerNonNegativeCellEditorHolder {
		private static final IntegerNonNegativeCellEditor INSTANCE = new IntegerNonNegativeCellEditor();
	}

	public static IntegerNonNegativeCellEditor getInstance() {
		return IntegerNonNegativeCellEditorHolder.INSTANCE;
	}

	/*
	 * Filter out non printable or meaningful keys.
	 */
	private static final char NUMLOCK_MIN = 96; /* 96-105: 0-9 typed on the numeric keypad */
	/**
	 * Upper end of the keypad digit range, inclusive.
	 */
	private static final char NUMLOCK_MAX = 105;

	private IntegerNonNegativeCellEditor() {
		super(new TextBox(), "IntegerNonNegativeCellEditor"); //$NON-NLS-1$
		textBox = (TextBox) getWidget();
		getWidget().setStyleName("swt-Table dataTable editcellText"); //$NON-NLS-1$
		DOM.setStyleAttribute(textBox.getElement(), "textAlign", "right");
	}

	@Override
	public void setValue(final Object cellValue) {
		// A null value shows an empty box, which getValue reads back as 0.
		if (cellValue == null) {
			textBox.setText(""); //$NON-NLS-1$
			return;
		}
		textBox.setText(cellValue.toString());
	}

	@Override
	public Integer getValue() {
		String text = textBox.getText().trim();
		if (text == null)
			return Integer.valueOf(0);
		if (text.equals(""))
			return Integer.valueOf(0);

		// Integer.valueOf throws NumberFormatException for text that is not a plain decimal int,
		// such as "1.5" or a number above 2147483647.
		return Integer.valueOf(text);
	}

	@Override
	public void doOpenEditor() {
	}

	@Override
	protected void doOnKeyDown(int keyCode, boolean isSHIFT) {
		ClientLogManager.info("IntegerNonNegativeCellEditor:: doOnKeyDown");
		super.doOnKeyDown(keyCode, isSHIFT);
		// These keys return after the base handling without filtering, so they are never cancelled
		// here.
		if (keyCode == KeyCodes.KEY_TAB || keyCode == KeyCodes.KEY_ESCAPE || keyCode == KeyCodes.KEY_ENTER) {
			return;
		}
		
		int iKeycode = keyCode;
		// Keypad digits are shifted down by 48 to their character codes: keypad 7 is key code 103,
		// and 103 - 48 = 55, the code of '7'.
		if (iKeycode >= NUMLOCK_MIN && iKeycode <= NUMLOCK_MAX)
			keyCode = (char) (iKeycode - 48);
		else {
			// Keypad operators 106, 107, 109, 110 and 111 become the character codes of '*', '+',
			// '-', '.' and '/'; other codes pass unchanged.
			switch (iKeycode) {
			case 106:
				keyCode = (char) 42;
				break;
			case 107:
				keyCode = (char) 43;
				break;
			case 109:
				keyCode = (char) 45;
				break;
			case 110:
				keyCode = (char) 46;
				break;
			case 111:
				keyCode = (char) 47;
				break;
			default:
			}
		}
		
		// cancelKey stops a rejected keystroke from reaching the text box.
		if (!filterNonNegativeDecKeys((char) keyCode)) {
			textBox.cancelKey();
		}
	}

    @Override
    public Focusable getFocusableWidget() {
        return textBox;
    }

}

package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.TextBoxBase;

/**
 * Describes a common set of methods for widgets that behave like a text box.
 */
public interface BehavesAsTextBox extends BehavesAsFocusWidget {
	
	/**
	 * These alias the TextBoxBase constants, so they are the same instances. Implementers can pass
	 * them straight to setTextAlignment, and identity comparison against TextBoxBase.ALIGN_*
	 * holds. As interface fields they are implicitly public, static and final, and every
	 * implementer inherits them.
	 */
	public static final TextBoxBase.TextAlignConstant ALIGN_CENTER = TextBoxBase.ALIGN_CENTER;
	public static final TextBoxBase.TextAlignConstant ALIGN_JUSTIFY = TextBoxBase.ALIGN_JUSTIFY;
	public static final TextBoxBase.TextAlignConstant ALIGN_LEFT = TextBoxBase.ALIGN_LEFT;
	public static final TextBoxBase.TextAlignConstant ALIGN_RIGHT = TextBoxBase.ALIGN_RIGHT;
	
	/**
	 * Cancels the last key pressed, if any.
	 */
	void cancelKey();
	
	/**
	 * Retrieves the current cursor position.
	 * 
	 * @return  The current cursor position.  (Index 0 pertains to the left of the text in the text box)
	 */
	int getCursorPos();
	
	/**
	 * Gets the range of text currently selected.
	 * 
	 * @return  The selected range of text.
	 */
	String getSelectedText();
	
	/**
	 * Gets the length of currently selected text.
	 * 
	 * @return the length of the currently selected text
	 */
	int getSelectionLength();
	
    /**
     * Is the text box read only?
     *
     * @return true if the text box is read-only, otherwise false
     */
	boolean isReadOnly();
	
    /**
     * Selects all of the text in the text box.
     */
	void selectAll();
	
    /**
     * Sets the cursor position.
     * 
     * @param  tcursorPos  The new cursor position for this textbox.
     */
	void setCursorPos(int tcursorPos);
	
    /**
     * Sets the next key pressed. This will be done automatically for all
     * real key press events.
     * 
     * @param  tkey  The key pressed, new key, or 0 to ignore.
     */
	void setKey(char tkey);

    /**
     * Sets currently selected range of text.
     * 
     * @param  tpos     The index of the beginning character of the selection range. Pass -1 to deselect all characters.
     * @param  tlength  The number of characters to select.
     */
	void setSelectionRange(int tpos, int tlength);
	
	/**
     * Sets whether this text box is read-only.
     * 
     * @param  readOnly  Whether to make this text box read-only.
     */
	void setReadOnly(boolean readOnly);
	
    /**
     * Explicitly sets text box alignment.
     * @param align the new alignment for the textbox
     */
    void setTextAlignment(TextBoxBase.TextAlignConstant align);
}

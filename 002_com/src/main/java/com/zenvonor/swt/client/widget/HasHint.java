package com.zenvonor.swt.client.widget;

/**
 * Implement this interface for components that can display "hint" text
 * 
 */
public interface HasHint {

	/**
	 * Returns the text that has been set as the current hint for the component.
	 * 
	 * @return text being displayed on hover(mouse over).
	 */
	public String getHintText();

	/**
	 * Sets text to be displayed on hover(mouse over). Setting this value to
	 * null means no hint will be shown
	 * 
	 * @param hint
	 *            the hint to display when hover detected.
	 */
	public void setHintText(final String hint);
}

package com.zenvonor.swt.client.widget;

/**
 * Interface for widgets whose size can be set.
 *
 */
public interface Resizeable {
	/**
	 * <p>setupDefaultSizeProperties.</p>
	 */
	public void setupDefaultSizeProperties();
	/**
	 * <p>setWidth.</p>
	 *
	 * @param width a int.
	 */
	public void setWidth(int width);
	/**
	 * <p>setHeight.</p>
	 *
	 * @param height a int.
	 */
	public void setHeight(int height);
}

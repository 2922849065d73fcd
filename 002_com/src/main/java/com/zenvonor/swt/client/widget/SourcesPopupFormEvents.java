package com.zenvonor.swt.client.widget;

/**
 * The interface to which the widget that creates PopupFormEvents must adhere
 *
 */
public interface SourcesPopupFormEvents {

    /**
     * <p>addPopupFormListener.</p>
     *
     * @param listener a {@link com.zenvonor.swt.client.widget.PopupFormListener} object.
     */
    public void addPopupFormListener(PopupFormListener listener);

    /**
     * <p>removePopupFormListener.</p>
     *
     * @param listener a {@link com.zenvonor.swt.client.widget.PopupFormListener} object.
     */
    public void removePopupFormListener(PopupFormListener listener);
}

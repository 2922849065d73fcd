package com.zenvonor.swt.client.widget;

/**
 * Object used to store combo box widget item.
 */
public class TransTextItem
{
    /**
     * Translatable text object.
     */
    private TransText transText;

    public TransTextItem()
    {
        this(new TransText("", ""));
    }

    public TransTextItem(TransText transText)
    {
        // Stored as given; unlike the other constructors, a null TransText is kept as null, and
        // setDisplay does the same.
        this.transText = transText;
    }

    public TransTextItem(String display)
    {
        this.transText = new TransText(display, "");
    }

    /**
     * Return the translatable text object.
     * @return The translatable text object.
     */
    public TransText getDisplay()
    {
        return transText;
    }

    /**
     * Set the translatable text object.
     * @param display The translatable text object.
     */
    public void setDisplay(TransText display)
    {
        this.transText = display;
    }
}

package com.zenvonor.swt.client.widget;

import java.util.ArrayList;

/**
 * List of {@link TransTextItem} object.
 */
public class TransTextItemsList extends ArrayList<TransTextItem>
{

    private static final long serialVersionUID = 5426054760659298371L;
    
    /**
     * Adds an item with an empty text ID. Null text or ID values become "" through TransText.
     */
    public void addItem(String display)
    {
        this.addItem(new TransText(display, ""));
    }

    /**
     * Helper to create an item.
     * @param text The text.
     * @param textID The text ID.
     */
    public void addItem(String text, String textID)
    {
        this.addItem(new TransText(text, textID));
    }

    /**
     * Helper to create an item.
     * @param transText The translatable text object.
     */
    public void addItem(TransText transText)
    {
        // Each call wraps the TransText in a new TransTextItem and appends it at the end of the
        // list.
        this.add(new TransTextItem(transText));
    }
}

package com.zenvonor.swt.client.widget;

/**
 * Set of attribute for translatable text.
 */
public class TransText
{
    private String text;
    private String textID;

    /**
     * Default empty constructor.
     */
    public TransText()
    {
        this("", "");
    }

    /**
     * Contstructor with default value.
     * @param text The text.
     * @param textID The text ID.
     */
    public TransText(String text, String textID)
    {
        // Null is stored as "", so neither getter ever returns null; the setters keep the same
        // rule.
        this.text = (null != text) ? text : "";
        this.textID = (null != textID) ? textID : "";
    }

    /**
     * Return the text.
     * @return The text.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Return the text ID
     * @return The text ID.
     */
    public String getTextID()
    {
        return textID;
    }

    /**
     * Set the text.
     * @param text The text to set.
     */
    public void setText(String text)
    {
        this.text = (null != text) ? text : "";
    }

    /**
     * Set the text ID
     * @param textID The text ID to set.
     */
    public void setTextID(String textID)
    {
        this.textID = (null != textID) ? textID : "";
    }
    
}

/*
 * Holds a control's caption as a TransText plus a flag telling whether the text is HTML; the flag
 * is only stored here, not applied.
 */
package com.zenvonor.swt.client.widget;

/**
 * Caption text of a control, either plain text or HTML.
 */
public class Caption implements HasTransText
{
    private TransText transText;
    private boolean isHTML;

    public Caption()
    {
        this(new TransText("", ""), false);
    }

    public Caption(String text, boolean isHTML)
    {
        setTransText(new TransText(text, ""), isHTML);
    }

    public Caption(TransText transText, boolean isHTML)
    {
        setTransText(transText, isHTML);
    }
    
    public boolean isHTML()
    {
        return isHTML;
    }
    
    public void setHTML(boolean isHTML_arg)
    {
        isHTML = isHTML_arg;
    }

    public String getText()
    {
        // The single-argument setter accepts null, so this guard returns an empty string instead
        // of failing.
        if (null == transText) {
            return "";
        }
        
        return transText.getText();
    }

    public TransText getTransText()
    {
        return transText;
    }

    /**
     * Leaves the HTML flag unchanged.
     */
    public void setTransText(TransText transText_arg)
    {
        transText = transText_arg;
    }

    public void setTransText(TransText transText_arg,
                             boolean isHTML_arg)
    {
        transText = transText_arg;
        isHTML = isHTML_arg;
    }
}

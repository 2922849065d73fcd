package com.zenvonor.swt.client.widget;

/**
 * An item of a list, combo box or radio group: the translatable text shown and the data value it
 * stands for.
 */
public class SelectableItem extends TransTextItem
{
    private Object data;

    public SelectableItem()
    {
        super();
    }

    public SelectableItem(String display, Object data)
    {
        super(display);
        this.data = data;
    }

    public SelectableItem(TransText display, Object data)
    {
        super(display);
        this.data = data;
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    /**
     * Display compares by text and text ID, since TransText itself compares by identity.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((getDisplay() == null) ? 0 : (getDisplay().getText() + getDisplay().getTextID()).hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof SelectableItem))
            return false;
        SelectableItem other = (SelectableItem) obj;
        if (data == null) {
            if (other.data != null)
                return false;
        } else if (!data.equals(other.data))
            return false;
        TransText display = getDisplay();
        TransText otherDisplay = other.getDisplay();
        if (display == null || otherDisplay == null)
            return display == otherDisplay;
        return display.getText().equals(otherDisplay.getText()) && display.getTextID().equals(otherDisplay.getTextID());
    }
}

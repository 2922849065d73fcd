package com.zenvonor.swt.client.widget.table;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.FormatPatternInfo;

/**
 * Model class for the data displayed inside a cell
 * 
 * 
 */
public class CellData
{
    /**
     * Incremented on every construction, copies included, so each instance gets a distinct id, the
     * first being 1.
     */
    private static long instanceCounter = 0;

    private long instanceId;

    private Object value;

    private String id;

    private SwtDataType dataType;

    private boolean dirty;

    private String styleName;

    private FormatPatternInfo formatPattern;

    private String formattedValue;

    /**
     * cell data empty constructor
     * 
     */

    public CellData()
    {
        this(SwtDataType.CHAR, null, null);
    }

    /**
     * constructor
     * 
     * @param type the data type of the cell
     * @param id the id of the cell
     * @param value the value of the cell*
     */

    public CellData(SwtDataType type, String id, Object value)
    {
        this.id = id;
        this.value = value;
        this.dataType = type;
        this.dirty = false;
        this.instanceId = ++instanceCounter;
    }

    /**
     * Returns the per-instance counter value, not the cell id.
     */
    public long get_id()
    {
        return instanceId;
    }

    /**
     * The copy gets a new instanceId and is marked dirty. It refers to the same value object and
     * keeps the cached formatted text.
     */
    public CellData copy()
    {
        CellData theCopy = new CellData(dataType, id, value);
        theCopy.formatPattern = formatPattern;
        theCopy.formattedValue = formattedValue;
        theCopy.dirty = true;
        return theCopy;
    }

    /**
     * Sets data contained in the cell. The cell is only marked dirty if the
     * data has actually changed.
     * 
     * @param value the data contained in the cell
     */

    public void setValue(Object value)
    {
        // cell is NOT considered 'dirty' if
        // the value does not really get changed
        if (null == value && null == this.value)
            return;

        // An equal value is no change and leaves the dirty flag as it is.
        if (null != value && null != this.value && this.value.equals(value))
            return;

        // Replacing null with an empty string counts as no change. Replacing an empty string with
        // null still marks the cell dirty.
        if (this.value == null && null != value && value instanceof String && ((String) value).isEmpty())
            return;

        // value really being changed, cell is 'dirty'

        this.value = value;
        // The cached formatted text belonged to the old value.
        formattedValue = null;
        dirty = true;

        if (dirty)
            ClientLogManager.info("CellData:: setValue " + id + " is Dirty value=" + value, null);

    }

    /**
     * Logs on every call that returns true.
     */
    public boolean isDirty()
    {
        if (dirty)
            ClientLogManager.info("CellData:: isDirty " + id + " is Dirty value=" + value, null);

        return dirty;
    }

    public void setDirty(boolean flag)
    {
        dirty = flag;
    }

    /**
     * Gets data contained in the cell
     * 
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Sets the data type of the cell
     * 
     * @dataType the data type of the cell
     */
    public void setDataType(SwtDataType dataType)
    {
        this.dataType = dataType;
    }

    /**
     * Gets data type of the cell
     * 
     */
    public SwtDataType getDataType()
    {
        return dataType;
    }

    /**
     * Sets the id of the cell
     * 
     * @id the id of the cell
     */
    public void setID(String id)
    {
        this.id = id;
    }

    /**
     * Gets id of the cell
     * 
     */
    public String getID()
    {
        return id;
    }

    /**
     * Sets the style name of the cell
     * 
     * @styleName the style name of the cell
     */
    public void setStyleName(String styleName)
    {
        this.styleName = styleName;
    }

    /**
     * Gets the style name of the cell
     * 
     */
    public String getStyleName()
    {
        return styleName;
    }

    /**
     * A new pattern invalidates the cached formatted text.
     */
    public void setFormatPattern(FormatPatternInfo formatPattern)
    {
        this.formatPattern = formatPattern;
        formattedValue = null;
    }

    public FormatPatternInfo getFormatPattern()
    {
        return formatPattern;
    }

    public String getFormattedValue()
    {
        return formattedValue;
    }

    public void setFormattedValue(String formattedValue)
    {
        this.formattedValue = formattedValue;
    }

    @Override
    public String toString()
    {
        return "CellData [_id=" + instanceId + ", id=" + id + ", value=" + value + ", bDirty=" + dirty + ", dataType="
                + dataType + ", formatPattern=" + formatPattern + ", formattedValue=" + formattedValue + "]";
    }

}

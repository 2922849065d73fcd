/*
 * Formats and parses numbers by data type: REAL uses a GWT NumberFormat with grouping and
 * fractionDigits fixed decimals, LONG and INT share one grouped integer pattern, DECIMAL goes
 * through an SwtBigDecimalFormat built from fractionDigits on each call, and other types pass
 * through toString. getValue turns text into the Java type each data type uses. The REAL format is
 * cached and rebuilt when fractionDigits no longer matches the digits it was built with.
 */
package com.zenvonor.swt.client.format;

import com.google.gwt.i18n.client.NumberFormat;
import com.zenvonor.swt.client.core.SwtBigDecimal;
import com.zenvonor.swt.client.core.SwtDataType;

public class SwtNumberFormat{

    private SwtDataType dataType;

    private Integer fractionDigits;

    private static final int DEFAULT_FRACTION_DIGITS = 3;

    /**
     * Shared by every instance for LONG, INT and any other non-REAL lookup.
     */
    private static final NumberFormat INTEGER_FORMAT = NumberFormat.getFormat("#,##0");

    /**
     * The REAL format and the fractionDigits it was built for; getDecimalFormat compares the two
     * before reuse.
     */
    private NumberFormat cachedDecimalFormat;

    private Integer cachedFractionDigits;

    public SwtNumberFormat() {
        this(SwtDataType.INT);
    }


    public SwtNumberFormat(final SwtDataType dataType) {
        this.dataType = dataType;
        // Defaults to three fraction digits unless the three-argument constructor overrides it.
        this.fractionDigits=DEFAULT_FRACTION_DIGITS;
    }

    public SwtNumberFormat(final SwtDataType dataType, final int fractionDigits) {
        this(dataType);
        this.fractionDigits=fractionDigits;
    }

    private NumberFormat getNumberFormat() {
        NumberFormat numberFormat;
        // Only REAL gets fraction digits; every other type, LONG and INT included, uses the
        // integer pattern.
        switch (dataType) {
        case REAL:
            numberFormat = getDecimalFormat();
            break;
        default:
            numberFormat = INTEGER_FORMAT;
            break;
        }
        return numberFormat;
    }

    /**
     * Built fresh on each call so it always reflects the current fractionDigits.
     */
    private SwtBigDecimalFormat getBigDecimalFormat() {
        return new SwtBigDecimalFormat(fractionDigits);
    }


    private NumberFormat getDecimalFormat() {
        if ((null != cachedDecimalFormat) && (null != cachedFractionDigits)
                && (cachedFractionDigits == fractionDigits)) {
            return cachedDecimalFormat;
        }

        cachedDecimalFormat = createDecimalFormat();
        cachedFractionDigits = fractionDigits;

        return cachedDecimalFormat;
    }

    /**
     * Builds the pattern from fractionDigits: 2 gives "#,##0.00", and 0 gives "#,##0" with no
     * point.
     */
    private NumberFormat createDecimalFormat() {
        final StringBuffer formatBuffer = new StringBuffer("#,##0");
        if(fractionDigits>0){
            formatBuffer.append('.');
        }
        for (int i = 0; i < fractionDigits; i++) {
            formatBuffer.append('0');
        }
        final NumberFormat numberFormat = NumberFormat.getFormat(formatBuffer.toString());
        return numberFormat;
    }


    /**
     * DECIMAL text is parsed by SwtBigDecimalFormat, which throws NumberFormatException for empty
     * text; other types go through the GWT format, which throws NumberFormatException when the
     * text does not parse.
     */
    public double parse(final String text) {
        if (dataType == SwtDataType.DECIMAL) {
            final SwtBigDecimalFormat bigDecimalFormat = getBigDecimalFormat();
            return bigDecimalFormat.parse(text);
        }

        final NumberFormat numberFormat = getNumberFormat();
        return numberFormat.parse(text);
    }

    public String format(final Object value) {
        if (value == null){
            return "";
        }
        String text = "";
        switch (this.dataType) {
        case REAL:
        case LONG:
        case INT:
            final NumberFormat numberFormat = getNumberFormat();
            // Double, Short and Integer are formatted directly, e.g. INT 1234567 gives "1,234,567"
            // in an English locale; other objects, such as a Long or a String, are parsed back
            // through the same format first, and blank text is returned unchanged.
            if (value instanceof Double) {
                text = numberFormat.format((Double) value);
            } else if(value instanceof Short){
                text =numberFormat.format(((Short)value).doubleValue());
            } else if(value instanceof Integer){

                text =numberFormat.format(((Integer)value).doubleValue());
            } else {
                text = value.toString();
                if (!text.trim().isEmpty())
                {
                    final Double d =numberFormat.parse(text);
                    text = numberFormat.format(d);
                }
            }
            break;
        case DECIMAL:
            final SwtBigDecimalFormat bigDecimalFormat = getBigDecimalFormat();
            // Other values go through their toString into a new SwtBigDecimal, blank text
            // excepted.
            if (value instanceof SwtBigDecimal) {
                text = bigDecimalFormat.format((SwtBigDecimal) value);
            } else {
                text = value.toString();
                if (!text.trim().isEmpty())
                {
                    final SwtBigDecimal d = new SwtBigDecimal(text);
                    text = bigDecimalFormat.format(d);
                }
            }
            break;
        // Types without a numeric format, such as CHAR, are shown as toString.
        default:
            text = value.toString();
            break;
        }

        return text;
    }

    /**
     * @return the dataType
     */
    public SwtDataType getDataType() {
        return dataType;
    }

    /**
     * @param dataType setDataType
     */
    public void setDataType(final SwtDataType dataType) {
        this.dataType = dataType;
    }

    /**
     * @return the fractionDigits
     */
    public Integer getFractionDigits() {
        return fractionDigits;
    }

    /**
     * @param fractionDigits setFractionDigits
     */
    public void setFractionDigits(final Integer fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

    /**
     * Null or empty text gives null for every numeric type; otherwise LONG yields an Integer, INT
     * a Short, REAL a Double and DECIMAL an SwtBigDecimal, while other types return the text
     * itself.
     */
    public Object getValue(final String text) {
        Object value=null;
        switch (dataType) {
        case LONG:
            if ((text != null) && (text.length() > 0)) {
                // Narrowed with intValue, which truncates any fraction the parse returns.
                value= Double.valueOf(getNumberFormat().parse(text)).intValue();
            }
            else{
                value= null;
            }

            break;
        case INT:
            if ((text != null) && (text.length() > 0)) {
                // Narrowed with shortValue; values outside short range wrap as Java narrowing
                // does, e.g. 40000 gives -25536.
                value= (Double.valueOf(getNumberFormat().parse(text)).shortValue());
            }
            else{
                value= null;
            }

            break;
        case REAL:
            if ((text != null) && (text.length() > 0)) {
                value= getNumberFormat().parse(text);
            }
            else{
                value= null;
            }
            break;
        case DECIMAL:
            if ((text != null) && (text.length() > 0)) {
                value= getBigDecimalFormat().getValue(text);
            }
            else{
                value= null;
            }
            break;
        default:
            value= text;
            break;
        }

        return value;
    }

}

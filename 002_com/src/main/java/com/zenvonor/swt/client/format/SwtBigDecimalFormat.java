/*
 * Converts between the plain decimal string of an SwtBigDecimal and text formatted for the current
 * GWT locale. format splits the value at '.', maps ASCII digits into the locale's digit range,
 * adds grouping separators, pads or truncates to fractionDigits and prefixes the locale minus sign
 * for non-zero negatives. getValue reverses this by keeping only digits and the decimal separator
 * and dropping leading zeros, and parse turns that result into a double.
 */
package com.zenvonor.swt.client.format;

import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.i18n.client.constants.NumberConstants;
import com.zenvonor.swt.client.core.SwtBigDecimal;

public class SwtBigDecimalFormat {

    private static final char DECIMAL = '.';

    private static final char PLUS = '+';

    private static final char MINUS = '-';

    private static final char ZERO = '0';

    private static final int DEFAULT_FRACTION_DIGITS = 3;

    /**
     * Read once, when the class loads, from the current locale.
     */
    private static final NumberConstants NUMBER_CONSTANTS =
            LocaleInfo.getCurrentLocale().getNumberConstants();

    /**
     * Digits shown after the separator; format unboxes it, so it must not be null there.
     */
    private Integer fractionDigits;

    /**
     * Digits per group; zero or less turns grouping off.
     */
    private int groupingSize = 3;


    public SwtBigDecimalFormat() {
        this(DEFAULT_FRACTION_DIGITS);
    }

    public SwtBigDecimalFormat(final int fractionDigits) {
        this.fractionDigits = fractionDigits;
    }


    /**
     * Throws NumberFormatException for null or empty text, the only case where getValue returns
     * null; other text goes through the normalized ASCII string, so "1,234.5" parses to 1234.5 in
     * an English locale.
     */
    public double parse(final String text) {
        final SwtBigDecimal bigDecimal = getValue(text);
        if (bigDecimal == null) {
            throw new NumberFormatException();
        }
        return Double.parseDouble(bigDecimal.toString());
    }

    /**
     * True when no char is 1 to 9, so signs, points and zeros all count as zero: "-0.000" is zero,
     * while "" is not.
     */
    private boolean isZero(final String text) {
        if (text.isEmpty()) {
            return false;
        }
        final int len = text.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = text.charAt(i);
            if ((c > ZERO) && (c <= '9')) {
                return false;
            }
        }
        return true;
    }

    public String format(final SwtBigDecimal value) {
        if (value == null) {
            return "";
        }

        final String bigDecimal = value.toString();
        if ((bigDecimal == null) || bigDecimal.isEmpty()) {
            return "";
        }

        // Split the string to the integer and decimal parts
        final int decimalIndex = bigDecimal.indexOf(DECIMAL);
        String intPart;
        String fracPart;

        if (decimalIndex > -1) {
            intPart = bigDecimal.substring(0, decimalIndex);
            fracPart = bigDecimal.substring(decimalIndex + 1);
        } else {
            intPart = bigDecimal;
            fracPart = "";
        }

        /* Start assembling the formatted text */
        final StringBuffer result = new StringBuffer();
        char ch;
        boolean leadingPart = true; // whether currently in the leading part,
        // consisting of signs and zeros

        // Format the integer part
        final int zeroDelta = NUMBER_CONSTANTS.zeroDigit().charAt(0) - ZERO;
        final int digitLen = intPart.length();
        for (int i = 0; i < digitLen; i++) {
            ch = intPart.charAt(i);
            // Signs and leading zeros are skipped until the first other char; from then on every
            // char, zeros included, is shifted and copied.
            if ((ch != PLUS) && (ch != MINUS) && (ch != ZERO)) {
                leadingPart = false;
            }
            if (!leadingPart) {
                result.append((char) (intPart.charAt(i) + zeroDelta));
                // Add the grouping separator
                if ((digitLen - i) > 1) {
                    if ((groupingSize > 0)
                            && (((digitLen - i) % groupingSize) == 1)) {
                        result.append(NUMBER_CONSTANTS.groupingSeparator());
                    }
                }
            }
        }
        if (leadingPart) /*
                           * It can be leading part only for a value 0 so far, we
                           * need translation 0 to zeroDigit here, and omit the
                           * sign +
                           */ {
            result.append(NUMBER_CONSTANTS.zeroDigit());
        }

        // Format the decimal part
        if (fractionDigits > 0) /* No decimal separator if no fraction digits */ {
            result.append(NUMBER_CONSTANTS.decimalSeparator());
            final int fracLen = fracPart.length();
            // Extra fraction digits are cut, not rounded: with 3 digits "1.23456" shows 1.234 and
            // "1.5" shows 1.500.
            for (int i = 0; (i < fracLen) && (i < fractionDigits); i++) {
                result.append((char) (fracPart.charAt(i) + zeroDelta));
            }
            // Zero filling for shorted frac part
            for (int i = fracLen; i < fractionDigits; i++) {
                result.append(NUMBER_CONSTANTS.zeroDigit());
            }
        }

        /*
         * Add the negative sign only if the original value is neagtive
         * (textially, whether text starts with sign "-") and not equivalent to
         * 0 (to omit "-0", "-0.00", "-0.000",...
         */
        if ((bigDecimal.charAt(0) == MINUS) && (bigDecimal.length() > 1)
                && !isZero(bigDecimal)) {
            // Checked on the raw string, so "-0.5" gets the sign but "-0.00" does not.
            result.insert(0, NUMBER_CONSTANTS.minusSign());
        }
        return result.toString();
    }

    public Integer getFractionDigits() {
        return fractionDigits;
    }

    public void setFractionDigits(final Integer fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

    /**
     * Returns null only for null or empty text; chars that are neither digits nor the decimal
     * separator, such as grouping separators and signs, are dropped, so "0012.50" becomes 12.50
     * and ".3" becomes 0.3.
     */
    public SwtBigDecimal getValue(final String text) {
        if ((text == null) || text.isEmpty()) {
            return null;
        }
        final StringBuffer normalizedText = new StringBuffer();
        final int length = text.length();
        char ch;
        int digit;
        boolean leadingPart = true;

        for (int i = 0; i < length; i++) {
            ch = text.charAt(i);
            digit = getDigit(ch);
            if ((digit >= 0) && (digit <= 9)) {
                if (digit > 0) {
                    leadingPart = false;
                }
                if (!leadingPart) {
                    // 48 is ASCII '0', so the normalized text always uses ASCII digits whatever
                    // the locale.
                    normalizedText.append((char) (digit + 48));
                }
            } else if (ch == NUMBER_CONSTANTS.decimalSeparator().charAt(0)) {
                /* To prevent leading single decimal point,e.g., like .30*/
                if (leadingPart) {
                    leadingPart = false;
                    normalizedText.append(ZERO);
                }
                normalizedText.append(DECIMAL);
            }
        }

        /*
         * for inputs which contain no digit in [1-9], i.e., all zero or only
         * has(have) sign(s), append a digit zero
         */
        if (leadingPart) {
            normalizedText.append(ZERO);
        }

        // A minus is restored only when the text's first char is the locale minus sign and the
        // number is non-zero, so "-0" gives 0.
        if ((text.charAt(0) == NUMBER_CONSTANTS.minusSign().charAt(0))
                && (normalizedText.length() > 0)
                && !isZero(normalizedText.toString())) {
            normalizedText.insert(0, MINUS);
        }
        return new SwtBigDecimal(normalizedText.toString());
    }

    /**
     * Accepts ASCII digits and the ten chars starting at the locale's zero digit; anything else
     * returns -1.
     */
    private int getDigit(final char ch) {
        if (('0' <= ch) && (ch <= '9')) {
            return ch - '0';
        }

        final char zeroChar = NUMBER_CONSTANTS.zeroDigit().charAt(0);
        if ((zeroChar <= ch) && (ch <= (zeroChar + 9))) {
            return ch - zeroChar;
        }

        return -1;
    }
}

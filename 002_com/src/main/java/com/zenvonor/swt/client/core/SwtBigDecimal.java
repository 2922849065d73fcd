package com.zenvonor.swt.client.core;

import java.math.BigDecimal;

/**
 * A decimal value parsed from text such as "-1234.50". Its text form is always plain decimal
 * notation, never an exponent, because it is shown, formatted and sent to the server as text.
 */
public class SwtBigDecimal extends BigDecimal {
    private static final long serialVersionUID = 2914516362818519614L;

    /**
     * @param val the decimal text; anything BigDecimal cannot parse throws NumberFormatException
     */
    public SwtBigDecimal(String val) {
        super(val);
    }

    @Override
    public String toString() {
        return toPlainString();
    }
}

/*
 * Drives Formatter and PatternFormatter on real TextBoxes, and SDataUtilities directly, checking
 * the text shown for a value, the value read back from typed text, and what the box shows
 * afterwards. A Formatter is tied to its box when it is built: getValue reads the box text and
 * rewrites it in normalised form. When the text is refused, getValue returns the last accepted
 * value and puts that value's text back. The key tests attach the box to the RootPanel and send
 * native events through dispatch, whose result tells whether a handler cancelled the event.
 */
package com.zenvonor.swt.client.format;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.zenvonor.swt.client.core.SwtBigDecimal;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.sdata.SDataUtilities;
import com.zenvonor.swt.client.sdata.TypeElementInfo.DataType;

import java.util.Date;

/**
 * Values as the text boxes and cells show them and read them back, and the SData text of the
 * types the feeds carry (en locale: ',' groups, '.' separates the fraction).
 */
@SuppressWarnings("deprecation")
public class ValueFormatTest extends GWTTestCase {

    /**
     * Every test here runs inside the named GWT module.
     */
    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testDecimalsShowGroupedCutToTheirDigitsAndTypedTextIsReadBackTheSameWay() {
        TextBox box = new TextBox();
        Formatter decimal = new Formatter(box, SwtDataType.DECIMAL, "", 2, 8, false);
        // Digits past the two kept are cut, not rounded, so -1234567.899 shows .89.
        assertEquals("-1,234,567.89", decimal.format(new SwtBigDecimal("-1234567.899")));
        // An exponent form is expanded and padded to two fraction digits: 1.5E+3 becomes 1,500.00.
        assertEquals("1,500.00", decimal.format(new SwtBigDecimal("1.5E+3")));
        // A negative zero loses its sign.
        assertEquals("0.00", decimal.format(new SwtBigDecimal("-0.000")));

        // Typed text with grouping is read and cut the same way, .567 to .56, and the box is
        // rewritten in grouped form.
        box.setText("-1,234.567");
        assertEquals(new SwtBigDecimal("-1234.56"), decimal.getValue());
        assertEquals("-1,234.56", box.getText());

        // 1234567 is refused, so getValue returns the last accepted value, -1234.56, and the box
        // goes back to that value's text.
        box.setText("1234567");
        assertEquals(new SwtBigDecimal("-1234.56"), decimal.getValue());
        assertEquals("-1,234.56", box.getText());
    }

    public void testWholeNumbersDropTheFractionAndKeepToTheirRangeAndDoublesKeepTheirDigits() {
        TextBox box = new TextBox();
        // INT reads as a Short, and the fraction of 1,234.9 is dropped rather than rounded up to
        // 1235.
        Formatter shortValue = new Formatter(box, SwtDataType.INT, "", 3, 18, false);
        box.setText("1,234.9");
        assertEquals(Short.valueOf((short) 1234), shortValue.getValue());
        assertEquals("1,234", box.getText());
        // 40000 is above Short.MAX_VALUE (32767), so the value stays at 1234.
        box.setText("40000");
        assertEquals(Short.valueOf((short) 1234), shortValue.getValue());

        TextBox longBox = new TextBox();
        // LONG reads back as an Integer, within whose range -40000 fits.
        Formatter longValue = new Formatter(longBox, SwtDataType.LONG, "", 3, 18, false);
        longBox.setText("-40000");
        assertEquals(Integer.valueOf(-40000), longValue.getValue());
        assertEquals("-40,000", longBox.getText());

        TextBox realBox = new TextBox();
        // With one fraction digit, REAL shows 1234.5 as it is but cuts 2,345.67 to 2345.6.
        Formatter real = new Formatter(realBox, SwtDataType.REAL, "", 1, 18, false);
        assertEquals("1,234.5", real.format(Double.valueOf(1234.5)));
        realBox.setText("2,345.67");
        assertEquals(Double.valueOf(2345.6), real.getValue());
    }

    public void testSDataBooleansAndTimesAreReadAndWrittenInTheirWireForms() {
        // Both FALSE and 0 read as false, and false is written back in lowercase; yes is neither,
        // so it must throw ParseException.
        assertEquals(Boolean.FALSE, SDataUtilities.createPrimitiveValueObject("FALSE", DataType.BOOLEAN));
        assertEquals(Boolean.FALSE, SDataUtilities.createPrimitiveValueObject("0", DataType.BOOLEAN));
        assertEquals("false", SDataUtilities.primitiveValueToString(Boolean.FALSE, DataType.BOOLEAN));
        try {
            SDataUtilities.createPrimitiveValueObject("yes", DataType.BOOLEAN);
            fail("yes was read as a boolean");
        } catch (ParseException expected) {
        }

        // A bare time reads into a Date on a fixed calendar day, which the assertion also pins
        // down. The fields are joined without padding, so a single-digit field shows one digit.
        Date time = (Date) SDataUtilities.createPrimitiveValueObject("13:45:10", DataType.TIME);
        assertEquals("1999-12-31 13:45:10", (time.getYear() + 1900) + "-" + (time.getMonth() + 1) + "-" + time.getDate()
                + " " + time.getHours() + ":" + time.getMinutes() + ":" + time.getSeconds());
        // Written back, the time gains milliseconds.
        assertEquals("13:45:10.000", SDataUtilities.primitiveValueToString(time, DataType.TIME));
    }

    public void testAPatternPutsItsLiteralsBetweenTheCharsGivenAndTheValueKeepsOnlyThoseChars() {
        TextBox box = new TextBox();
        // The escaped parentheses, the space and the dash are literals placed around groups of
        // three, three and four digits.
        PatternFormatter phone = new PatternFormatter(box, SwtDataType.CHAR);
        phone.setFormatPattern("\\(\\d{3}\\) \\d{3}-\\d{4}");
        assertEquals("(555) 123-4567", phone.formatString("5551234567"));
        // The x is dropped from the value, and the box gets the literals only up to the last digit
        // typed.
        box.setText("555x12");
        assertEquals("55512", phone.getValue());
        assertEquals("(555) 12", box.getText());
    }

    public void testTheDecimalKeyStartsAnEmptyNumberWithItsFraction() {
        TextBox box = new TextBox();
        // Key events reach a widget's handlers only while it is attached, so the box joins the
        // RootPanel. It is removed in finally so that later tests start with an empty root.
        RootPanel.get().add(box);
        try {
            // The Formatter is not kept; the key handling it sets up on the box is what the events
            // reach.
            new Formatter(box, SwtDataType.DECIMAL, "", 2, 8, false);
            // KEY_DECIMAL on an empty box fills in a zero with both fraction digits.
            dispatch(box.getElement(), Document.get().createKeyDownEvent(false, false, false, false, Formatter.KEY_DECIMAL));
            assertEquals("0.00", box.getText());
        } finally {
            RootPanel.get().remove(box);
        }
    }

    public void testANumberLeavesTheEnterKeyPressToTheBrowserButTakesADigitsOver() {
        TextBox box = new TextBox();
        RootPanel.get().add(box);
        try {
            new Formatter(box, SwtDataType.DECIMAL, "", 2, 8, false);
            box.setText("1.00");
            // Each key is sent as keydown, then keypress, as a browser does.
            dispatch(box.getElement(), Document.get().createKeyDownEvent(false, false, false, false, KeyCodes.KEY_ENTER));
            // A true result means no handler cancelled the Enter press.
            assertTrue("the Enter key press was cancelled",
                    dispatch(box.getElement(), Document.get().createKeyPressEvent(false, false, false, false, KeyCodes.KEY_ENTER)));
            dispatch(box.getElement(), Document.get().createKeyDownEvent(false, false, false, false, '5'));
            // A false result means the digit's keypress was cancelled, so the browser does not
            // insert the character itself.
            assertFalse("a digit's key press was let through",
                    dispatch(box.getElement(), Document.get().createKeyPressEvent(false, false, false, false, '5')));
        } finally {
            RootPanel.get().remove(box);
        }
    }

    /** Dispatches the event on the element; false when a handler cancelled it. */
    private static native boolean dispatch(Element elem, NativeEvent evt) /*-{
        return elem.dispatchEvent(evt);
    }-*/;
}

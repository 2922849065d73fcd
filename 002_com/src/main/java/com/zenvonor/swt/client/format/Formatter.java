package com.zenvonor.swt.client.format;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.i18n.client.constants.NumberConstants;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.util.DateFormat;

import java.util.Date;

/**
 * Binds formatting to one text box and keeps value and formattedValue in step with its text. For
 * numeric types each editing key is handled in onKeyDown instead of by the browser.
 */
public class Formatter {

    /**
     ******************************************************************************************
     * Members
     ******************************************************************************************
     */

    // Reference to text box used by formatter
    private final TextBoxBase textBox;
    // Data type of field
    private SwtDataType dataType;
    // Format pattern to be used by formatter
    private String formatPattern;
    // Number of total digits (decimal formats only)
	private Integer totalDigits;
	// Number of fraction digits (decimal formats only)
	private Integer fractionDigits;
    //true if field is set to blank when empty
	private boolean emptyAsNull;

    //Indicate that '-' key was pressed and the zero value should be hidden until new number is typed
    private boolean hiddenMinus = false;

    // Backing field for value property
    private Object value;
    // Formatted representation of the value
    private String formattedValue;
    // true if Formatter is going to restore field from special formatting
    private boolean bHintText = false;

    //Internal constants
    private static final NumberConstants NUMBER_CONSTANTS = LocaleInfo.getCurrentLocale().getNumberConstants();
    //Keys for decimal field
    public static final char KEY_DECIMAL = 190;
    public static final char KEY_MINUS = 189;
    public static final char KEY_NUMLOCK_0 = 96;
    public static final char KEY_NUMLOCK_1 = 97;
    public static final char KEY_NUMLOCK_2 = 98;
    public static final char KEY_NUMLOCK_3 = 99;
    public static final char KEY_NUMLOCK_4 = 100;
    public static final char KEY_NUMLOCK_5 = 101;
    public static final char KEY_NUMLOCK_6 = 102;
    public static final char KEY_NUMLOCK_7 = 103;
    public static final char KEY_NUMLOCK_8 = 104;
    public static final char KEY_NUMLOCK_9 = 105;
    public static final char KEY_NUMLOCK_DECIMAL = 110;
    public static final char KEY_NUMLOCK_MINUS = 109;

    //Default values
    private final static int DEFAULT_FRACTION_DIGITS = 3;
    private final static int DEFAULT_TOTAL_DIGITS = 18;


    /**
     ******************************************************************************************
     * Inner Classes
     ******************************************************************************************
     */

    private class TextBoxKeyboardHandler implements KeyboardListener {

        // true when the last key down was a navigation or form key left to the browser
        private boolean specialKeyDown = false;

        public void onKeyDown(Widget sender, char keyCode, int modifiers) {
            TextBoxBase box = textBox;
            if (box.isReadOnly()) {
                return;
            }
            ClientLogManager.info("Formatter:onKeyDown() keycode = " + keyCode + " modifiers = " + modifiers);
            specialKeyDown = filterDecKeys(keyCode) && filterSpecialKeys(keyCode);

            if (isNumericDataType(dataType)) {
            	// Filter restricted keys
            	if (!filterDecKeys(keyCode)) {
            	    // Keys outside the numeric list are swallowed.
            	    box.cancelKey();
            	}
            	else {
            		// Navigation and form keys keep their default browser behaviour.
            		if (filterSpecialKeys(keyCode) ) {
            			return;
            		}
            		
            		// Every editing key is applied to the text here by hand, so the browser's own
            		// edit must not run as well.
            		box.cancelKey();

            		String text = box.getText();
            		int textLength = text.length();
            		int pos = box.getCursorPos();
            		int selection = box.getSelectionLength();
            		int cursorAdjustment = 0;

            		// Delete is not applicable at the end of text, BackSpace not at the start of text
            		if ((pos == textLength && isDeleteKey(keyCode)) ||
            			(pos ==0  && selection == 0 && isBackspaceKey(keyCode))
       				) {
            			return;
            		}
            		
            		// Allow digit keys near end of text and do nothing - treat text beyond decimal separator as set of decimal digits
            		if ((isTypeAllowDecimals(dataType) && (fractionDigits > 0) && pos == textLength && filterDigitKeys(keyCode)) && 
            				!text.isEmpty()) {
            			return;
            		}
            		
            		// Allow decimal key beyond decimal separator and do nothing - do not allow additional decimal separator
            		if (isDecimalKey(keyCode) && (!isTypeAllowDecimals(dataType) || fractionDigits <= 0 || 
            				(pos >= textLength - fractionDigits && !text.isEmpty()))
            			) {
            			return;
            		}
            		
            		// Text field is empty and keys are accepted - set text to blanked field
            		if (text.isEmpty() && (filterDigitKeys(keyCode) || isMinusKey(keyCode) || isDecimalKey(keyCode))
            			) {
            			// First key into an empty box. A digit gives that digit with zero fraction
            			// digits, for example "5.000" with three fraction digits. Minus or decimal
            			// gives "0.000". The cursor goes after the integer digit.
            			int digit = filterDigitKeys(keyCode) ? getDigit(keyCode) : 0;
            			String newText = formatSingleNumber(dataType, digit);
        				
            			box.setText(newText);
            			value = getValueFromText(newText);
            			formattedValue = newText;
            			box.setCursorPos(1);

            			// This must follow formatSingleNumber, which reads the previous
            			// hiddenMinus. A digit clears the flag; a minus key sets it, because a
            			// zero never shows its sign.
            			hiddenMinus = isMinusKey(keyCode);

            			return;
            		} 
            		
            		// Type minus into text:
            		//   - If there is no hidden minus
            		//       - if there is already minus, remove it 
            		//       - if text is zero add hidden minus
            		//       - otherwise simply add a minus
        			if (isMinusKey(keyCode)) {
        				if (!hiddenMinus) {
        					if (isMinusSign(text.charAt(0))) {
        						String newText = text.substring(1);
        						
        						box.setText(newText);
            					value = getValueFromText(newText);
            					formattedValue = newText;
                    			box.setCursorPos(pos > 0 ? pos -1 : 0);
        					}
        					else if (isZero(text)) {
        						hiddenMinus = true;
        					}
        					else {
        						String newText = NUMBER_CONSTANTS.minusSign() + text;
        						
        						box.setText(newText);
            					value = getValueFromText(newText);
            					formattedValue = newText;
                    			box.setCursorPos(pos + 1);
        					}
        				}
        				
        				return;
        			}

            		// Index of the first fraction digit. It only holds while the text has exactly
            		// fractionDigits digits after the separator, which normalizeDecimals
            		// guarantees. Every use is guarded by a decimals check, because integer types
            		// still carry a fractionDigits value.
            		int decimalPos = textLength - fractionDigits;
            		
            		// Logic of this section:
            		//   - if no text is selected
            		//       - if key is a filter key simply add corresponding key to the source string
            		//   - if source text is selected
            		//       - replace text with key
            		//       - if text to the right of decimal separator is replaced then
            		//   	     - add decimal separator to that portion of text     
            		boolean spanDecimal = isTypeAllowDecimals(dataType) && (fractionDigits > 0) && 
            			selection > 0 &&
            			pos < decimalPos &&
						pos + selection >= decimalPos;
            		
            		StringBuffer buf = new StringBuffer(text);
            		
            		if (isDeleteKey(keyCode) || isBackspaceKey(keyCode)) {
            			int start = pos;
            			int count = selection == 0 ? 1 : selection;
            			
            			if (isBackspaceKey(keyCode)) {
            				start = selection == 0 ? pos - 1 : pos;
            			}

            			// If deleting/backspacing one grouping or decimal separator then move cursor
            			if ((selection == 0) && 
            				(isDecimalSeparator(text.charAt(start)) || isGroupingSeparator(text.charAt(start)))
            				) {
            				if (isDeleteKey(keyCode)) {
            					box.setCursorPos(pos + 1);
            				}
            				else {
            					box.setCursorPos(pos - 1);
            				}
            				return;
            			}
            			
            			buf.delete(start, start + count);

            			if (isMinusSign(text.charAt(start))) {
            			    hiddenMinus = false;
        			    }

            			// Backspacing or deleting last decimal digit adds decimal separator
            			if (spanDecimal && (buf.length() > 0)) {
            				// Puts back the separator removed with a spanning selection. Example:
            				// deleting "2.3" from "12.34" leaves "14", which becomes "1.4" here
            				// and "1.40" after normalizing.
            				buf.insert(pos, NUMBER_CONSTANTS.decimalSeparator());
            			}

            		} else {
            			String inputChar = "";

            			//Get corresponding character from key code (NUM LOCK AND TOP keys can be used)
            			if (filterDigitKeys(keyCode)) {
            				// No digit may be typed in front of a leading minus sign.
            				if ((pos == 0 && selection == 0) && isMinusSign(text.charAt(0))) {
                				return;
                			}

            				char ch = (char) (NUMBER_CONSTANTS.zeroDigit().
            					charAt(0) + getDigit(keyCode));
            				
            				inputChar = String.valueOf(ch);
            				
            				if (spanDecimal) {
            					inputChar = inputChar.concat(NUMBER_CONSTANTS.decimalSeparator());
            				}
            			}
            			else if(isDecimalKey(keyCode)) {
            				inputChar = NUMBER_CONSTANTS.decimalSeparator();
            			}

            			if (selection == 0) {
            				buf.insert(pos, inputChar);
            			}
            			else {
            				buf.replace(pos, pos + selection, inputChar);
            			}

            			// If there was a hidden minus then include it.
            			if (hiddenMinus) {
            			    hiddenMinus = false;
            			    cursorAdjustment++;

            			    buf.insert(0,NUMBER_CONSTANTS.minusSign());
            			}
            		}

            		String input = buf.toString();
            		// Check for no editing done
            		if (input.equals(formattedValue)) {
            			// Advance insertion point by one character if text was selected
            			if (selection == 1) {
            				box.setSelectionRange(pos + 1, 0);
            			}
            			
            			return;
            		}

            		// Handle special cases
            		if (input.isEmpty()) {
            			if (emptyAsNull) {
            				box.setText("");
            				value = null;
            				formattedValue = "";
            				box.setCursorPos(0);
            			}
            			else  {
            				String newText = formatSingleNumber(dataType, 0);
            				
            				box.setText(newText);
   	            			value = getValueFromText(newText);
   	            			formattedValue = newText;

            				box.setCursorPos(1);
            			}

            			return;
            		}
            		else if (input.equals(NUMBER_CONSTANTS.minusSign())) {
			            hiddenMinus = true;

            			String newText = formatSingleNumber(dataType, 0);
            			
            			box.setText(newText);
   	            		value = getValueFromText(newText);
   	            		formattedValue = newText;

            			box.setCursorPos(1);

            			return;
            		}
            		else if (isNegativeZero(input)) {
            			hiddenMinus = true;

            			cursorAdjustment--;
            			
            			input = input.substring(1);
            		}
            		
            		input = normalizeDecimals(input);
            		
            		// On a parse failure the text reverts to the last good formatted value, and
            		// value is left unchanged.
            		if (!parseInput(input)) {
            			//Text could not be parsed - return back
            			box.setText(formattedValue);
            			return;
            		}
            		
            		// Value parsed properly
           			String newText = formattedValue;
           			
           			box.setText(newText);

           			// Recalculate cursor position to a proper place:
           			// (1) Zero non-supressable digits were added. Cursor should be moved based on
           			//     difference in input length vs. total length.
           			// (2) Cursor should be adjusted for entered decimal or backspaced/deleted decimal
           			// (3) Correct for delete or backspace
           			int formattedLength = newText.length();
           			
       				// New cursor position, relative to the reformatted text. Example with ','
       				// grouping, '.' decimal and two fraction digits: in "123.00" with the cursor
       				// at 3, typing 4 gives input "1234.00" (7 chars), formatted "1,234.00" (8
       				// chars), so npos = 8 - 7 + 3 + 0 = 4, and the later npos++ puts the cursor at
       				// 5, just after the 4.
       				int npos = formattedLength - input.length() + pos + cursorAdjustment; 

       				if (isDeleteKey(keyCode)) {
       					// At fraction area delete keeps the cursor where it is
                		if (isTypeAllowDecimals(dataType) && (fractionDigits > 0) && pos >= decimalPos) {
                			npos = pos;
                		}
                		else {
                			// Skip forward one column if character to the right is a grouping separator
           					npos = npos <0 ? 0 : npos;
           					
	   						if ((npos < formattedLength) && isGroupingSeparator(newText.charAt(npos))) {
	   							npos++;
	   						}
                		}
                	} 
           			else if (isBackspaceKey(keyCode)) {
           				// At fraction area backspace is always treated as empty selection placed to the left of backspace
                		if (isTypeAllowDecimals(dataType) && (fractionDigits > 0) && pos >= decimalPos) {
                			npos = pos - 1;
                		}
                		else {
	           				npos = selection == 0 ? npos - 1 : npos;
	
	           				// Go back one more column if character to the left is a grouping separator
	           				npos = npos < 0 ? 0 : npos;
	           				
	   						if ((npos > 0) && isGroupingSeparator(newText.charAt(npos - 1))) {
	   							npos--;
	   						}
                		}
       				} 
           			else {
           				// See item (2) and text like '3' could've changed to '3,000.00' - place cursor
           				// after three.
           				npos++;
           			}

           			// Handle overflow and underflow - put it inbound
           			npos = npos > formattedLength ? formattedLength : npos;
           			
           			// Cursor will be set in minus sign if cursor position received 0 index
           			npos = (npos == 0) && isMinusSign(newText.charAt(0)) ? 1 : npos;

           			box.setCursorPos(npos);
            	}
            }
            
            else if (dataType == SwtDataType.DATE) {
            	
            }
        }

        public void onKeyPress(Widget sender, char keyCode, int modifiers) {
            TextBoxBase box = textBox;
            if (box.isReadOnly()) {
                return;
            }
            ClientLogManager.info("Formatter:onKeyPress() keycode = " + keyCode + " modifiers = " + modifiers);

            if (isNumericDataType(dataType) && !specialKeyDown) {
                // The edit was already applied in onKeyDown. Cancelling the press stops the
                // character from being inserted a second time.
                box.cancelKey();
            }
        }

        public void onKeyUp(Widget sender, char keyCode, int modifiers) {
            if (textBox.isReadOnly()) {
                return;
            }
            ClientLogManager.info("Formatter:onKeyUp() keycode = " + keyCode + " modifiers = " + modifiers);
        }



    }


    /**
     ******************************************************************************************
     * Constructors
     ******************************************************************************************
     */

//    /**
//     * Constructor for object that interfaces with specified widget.
//     *
//     * @param textBox
//     */
    public Formatter(TextBoxBase textBox) {
        this.textBox = textBox;

        // With no text box the object still formats and returns values, but no key handling is
        // attached.
        if (textBox != null) {
            textBox.addKeyboardListener(new TextBoxKeyboardHandler());
        }

        // Set default decimal formatting values
	    this.fractionDigits = DEFAULT_FRACTION_DIGITS;
	    this.totalDigits = DEFAULT_TOTAL_DIGITS;

	    // Set default data type
	    this.dataType = SwtDataType.CHAR;

	    // Set default format pattern
	    this.formatPattern = "";
	    this.emptyAsNull = false;
    }

//    /**
//     * Constructor for object that interacts with particular widget and formats data according to particular data type.
//     *
//     * @param textBox
//     * @param dataType
//     */
    public Formatter(TextBoxBase textBox, SwtDataType dataType) {
        this(textBox);
        
		this.dataType = dataType;
	}

//    /**
//     * Constructor for object that interacts with particular widget and formats data according to particular
//     * format pattern.
//     *
//     * @param textBox
//     * @param formatPattern
//     */
    public Formatter(TextBoxBase textBox, SwtDataType dataType, String formatPattern) {
        this(textBox,dataType);

        this.formatPattern = formatPattern;
    }

//    /**
//     * Constructor for object that interacts with particular widget and formats data according to particular data type
//     * and it also specifies fraction digits, total digits and whether to set value to empty or to zero.
//     *
//     * @param dataType
//     * @param fractionDigits
//     * @param totalDigits
//     * @param emptyAsNull
//     */
    public Formatter(TextBoxBase textBox, SwtDataType dataType, String formatPattern, int fractionDigits, int totalDigits, boolean emptyAsNull) {
        // The fraction, total-digit and emptyAsNull settings replace the defaults set by the
        // chained constructors.
        this(textBox,dataType,formatPattern);
		
        // Set decimal formatting values
        this.fractionDigits = fractionDigits;
	    this.totalDigits = totalDigits;
	    this.emptyAsNull = emptyAsNull;
	}

    /**
     ******************************************************************************************
     * Functionality
     ******************************************************************************************
     */

//    /**
//     *Returns data type to be accounted for
//     *
//     * @return SwtDataType - The data type to be accounted for
//     */
    public SwtDataType getDataType() {
		return dataType;
	}

    public void setDataType(SwtDataType dataType) {
		this.dataType = dataType;
	}

//    /**
//     * Get format pattern to convert date string to DateTimeFormat
//     *
//     * @return String
//     */
    public String getFormatPattern() {
		return formatPattern;
	}

//    /**
//     * set the values for decimal type with default values
//     */
    public void restoreDefaultDecimalFormatInfo() {
    	totalDigits = DEFAULT_TOTAL_DIGITS;
        fractionDigits = DEFAULT_FRACTION_DIGITS;
    }

//    /**
//     * Set boolean value that is used as a flag of whether the hint text is being displayed
//     *
//     * @param bHintText
//     */
    public void setHintTextFlag(Boolean bHintText) {
        this.bHintText = bHintText;
    }

//    /**
//     * Set date time format to parse editing text value of date column.
//     *
//     * @param formatPattern
//     */
    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

//    /**
//     * Get totalDigit value of decimal data type
//     *
//     * @return Integer
//     */
    public Integer getTotalDigits() {
		return totalDigits;
	}

//    /**
//     * Set totalDigits value of decimal data type
//     *
//     * @param totalDigits
//     */
    public void setTotalDigits(Integer totalDigits) {
		this.totalDigits = totalDigits;
	}

//    /**
//     * Get fractionDigit value of decimal data type
//     *
//     * @return Integer
//     */
    public Integer getFractionDigits() {
		return fractionDigits;
	}

//    /**
//     * Set fractionDigit value of decimal data type.
//     *
//     * @param fractionDigits
//     */
    public void setFractionDigits(Integer fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

    public boolean isEmptyAsNull() {
		return emptyAsNull;
	}

    public void setEmptyAsNull(boolean emptyAsNull) {
		this.emptyAsNull = emptyAsNull;
	}


//    /**
//     * Trim trailing spaces of a string
//     *
//     * @param text
//     * @return String
//     */
    public static String trimRight(String text) {
        int idx = text.length() - 1;

        if (idx >= 0) {
            // Only space characters are trimmed. An all-space string gives "", and an empty string
            // is returned as is.
            while (text.charAt(idx) == ' ') {
                idx--;
                if (idx < 0) {
                    return "";
                }
            }
            return text.substring(0, idx + 1);
        }
        return text;
    }

//    /**
//     * Format data with formatting information and return the formatted text.
//     *
//     * @param value The unformatted data to be formatted with formatting information.
//     * @return The formatted string with formatting information.
//     */
    public String format(Object value) {
        // Call internal format method.
        this.value = value;
        return format();
    }

//    /**
//     * Formats data with formatting information and returns formatted text.
//     *
//     * @return String - The formatted string.
//     */
    public String format() {
        if (value == null) {
            formattedValue = "";
            return formattedValue;
        }

        switch (dataType) {
            case CHAR:
            case BYTE:
                formattedValue = value.toString();
                break;
            case LONG:
            case INT:
                // Fall through
            case DECIMAL:
                // Fall through
            case REAL: {
                SwtNumberFormat numberFormat = new SwtNumberFormat(dataType, fractionDigits);
                formattedValue = numberFormat.format(value);

                break;
            }
            case DATE:
                // Fall through
            case TIME: {
                // An empty pattern falls back to the shared date format. The value must be a Date.
                DateTimeFormat dateFormat = !formatPattern.isEmpty()
                	? DateTimeFormat.getFormat(formatPattern)
                	: DateFormat.getDateFormat();
                formattedValue = dateFormat.format((Date) value);

                break;
            }
            default:
                formattedValue = value.toString();
        }
        return formattedValue;
    }

//    /**
//     * Returns the current unformatted data without formatting information.
//     *
//     * @return The unformatted data without formatting information.
//     */
    public Object getValue() {
	    if (textBox != null) {
            // Text picked up without key events is synced first. While hint text is shown the
            // value is null.
            if (!bHintText) {
            	syncValueAndText();
            }
            else {
                return null;
            }
        }

        ClientLogManager.info("Formatter:getValue() = " + value);
        return value;
    }


    private Object getValueFromText(String text) {
		switch (dataType) {
		case CHAR:
			// Fall through
		case BYTE: {
			return text;
		}
		case LONG:
			// Fall through
		case INT:
			// Fall through
		case DECIMAL:
			// Fall through
		case REAL: {
			SwtNumberFormat numberFormat = new SwtNumberFormat(dataType,
					fractionDigits);

			return numberFormat.getValue(text);

		}
		case DATE: {
            // An empty date gives null. Other text is trimmed before parsing, and TIME falls to
            // the default branch and returns the raw text.
            if (text.length() == 0) {
                return null;
            }

            DateTimeFormat dateFormat = !formatPattern.isEmpty()
			    ? DateTimeFormat.getFormat(formatPattern)
			    : DateFormat.getDateFormat();

            return dateFormat.parse(text.trim());
		}
		default: {
			return text;
		}

		}
	}

//    /**
//     * Check to see if a key code is an acceptable key for a numeric field
//     *
//     * @param key
//     * @return boolean
//     */
    private boolean filterDecKeys(char key) {
        return filterKeys(key, new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', KeyboardListener.KEY_BACKSPACE, KeyboardListener.KEY_DELETE, KeyboardListener.KEY_LEFT, KeyboardListener.KEY_RIGHT, KeyboardListener.KEY_HOME, KeyboardListener.KEY_END, KeyboardListener.KEY_ESCAPE, KeyboardListener.KEY_ENTER, KeyboardListener.KEY_TAB, KEY_DECIMAL,KEY_MINUS,KEY_NUMLOCK_DECIMAL,KEY_NUMLOCK_MINUS,KEY_NUMLOCK_0,KEY_NUMLOCK_1,KEY_NUMLOCK_2,KEY_NUMLOCK_3,KEY_NUMLOCK_4,KEY_NUMLOCK_5,KEY_NUMLOCK_6,KEY_NUMLOCK_7,KEY_NUMLOCK_8,KEY_NUMLOCK_9});
    }
    
    private boolean filterDigitKeys(char key) {
        return filterKeys(key, new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', KEY_NUMLOCK_0,KEY_NUMLOCK_1,KEY_NUMLOCK_2,KEY_NUMLOCK_3,KEY_NUMLOCK_4,KEY_NUMLOCK_5,KEY_NUMLOCK_6,KEY_NUMLOCK_7,KEY_NUMLOCK_8,KEY_NUMLOCK_9});
    }

    private boolean filterSpecialKeys(char key) {
        return filterKeys(key, new char[]{KeyboardListener.KEY_LEFT, KeyboardListener.KEY_RIGHT, KeyboardListener.KEY_HOME, KeyboardListener.KEY_END, KeyboardListener.KEY_ESCAPE, KeyboardListener.KEY_ENTER, KeyboardListener.KEY_TAB});
    }

    private boolean filterKeys(char key, char[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return true;
            }
        }

        return false;
    }

//    /**
//     * Attempts to synchronize value with contents of text widget. In case of error, revert back to original formatted value.
//     */
    private void syncValueAndText() {
		// Read current content and see if it is different. If it is different set
		// control to formatted value
		String input = textBox.getText();

		// Hint text is never parsed, and an unchanged box needs no work.
		if (bHintText || input.equals(formattedValue)) {
			return;
		}

		// Special cases
		if (input.isEmpty() && emptyAsNull == true) {
			value = null;
			formattedValue = "";
			return;
		}

		// A date is read from the text; other types that are not numeric are not synchronized
		if (dataType == SwtDataType.DATE) {
			try {
				value = getValueFromText(input);
				formattedValue = input;
			} catch (IllegalArgumentException e) {
				// Text could not be parsed - return back
				textBox.setText(formattedValue);
			}
			return;
		}
		if (!isNumericDataType(dataType)) {
			return;
		}

		// Blank numeric value will be treated as zero value
		if (input.trim().isEmpty()) {
			String newText = formatSingleNumber(dataType, 0);
			
			textBox.setText(newText);
   			value = getValueFromText(newText);
   			formattedValue = newText;
			
			return;
		}

		// Adjust input to match the form and fraction digits

		// Normalize by pulling leading sign, zeros, grouping separators
		// Append decimal separator
		input = normalizeDecimals(input);

		if (!parseInput(input)) {
			// Text could not be parsed - return back
			textBox.setText(formattedValue);
			return;
		}

		// Value parsed properly - change the text of the text field to use
		// new formatting
		String newText = formattedValue;
		textBox.setText(newText);
	}


    // Attempt to parse input and return to that input. If parsing fails then
    // invalid syntax was supplied. Otherwise, prepare new formatted value string.
    private boolean parseInput(String input) {
		// Only decimal types check digit counts. INT is held to the signed 16-bit range and LONG
		// to the signed 32-bit range below.
		if (this.isTypeAllowDecimals(dataType) && !validNumberOfDigits(input)) {
			return false;
		}
		
		SwtNumberFormat numberFormat = new SwtNumberFormat(dataType, fractionDigits);

		if (dataType == SwtDataType.INT) {
			double d = numberFormat.parse(input);
			if (d > 32767 || d < -32768) {
				return false;
			}
		} else if (dataType == SwtDataType.LONG) {
			double d = numberFormat.parse(input);
			if (d > 2147483647 || d < -2147483648) {
				return false;
			}
		}

		// value and formattedValue change only when every check has passed.
		value = numberFormat.getValue(input);
		formattedValue = numberFormat.format(value);

		return true;
    }

    // Check to see if number has valid number of digits after parsing. If
    // more digits are present then the input is invalid.
    private boolean validNumberOfDigits(String input) {
    	int digitsBefore = 0;
    	int digitsAfter = 0;
    	boolean beforeDecimal = true;
    	int inputLength = input.length();

    	for (int i = 0; i < inputLength; i++) {
    		if(isDecimalSeparator(input.charAt(i))) {
    			beforeDecimal = false;
    		}
    		else if(isFormattedSingleDigit(input.charAt(i))) {
    			if(beforeDecimal) {
    				//See if number starts with zero
    				if (!isZeroDigit(input.charAt(i)) || digitsBefore > 0) {
    					digitsBefore++;
    				}
    			}
    			else {
    				digitsAfter++;
    			}
    		}
    	}

    	// With the defaults of 18 total and 3 fraction digits, at most 15 digits may come before
    	// the separator. Leading zeros are not counted, so "007.5" counts as 1 integer digit.
    	if ((digitsAfter > fractionDigits) || (digitsBefore > (totalDigits - fractionDigits))) {
    		ClientLogManager.info("Digits before decimal: " + digitsBefore + " digits after decimal: " + digitsAfter);
    		return false;
    	}

    	return true;
    }

    // Check to see if character is a valid formatted digit.
    private boolean isFormattedSingleDigit(char c) {
		// Assumes the locale's digits are ten consecutive characters starting at zeroDigit.
		int i = c - NUMBER_CONSTANTS.zeroDigit().charAt(0);
		
		return (i >= 0 && i <= 9);
	}

    //Switch number from user input to format that defined in number format info. Does not check grouping separators.
    private String normalizeDecimals(String input) {
		if (input.isEmpty()) {
			return input;
		}

		// Integer types keep no fraction digits. For them "12.7" normalizes to "12".
		Integer fractionDigits = this.isTypeAllowDecimals(dataType)
				? this.fractionDigits : 0;

		String result = "";
		int numFraction = 0;
		int inputLength = input.length();
		
		// Only the first separator splits integer from fraction digits. Any other character is
		// dropped, except a leading minus and grouping separators in the integer part.
		int pos = input.indexOf(NUMBER_CONSTANTS.decimalSeparator());
		pos = pos < 0 ? inputLength : pos;

		if (isMinusSign(input.charAt(0))) {
			result += input.charAt(0);
		}

		for (int i = 0; i < pos; i++) {
			char c = input.charAt(i);

			if (isFormattedSingleDigit(c) || isGroupingSeparator(c)) {
				result += c;
			}
		}
		
		// If no need to keep decimal digits then we are done
		if (fractionDigits <= 0) {
			return result;
		}
		
		result += NUMBER_CONSTANTS.decimalSeparator();

		for (int i = pos + 1; i < inputLength; i++) {
		    char c = input.charAt(i);
		    if (isFormattedSingleDigit(c)) {
		        result += c;
		        numFraction++;
		        // Extra fraction digits are cut off, not rounded. Example with two fraction
		        // digits: "-1,23.456" becomes "-1,23.45", and "4" becomes "4.00".
		        if (numFraction >= fractionDigits) {
		            break;
		        }
		    }
		}

		for (int i = numFraction; i < fractionDigits; i++) {
		    result += NUMBER_CONSTANTS.zeroDigit();
        }

		return result;
	}


    // Checks if text is a minus sign followed by a zero value.
    private boolean isNegativeZero(String text) {
		if (text.isEmpty() || !isMinusSign(text.charAt(0))) {
			return false;
		}

		return isZero(text.substring(1));
	}


    // Checks if text consists only of zero digits, decimal separators, grouping separators and minus signs.
    private boolean isZero(String text) {
        // An empty string is not zero. A string made only of separators or signs is.
        if (text.isEmpty()) {
            return false;
        }
        
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            if (!isDecimalSeparator(c) &&
                    !isGroupingSeparator(c) &&
                    !isMinusSign(c) &&
                    !isZeroDigit(text.charAt(i))) {
                return false;
            }
        }

        return true;
    }


    // Create new string with: -digit if digit is non-zero and sign supplied or digit only. If data type allows decimals append those.
    private String formatSingleNumber(SwtDataType dataType, int digit) {
    	StringBuffer result = new StringBuffer();

        // Zero is never given a sign. Example: digit 5 with a hidden minus and three fraction
        // digits gives "-5.000".
        if (digit != 0 && hiddenMinus) {
            result.append(NUMBER_CONSTANTS.minusSign());
        }

		result.append((char) (NUMBER_CONSTANTS.zeroDigit().charAt(0) +
				digit));

		if (this.isTypeAllowDecimals(dataType)) {
           	if (fractionDigits > 0) {
           		result.append(NUMBER_CONSTANTS.decimalSeparator());
           	
           		for (int i = 0; i < fractionDigits; i++) {
           			result.append(NUMBER_CONSTANTS.zeroDigit());
           		}
           	}
        }

    	return result.toString();
    }

    //Return corresponding integer value of the digit
    private int getDigit(char key) {
        // Returns -1 for a key that is not a digit, so callers test filterDigitKeys first.
        int digit = -1;

        if (key >= KEY_NUMLOCK_0 && key <= KEY_NUMLOCK_9) {
            digit = key - KEY_NUMLOCK_0;
        } else if (key >= '0' && key <= '9') {
            digit = key - '0';
        }

        return digit;
    }


    //Check to see if data type represents a number
	private boolean isNumericDataType(SwtDataType datatype) {
		return (datatype == SwtDataType.DECIMAL) ||
				(datatype == SwtDataType.REAL) ||
				(datatype == SwtDataType.INT) ||
				(datatype == SwtDataType.LONG);
	}


	//Check to see if a key code is a delete key
	private boolean isDeleteKey(char keyCode) {
		return (keyCode == KeyboardListener.KEY_DELETE);
	}
	
	//Check to see if a key code is a backspace key
	private boolean isBackspaceKey(char keyCode) {
		return (keyCode == KeyboardListener.KEY_BACKSPACE);
	}

	//Check to see if a key code is a decimal key
	private boolean isDecimalKey(char keyCode) {
		return (keyCode == KEY_DECIMAL) ||
				(keyCode == KEY_NUMLOCK_DECIMAL);
	}
 
	//Check to see if a key code is a minus key
	private boolean isMinusKey(char keyCode) {
		return (keyCode == KEY_MINUS) ||
				(keyCode == KEY_NUMLOCK_MINUS);
	}

	//Check to see if data type is allowed for decimals
	private boolean isTypeAllowDecimals(SwtDataType datatype) {
		return datatype == SwtDataType.DECIMAL || datatype == SwtDataType.REAL;
	}

	//Check to see if a character is a zero digit
	private boolean isZeroDigit(char c) {
		return c == NUMBER_CONSTANTS.zeroDigit().charAt(0);
	}

	//Check to see if a character is a decimal separator
	private boolean isDecimalSeparator(char c) {
		return c == NUMBER_CONSTANTS.decimalSeparator().charAt(0);
	}

	//Check to see if a character is an grouping separator
	private boolean isGroupingSeparator(char c) {
		return c == NUMBER_CONSTANTS.groupingSeparator().charAt(0);
	}

	//Check to see if a character is a minus sign
	private boolean isMinusSign(char c) {
		// Only the first character of each locale symbol is compared.
		return c == NUMBER_CONSTANTS.minusSign().charAt(0);
	}

}

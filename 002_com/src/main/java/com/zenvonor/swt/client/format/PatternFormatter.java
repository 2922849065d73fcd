/*
 * Keeps a GWT text box's text in step with a StringFormat pattern for CHAR and TIME data, storing
 * both the displayed text and the raw value pulled out of it. formatString pushes a value through
 * StringFormat.partialFormat to get display text, while the inner keyboard listener and getValue
 * go the other way, reparsing whatever was typed. All these paths share value, formattedValue,
 * charArray and posArray, and each parse overwrites all four together. Key handling relies on
 * onKeyDown arming a flag that onKeyUp, or a synthetic key-up event, consumes, so each key-down is
 * reformatted at most once.
 */
package com.zenvonor.swt.client.format;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.log.ClientLogManager;

public final class PatternFormatter
{
    /**
     * May be null; then no listener is attached and getValue returns the stored value without
     * reading any text.
     */
    private final TextBoxBase widget;
    private SwtDataType dataType=SwtDataType.CHAR;
    /**
     * Raw value: the chars whose posArray flag is 2 or 3 after a parse, the plain text when no
     * pattern applies, or null for empty input with emptyAsNull set.
     */
    private Object value;
    /**
     * Text last written to the box; comparing the box's current text against it is how edits are
     * detected.
     */
    private String formattedValue;
    private String formatPattern;
    /**
     * Typed text is cut to this many chars before parsing, and the value and flag loops index the
     * parse arrays up to this bound, so partialFormat's arrays must hold at least this many
     * entries.
     */
    static final int MAX_FLD_LENGTH=510;
    /**
     * Per-position chars and flags from the last pattern parse; left null after formatString takes
     * its plain path, which makes formatInput reparse the typed text as is.
     */
    private char [] charArray;
    private int [] posArray;
    /**
     * While set, getValue returns null and neither syncing nor keystroke formatting touches the
     * box.
     */
    private boolean bHintText = false;
    /**
     * When set, an empty box yields a null value instead of a parse of the empty string.
     */
    private boolean emptyAsNull;
    /**
     * Each bracketed class limits one digit position, so the minute and second groups start with 0
     * to 5.
     */
    public static final String TIME_FLD_FORMATPATTEN="[0-2][0-9]:[0-5][0-9]:[0-5][0-9]";
    public static final String TIME_HINT_TEXT="hh:mm:ss";


    /**
     * Attaching the listener here means every key in the box is handled from construction on;
     * dataType starts as CHAR.
     */
    public PatternFormatter(final TextBoxBase widget) {
        this.widget=widget;

        if (this.widget!=null) {
            this.widget.addKeyboardListener(new PatternKeyboardListener());
        }

        this.emptyAsNull = false;
    }

    public PatternFormatter(final TextBoxBase widget, SwtDataType dataType) {
        this(widget);
        this.dataType = dataType;
    }

    public boolean isEmptyAsNull() {
        return this.emptyAsNull;
    }

    public void setEmptyAsNull(final boolean emptyAsNull) {
        this.emptyAsNull = emptyAsNull;
    }

    public SwtDataType getDataType() {
        return dataType;
    }

    public void setDataType(SwtDataType dataType) {
        this.dataType = dataType;
    }

    public void setHintTextFlag(final Boolean bHintText) {
        this.bHintText=bHintText.booleanValue();
    }

    
    /**
     * Retrieves the current value
     * @return the current object representation of the contents of the text box
     */
    public Object getValue() {
        // Reads the box back through syncValueAndText first, so the value reflects edits no key
        // event has reformatted yet.
        if (this.widget!=null) {
            if(bHintText)
                return null;
            syncValueAndText();
        }
        return this.value;
    }

    public String getFormattedValue()
    {
        return this.formattedValue;
    }

    /**
     * Sets an object whose string representation will be formatted according to a
     * formatting pattern
     * @param value the object to be formatted
     */
    public String formatString(final Object value) {
        this.value=value;
        return formatString();
    }

    /**
     * Formats the value according to its type.
     * @return Formatted string.
     */
    public String formatString() {
        // A null value formats as the empty string, and non-String values use toString.
        final String stringToFormat=this.value==null? "":((this.value instanceof String)?
            (String)this.value : this.value.toString());

        // Only CHAR or TIME with a non-empty pattern and a non-null value are parsed; otherwise
        // the text is shown as is and the arrays are cleared.
        if (usesFormatPattern() && this.formatPattern!=null && !this.formatPattern.isEmpty() &&
            this.value!=null) {
            final StringFormat.PartialParseResult ppResult=StringFormat.getFormat(this.formatPattern).partialFormat(stringToFormat);
            this.formattedValue=ppResult.partialDisplay;
            this.charArray=ppResult.charArray;
            this.posArray=ppResult.posArray;
        }
        else {
            this.formattedValue=stringToFormat;
            this.charArray=null;
            this.posArray=null;
        }

        // Truncation runs last so both branches respect maxLength.
        constrainFormattedToMaxLength();
        return this.formattedValue;
    }

    private boolean usesFormatPattern() {
        return this.dataType == SwtDataType.CHAR || this.dataType == SwtDataType.TIME;
    }

    private void constrainFormattedToMaxLength() {
        if (!hasMaxLength()) {
            return;
        }

        // Counts code points so a surrogate pair is never split: with maxLength 3, "abcd" becomes
        // "abc".
        if (Character.codePointCount(this.formattedValue, 0, this.formattedValue.length()) > this.maxLength) {
            this.formattedValue = this.formattedValue.substring(0, Character.offsetByCodePoints(this.formattedValue, 0, this.maxLength));
        }
    }

    private boolean hasMaxLength() {
        return this.maxLength != 0;
    }

    /**
     * Synchronizes the contents of the text box with the contents of the value
     */
    private void syncValueAndText() {
        // Non-pattern types keep the stored value and leave the box alone.
        if (!usesFormatPattern()) {
            return;
        }

        String newInputString=this.widget.getText();
        ClientLogManager.info("PatternFormatter:syncValueAndText text = " + newInputString);
        // Unchanged text means the last parse still holds, so nothing is reparsed.
        if(bHintText ||newInputString.equals(this.formattedValue)){
            return;
        }
        if(newInputString.isEmpty() && emptyAsNull){
            this.value = null;
            this.formattedValue = "";
            return;
        }
        // Without a pattern the raw text, truncated to maxLength, becomes both display and value.
        if(this.formatPattern==null || this.formatPattern.isEmpty()){
            this.formattedValue=newInputString;
            constrainFormattedToMaxLength();
            this.widget.setText(this.formattedValue);
            this.value=this.formattedValue;
            return;
        }
        if(newInputString.length()>MAX_FLD_LENGTH){
            newInputString=newInputString.substring(0,MAX_FLD_LENGTH);
        }

        final StringFormat.PartialParseResult ppResult=StringFormat.getFormat(getFormatPattern()).partialFormat(newInputString);
        this.formattedValue=ppResult.partialDisplay;
        this.charArray=ppResult.charArray;
        this.posArray=ppResult.posArray;
        constrainFormattedToMaxLength();
        this.widget.setText(this.formattedValue);
        String outValue="";
        // Collects chars flagged 2 or 3 and stops at the first zero char; e.g. chars a, b, c
        // flagged 2, 1, 3 give the value "ac".
        for(int i=0;i<MAX_FLD_LENGTH;i++) {
            if(ppResult.charArray[i]==0)
                break;
            if(ppResult.posArray[i]==2 || ppResult.posArray[i]==3)
                outValue+=ppResult.charArray[i];
        }
        this.value=outValue;
        ClientLogManager.info("PatternFormatter:syncValueAndText value = " + this.value);
    }

    private class PatternKeyboardListener implements KeyboardListener {
        /**
         * Set by an Alt key-down or key-up so the following key press formats and inserts its own
         * char.
         */
        private boolean bAltKeyPressed=false;
        /**
         * False between a key-down and the key-up that formats it; true means nothing is pending.
         */
        private boolean bKeyUpDone=true;
        /**
         * Key code of the last key-down, replayed in a synthetic key-up if the real one never
         * arrived.
         */
        private char lastkeyCode;

        @Override
        public void onKeyUp(final Widget sender, final char keyCode, final int modifiers) {
            if(PatternFormatter.this.widget.isReadOnly())
                return;

            if (!usesFormatPattern()) {
                return;
            }

            ClientLogManager.info("PatternFormatter:onKeyUp() keycode = " +keyCode + " modifiers = "+modifiers);
            // Skips key-ups with no pending key-down, so each key-down formats at most once.
            if(bKeyUpDone)
                return;
            // An Alt key-up defers formatting to onKeyPress through the Alt flag and leaves the
            // key-down pending.
            if(modifiers== KeyboardListener.MODIFIER_ALT) {
                bAltKeyPressed=true;
                return;
            }
            formatInput(keyCode);
            bKeyUpDone=true;
        }

        private void formatInput(final char keyCode) {
            if (!usesFormatPattern()) {
                return;
            }

            if(bHintText) 
                return;
            int pos=PatternFormatter.this.widget.getCursorPos();
            String newInputString=PatternFormatter.this.widget.getText();
            ClientLogManager.info(" newInputString = "+newInputString);
            // On the Alt path the key's char is not yet in the text, so it is inserted at the
            // cursor and the cursor moved past it.
            if(bAltKeyPressed) {
                final StringBuffer temp=new StringBuffer(newInputString);
                newInputString=temp.insert(pos,keyCode).toString();
                pos+=1;
                bAltKeyPressed=false;
            }
            // Text equal to the last formatted text means the key changed nothing that needs
            // reformatting.
            if(newInputString.equals(PatternFormatter.this.formattedValue)) {
                return;
            }
            if(newInputString.isEmpty() && emptyAsNull) {
                PatternFormatter.this.value=null;
                PatternFormatter.this.formattedValue="";
                return;
            }
            if(PatternFormatter.this.formatPattern==null || PatternFormatter.this.formatPattern.isEmpty()) {
                PatternFormatter.this.formattedValue=newInputString;
                constrainFormattedToMaxLength();
                PatternFormatter.this.widget.cancelKey();
                PatternFormatter.this.widget.setText(PatternFormatter.this.formattedValue);
                PatternFormatter.this.widget.setCursorPos(pos);
                PatternFormatter.this.value=PatternFormatter.this.formattedValue;
                return;
            }

            // Overlong text is cut and the cursor clamped to the cut length.
            if (newInputString.length()>MAX_FLD_LENGTH) {
                newInputString=newInputString.substring(0,MAX_FLD_LENGTH);

                if(pos>MAX_FLD_LENGTH) {
                    pos=MAX_FLD_LENGTH;
                }
            }

            String tempValue="";
            final int [] tempposArray=new int[MAX_FLD_LENGTH];
            PatternFormatter.this.widget.cancelKey();
            // Rebuilds the flags for the edited text from the last parse, so only chars whose
            // shifted flag is 2 are fed back as raw input.
            if(PatternFormatter.this.charArray!=null){
                System.arraycopy(PatternFormatter.this.posArray, 0, tempposArray, 0, MAX_FLD_LENGTH);
                // Deletion: flags after the cursor shift left by the deleted count; e.g. old
                // length 8, new 7, cursor 3 copies flags 4 to 8 into slots 3 to 7.
                if(newInputString.length()<PatternFormatter.this.formattedValue.length()) {
                    final int countDeleted=PatternFormatter.this.formattedValue.length()-newInputString.length();
                    for(int i=pos;i<PatternFormatter.this.formattedValue.length();i++) {
                        if(i+countDeleted<MAX_FLD_LENGTH) {
                            tempposArray[i]=PatternFormatter.this.posArray[i+countDeleted];
                        }
                    }

                    // Unless the key was Backspace or '.', the char just before the cursor is
                    // flagged 2 so it counts as input.
                    if(pos>0 && keyCode!=KeyboardListener.KEY_BACKSPACE && keyCode!='.') {
                        tempposArray[pos-1]=2;
                    }
                }
                else if(newInputString.length()>PatternFormatter.this.formattedValue.length()) {
                    // Insertion: old flags from the insert point shift right by the added count
                    // and the inserted chars are flagged 2; e.g. two chars ending at cursor 5 move
                    // old flags from slot 3 onward to slot 5 onward and flag slots 3 and 4.
                    final int countAdded=newInputString.length()-PatternFormatter.this.formattedValue.length();
                    for(int i=pos-countAdded;i<PatternFormatter.this.formattedValue.length();i++) {
                        tempposArray[i+countAdded]=PatternFormatter.this.posArray[i];
                    }

                    for(int i=pos-countAdded;i<pos;i++) {
                        tempposArray[i]=2;
                    }
                }
                else {
                    // Same length, as when a char is overtyped: the char before the cursor is
                    // flagged 2.
                    tempposArray[pos-1]=2;
                }

                final char [] tempValueArray=newInputString.toCharArray();
                for(int i=0;i<tempValueArray.length;i++) {
                    if(tempposArray[i]==2) {
                        tempValue+=tempValueArray[i];
                    }
                }
            }
            else {
                tempValue=newInputString;
            }

            // The collected raw chars are parsed again, replacing display, arrays and value in the
            // same way syncValueAndText does.
            final StringFormat.PartialParseResult ppResult=StringFormat.getFormat(getFormatPattern()).partialFormat(tempValue);
            PatternFormatter.this.formattedValue=ppResult.partialDisplay;
            PatternFormatter.this.charArray=ppResult.charArray;
            PatternFormatter.this.posArray=ppResult.posArray;
            constrainFormattedToMaxLength();
            PatternFormatter.this.widget.setText(PatternFormatter.this.formattedValue);
            String outValue="";
            for(int i=0;i<MAX_FLD_LENGTH;i++) {
                if(ppResult.charArray[i]==0)
                    break;
                if(ppResult.posArray[i]==2 || ppResult.posArray[i]==3)
                    outValue+=ppResult.charArray[i];
            }
            PatternFormatter.this.value=outValue;
            ClientLogManager.info("PatternKeyboardListener: value = "+outValue,null);
            int countFormatLiteral=0;
            // Advances the cursor over consecutive slots flagged 1 or 3 starting just before it;
            // e.g. such flags at slots pos-1 and pos move it two places, and the move is skipped
            // if it would pass the end of the text.
            for(int j=0;pos>0 && (ppResult.posArray[pos-1+j]==1 || ppResult.posArray[pos-1+j]==3);j++) {
                countFormatLiteral+=1;
            }
            final int afterPos=pos+countFormatLiteral;
            if(afterPos<=PatternFormatter.this.formattedValue.length())	
                PatternFormatter.this.widget.setCursorPos(pos+countFormatLiteral);
        }

        @Override
        public void onKeyDown(final Widget sender, final char keyCode, final int modifiers) {
            if(PatternFormatter.this.widget.isReadOnly())
                return;

            if (!usesFormatPattern()) {
                return;
            }

            // A pending key-down means its key-up was not seen, so a synthetic key-up for the
            // previous key is dispatched first to format it, unless the modifiers are exactly
            // Shift or Ctrl or the key is Tab.
            if (!bKeyUpDone) {

                if(modifiers!=KeyboardListener.MODIFIER_SHIFT && modifiers!=KeyboardListener.MODIFIER_CTRL
                    && keyCode != KeyboardListener.KEY_TAB) {
                    final NativeEvent event = Document.get().createKeyUpEvent(false, false, false, false, PatternKeyboardListener.this.lastkeyCode, 0);
                    ClientLogManager.info("OnKeyDown:FireKeyUpEvent keycode = " + String.valueOf(PatternKeyboardListener.this.lastkeyCode));
                    sender.getElement().dispatchEvent(event);
                }
            }
            PatternKeyboardListener.this.lastkeyCode = keyCode;
            ClientLogManager.info("PatternFormatter:onKeyDown() keycode = " +keyCode + " modifiers = "+modifiers);
            // An Alt key-down returns before arming bKeyUpDone, leaving formatting to onKeyPress.
            if (modifiers == KeyboardListener.MODIFIER_ALT) {
                PatternKeyboardListener.this.bAltKeyPressed = true;
                return;
            }
            PatternKeyboardListener.this.bKeyUpDone = false;
        }
        @Override
        public void onKeyPress(final Widget sender, final char keyCode, final int modifiers) {
            if(PatternFormatter.this.widget.isReadOnly())
                return;

            if (!usesFormatPattern()) {
                return;
            }

            ClientLogManager.info("PatternFormatter:onKeyPress() keycode = " +keyCode + " modifiers = "+modifiers);
            // Only keys that followed an Alt key event are formatted here; the flag is cleared
            // either way.
            if(PatternKeyboardListener.this.bAltKeyPressed)
                formatInput(keyCode);
            PatternKeyboardListener.this.bAltKeyPressed=false;
        }
    }

    public void setFormatPattern(final String s){
        this.formatPattern=s;
    }

    public String getFormatPattern()
    {
        return this.formatPattern;
    }
    
    /**
     * Maximum display length in code points; zero, the default, means no limit.
     */
    private int maxLength = 0;
    
    public void setMaxLength(int maxLength) {
        // Negative lengths are rejected; setting a new length does not reformat the current text.
        if (maxLength < 0) {
            throw new IllegalArgumentException("The maximum length of a text field cannot be negative");
        }
        this.maxLength = maxLength;
    }

}

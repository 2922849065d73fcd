/*
 * Lists the data types used in response schemas, each with a display name and a one-character
 * code. fromName and fromCharCode turn either form back into a constant, and both throw when
 * nothing matches. Name lookup ignores case, but code lookup compares characters exactly.
 */
package com.zenvonor.swt.client.core;

/**
 * Some values of this enumeration provide SWT specific data type names such as 'Bool' and 'Char'
 * to facilitate response schema translation.  Others provide standard names such as 'Int'
 * and 'Decimal'.
 *  
 */
public enum SwtDataType {
    /**
     * The codes differ only by case for some pairs, such as 'B' for BOOL and 'b' for BYTE, or 'D'
     * for DATE and 'd' for DECIMAL, so codes must be kept case-sensitive.
     */
    BOOL("Bool", 'B'),
    BYTE("Byte", 'b'),
    CHAR("Char", 'C'),
    DATE("Date", 'D'),
    DECIMAL("Decimal", 'd'),
    INT("Int", 'N'),
    LONG("Long", 'L'),
    REAL("Real", 'R'),
    TIME("Time", 'T'),
    OBJECT("Object", 'O');
    
    /**
     * This field holds the display form, such as "Bool". It is separate from the constant's own
     * name() value "BOOL", and fromName compares against this field.
     */
    private final String name;
    private final char charCode;
    
    private SwtDataType(String name, char charCode) {
        this.name = name;
        this.charCode = charCode;
    }
    
    public String getName() {
        return name;
    }
    
    public char getCharCode() {
        return charCode;
    }

    /**
     * The comparison ignores case, so "decimal", "DECIMAL" and "Decimal" all return DECIMAL. A
     * null name throws NullPointerException, and an unknown name such as "Float" throws
     * IllegalArgumentException with the name in its message.
     */
    public static SwtDataType fromName(String name) {
        if (null == name) {
            throw new NullPointerException("Data type name cannot be null");
        }
        
        if (name.equalsIgnoreCase(BOOL.name)) {
            return BOOL;
        }
        if (name.equalsIgnoreCase(BYTE.name)) {
            return BYTE;
        }
        else if (name.equalsIgnoreCase(CHAR.name)) {
            return CHAR;
        }
        else if (name.equalsIgnoreCase(DATE.name)) {
            return DATE;
        }
        else if (name.equalsIgnoreCase(DECIMAL.name)) {
            return DECIMAL;
        }
        else if (name.equalsIgnoreCase(INT.name)) {
            return INT;
        }
        else if (name.equalsIgnoreCase(LONG.name)) {
            return LONG;
        }
        else if (name.equalsIgnoreCase(REAL.name)) {
            return REAL;
        }
        else if (name.equalsIgnoreCase(TIME.name)) {
            return TIME;
        }
        else if (name.equalsIgnoreCase(OBJECT.name)) {
            return OBJECT;
        }
        else {
            throw new IllegalArgumentException("Invalid data type name: '" + name + "'");
        }
    }
    
    /**
     * Matches by exact character equality, so 'N' returns INT, while 'n' or 'I' falls through to
     * IllegalArgumentException. A new constant needs a unique code and its own branch here.
     */
    public static SwtDataType fromCharCode(char code) {
        if (code == BOOL.charCode) {
            return BOOL;
        }
        if (code == BYTE.charCode) {
            return BYTE;
        }
        else if (code == CHAR.charCode) {
            return CHAR;
        }
        else if (code == DATE.charCode) {
            return DATE;
        }
        else if (code == DECIMAL.charCode) {
            return DECIMAL;
        }
        else if (code == INT.charCode) {
            return INT;
        }
        else if (code == LONG.charCode) {
            return LONG;
        }
        else if (code == REAL.charCode) {
            return REAL;
        }
        else if (code == TIME.charCode) {
            return TIME;
        }
        else if (code == OBJECT.charCode) {
            return OBJECT;
        }
        else {
            throw new IllegalArgumentException("Invalid data type code: '" + code + "'");
        }
    }
}

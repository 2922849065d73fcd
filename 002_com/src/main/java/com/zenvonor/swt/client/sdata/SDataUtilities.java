package com.zenvonor.swt.client.sdata;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.zenvonor.swt.client.core.SwtBigDecimal;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorLevel;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.ClientMiscUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Utility class for Simple Data Access operations.
 */
public final class SDataUtilities
{
    private SDataUtilities()
    {
        // Disallow instantiation.
    }

    /**
     * The date format that SData expects.
     */
    private static final DateTimeFormat DATE_FORMAT = DateTimeFormat.getFormat("yyyy-MM-dd");

    /**
     * The time format that SData expects.
     */
    private static final DateTimeFormat TIME_FORMAT = DateTimeFormat.getFormat("HH:mm:ss.SSS");

    /**
     * Parse a string into its primitive object representation.
     *
     * @param valueStringData the primitive value string data.
     * @param dataType the type of the primitive value represented by the string.
     * @return the object representation of the primitive value represented by the string.
     * @throws ParseException when parsing fails.
     */
    public static Object createPrimitiveValueObject(String valueStringData, TypeElementInfo.DataType dataType)
    {
        // Every failure inside, including the NullPointerException a null string causes in the
        // non-boolean branches, is rethrown as a ParseException, so callers only ever see that one
        // type.
        try
        {
            switch (dataType)
            {
                case BOOLEAN:
                    // Only "true"/"false" in any case and "1"/"0" are accepted: "TRUE" gives TRUE
                    // and "0" gives FALSE. A null or any other text, such as "yes", leaves the
                    // result null and fails below.
                    Boolean result = ((valueStringData==null)?null:
                                      ((valueStringData.equalsIgnoreCase("true") || valueStringData.equals("1")?
                                        Boolean.TRUE:
                                        ((valueStringData.equalsIgnoreCase("false") || valueStringData.equals("0")?
                                          Boolean.FALSE:
                                          null)))));
                    if (result == null) throw new IllegalArgumentException((valueStringData==null?"Null":valueStringData) + " is not a valid boolean string");
                    return result;
                case DATE:
                    String actualDateString = valueStringData;
                    // A date wrapped in '@' on both sides, such as "@2010-03-04@", has both
                    // markers removed before parsing. A lone "@" matches both tests and makes
                    // substring(1, 0) throw, which ends in a ParseException.
                    if (valueStringData.startsWith("@") && valueStringData.endsWith("@"))
                    {
                        actualDateString = valueStringData.substring(1, valueStringData.length()-1);
                    }
                    // Surrounding whitespace is trimmed only for dates; every other type parses
                    // the text exactly as given.
                    Date date = DATE_FORMAT.parse(actualDateString.trim());
                    return date;
                case TIME:
                    // The format requires milliseconds, so "13:45:10" becomes "13:45:10.000"
                    // before parsing. Any dot counts as milliseconds being present, so
                    // "13:45:10.5" is passed through unchanged.
                    Date time = TIME_FORMAT.parse(valueStringData.contains(".")?valueStringData:(valueStringData + ".000"));

                    // Set the date portion of the TIME Date to a fixed date so that only the
                    // time portion of the resulting Date is meaningful.
                    time.setYear(99);
                    // setYear counts from 1900 and months count from zero, so 99, 11 and 31 give
                    // December 31, 1999.
                    time.setMonth(11);
                    time.setDate(31);
                    return time;
                case DECIMAL:
                    return new SwtBigDecimal(valueStringData);
                case DOUBLE:
                    // Numbers are not trimmed. Null, blank or out-of-range text, such as "40000"
                    // for SHORT, throws NumberFormatException, which becomes a ParseException.
                    return Double.parseDouble(valueStringData);
                case INTEGER:
                    return Integer.parseInt(valueStringData);
                case SHORT:
                    return Short.parseShort(valueStringData);
                case STRING:
                    // The input is returned unchanged, null included.
                    return valueStringData;
                default:
                    // COMPLEX and any other non-primitive type end here and are reported as a
                    // ParseException.
                    throw new IllegalArgumentException("The '" + dataType.name() + "' data " +
                                                       "type was not a primitive data type.");

            }
        }
        catch (Exception e)
        {
            throw new ParseException("Could not transform string '" + valueStringData + "' into " +
                                     "its object representation for data type '" + dataType.toString() +
                                     "'. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e));
        }
    }

    /**
     * Produce a string representation from a primitive data type.
     *
     * @param value the value to be converted to a string.
     * @param dataType the type of the value to be converted.
     * @return the string representation of value.
     * @throws ParseException when converting fails.
     */
    public static String primitiveValueToString(Object value, TypeElementInfo.DataType dataType)
    {
        try
        {
            // A null value fails every instanceof check, so null always ends in a ParseException
            // here. verifyPropertyValue, by contrast, accepts null.
            switch (dataType)
            {
                case BOOLEAN:
                    if (!(value instanceof Boolean))
                    {
                        throw new IllegalStateException("The value object was not a " + Boolean.class.getName() + ".");
                    }
                    // Booleans are always written as "true" or "false", never as "1" or "0".
                    return ((Boolean)value).toString();
                case DATE:
                    if (!(value instanceof Date))
                    {
                        throw new IllegalStateException("The value object was not a " + Date.class.getName() + ".");
                    }
                    
                    return DATE_FORMAT.format((Date)value);
                case TIME:
                    if (!(value instanceof Date))
                    {
                        throw new IllegalStateException("The value object was not a " + Date.class.getName() + ".");
                    }
                    
                    // The output always includes milliseconds and drops the date portion, which is
                    // the form createPrimitiveValueObject parses back.
                    return TIME_FORMAT.format((Date)value);
                case DECIMAL:
                    if (!(value instanceof SwtBigDecimal))
                    {
                        throw new IllegalStateException("The value object was not a " + SwtBigDecimal.class.getName() + ".");
                    }
                    
                    return ((SwtBigDecimal)value).toString();
                case DOUBLE:
                    if (!(value instanceof Double))
                    {
                        throw new IllegalStateException("The value object was not a " + Double.class.getName() + ".");
                    }
                    return ((Double)value).toString();
                case INTEGER:
                    if (!(value instanceof Integer))
                    {
                        throw new IllegalStateException("The value object was not a " + Integer.class.getName() + ".");
                    }
                    return ((Integer)value).toString();
                case SHORT:
                    if (!(value instanceof Short))
                    {
                        throw new IllegalStateException("The value object was not a " + Short.class.getName() + ".");
                    }
                    return ((Short)value).toString();
                case STRING:
                    if (!(value instanceof String))
                    {
                        throw new IllegalStateException("The value object was not a " + String.class.getName() + ".");
                    }
                    return (String)value;
                default:
                    throw new IllegalArgumentException("The '" + dataType.name() + "' data " +
                                                       "type was not a primitive data type.");

            }
        }
        catch (Exception e)
        {
            throw new ParseException("Could not convert a value object whose associated data " +
                                     "type was '" + dataType.toString() + "' to the string " +
                                     "representation of that value. Reason: " +
                                     ClientMiscUtils.getSafeExceptionMessage(e));
        }
    }

    /**
     * Verify that a property value matches its data type.
     *
     * @param propertyName the name of the property being checked.
     * @param propertyValue the value whose class is being checked.
     * @param propertyTypeInfo the type information of the property.
     * @throws IllegalArgumentException when the value does not match the property's data type.
     */
    public static void verifyPropertyValue(String propertyName,
                                           Object propertyValue,
                                           TypeInfo propertyTypeInfo)
    {
        // Null is accepted for every data type.
        if (null == propertyValue)
        {
            return;
        }

        String errorMsgStart = "The '" + propertyName + "' property's value must be an object of type ";
        TypeElementInfo.DataType dataType = propertyTypeInfo.getType();
        switch (dataType)
        {
            case BOOLEAN:
                if (!(propertyValue instanceof Boolean))
                {
                    throw new IllegalArgumentException(errorMsgStart + Boolean.class.getName() + ".");
                }
                break;
            case DATE:
                if (!(propertyValue instanceof Date))
                {
                    throw new IllegalArgumentException(errorMsgStart + Date.class.getName() + ".");
                }
                break;
            case TIME:
                // A custom time is kept as a plain string, as DefaultSDataTransformer reads and
                // writes it; any other time must be a Date.
                if (!(propertyValue instanceof Date)
                    && !Boolean.TRUE.equals(propertyTypeInfo.getAttributeValue("ame:custom")))
                {
                    throw new IllegalArgumentException(errorMsgStart + Date.class.getName() + ".");
                }
                break;
            case DECIMAL:
                if (!(propertyValue instanceof SwtBigDecimal))
                {
                    throw new IllegalArgumentException(errorMsgStart + SwtBigDecimal.class.getName() + ".");
                }
                break;
            case DOUBLE:
                if (!(propertyValue instanceof Double))
                {
                    throw new IllegalArgumentException(errorMsgStart + Double.class.getName() + ".");
                }
                break;
            case INTEGER:
                if (!(propertyValue instanceof Integer))
                {
                    throw new IllegalArgumentException(errorMsgStart + Integer.class.getName() + ".");
                }
                break;
            case SHORT:
                if (!(propertyValue instanceof Short))
                {
                    throw new IllegalArgumentException(errorMsgStart + Short.class.getName() + ".");
                }
                break;
            case STRING:
                if (!(propertyValue instanceof String))
                {
                    throw new IllegalArgumentException(errorMsgStart + String.class.getName() + ".");
                }
                break;
            case COMPLEX:
                // For COMPLEX, the collection flag decides whether a list or a single entity is
                // required.
                if (propertyTypeInfo.isCollection())
                {
                    if (!(propertyValue instanceof EntityDataList))
                    {
                        throw new IllegalArgumentException(errorMsgStart + EntityDataList.class.getName() + ".");
                    }
                }
                else
                {
                    if (!(propertyValue instanceof EntityData))
                    {
                        throw new IllegalArgumentException(errorMsgStart + EntityData.class.getName() + ".");
                    }
                }
                break;
            // Any type without a case above is accepted without a check.
            default:
                break;
        }
    }

    /**
     * Convert data type from SDATA to the internal SwtDataType enumeration.
     *
     * @param dataType the type of SData data.
     * @return the equivalent SwtDataType.
     */
    public static SwtDataType getSwtDataType(TypeElementInfo.DataType dataType)
    {
        // INTEGER maps to LONG and SHORT to INT; DOUBLE maps to REAL and STRING to CHAR.
        switch (dataType)
        {
            case BOOLEAN:
                return SwtDataType.BOOL;
            case DATE:
                return SwtDataType.DATE;
            case TIME:
                return SwtDataType.TIME;
            case DECIMAL:
                return SwtDataType.DECIMAL;
            case DOUBLE:
                return SwtDataType.REAL;
            case INTEGER:
                return SwtDataType.LONG;
            case SHORT:
                return SwtDataType.INT;
            case STRING:
                return SwtDataType.CHAR;
            case COMPLEX:
                return SwtDataType.OBJECT;
            default:
                // Unlisted types map to CHAR instead of failing.
                return SwtDataType.CHAR;
        }
    }

    /**
     * Escape the path segment.
     * In an SDATA URI, a dot('.') in the path segment is substituted with '{dot}'.
     *
     * @param unescapedSegmentName the path segment that has not been escaped.
     * @return the properly escaped path segment.
     */
    public static String escapeSegmentName(String unescapedSegmentName)
    {
        // Every dot is replaced, so "a.b.c" becomes "a{dot}b{dot}c".
        return unescapedSegmentName.replace(".", "{dot}");
    }

    /**
     * Unescape the path segment.
     * In an SDATA URI, a dot('.') in the path segment is substituted with '{dot}'.
     *
     * @param escapedSegmentName the escaped path segment.
     * @return the segment name prior to escaping.
     */
    public static String unescapeSegmentName(String escapedSegmentName)
    {
        // The check only skips the replace when no marker is present; the result equals the input
        // either way.
        if (escapedSegmentName.indexOf("{dot}") != -1)
        {
            return escapedSegmentName.replace("{dot}", ".");
        }
        
        return escapedSegmentName;
    }

    /**
     * Log the exception and return a default diagnosis.
     *
     * @param exc the exception that caused the request to fail.
     * @return the list of diagnosis.
     */
    public static List<SDataDiagnosis> getDefaultRequestFailedDiagnosis(Throwable exc)
    {
        ClientLogManager.severe("Request failed: " + ClientMiscUtils.getSafeExceptionMessage(exc));
        // The exception text goes only to the log. Passing "" selects the localized default
        // message for the diagnosis.
        return getDefaultRequestFailedDiagnosis("");
    }

    /**
     * Return a default diagnosis.
     *
     * @param customMessage the diagnosis message.
     * @return the list of diagnosis.
     */
    public static List<SDataDiagnosis> getDefaultRequestFailedDiagnosis(String customMessage)
    {
        final String actualMessage;

        // Null and empty messages both fall back to the localized default.
        if (null == customMessage || customMessage.isEmpty())
        {
            actualMessage = SystemLanguageResources.SDataContent.DIAGNOSES_REQUESTFAILED.getValue();
        }
        else
        {
            actualMessage = customMessage;
        }

        List<SDataDiagnosis> diagnoses = new ArrayList<>();
        // The result always holds exactly one ERROR-level diagnosis, in a new modifiable list.
        diagnoses.add(new DefaultSDataDiagnosis(SwtErrorLevel.ERROR,"", actualMessage,null,null,null));

        return diagnoses;
    }
}

package com.zenvonor.swt.client.widget;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

/**
 * This class deals with the common problem of validating partially
 * entered date values.  It is used to validate and parse date values 
 * used in a SwtDateTextBox.
 * 
 * It takes a DateTimeFormat value as an argument in its constructor.
 * This determines the expected date format pattern and separator for
 * the date format of interest.  It is important that the DateTimeFormat
 * pattern use two letter abbreviations for the year, month and day fields,
 * (not just one letter) to ensure proper parsing for values less than
 * 10.  It is also assumed that these values can never be negative.
 *
 */
public class DateValidator
{
	/* *******************
	 * Private Variables *
	 *********************/
	private DateTimeFormat shortFormatter;
	private String separator;
	private String mask;
	/**
	 * Overwritten by each call to isDirty, isValidPartialDate and parseString.
	 */
	private String[] maskTokens;
	private String[] inputTokens;
	/**
	 * Inclusive lower bound used by isInDateRange. The Date(0,0,1) arguments are year minus 1900
	 * and a zero-based month.
	 */
	private Date minDate;

	public DateValidator(DateTimeFormat formatter)
	{
		// ensure that the mask uses two-letter abbreviations where needed
		// and four letter abbreviations for the year field
		String adjustedPattern = formatter.getPattern().replaceAll("M+", "MM").replaceAll("d+", "dd").replaceAll("y+", "yyyy");
		// From here on the adjusted pattern is used: "M/d/yy" becomes "MM/dd/yyyy", so the mask
		// tokens are "mm", "dd" and "yyyy". The separator is the first non-digit character of a
		// formatted date, so "/" for that pattern.
		formatter = DateTimeFormat.getFormat(adjustedPattern);
		
		// get the separator, i.e. "/"
		separator = formatter.format(new Date()).replaceAll("[0-9]", "").substring(0,1);
		
		// get the pattern
		mask = formatter.getPattern();
		
		// get the tokens that make up the mask pattern
		maskTokens = mask.toLowerCase().split("[" + separator + "]");
		
		// the shortFormatter is used to parse the completed value, which may include a
		// 2 letter abbreviation for the year field
		shortFormatter = DateTimeFormat.getFormat(mask.replaceAll("y+", "yy"));
		
		// this sets the minimum date to Jan 1, 1900, which is the lowest year possible using
		// the 2 letter year abbreviation.
		minDate = new Date(0,0,1);
	}
	
	public String getPattern()
	{
		return mask;
	}
	
	public DateTimeFormat getFormatter()
	{
		// Uses the four-digit year mask, unlike shortFormatter.
		return DateTimeFormat.getFormat(mask);
	}

	//
	// this method tests whether or not a string is a partial or full date, while ignoring zeros
	// as a valid value.
	//
	public boolean isDirty(String input)
	{
		boolean isDirty = false;
		// String.split drops trailing empty tokens, so "05/" and "05//" both give one token, while
		// "/05" keeps a leading empty token.
		inputTokens = input.split("[^0-9]");
		
		// get the number of numeric tokens in the date string. if the token count
		// is equal to 3, it's a full date, otherwise it's a partial or invalid date.
		int separatorCount = inputTokens.length;
		// Empty input counts as clean. Any other input without exactly three numeric tokens is
		// dirty.
		if (input.isEmpty())
		{
			isDirty = false;
		}
		else if (separatorCount != 3)
		{
			isDirty = true;
		}
		else
		{
			// ensure that all day and month tokens are less than 3 digits and non-zero,
			// and that no token is empty
			for (int i = 0; i < inputTokens.length; i++)
			{
				if (inputTokens[i].isEmpty())
				{
					isDirty = true;
					break;
				}

				int tokenVal = Integer.valueOf(inputTokens[i]); // throws NumberFormatException if invalid
				
				// if more than 2 digits long or token is 0
				if (maskTokens[i].contains("d") || maskTokens[i].contains("m"))
				{
					// Day and month must have one or two digits and be non-zero. "05/00/99" is
					// dirty.
					isDirty |= (inputTokens[i].length() > 2 || tokenVal == 0);
				}
				else // year token
				{
					// more forgiving here...can have value of 0	
					isDirty |= (inputTokens[i].length() < 1);
				}
			}
		}
		
		return isDirty;
	}
	
	//
	// this method tests whether the input is a *potentially* valid date string, in the case where while
	// the string may correctly match the format of an actual date, the input may only contain a subset
	// of the various tokens that would be required to form a completely valid date.  It validates that the
	// correct number of separators exists, and that any values within each date section are within their 
	// expected ranges.
	//
	public boolean isValidPartialDate(String input)
	{
		boolean isValid = true;
		inputTokens = input.split("[^0-9]");
		
		// get the number of separators that exist in the date string. For instance, if we're 
		// using the "/" separator, then the date string "1//" contains 2 separators.
		int separatorCount = input.replaceAll("[^" + separator + "]", "").length();
		// also get the number separators contained in the mask
		int maskSeparatorCount = mask.replaceAll("[^" + separator + "]", "").length();
		
		int numTokensWithValues = 0;
		
		// count up all non-zero tokens to enforce a maximum number of allowed separators
		for (String token : inputTokens)
		{
			// Zero tokens such as "0" or "00" are not counted, so each separator must follow a
			// non-zero value: "0/" is rejected and "12/" is accepted.
			if (!token.isEmpty() && Integer.valueOf(token) != 0)
			{
				numTokensWithValues++;
			}
		}
		
		// if there are more separators in the date that what is specified in the mask, return false
		// if there are more separators than non-zero tokens, return false
		if (separatorCount > maskSeparatorCount || separatorCount > numTokensWithValues)
		{
			isValid = false;
		}
		else
		{
			// ensure that every token is valid for its position in the mask
			for (int i = 0; i < inputTokens.length; i++)
			{
				// Each token is checked against the mask token at the same position. An empty
				// token, such as the leading one in "/5", is invalid.
				if (!isValidToken(inputTokens[i], maskTokens[i]))
				{
					isValid = false;
					break;
				}
			}
		}
		
		return isValid;
	}
	
	private boolean isValidToken(String inputToken, String maskToken)
	{
		maskToken = maskToken.toLowerCase();
		boolean isValid = false;
		boolean isNullToken;
		
		int tokenLen = inputToken.length();
		
		// The mask token length caps the digit count: two for day and month, four for the year.
		if (tokenLen == 0 || tokenLen > maskToken.length()) // too long
		{
			isValid = false;
		}
		else
		{
			if (maskToken.contains("d"))
			{
				int tokenVal = Integer.valueOf(inputToken); // throws NumberFormatException if invalid
				
				// 1-9 or
				// 1 digit value is zero or
				// xx where xx is 1->31
				isNullToken = (inputToken.length() == 1 && tokenVal == 0);
				// A single "0" is allowed as the start of a value like "05". "00" and values above
				// 31 are rejected.
				isValid = isNullToken || (tokenVal != 0 && tokenVal <= 31);
			}
			else if (maskToken.contains("m"))
			{
				int tokenVal = Integer.valueOf(inputToken); // throws NumberFormatException if invalid
				
				// 1-9 or
				// 1 digit value is zero or
				// xx where xx is 1->12
				isNullToken = (inputToken.length() == 1 && tokenVal == 0);
				isValid = isNullToken || (tokenVal != 0 && tokenVal <= 12);
			}
			else // year token
			{
				int tokenVal = Integer.valueOf(inputToken); // throws NumberFormatException if invalid
	
				// One or two zeros are accepted as the start of a padded year, but "000" is
				// rejected.
				boolean isYearWithUniversalPadding = (tokenLen <= 2) && (tokenVal == 0);
				isValid = isYearWithUniversalPadding || tokenVal >= 1;
			}
		}
		
		return isValid;
	}
	
	public boolean isValidInputChar(char keyCode)
	{
		// Only digits and the one separator character may be typed.
		boolean canType = Character.isDigit(keyCode) || String.valueOf(keyCode).equals(separator);
		return canType;
	}
	
	public Date getMinDate()
	{
		// A copy is returned, so callers cannot change the stored minimum. setMinDate keeps the
		// instance it is given.
		return (Date)minDate.clone();
	}
	
	public void setMinDate(Date minDate)
	{
		// a null value leaves the current minimum date unchanged
		if (minDate != null)
		{
			this.minDate = minDate;
		}
	}
	
	public boolean isInDateRange(Date formattedDate)
	{
		// The bound is inclusive, and a null date counts as in range.
		return (formattedDate == null || minDate.before(formattedDate) || minDate.equals(formattedDate));
	}
	
	/**
	 * Rebuilds the input with the mask separator and parses it strictly with the two-digit-year
	 * format. Input that format cannot parse raises IllegalArgumentException.
	 */
	public Date parseString(String input) throws IllegalArgumentException 
	{
		// these are the actual input values from the user
		// ensuring that single digit year tokens are zero-padded
		inputTokens = input.split("[^0-9]"); 
		Date formattedD = null;
		String d = "";
		
		String t;
		// Single-digit years are zero-padded, and the separator goes only after the first two
		// tokens. For example, "12/5/7" becomes "12/5/07".
		for (int i = 0; i < inputTokens.length; i++)
		{
			t = inputTokens[i];
			// ensure that if this is a one digit year, it has 0 padding
			if (t.length() == 1 && maskTokens[i].contains("y"))
			{
				d += "0" + inputTokens[i];
			}
			else
			{
				d += inputTokens[i];
			}
			
			if (i < 2)
			{
				d += separator;
			}
		}
		
		// parse with the short formatter, which uses a 2 digit year abbreviation
		formattedD = shortFormatter.parseStrict(d);
		
		return formattedD;
	}
}

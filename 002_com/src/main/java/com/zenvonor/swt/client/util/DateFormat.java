package com.zenvonor.swt.client.util;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.zenvonor.swt.common.date.LocaleToDateFormatMap;

/**
 * Utility class which gets the DateFormat for current locale.
 * 1. gets the browser locale
 * 2. use LocaleToDateFormatMap to find the DateFormat
 *
 */
public class DateFormat
{
	/**
	 * Resolved once, when the class is initialised. Later changes to the browser language are not
	 * picked up.
	 */
	private static final String dateFormatPattern = initDateFormat();

	private DateFormat()
	{
		super();
	}

	/**
	 * Falls back to userLanguage, and returns "" when the window or navigator is missing.
	 */
	private static native String getLanguage() /*-{
		return $wnd && $wnd.navigator && ($wnd.navigator.language ? $wnd.navigator.language
		: $wnd.navigator.userLanguage) || "";
	}-*/;

	private static native String getUserLanguage() /*-{
		return $wnd && $wnd.navigator && ($wnd.navigator.userLanguage ? $wnd.navigator.userLanguage : "") || "";
	}-*/;

	private static native String getBrowserLanguage() /*-{
		return $wnd && $wnd.navigator && ($wnd.navigator.browserLanguage ? $wnd.navigator.browserLanguage : "") || "";
	}-*/;

	private static native String getSystemLanguage() /*-{
		return $wnd && $wnd.navigator && ($wnd.navigator.systemLanguage ? $wnd.navigator.systemLanguage : "") || "";
	}-*/;

	private static String tryLocale(String locale)
	{
		return LocaleToDateFormatMap.getDateFormat(locale.toLowerCase());
	}

	/**
	 * Searches the Localized DateFormat in following order:
	 * 1. Language returned by browser's navigator object
	 * 2. User Language returned by browser's navigator object
	 * 3. Browser Language returned by browser's navigator object
	 * 4. System Language returned by browser's navigator object
	 * 5. language code derived from Language
	 * 6. language code derived from User Language
	 * 7. language code derived from Browser Language
	 * 8. language code derived from System Language
	 */
	private static String initDateFormat()
	{
		String dateFormatpattern = null;
		// Full language tags are tried before bare language codes. Each navigator getter is called
		// twice.
		String[] locales = new String[] {
				getLanguage(),
				getUserLanguage(),
				getBrowserLanguage(),
				getSystemLanguage(),
				getLocaleLanguage(getLanguage()),
				getLocaleLanguage(getUserLanguage()),
				getLocaleLanguage(getBrowserLanguage()),
				getLocaleLanguage(getSystemLanguage())
		};
		// Stops at the first locale the map resolves. The default applies only when none of the
		// eight do.
		for (int i = 0; i < locales.length && dateFormatpattern == null; i++)
		{
			dateFormatpattern = tryLocale(locales[i]);
		}
		if (dateFormatpattern == null)
		{
			dateFormatpattern = LocaleToDateFormatMap.getDefaultDateFormat();
		}
		return dateFormatpattern;
	}

	private static String getLocaleLanguage(String language)
	{
		if (language != null)
		{
			// Removes everything from the first hyphen on: "en-US" gives "en", "zh-Hant-TW" gives
			// "zh". Underscore forms such as "en_US" are left unchanged.
			return language.replaceAll("-.+", "");
		}
		return null;
	}

	/**
	 * @return the date format for current locale 
	 */
	public static DateTimeFormat getDateFormat()
	{
		// A DateTimeFormat is requested for the cached pattern on every call.
		return DateTimeFormat.getFormat(dateFormatPattern);
	}

	/**
	 * @return the date format pattern for current locale 
	 */
	public static String getDateFormatPattern()
	{
		return dateFormatPattern;
	}
}

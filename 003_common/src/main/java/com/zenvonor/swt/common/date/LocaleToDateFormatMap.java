/*
 * Maps lowercase locale strings to date patterns. The map is filled once in a static block when
 * the class loads and is only read afterwards. getDateFormat does an exact map lookup and returns
 * null on a miss. getDefaultDateFormat returns a fixed year-month-day pattern the caller can use
 * in that case, since the lookup never falls back to it or to a shorter key.
 */
package com.zenvonor.swt.common.date;

import java.util.HashMap;
import java.util.Map;

public class LocaleToDateFormatMap {

	/**
	 * Written only in the static block below; no method adds, removes or replaces entries.
	 */
	private static Map<String, String> localeToDateFormat = new HashMap<String, String>();
	
	static {	
			// Keys are lowercase language codes, optionally followed by hyphen-separated country
			// and variant parts. The patterns use the dd, MM and yyyy letters for day, month and
			// year, joined by a separator.
			localeToDateFormat.put("ar", "dd/MM/yyyy");
			localeToDateFormat.put("ar-ae", "dd/MM/yyyy");
			localeToDateFormat.put("ar-bh", "dd/MM/yyyy");
			localeToDateFormat.put("ar-dz", "dd/MM/yyyy");
			localeToDateFormat.put("ar-eg", "dd/MM/yyyy");
			localeToDateFormat.put("ar-iq", "dd/MM/yyyy");
			localeToDateFormat.put("ar-jo", "dd/MM/yyyy");
			localeToDateFormat.put("ar-kw", "dd/MM/yyyy");
			localeToDateFormat.put("ar-lb", "dd/MM/yyyy");
			localeToDateFormat.put("ar-ly", "dd/MM/yyyy");
			localeToDateFormat.put("ar-ma", "dd/MM/yyyy");
			localeToDateFormat.put("ar-om", "dd/MM/yyyy");
			localeToDateFormat.put("ar-qa", "dd/MM/yyyy");
			localeToDateFormat.put("ar-sa", "dd/MM/yyyy");
			localeToDateFormat.put("ar-sd", "dd/MM/yyyy");
			localeToDateFormat.put("ar-sy", "dd/MM/yyyy");
			localeToDateFormat.put("ar-tn", "dd/MM/yyyy");
			localeToDateFormat.put("ar-ye", "dd/MM/yyyy");
			localeToDateFormat.put("be", "dd.MM.yyyy");
			localeToDateFormat.put("be-by", "dd.MM.yyyy");
			localeToDateFormat.put("bg", "yyyy-MM-dd");
			localeToDateFormat.put("bg-bg", "yyyy-MM-dd");
			localeToDateFormat.put("ca", "dd/MM/yyyy");
			localeToDateFormat.put("ca-es", "dd/MM/yyyy");
			localeToDateFormat.put("cs", "dd.MM.yyyy");
			localeToDateFormat.put("cs-cz", "dd.MM.yyyy");
			localeToDateFormat.put("da", "dd-MM-yyyy");
			localeToDateFormat.put("da-dk", "dd-MM-yyyy");
			localeToDateFormat.put("de", "dd.MM.yyyy");
			localeToDateFormat.put("de-at", "dd.MM.yyyy");
			localeToDateFormat.put("de-ch", "dd.MM.yyyy");
			localeToDateFormat.put("de-de", "dd.MM.yyyy");
			localeToDateFormat.put("de-lu", "dd.MM.yyyy");
			localeToDateFormat.put("el", "dd/MM/yyyy");
			localeToDateFormat.put("el-cy", "dd/MM/yyyy");
			localeToDateFormat.put("el-gr", "dd/MM/yyyy");
			// The bare "en" entry is month-first, while most regional English entries below are
			// day-first, so stripping a region can change the order.
			localeToDateFormat.put("en", "MM/dd/yyyy");
			localeToDateFormat.put("en-au", "dd/MM/yyyy"); 
			localeToDateFormat.put("en-ca", "dd/MM/yyyy");
			localeToDateFormat.put("en-gb", "dd/MM/yyyy");
			localeToDateFormat.put("en-ie", "dd/MM/yyyy");
			localeToDateFormat.put("en-in", "dd/MM/yyyy");
			localeToDateFormat.put("en-mt", "dd/MM/yyyy");
			localeToDateFormat.put("en-nz", "dd/MM/yyyy");
			localeToDateFormat.put("en-ph", "MM/dd/yyyy");
			localeToDateFormat.put("en-sg", "MM/dd/yyyy");
			localeToDateFormat.put("en-us", "MM/dd/yyyy");
			// Year-first with slashes, unlike every other English entry.
			localeToDateFormat.put("en-za", "yyyy/MM/dd");
			localeToDateFormat.put("es", "dd/MM/yyyy");
			localeToDateFormat.put("es-ar", "dd/MM/yyyy");
			localeToDateFormat.put("es-bo", "dd-MM-yyyy");
			localeToDateFormat.put("es-cl", "dd-MM-yyyy");
			localeToDateFormat.put("es-co", "dd/MM/yyyy");
			localeToDateFormat.put("es-cr", "dd/MM/yyyy");
			localeToDateFormat.put("es-do", "MM/dd/yyyy");
			localeToDateFormat.put("es-ec", "dd/MM/yyyy");
			localeToDateFormat.put("es-es", "dd/MM/yyyy");
			localeToDateFormat.put("es-gt", "dd/MM/yyyy");
			// Some Spanish regions are month-first with hyphens, others day-first with slashes or
			// hyphens, so each region needs its own entry.
			localeToDateFormat.put("es-hn", "MM-dd-yyyy");
			localeToDateFormat.put("es-mx", "dd/MM/yyyy");
			localeToDateFormat.put("es-ni", "MM-dd-yyyy");
			localeToDateFormat.put("es-pa", "MM/dd/yyyy");
			localeToDateFormat.put("es-pe", "dd/MM/yyyy");
			localeToDateFormat.put("es-pr", "MM-dd-yyyy");
			localeToDateFormat.put("es-py", "dd/MM/yyyy");
			localeToDateFormat.put("es-sv", "MM-dd-yyyy");
			localeToDateFormat.put("es-us", "MM/dd/yyyy");
			localeToDateFormat.put("es-uy", "dd/MM/yyyy");
			localeToDateFormat.put("es-ve", "dd/MM/yyyy");
			localeToDateFormat.put("et", "dd.MM.yyyy");
			localeToDateFormat.put("et-ee", "dd.MM.yyyy");
			localeToDateFormat.put("fi", "dd.MM.yyyy");
			localeToDateFormat.put("fi-fi", "dd.MM.yyyy");
			localeToDateFormat.put("fr", "dd/MM/yyyy");
			localeToDateFormat.put("fr-be", "dd/MM/yyyy");
			// The Canadian French entry is year-first with hyphens, while the other French entries
			// are day-first.
			localeToDateFormat.put("fr-ca", "yyyy-MM-dd");
			localeToDateFormat.put("fr-ch", "dd.MM.yyyy");
			localeToDateFormat.put("fr-fr", "dd/MM/yyyy");
			localeToDateFormat.put("fr-lu", "dd/MM/yyyy");
			localeToDateFormat.put("ga", "yyyy/MM/dd");
			localeToDateFormat.put("ga-ie", "dd/MM/yyyy");
			// Only the regional key exists for this language, so a lookup of "hi" alone returns
			// null.
			localeToDateFormat.put("hi-in", "dd/MM/yyyy");
			// The bare key is year-first with dots, while "hr-hr" is day-first. The same split
			// between bare and regional keys holds for pl, ga, in and ms below.
			localeToDateFormat.put("hr", "yyyy.MM.dd");
			localeToDateFormat.put("hr-hr", "dd.MM.yyyy");
			localeToDateFormat.put("hu", "yyyy.MM.dd");
			localeToDateFormat.put("hu-hu", "yyyy.MM.dd");
			// Indonesian and Hebrew are keyed as "in" and "iw". There are no "id" or "he" keys, so
			// those strings return null.
			localeToDateFormat.put("in", "yyyy/MM/dd");
			localeToDateFormat.put("in-id", "dd/MM/yyyy");
			localeToDateFormat.put("is", "dd.MM.yyyy");
			localeToDateFormat.put("is-is", "dd.MM.yyyy");
			localeToDateFormat.put("it", "dd/MM/yyyy");
			localeToDateFormat.put("it-ch", "dd.MM.yyyy");
			localeToDateFormat.put("it-it", "dd/MM/yyyy");
			localeToDateFormat.put("iw", "dd/MM/yyyy");
			localeToDateFormat.put("iw-il", "dd/MM/yyyy");
			localeToDateFormat.put("ja", "yyyy/MM/dd");
			localeToDateFormat.put("ja-jp", "yyyy/MM/dd");
			// Three-part keys such as this one, "no-no-ny" and "th-th-th" match only when the
			// caller passes all three parts.
			localeToDateFormat.put("ja-jp-jp", "yyyy/MM/dd");
			localeToDateFormat.put("ko", "yyyy.MM.dd");
			localeToDateFormat.put("ko-kr", "yyyy.MM.dd");
			localeToDateFormat.put("lt", "yyyy.MM.dd");
			localeToDateFormat.put("lt-lt", "yyyy.MM.dd");
			localeToDateFormat.put("lv", "yyyy.dd.MM");
			localeToDateFormat.put("lv-lv", "yyyy.dd.MM");
			localeToDateFormat.put("mk", "dd.MM.yyyy");
			localeToDateFormat.put("mk-mk", "dd.MM.yyyy");
			localeToDateFormat.put("ms", "yyyy/MM/dd");
			localeToDateFormat.put("ms-my", "dd/MM/yyyy");
			localeToDateFormat.put("mt", "dd/MM/yyyy");
			localeToDateFormat.put("mt-mt", "dd/MM/yyyy");
			localeToDateFormat.put("nl", "dd-MM-yyyy");
			localeToDateFormat.put("nl-be", "dd/MM/yyyy");
			localeToDateFormat.put("nl-nl", "dd-MM-yyyy");
			localeToDateFormat.put("no", "dd.MM.yyyy");
			localeToDateFormat.put("no-no", "dd.MM.yyyy");
			localeToDateFormat.put("no-no-ny", "dd.MM.yyyy");
			localeToDateFormat.put("pl", "yyyy-MM-dd");
			localeToDateFormat.put("pl-pl", "dd.MM.yyyy");
			// "pt" and "pt-pt" are day-first with hyphens, while "pt-br" is day-first with
			// slashes.
			localeToDateFormat.put("pt", "dd-MM-yyyy");
			localeToDateFormat.put("pt-br", "dd/MM/yyyy");
			localeToDateFormat.put("pt-pt", "dd-MM-yyyy");
			localeToDateFormat.put("ro", "dd.MM.yyyy");
			localeToDateFormat.put("ro-ro", "dd.MM.yyyy");
			localeToDateFormat.put("ru", "dd.MM.yyyy");
			localeToDateFormat.put("ru-ru", "dd.MM.yyyy");
			localeToDateFormat.put("sk", "dd.MM.yyyy");
			localeToDateFormat.put("sk-sk", "dd.MM.yyyy");
			localeToDateFormat.put("sl", "dd.MM.yyyy");
			localeToDateFormat.put("sl-si", "dd.MM.yyyy");
			localeToDateFormat.put("sq", "yyyy-MM-dd");
			localeToDateFormat.put("sq-al", "yyyy-MM-dd");
			localeToDateFormat.put("sr", "dd.MM.yyyy");
			// Unlike the other Serbian entries, this one is year-first with hyphens.
			localeToDateFormat.put("sr-ba", "yyyy-MM-dd");
			localeToDateFormat.put("sr-cs", "dd.MM.yyyy");
			localeToDateFormat.put("sr-me", "dd.MM.yyyy");
			localeToDateFormat.put("sr-rs", "dd.MM.yyyy");
			localeToDateFormat.put("sv", "yyyy-MM-dd");
			localeToDateFormat.put("sv-se", "yyyy-MM-dd");
			localeToDateFormat.put("th", "dd/MM/yyyy");
			localeToDateFormat.put("th-th", "dd/MM/yyyy");
			localeToDateFormat.put("th-th-th", "dd/MM/yyyy");
			localeToDateFormat.put("tr", "dd.MM.yyyy");
			localeToDateFormat.put("tr-tr", "dd.MM.yyyy");
			localeToDateFormat.put("uk", "dd.MM.yyyy");
			localeToDateFormat.put("uk-ua", "dd.MM.yyyy");
			localeToDateFormat.put("vi", "dd/MM/yyyy");
			localeToDateFormat.put("vi-vn", "dd/MM/yyyy");
			localeToDateFormat.put("zh", "yyyy-MM-dd");
			localeToDateFormat.put("zh-cn", "yyyy-MM-dd");
			localeToDateFormat.put("zh-hk", "yyyy-MM-dd");
			// The only day-first Chinese entry; "zh-tw" below keeps year-first but uses slashes.
			localeToDateFormat.put("zh-sg", "dd/MM/yyyy");
			localeToDateFormat.put("zh-tw", "yyyy/MM/dd");
			
	}
	
	/**
	 * Returns a constant year-month-day pattern that is not stored in the map.
	 */
	public static String getDefaultDateFormat() {
		return "yyyy-MM-dd";
	}
	
	/**
	 * Exact, case-sensitive HashMap lookup: "en-us" gives "MM/dd/yyyy", while "en-US" or
	 * Locale.toString()'s "en_US" give null. A null argument also returns null, since no null key
	 * is stored.
	 */
	public static String getDateFormat(String localeString) {
		return localeToDateFormat.get(localeString);
	}
}

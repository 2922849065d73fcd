package com.zenvonor.swt.client.util;

import com.google.gwt.user.client.Window;

import java.util.List;
import java.util.Map;

/**
 * The query parameters of the host page (PORTLET, PORTLETOBJID, SESSIONID, APPL, ...), read once
 * and kept for the life of the page.
 */
public final class URLParameterCache
{
	private static Map<String, List<String>> parameters;

	private URLParameterCache()
	{
		// Static class, only
	}

	/**
	 * @return the first value of the named parameter, decoded, or null when the page URL has none.
	 *         The name is matched exactly.
	 */
	public static String get(String name)
	{
		List<String> values = getMap().get(name);
		return (null == values) ? null : values.get(0);
	}

	/**
	 * @return every parameter name with all its values, each name's values in the order the URL
	 *         gives them. Neither the map nor its lists can be changed.
	 */
	public static Map<String, List<String>> getMap()
	{
		if (null == parameters)
		{
			parameters = Window.Location.getParameterMap();
		}
		return parameters;
	}
}

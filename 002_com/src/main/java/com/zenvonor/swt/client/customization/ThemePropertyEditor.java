/*
 * Maps fixed pairs of theme display names and theme identifiers for an enum-style property editor.
 * A static block builds both lookup directions once, the constructor hands the superclass a
 * selectable list built from them, and the two convert methods translate between name and
 * identifier. The display name is the string form and the identifier is the value, so 'Blue Dusk'
 * converts to 'BlueDusk' and back.
 */
package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThemePropertyEditor
	extends EnumPropertyEditor
{
	/** map for theme display name to theme identifier */
	private static final Map<String, String> NAME_TO_THEME_MAP;
	
	/** map for theme identifier to theme display name */
	private static final Map<String, String> THEME_TO_NAME_MAP;
	
	/**
	 * Runs once at class load, before any constructor, so getEnumList can rely on both maps being
	 * filled.
	 */
	static 
	{
		Map<String, String> nameToThemeMap = new HashMap<String, String>();
		Map<String, String> themeToNameMap = new HashMap<String, String>();

		nameToThemeMap.put("Adobe Bricks", "Adobebricks");
		nameToThemeMap.put("Algae", "Algae");
		nameToThemeMap.put("Bahamation", "Bahamation");
		nameToThemeMap.put("Blue Dusk", "BlueDusk");
		nameToThemeMap.put("Cuban Shirts", "CubanShirts");
		nameToThemeMap.put("Desert", "Desert");
		nameToThemeMap.put("Dollar", "Dollar");
		nameToThemeMap.put("Grasshopper", "Grasshopper");
		nameToThemeMap.put("Grasslands", "Grasslands");
		nameToThemeMap.put("Grey Skies", "GreySkies");
		nameToThemeMap.put("Indigo Nation", "IndigoNation");
		nameToThemeMap.put("Ireland", "Ireland");
		nameToThemeMap.put("Miami Nice", "MiamiNice");
		nameToThemeMap.put("Midwest", "Midwest");
		nameToThemeMap.put("Minty", "Minty");
		nameToThemeMap.put("Plotkit Blue", "PlotKit.blue");
		nameToThemeMap.put("Plotkit Cyan", "PlotKit.cyan");
		nameToThemeMap.put("Plotkit Green", "PlotKit.green");
		nameToThemeMap.put("Plotkit Orange", "PlotKit.orange");
		nameToThemeMap.put("Plotkit Purple", "PlotKit.purple");
		nameToThemeMap.put("Plotkit Red", "PlotKit.red");
		nameToThemeMap.put("Purple Rain", "PurpleRain");
		nameToThemeMap.put("Royal Purples", "RoyalPurples");
		nameToThemeMap.put("Sage To Lime", "SageToLime");
		nameToThemeMap.put("Shrooms", "Shrooms");
		nameToThemeMap.put("Tufte", "Tufte");
		nameToThemeMap.put("Waters Edge", "WatersEdge");
		nameToThemeMap.put("Wetland", "Wetland");
		
		/* Dalrilia Themes */
		nameToThemeMap.put("DalriliaBalanceSheetAssets", "DalriliaBalanceSheetAssets");
		nameToThemeMap.put("DalriliaBalanceSheetLiab", "DalriliaBalanceSheetLiab");
		nameToThemeMap.put("DalriliaIncomeStatement", "DalriliaIncomeStatement");
		nameToThemeMap.put("DalriliaAgedReceivable", "DalriliaAgedReceivable");
		nameToThemeMap.put("DalriliaAgedPayable", "DalriliaAgedPayable");
		
		
		// The reverse map is derived rather than written by hand, so the two directions cannot
		// drift. It stays one-to-one only while every identifier above is distinct, since a
		// repeated identifier would keep just one of its names.
		for (Map.Entry<String, String> entry : nameToThemeMap.entrySet())
		{
			themeToNameMap.put(entry.getValue(), entry.getKey());
		}
		
		// Wrapped as unmodifiable so the shared static tables cannot be altered through these
		// references.
		NAME_TO_THEME_MAP = Collections.unmodifiableMap(nameToThemeMap);
		THEME_TO_NAME_MAP = Collections.unmodifiableMap(themeToNameMap);
	}
	
	public ThemePropertyEditor(DesignerLanguageResources.WidgetPropertyContent content, String tagName)
	{
		super(content, tagName, getEnumList());
	}
	
	/**
	 * Builds the list of selectable themes.
	 */
	private static SelectableItemList getEnumList()
	{
		// Items follow HashMap iteration order, not the order of the puts above, so the list is
		// not alphabetical.
		SelectableItemList retval = new SelectableItemList(SwtDataType.OBJECT);
		
		for (Map.Entry<String, String> entry : NAME_TO_THEME_MAP.entrySet())
		{
			retval.addItem(entry.getKey(), entry.getValue());
		}
		
		return retval;
	}
	
	public Object convertStringToValue(String s)
	{
		if (null == s)
		{
			throw new NullPointerException("Theme name cannot be null");
		}
		
		// Lookup is exact and case-sensitive: 'Plotkit Blue' yields 'PlotKit.blue', while 'plotkit
		// blue' misses and reaches the IllegalArgumentException.
		String theme = NAME_TO_THEME_MAP.get(s);
		if (null == theme)
		{
			throw new IllegalArgumentException("Invalid theme name: '"+s+"'");
		}
		
		return theme;
	}
	
	public String convertValueToString(Object value)
	{
		if (null == value)
		{
			throw new NullPointerException("value cannot be null");
		}
		
		// An identifier missing from the table returns null here instead of throwing, unlike the
		// string-to-value direction.
		return THEME_TO_NAME_MAP.get(value);
	}
}

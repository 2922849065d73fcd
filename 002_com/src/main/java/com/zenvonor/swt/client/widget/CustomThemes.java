/*
 * Serves fixed named colour palettes, each an ordered list of "#RRGGBB" hex strings, through the
 * static lookup getThemeColorList. The static block first fills every list field and then
 * registers each one in the themes map under a string key. A lookup is an exact, case-sensitive
 * match on that key. The caller gets back the list held in the map itself, not a new list, so
 * changing it changes that palette for every later lookup. The class has no instance state;
 * everything is static and built once when the class is initialised.
 */
package com.zenvonor.swt.client.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomThemes {

	/**
	 * The list fields are reached from outside only through the themes map. The map keys do not
	 * follow the field names by a fixed rule: ADOBE_BRICKS_COLOURS is stored under "Adobebricks",
	 * with a lower-case "b", so callers must use the key strings.
	 */
	private static List <String> DALRILIA_AGED_PAYABLE_COLOURS = new ArrayList<String>();

	private static List <String> DALRILIA_AGED_RECEIVABLE_COLOURS= new ArrayList<String>();

	private static List <String> DALRILIA_BALANCE_SHEET_ASSETS_COLOURS= new ArrayList<String>();

	private static List <String> DALRILIA_BALANCE_SHEET_LIAB_COLOURS= new ArrayList<String>();

	private static List <String> DALRILIA_INCOME_STATEMENT_COLOURS= new ArrayList<String>();

	private static List <String> ADOBE_BRICKS_COLOURS= new ArrayList<String>();

	private static List <String> ALGAE_COLOURS= new ArrayList<String>();

	private static List <String> BAHAMATION_COLOURS= new ArrayList<String>();

	private static List <String> BLUE_DUSK_COLOURS= new ArrayList<String>();

	private static List <String> CUBAN_SHIRTS_COLOURS = new ArrayList<String>();

	private static List <String> DESERT_COLOURS= new ArrayList<String>();

	private static List <String> DOLLAR_COLOURS= new ArrayList<String>();

	private static List <String> GRASSHOPPER_COLOURS= new ArrayList<String>();

	private static List <String> GRASSLANDS_COLOURS= new ArrayList<String>();

	private static List <String> GREY_SKIES_COLOURS= new ArrayList<String>();

	private static List <String> INDIGO_NATION_COLOURS= new ArrayList<String>();

	private static List <String> IRELAND_COLOURS= new ArrayList<String>();

	private static List <String> MIAMI_NICE_COLOURS= new ArrayList<String>();

	private static List <String> MIDWEST_COLOURS= new ArrayList<String>();

	private static List <String> MINTY_COLOURS= new ArrayList<String>();

	private static List <String> PURPLE_RAIN_COLOURS= new ArrayList<String>();

	private static List <String> ROYAL_PURPLES_COLOURS= new ArrayList<String>();

	private static List <String> SAGE_TO_LIME_COLOURS= new ArrayList<String>();

	private static List <String> SHROOMS_COLOURS= new ArrayList<String>();

	private static List <String> TUFTE_COLOURS= new ArrayList<String>();

	private static List <String> WATERS_EDGE_COLOURS= new ArrayList<String>();

	private static List <String> WETLAND_COLOURS= new ArrayList<String>();
	
	
	/**
	 * These six fields are declared in a different order from the one in which they are filled and
	 * registered. The order has no effect, because the map is keyed by name.
	 */
	private static List <String> PLOTKIT_BLUE_COLOURS = new ArrayList<String>();
	private static List <String> PLOTKIT_GREEN_COLOURS = new ArrayList<String>();
	private static List <String> PLOTKIT_RED_COLOURS  = new ArrayList<String>();
	private static List <String> PLOTKIT_PURPLE_COLOURS = new ArrayList<String>();
	private static List <String> PLOTKIT_CYAN_COLOURS = new ArrayList<String>();
	private static List <String> PLOTKIT_ORANGE_COLOURS = new ArrayList<String>();

	/**
	 * The map from palette name to colour list. Only the static block below writes to it. Because
	 * it is a HashMap, iterating over it would not follow the order in which the palettes were put
	 * in.
	 */
	private static Map <String, List <String>> themes = new HashMap<String, List <String>>();

    static {

    	// The field initialisers appear earlier in the text, so they run first and every list is
    	// empty when this block starts. Palette lengths vary: most have five colours, but
    	// BalanceSheetAssets has six, BalanceSheetLiab seven, IncomeStatement two, SageToLime ten
    	// and Shrooms twelve. Code that picks a colour by series index cannot assume five. Each
    	// new String(...) makes a separate object, so entries must be compared with equals, not
    	// ==.
    	DALRILIA_AGED_PAYABLE_COLOURS.add(new String("#55C0E9"));
    	DALRILIA_AGED_PAYABLE_COLOURS.add(new String("#3e56a6"));
    	DALRILIA_AGED_PAYABLE_COLOURS.add(new String("#10143f"));
    	DALRILIA_AGED_PAYABLE_COLOURS.add(new String("#33449c"));
    	DALRILIA_AGED_PAYABLE_COLOURS.add(new String("#798dcd"));

    	// The last four entries are the same as the last four of GRASSHOPPER_COLOURS, "#40b657" to
    	// "#64bd5f". Only the first colour tells the two palettes apart.
    	DALRILIA_AGED_RECEIVABLE_COLOURS.add(new String("#86A85C"));
    	DALRILIA_AGED_RECEIVABLE_COLOURS.add(new String("#40b657"));
    	DALRILIA_AGED_RECEIVABLE_COLOURS.add(new String("#78c25e"));
    	DALRILIA_AGED_RECEIVABLE_COLOURS.add(new String("#14401f"));
    	DALRILIA_AGED_RECEIVABLE_COLOURS.add(new String("#64bd5f"));

    	DALRILIA_BALANCE_SHEET_ASSETS_COLOURS.add(new String("#69923A"));
    	DALRILIA_BALANCE_SHEET_ASSETS_COLOURS.add(new String("#80D0EF"));
    	DALRILIA_BALANCE_SHEET_ASSETS_COLOURS.add(new String("#F4C180"));
    	DALRILIA_BALANCE_SHEET_ASSETS_COLOURS.add(new String("#00A1DE"));
    	DALRILIA_BALANCE_SHEET_ASSETS_COLOURS.add(new String("#C1D59F"));
    	DALRILIA_BALANCE_SHEET_ASSETS_COLOURS.add(new String("#E98300"));

    	// This is the assets list with "#833F67" inserted at index 3. Index 3 of assets
    	// ("#00A1DE") therefore becomes index 4 here, and every later series moves up one colour
    	// between the two palettes.
    	DALRILIA_BALANCE_SHEET_LIAB_COLOURS.add(new String("#69923A"));
    	DALRILIA_BALANCE_SHEET_LIAB_COLOURS.add(new String("#80D0EF"));
    	DALRILIA_BALANCE_SHEET_LIAB_COLOURS.add(new String("#F4C180"));
    	DALRILIA_BALANCE_SHEET_LIAB_COLOURS.add(new String("#833F67"));
    	DALRILIA_BALANCE_SHEET_LIAB_COLOURS.add(new String("#00A1DE"));
    	DALRILIA_BALANCE_SHEET_LIAB_COLOURS.add(new String("#C1D59F"));
    	DALRILIA_BALANCE_SHEET_LIAB_COLOURS.add(new String("#E98300"));

    	// Both entries also appear in the assets list, at indices 3 and 4, in the same order.
    	DALRILIA_INCOME_STATEMENT_COLOURS.add(new String("#00A1DE"));
    	DALRILIA_INCOME_STATEMENT_COLOURS.add(new String("#C1D59F"));

    	ALGAE_COLOURS.add(new String("#57808f"));
    	ALGAE_COLOURS.add(new String("#506885"));
    	ALGAE_COLOURS.add(new String("#4f7878"));
    	ALGAE_COLOURS.add(new String("#558f7f"));
    	ALGAE_COLOURS.add(new String("#508567"));

    	ADOBE_BRICKS_COLOURS.add(new String("#7f2518"));
    	ADOBE_BRICKS_COLOURS.add(new String("#3e170c"));
    	ADOBE_BRICKS_COLOURS.add(new String("#cc3927"));
    	ADOBE_BRICKS_COLOURS.add(new String("#651f0e"));
    	ADOBE_BRICKS_COLOURS.add(new String("#8c271c"));

    	BAHAMATION_COLOURS.add(new String("#3f9998"));
    	BAHAMATION_COLOURS.add(new String("#3fc0c3"));
    	BAHAMATION_COLOURS.add(new String("#70c058"));
    	BAHAMATION_COLOURS.add(new String("#ef446f"));
    	BAHAMATION_COLOURS.add(new String("#c663a6"));

    	// The last four colours repeat the last four of DALRILIA_AGED_PAYABLE_COLOURS; only the
    	// first entry differs.
    	BLUE_DUSK_COLOURS.add(new String("#292e76"));
    	BLUE_DUSK_COLOURS.add(new String("#3e56a6"));
    	BLUE_DUSK_COLOURS.add(new String("#10143f"));
    	BLUE_DUSK_COLOURS.add(new String("#33449c"));
    	BLUE_DUSK_COLOURS.add(new String("#798dcd"));

    	CUBAN_SHIRTS_COLOURS.add(new String("#d42d2a"));
    	CUBAN_SHIRTS_COLOURS.add(new String("#004f80"));
    	CUBAN_SHIRTS_COLOURS.add(new String("#989736"));
    	CUBAN_SHIRTS_COLOURS.add(new String("#2085c7"));
    	CUBAN_SHIRTS_COLOURS.add(new String("#7f7f33"));

    	DESERT_COLOURS.add(new String("#ffebd5"));
    	DESERT_COLOURS.add(new String("#806544"));
    	DESERT_COLOURS.add(new String("#fdc888"));
    	DESERT_COLOURS.add(new String("#80766b"));
    	DESERT_COLOURS.add(new String("#cda26e"));

    	DOLLAR_COLOURS.add(new String("#A4CE67"));
    	DOLLAR_COLOURS.add(new String("#739363"));
    	DOLLAR_COLOURS.add(new String("#6B824A"));
    	DOLLAR_COLOURS.add(new String("#343434"));
    	DOLLAR_COLOURS.add(new String("#636563"));

    	GRASSHOPPER_COLOURS.add(new String("#208040"));
    	GRASSHOPPER_COLOURS.add(new String("#40b657"));
    	GRASSHOPPER_COLOURS.add(new String("#78c25e"));
    	GRASSHOPPER_COLOURS.add(new String("#14401f"));
    	GRASSHOPPER_COLOURS.add(new String("#64bd5f"));

    	GRASSLANDS_COLOURS.add(new String("#70803a"));
    	GRASSLANDS_COLOURS.add(new String("#dde574"));
    	GRASSLANDS_COLOURS.add(new String("#788062"));
    	GRASSLANDS_COLOURS.add(new String("#b1cc5d"));
    	GRASSLANDS_COLOURS.add(new String("#eff2c2"));

    	GREY_SKIES_COLOURS.add(new String("#54544c"));
    	GREY_SKIES_COLOURS.add(new String("#858e94"));
    	GREY_SKIES_COLOURS.add(new String("#6e767a"));
    	GREY_SKIES_COLOURS.add(new String("#948585"));
    	GREY_SKIES_COLOURS.add(new String("#474747"));

    	INDIGO_NATION_COLOURS.add(new String("#93a4d0"));
    	INDIGO_NATION_COLOURS.add(new String("#3b4152"));
    	INDIGO_NATION_COLOURS.add(new String("#687291"));
    	INDIGO_NATION_COLOURS.add(new String("#9faed9"));
    	INDIGO_NATION_COLOURS.add(new String("#8290b8"));

    	IRELAND_COLOURS.add(new String("#abdbcb"));
    	IRELAND_COLOURS.add(new String("#435a51"));
    	IRELAND_COLOURS.add(new String("#70998b"));
    	IRELAND_COLOURS.add(new String("#78a596"));
    	IRELAND_COLOURS.add(new String("#5f8074"));

    	MIAMI_NICE_COLOURS.add(new String("#7f9599"));
    	MIAMI_NICE_COLOURS.add(new String("#45b8cc"));
    	MIAMI_NICE_COLOURS.add(new String("#8ecfb0"));
    	MIAMI_NICE_COLOURS.add(new String("#f8acac"));
    	MIAMI_NICE_COLOURS.add(new String("#cc4482"));

    	MIDWEST_COLOURS.add(new String("#927b51"));
    	MIDWEST_COLOURS.add(new String("#a89166"));
    	MIDWEST_COLOURS.add(new String("#80c31c"));
    	MIDWEST_COLOURS.add(new String("#bcdd5a"));
    	MIDWEST_COLOURS.add(new String("#aebc21"));

    	MINTY_COLOURS.add(new String("#80ccbb"));
    	MINTY_COLOURS.add(new String("#539e8b"));
    	MINTY_COLOURS.add(new String("#335f54"));
    	MINTY_COLOURS.add(new String("#8dd1c2"));
    	MINTY_COLOURS.add(new String("#68c5ad"));

    	PURPLE_RAIN_COLOURS.add(new String("#4879bc"));
    	// "#ef446f" also appears in BAHAMATION_COLOURS, at index 3 there and index 1 here.
    	PURPLE_RAIN_COLOURS.add(new String("#ef446f"));
    	PURPLE_RAIN_COLOURS.add(new String("#3f58a7"));
    	PURPLE_RAIN_COLOURS.add(new String("#8254a2"));
    	PURPLE_RAIN_COLOURS.add(new String("#4956a6"));


    	ROYAL_PURPLES_COLOURS.add(new String("#473980"));
    	ROYAL_PURPLES_COLOURS.add(new String("#685aa7"));
    	ROYAL_PURPLES_COLOURS.add(new String("#7970b3"));
    	ROYAL_PURPLES_COLOURS.add(new String("#231c3f"));
    	ROYAL_PURPLES_COLOURS.add(new String("#7267ae"));

    	// The ten entries are the five IRELAND_COLOURS and the five MINTY_COLOURS, interleaved in
    	// a new order. The Ireland entries sit at indices 0, 1, 2, 6 and 3 here, so editing either
    	// source palette does not update this one.
    	SAGE_TO_LIME_COLOURS.add(new String("#abdbcb"));
    	SAGE_TO_LIME_COLOURS.add(new String("#435a51"));
    	SAGE_TO_LIME_COLOURS.add(new String("#70998b"));
    	SAGE_TO_LIME_COLOURS.add(new String("#5f8074"));
    	SAGE_TO_LIME_COLOURS.add(new String("#80ccbb"));
    	SAGE_TO_LIME_COLOURS.add(new String("#539e8b"));
    	SAGE_TO_LIME_COLOURS.add(new String("#78a596"));
    	SAGE_TO_LIME_COLOURS.add(new String("#335f54"));
    	SAGE_TO_LIME_COLOURS.add(new String("#8dd1c2"));
    	SAGE_TO_LIME_COLOURS.add(new String("#68c5ad"));


    	// Every one of the twelve entries is built only from the channel bytes bf, 69 and 13,
    	// placed in different positions.
    	SHROOMS_COLOURS.add(new String("#bf1313"));
    	SHROOMS_COLOURS.add(new String("#69bf13"));
    	SHROOMS_COLOURS.add(new String("#13bfbf"));
    	SHROOMS_COLOURS.add(new String("#6913bf"));
    	SHROOMS_COLOURS.add(new String("#bf6913"));
    	SHROOMS_COLOURS.add(new String("#13bf13"));
    	SHROOMS_COLOURS.add(new String("#1369bf"));
    	SHROOMS_COLOURS.add(new String("#bf13bf"));
    	SHROOMS_COLOURS.add(new String("#bfbf13"));
    	SHROOMS_COLOURS.add(new String("#13bf69"));
    	SHROOMS_COLOURS.add(new String("#1313bf"));
    	SHROOMS_COLOURS.add(new String("#bf1369"));

    	TUFTE_COLOURS.add(new String("#8a8c8f"));
    	TUFTE_COLOURS.add(new String("#4b4b4b"));
    	TUFTE_COLOURS.add(new String("#3b444b"));
    	TUFTE_COLOURS.add(new String("#2e2d30"));
    	// The last entry, "#000000", is pure black.
    	TUFTE_COLOURS.add(new String("#000000"));

    	WATERS_EDGE_COLOURS.add(new String("#437cc0"));
    	WATERS_EDGE_COLOURS.add(new String("#6256a5"));
    	WATERS_EDGE_COLOURS.add(new String("#4552a3"));
    	WATERS_EDGE_COLOURS.add(new String("#43c4f2"));
    	WATERS_EDGE_COLOURS.add(new String("#4b66b0"));

    	WETLAND_COLOURS.add(new String("#bfbc64"));
    	WETLAND_COLOURS.add(new String("#737130"));
    	WETLAND_COLOURS.add(new String("#73373b"));
    	WETLAND_COLOURS.add(new String("#7dafca"));
    	WETLAND_COLOURS.add(new String("#8d3c42"));

    	// PlotKit colors
    	
    	PLOTKIT_BLUE_COLOURS.add(new String("#93A6C3"));
    	PLOTKIT_BLUE_COLOURS.add(new String("#7BAAF1"));
    	PLOTKIT_BLUE_COLOURS.add(new String("#6282B3"));
    	PLOTKIT_BLUE_COLOURS.add(new String("#B4CDF1"));
    	PLOTKIT_BLUE_COLOURS.add(new String("#52698A"));
    	
    	PLOTKIT_CYAN_COLOURS.add(new String("#93B7C3"));
    	PLOTKIT_CYAN_COLOURS.add(new String("#7BD5F1"));
    	PLOTKIT_CYAN_COLOURS.add(new String("#62A0B1"));
    	PLOTKIT_CYAN_COLOURS.add(new String("#B4E3F1"));
    	PLOTKIT_CYAN_COLOURS.add(new String("#527D8A"));
    	
      	PLOTKIT_GREEN_COLOURS.add(new String("#B2C393"));
    	PLOTKIT_GREEN_COLOURS.add(new String("#C6F17B"));
    	PLOTKIT_GREEN_COLOURS.add(new String("#95B362"));
    	PLOTKIT_GREEN_COLOURS.add(new String("#DBF1B4"));
    	PLOTKIT_GREEN_COLOURS.add(new String("#758A52"));

    	PLOTKIT_ORANGE_COLOURS.add(new String("#C3AC93"));
    	PLOTKIT_ORANGE_COLOURS.add(new String("#F1B97B"));
    	PLOTKIT_ORANGE_COLOURS.add(new String("#B38D62"));
    	PLOTKIT_ORANGE_COLOURS.add(new String("#F1D4B4"));
    	PLOTKIT_ORANGE_COLOURS.add(new String("#8A7052"));

    	PLOTKIT_PURPLE_COLOURS.add(new String("#AC93C3"));
    	PLOTKIT_PURPLE_COLOURS.add(new String("#B97BF1"));
    	PLOTKIT_PURPLE_COLOURS.add(new String("#8D62B3"));
    	PLOTKIT_PURPLE_COLOURS.add(new String("#D4B4F1"));
    	PLOTKIT_PURPLE_COLOURS.add(new String("#70528A"));

    	PLOTKIT_RED_COLOURS.add(new String("#C39493"));
    	PLOTKIT_RED_COLOURS.add(new String("#F17D7B"));
    	PLOTKIT_RED_COLOURS.add(new String("#B36362"));
    	PLOTKIT_RED_COLOURS.add(new String("#F1B5B4"));
    	PLOTKIT_RED_COLOURS.add(new String("#8A5252"));
    	
       // End PlotKit Colors

    	themes.put("DalriliaAgedPayable", DALRILIA_AGED_PAYABLE_COLOURS);
    	themes.put("DalriliaAgedReceivable", DALRILIA_AGED_RECEIVABLE_COLOURS);
    	themes.put("DalriliaBalanceSheetAssets", DALRILIA_BALANCE_SHEET_ASSETS_COLOURS);
    	themes.put("DalriliaBalanceSheetLiab", DALRILIA_BALANCE_SHEET_LIAB_COLOURS);
    	themes.put("DalriliaIncomeStatement", DALRILIA_INCOME_STATEMENT_COLOURS);
    	themes.put("Adobebricks", ADOBE_BRICKS_COLOURS);
    	themes.put("Algae", ALGAE_COLOURS);
    	themes.put("Bahamation", BAHAMATION_COLOURS);
    	themes.put("BlueDusk", BLUE_DUSK_COLOURS);
    	themes.put("CubanShirts", CUBAN_SHIRTS_COLOURS);
    	themes.put("Desert", DESERT_COLOURS);
    	themes.put("Dollar", DOLLAR_COLOURS);
    	themes.put("Grasshopper", GRASSHOPPER_COLOURS);
    	themes.put("Grasslands", GRASSLANDS_COLOURS);
    	themes.put("GreySkies", GREY_SKIES_COLOURS);
    	themes.put("IndigoNation", INDIGO_NATION_COLOURS);
    	themes.put("Ireland", IRELAND_COLOURS);
    	themes.put("MiamiNice", MIAMI_NICE_COLOURS);
    	themes.put("Midwest", MIDWEST_COLOURS);
    	themes.put("Minty", MINTY_COLOURS);
    	themes.put("PurpleRain", PURPLE_RAIN_COLOURS);
    	themes.put("RoyalPurples", ROYAL_PURPLES_COLOURS);
    	themes.put("SageToLime", SAGE_TO_LIME_COLOURS);
    	themes.put("Shrooms", SHROOMS_COLOURS);
    	themes.put("Tufte", TUFTE_COLOURS);
    	themes.put("WatersEdge", WATERS_EDGE_COLOURS);
    	themes.put("Wetland", WETLAND_COLOURS);
    	themes.put("PlotKit.blue", PLOTKIT_BLUE_COLOURS);
    	themes.put("PlotKit.cyan", PLOTKIT_CYAN_COLOURS);
    	themes.put("PlotKit.green", PLOTKIT_GREEN_COLOURS);
    	themes.put("PlotKit.orange", PLOTKIT_ORANGE_COLOURS);
    	themes.put("PlotKit.purple", PLOTKIT_PURPLE_COLOURS);
    	themes.put("PlotKit.red", PLOTKIT_RED_COLOURS);

    }

	/**
	 * Returns the registered list itself, or null when the name is not a key, including for null
	 * and for differently cased names. For example, "Tufte" gives the five-entry list starting
	 * "#8a8c8f", while "tufte" gives null. Callers must null-check the result and should copy the
	 * list before changing it.
	 */
	public static List <String> getThemeColorList(String theme) {
		return themes.get(theme);
	}
}

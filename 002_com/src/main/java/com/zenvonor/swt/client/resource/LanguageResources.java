package com.zenvonor.swt.client.resource;

import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.zenvonor.swt.common.LanguageResourceHelper;

import java.util.HashMap;
import java.util.Map;

/*******************************************************************************
 * The singleton implementation for managing our lookup for translating
 * messages.
 */
public final class LanguageResources
{
	/*******************************************************************************
	 * The single instance of the manager.
	 */
	private static LanguageResources singletonInstance;
	/*******************************************************************************
	 * The separating character for the text ID's used in looking up the
	 * messages.
	 */
	private static final String TEXTID_SEPARATOR = "_";
	/*******************************************************************************
	 * The messages we are storing.
	 */
	private static Map<String, String> messages;
	/*******************************************************************************
	 * The constructor is private.
	 */
	private LanguageResources()
	{
		// Init
		messages = new HashMap<String, String>();
	}
	/*******************************************************************************
	 * Returns the singleton instance of the object.
	 * 
	 * @return			The instance of the object.
	 */
	public static LanguageResources getInstance()
	{
		// The message map is created only by the constructor. Every method that reads or writes it
		// is an instance method, so the map exists before any use.
		if (null == singletonInstance)
		{
			// Instantiate the singleton
			singletonInstance = new LanguageResources();
		}

		return singletonInstance;
	}
	/*******************************************************************************
	 * Returns a message with the specified version and ID.
	 * 
	 * @param version						The version of the message we're looking
	 * 										up (Never null).
	 * @param id							The ID of the message we're looking up
	 * 										(Never null).
	 * @return								The message we should display.
	 */
	public String getMessage(final String version, final String id)
	{
		// With no category the key has two parts: version "v1" and id "MSG" give "v1_MSG".
		return getMessage(constructTextID(version, null, id));
	}
	/*******************************************************************************
	 * Returns a message with the specified version, category and ID.
	 * 
	 * @param version						The version of the message we're looking
	 * 										up.
	 * @param category						The category of the message we're
	 * 										looking up (Never null).
	 * @param id							The ID of the message we're looking up.
	 * @return								The message we should display.
	 */
	public String getMessage(final String version, final String category, final String id)
	{
		String textID;

		// Validate our parameters
		if (null == category)
		{
			// A null category is rejected here. For a two-part key, use the two-argument overload.
			throw new IllegalArgumentException("You must specify a value for the category parameter.");
		}

		// Construct the text ID
		textID = version + TEXTID_SEPARATOR + category + TEXTID_SEPARATOR + id;

		// The key uses the same layout constructTextID builds: "v1", "cat", "MSG" give
		// "v1_cat_MSG".
		return getMessage(textID);
	}
	/*******************************************************************************
	 * Returns a message with the specified text ID.
	 * 
	 * @param transTextID					The ID of the message we're looking up.
	 * @return								The message we should display, or
	 * 										"**ERROR**" if it is not known.
	 */
	public String getMessage(final String transTextID)
	{
		String value;
		
		// Initialize
		value = messages.get(transTextID);
		
		// An unknown key, including null, yields the "**ERROR**" marker, so callers never receive
		// null.
		if (null == value)
		{
			value = "**ERROR**";
		}
		
		
		return value;
	}
	/*******************************************************************************
	 * Retrieves a JSONObject representation of the items in this object.
	 * 
	 * @return					A JSONObject representation of this object
	 * 							(Never null).
	 */
	public JSONObject getSerializedContent()
	{
		// This produces the same flat text-ID-to-string shape that parseContent reads back, so the
		// output round-trips.
		final JSONObject jsonObject = new JSONObject();
		
		// Loop to create the key/value pairs
		for(Map.Entry<String, String> entry : messages.entrySet())
		{
			final String key;
			final String value;
			
			// Initialize
			key = entry.getKey();
			value = entry.getValue();
				
			// Add this item
			jsonObject.put(key, new JSONString(value));
		}
			
		return jsonObject;
	}
	/*******************************************************************************
	 * Adds and/or updates a list of messages.
	 * 
	 * @param messages			The list of messages we are to add (Never null).
	 */
	public void addMessages(final Map<String, String> messages)
	{
		// Validate our parameters
		if (null == messages)
		{
			throw new IllegalArgumentException("You must specify a value for the " +
											   "messages parameter.");
		}
		
		// Keys already present are overwritten by the incoming values. The entries are copied into
		// the shared map, and an empty map changes nothing.
		if (!messages.isEmpty())
		{
			// Ok, we have items, do the add
			LanguageResources.messages.putAll(messages);
		}
	}

	/*******************************************************************************
	 * Parse content from a JSON object. This expects a flat JSONObject
	 * representation where the keys are the text IDs and the values are
	 * the text strings.
	 * 
	 * @param jsonObject					The JSON object to parse the data from
	 * 										(Never null).
	 * @return								The new items that were parsed from
	 * 										the JSON object.
	 */
	public Map<String, String> parseContent(final JSONObject jsonObject)
	{
		// The parsed entries are only returned. Nothing reaches the lookup until they are passed
		// to addMessages.
		Map<String, String> messages;

		// Validate our parameters
		if (null == jsonObject)
		{
			throw new IllegalArgumentException("You must specify a value for the jsonObject parameter.");
		}

		// Initialize
		messages = new HashMap<String, String>();

		for (String key : jsonObject.keySet())
		{
			final JSONValue jsonValue;

			// Initialize
			jsonValue = jsonObject.get(key);

			// Only string values are kept. Numbers, booleans, nested objects, arrays and JSON null
			// are skipped without error.
			if (null != jsonValue.isString())
			{
				// This is a string
				final String value;

				// Get this value
				value = jsonValue.isString().stringValue();

				// Add the key and value
				messages.put(key, value);
			}
		}

		return messages;
	}
	/*******************************************************************************
	 * Constructs a text ID with the specified version, category and ID.
	 * 
	 * @param version						The version of the message we're constructing
	 * 										for (Never null).
	 * @param category						The category for the message we're
	 * 										construction (can be NULL).
	 * @param id							The ID for the message we're constructing
	 * 										(Never null).
	 * @return								The text id we have constructed.
	 */
	public static String constructTextID(final String version, final String category, final String id)
	{
		// Validate our parameters
		if (null == version)
		{
			throw new IllegalArgumentException("You must specify a value for the version parameter.");
		}
		if (null == id)
		{
			throw new IllegalArgumentException("You must specify a value for the id parameter.");
		}
		// The separator is forbidden inside every part so that a key splits back into its parts
		// unambiguously. Without this check, "a_b_c" could be either version "a", category "b", id
		// "c" or a two-part key.
		if (version.contains(TEXTID_SEPARATOR))
		{
			throw new IllegalArgumentException("You cannot specify the " +
											   "character [" +
											   TEXTID_SEPARATOR +
											   "] within the version.");
		}
		if (id.contains(TEXTID_SEPARATOR))
		{
			throw new IllegalArgumentException("You cannot specify the " +
											   "character [" +
											   TEXTID_SEPARATOR +
											   "] within the id.");
		}

		// Constuct the ID
		String textID = version + TEXTID_SEPARATOR;
		
		// A null category drops its segment and separator entirely, giving "version_id" instead of
		// "version__id".
		if (null != category)
		{
			if (category.contains(TEXTID_SEPARATOR))
			{
				throw new IllegalArgumentException("You cannot specify the " +
												   "character [" +
												   TEXTID_SEPARATOR +
												   "] within the category.");
			}
				
			textID += category + TEXTID_SEPARATOR;
		}
		
		textID += id;
		
		return textID;
	}
	/*******************************************************************************
	 * Given a base message, returns a string representation with the
	 * parameters inserted into the correct places for substitution.
	 * 
	 * @param text							The base message.
	 * @param parameters					The parameters that will be used in the
	 * 										message.
	 * @return								The appropriate message with parameters
	 * 										substituted.
	 */
	public static String setParameters(final String text, final String ...parameters)
	{
		return LanguageResourceHelper.setParameters(text, parameters);
	}
}

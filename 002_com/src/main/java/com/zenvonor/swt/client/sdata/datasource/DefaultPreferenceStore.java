package com.zenvonor.swt.client.sdata.datasource;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.zenvonor.swt.client.core.SwtBigDecimal;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientMiscUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Default implementation of a preference store (i.e. persisted switches) data source.
 */
public class DefaultPreferenceStore extends DefaultDataSource implements PreferenceStore {

	/** String value of a simple object ID to define the default user preferences. **/
	private static final String DEFAULT_OBJECTID_VALUE = "default";
	/**
	 * The number of hexadecimal characters that encode the length of a property name or a property value inside the
	 * defaultData. This number does not indicate the length of the actual name and value elements themselves.
	 */
	private static final int NUMB_LENGTH_CHARS = 4;

	private static final String PREFSTORE_DEFAULT_DATA_PROPERTYID = "defaultData";
	private static final String PREFERENCE_STORE_PRIKEY = "applicationID";
	private static final String PREFERENCE_STORE_OBJECTID = "objectID";

	private static final String INVALID_PREFERENCE_STORE_ENTRY = "Invalid preference store entry";
	private static final DateTimeFormat DATE_FORMAT = DateTimeFormat.getFormat("yyyy-MM-dd");

	private PreferenceStoreMap preferenceMap;

	/**
	 * Constructs a new instance of the default preference store.
	 *
	 * @param typeInfo the type information for the data source to be created.
	 * @param application the application this data source belongs to.
	 * @param dataURL The URL from which the data is supposed to be read/written.
	 * @param errorStack an error stack, which may accumulate any errors that might arise during operation.
	 * @param requestDispatcher a request dispatcher, if one wants to compel the data source to use particular connection
	 * params, which are encapsulated by the request dispatcher.
	 */
	public DefaultPreferenceStore(TypeInfo typeInfo, String application, String dataURL,
			SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack) {
		super(typeInfo, application, dataURL, requestDispatcher, errorStack);
		this.preferenceMap = new PreferenceStoreMap();
	}

	@Override
	public Object getPropertyValue(String propertyableInfo) {
		Object retVal = null;
		if (propertyableInfo == null) {
			return null;
		}

		retVal = preferenceMap.get(propertyableInfo);
		return retVal;
	}

	@Override
	public Object getPropertyValue(final String parentWidgetKey, final String widgetPreference) {
		Object retVal = null;
		if ((parentWidgetKey == null) || (widgetPreference == null)) {
			return retVal;
		}

		final Object parentVal = getPropertyValue(parentWidgetKey);
		if (parentVal instanceof PreferenceStoreMap) {
			retVal = ((PreferenceStoreMap) parentVal).get(widgetPreference);
		} else {
			// A non-String value gives an empty map, and so does an empty string. In that case the
			// plain value is returned as-is. A String that is not in the encoded format throws a
			// RuntimeException.
			final PreferenceStoreMap compositePrefMap = convertStringToMap(parentVal);
			if (compositePrefMap.isEmpty()) {
				retVal = parentVal;
			} else {
				// since we had to convert the map's value from String to PreferenceStoreMap above (so it is not
				// stored as a simple String value), then, store the converted preference again for record-keeping
				setPropertyValue(parentWidgetKey, compositePrefMap);
				retVal = compositePrefMap.get(widgetPreference);
			}
		}

		return retVal;
	}

	@Override
	public void setPropertyValue(String parentWidgetKey, String widgetPreference, Object value) {
		if ((parentWidgetKey == null) || (widgetPreference == null)) {
			return;
		}

		final Object curCompositeValueObj = getPropertyValue(parentWidgetKey);
		PreferenceStoreMap curCompositeValue;
		if (curCompositeValueObj instanceof PreferenceStoreMap) {
			curCompositeValue = (PreferenceStoreMap) curCompositeValueObj;
		} else {
			// upgrade the old preference store data so that it can contain a map of preferences;
			curCompositeValue = convertStringToMap(curCompositeValueObj);
			preferenceMap.put(parentWidgetKey, curCompositeValue);
		}

		curCompositeValue.put(widgetPreference, value);
	}

	@Override
	public void setPropertyValue(String propertyableInfo, Object value) {
		doSetPropertyValue(propertyableInfo, value, null);
	}

	@Override
	public void setPropertyValue(String propertyableInfo, Object value, DataRequestCallback callback) {
		doSetPropertyValue(propertyableInfo, value, callback);
	}

	/**
	 * Put the preference into the preference map with the given propertyableInfo as the key and given value, as the
	 * associated value. Notice that no data is moved from this method to the server side. Call update() or insert()
	 * before you lose the context to perform the same.
	 *
	 * @param propertyableInfo serves as the name of the preference
	 * @param value is the user setting to associate with the preference
	 * @param callback the callback passed on when resetting the defaultData property
	 */
	private void doSetPropertyValue(String propertyableInfo, Object value, DataRequestCallback callback) {
		if (propertyableInfo == null) {
			// if no property identifier is specified, nothing much to do.
			return;
		}

		preferenceMap.put(propertyableInfo, value);

		// Only the in-memory map holds the new value. defaultData is set to an empty string here
		// and receives the full encoding only in update() or insert().
		super.setPropertyValue(PREFSTORE_DEFAULT_DATA_PROPERTYID, "", callback);
	}

	@Override
	public void removePreference(String propertyableInfo) {
		preferenceMap.remove(propertyableInfo);
	}

	@Override
	public void moveToDefault(final String applicationId, final DataRequestCallback callback) {
		moveToDefault(applicationId, null, callback);
	}

	@Override
	public void moveToDefault(final String applicationId, String objectId, final DataRequestCallback callback) {
		// The cache is cleared so the record for the new key is loaded fresh rather than served
		// from earlier data.
		super.clearCache();
		if ((objectId == null) || (objectId.trim().isEmpty())) {
			objectId = DEFAULT_OBJECTID_VALUE;
		}
		// The record key is "applicationId;objectId". A blank objectId becomes "default", matching
		// setPrimaryKeyValue.
		super.moveTo(applicationId + ";" + objectId, new MapBuilderCallback(callback));
	}

	@Override
	public void setPrimaryKeyValue(final String applicationId) {
		setPrimaryKeyValue(applicationId, null);
	}

	@Override
	public void setPrimaryKeyValue(final String applicationId, String objectId) {
		// Uses the same blank-to-"default" rule for objectID as moveToDefault, so saving and
		// loading address the same record.
		super.setPropertyValue(PREFERENCE_STORE_PRIKEY, applicationId);
		if ((objectId == null) || (objectId.trim().isEmpty())) {
			objectId = DEFAULT_OBJECTID_VALUE;
		}
		super.setPropertyValue(PREFERENCE_STORE_OBJECTID, objectId);
	}

	/**
	 * Add or replace a property in the current defaultData property value with the given property name and value.
	 *
	 * @param allPropertiesAndValuesObj the current defaultData property value
	 * @param propertyName the specified property to add/replace
	 * @param propertyValue the new value of the property
	 * @return a string with all properties and values
	 */
	private String putPropertyInDefaultData(Object allPropertiesAndValuesObj, String propertyName,
			Object propertyValue) {
		String allPropertiesAndValues = (allPropertiesAndValuesObj == null) ? "" : allPropertiesAndValuesObj.toString();
		// The old entry is removed first and the new one appended, so a replaced property moves to
		// the end of the string and never appears twice.
		allPropertiesAndValues = removePropertyFromStr(propertyName, allPropertiesAndValues);
		allPropertiesAndValues += addNameValueToString(propertyName, propertyValue);

		return allPropertiesAndValues;
	}

	private String removePropertyFromStr(String propName, String tempAllPropsAndValues) {
		tempAllPropsAndValues = (tempAllPropsAndValues != null) ? tempAllPropsAndValues : "";
		if ((propName != null) && (!propName.isEmpty())) {
			int indexOfProperty = 0;
			int lenAllPropsStr = tempAllPropsAndValues.length();
			// iterate through the encoded properties and values string to hunt the property name specified; determine
			// the lengths of name and value segments one by one;
			for (int x = 0; x < lenAllPropsStr - 1; /*no action*/) {
				String currentPropName;

				// skip the data type character
				x++;

				if (x + NUMB_LENGTH_CHARS > lenAllPropsStr) {
					throw new RuntimeException(INVALID_PREFERENCE_STORE_ENTRY);
				} else {
					int lenPropName =
							Integer.parseInt(tempAllPropsAndValues.substring(x, x + NUMB_LENGTH_CHARS), 16);
					x += NUMB_LENGTH_CHARS;
					if (x + lenPropName > lenAllPropsStr) {
						throw new RuntimeException(INVALID_PREFERENCE_STORE_ENTRY);
					} else {
						currentPropName = tempAllPropsAndValues.substring(x, x + lenPropName);
						x += lenPropName;
					}
				}

				if (x + NUMB_LENGTH_CHARS > lenAllPropsStr) {
					throw new RuntimeException(INVALID_PREFERENCE_STORE_ENTRY);
				} else {
					int lenPropValue =
							Integer.parseInt(tempAllPropsAndValues.substring(x, x + NUMB_LENGTH_CHARS), 16);
					x += NUMB_LENGTH_CHARS + lenPropValue;
				}

				if (propName.equals(currentPropName)) {
					/*
					 * We found the property name and value to remove. Let's strip it out and exit...
					 */
					String priorToProperty = tempAllPropsAndValues.substring(0, indexOfProperty);
					// This equals x, the first index after the matched entry.
					int indexOfRemainingProperties = indexOfProperty + (x - indexOfProperty);
					String followingProperty;
					if (indexOfRemainingProperties >= lenAllPropsStr) {
						followingProperty = "";
					} else {
						followingProperty = tempAllPropsAndValues.substring(indexOfRemainingProperties);
					}
					tempAllPropsAndValues = priorToProperty + followingProperty;
					break;
				} else {
					indexOfProperty = x;
				}
			}
		}
		return tempAllPropsAndValues;
	}

	/**
	 * Encodes the given name-value pair and returns the result.
	 *
	 * @param name the property name
	 * @param valueObj property value object in varied data type format.
	 * @return the encoded entry, or an empty string if the name is empty
	 */
	private static String addNameValueToString(String name, Object valueObj) {
		/*
		 * Schema of the output string/buffer: <data-type-char based-on-SwtDataType> [NUMB_LENGTH_CHARS hex chars of
		 * property name length] [property name] [NUMB_LENGTH_CHARS hex chars of property value length] [property value]
		 */
		String buffer = "";
		int nameLen = (name == null) ? 0 : name.length();
		String value = format(valueObj);

		if (nameLen > 0) {
			char chCode = getCharCode(valueObj);
			// data type's char code
			buffer += chCode;

			// Each length is written as exactly four lowercase hex digits: OR-ing in 1 << 16 adds
			// a leading "1", which substring(1) removes. For example, length 10 gives "1000a" and
			// then "000a". Names and values must stay below 65536 characters to fit.
			buffer += Integer.toString((1 << (NUMB_LENGTH_CHARS * 4)) | nameLen, 16).substring(1);
			buffer += name;

			int valueLen = (value == null) ? 0 : value.length();

			buffer += Integer.toString((1 << (NUMB_LENGTH_CHARS * 4)) | valueLen, 16).substring(1);
			if (value != null) {
				buffer += value;
			}

		}

		return buffer;
	}

	private static char getCharCode(Object valueObj) {
		char chCode;
		if (valueObj instanceof String) {
			chCode = SwtDataType.CHAR.getCharCode();
		} else if (valueObj instanceof Date) {
			chCode = SwtDataType.DATE.getCharCode();
		} else if (valueObj instanceof Boolean) {
			chCode = SwtDataType.BOOL.getCharCode();
		} else if (valueObj instanceof Short) {
			chCode = SwtDataType.INT.getCharCode();
		} else if (valueObj instanceof Integer) {
			chCode = SwtDataType.LONG.getCharCode();
		} else if (valueObj instanceof Double) {
			chCode = SwtDataType.REAL.getCharCode();
		} else if (valueObj instanceof SwtBigDecimal) {
			chCode = SwtDataType.DECIMAL.getCharCode();
		} else {
			chCode = SwtDataType.OBJECT.getCharCode();
		}
		return chCode;
	}

	/**
	 * Returns the string representation of the data {@code data}.
	 *
	 * @param data the value to format
	 * @return the formatted value, or null if {@code data} is null
	 */
	private static String format(Object data) {
		if (data == null) {
			return null;
		} else if (data instanceof Date) {
			return DATE_FORMAT.format((Date) data);
		} else {
			return data.toString();
		}
	}

	private static Object getDataFromString(String s, SwtDataType dataType) {
		switch (dataType) {
			case CHAR:
				return s;
			case BOOL:
				return Boolean.valueOf(s);
			case INT:
				return Short.valueOf(s);
			case LONG:
				return Integer.valueOf(s);
			case DATE:
				// An empty date string decodes to null rather than being parsed.
				if (s.length() == 0) {
					return null;
				}
				// Only the yyyy-MM-dd part is stored, so a Date read back here has no time of day.
				return DATE_FORMAT.parse(s.trim());
			case REAL:
			case BYTE:
				// BYTE is never produced by getCharCode and is read as a Double.
				return Double.valueOf(s);
			case DECIMAL:
				return new SwtBigDecimal(s);
			case OBJECT:
				return s;
			default:
				return s;
		}
	}

	@Override
	public boolean containsProperty(String parentWidgetKey, String widgetPreference) {
		boolean retValue = false;
		if ((parentWidgetKey == null) || (widgetPreference == null)) {
			return retValue;
		}

		final Object parentVal = getPropertyValue(parentWidgetKey);
		if (parentVal instanceof PreferenceStoreMap) {
			retValue = ((PreferenceStoreMap) parentVal).containsKey(widgetPreference);
		} else {
			final PreferenceStoreMap compositePrefMap = convertStringToMap(parentVal);
			if ((compositePrefMap == null) || (compositePrefMap.isEmpty())) {
				retValue = false;
			} else {
				// since we had to convert the map's value from String to PreferenceStoreMap (so it is not stored as a
				// simple String value), then, store the converted preference again for record-keeping
				setPropertyValue(parentWidgetKey, compositePrefMap);
				retValue = compositePrefMap.containsKey(widgetPreference);
			}
		}

		return retValue;
	}

	@Override
	public boolean containsProperty(String propertyableInfo) {
		if (propertyableInfo == null) {
			return false;
		} else {
			return preferenceMap.containsKey(propertyableInfo);
		}
	}

	@Override
	public void update(DataRequestCallback callback) {
		String allPreferenceStr = convertMapToString(preferenceMap);
		// The whole map is re-encoded on every save, so entries removed from the map drop out of
		// the stored string.
		super.setPropertyValue(PREFSTORE_DEFAULT_DATA_PROPERTYID, allPreferenceStr);
		super.update(callback);
	}

	@Override
	public void insert(DataRequestCallback callback) {
		String allPreferenceStr = convertMapToString(preferenceMap);
		super.setPropertyValue(PREFSTORE_DEFAULT_DATA_PROPERTYID, allPreferenceStr);
		super.insert(callback);
	}

	/**
	 * HashMap iteration order is unspecified, so the entry order in the output string can vary
	 * between calls. A nested map is encoded recursively and stored as a CHAR string. It is
	 * decoded back into a map only when a two-key lookup first touches it.
	 */
	private String convertMapToString(PreferenceStoreMap aPrefMap) {
		String retValue = "";
		final Set<String> preferenceNames = aPrefMap.keySet();
		for (String preferenceName : preferenceNames) {
			final Object propValue = aPrefMap.get(preferenceName);

			if (propValue instanceof PreferenceStoreMap) {
				final String compositeValue = convertMapToString((PreferenceStoreMap) propValue);
				retValue = putPropertyInDefaultData(retValue, preferenceName, compositeValue);
			} else {
				retValue = putPropertyInDefaultData(retValue, preferenceName, propValue);
			}
		}
		return retValue;
	}

	/**
	 * Marks values that are already decoded composite preferences, as opposed to encoded Strings
	 * still waiting to be converted.
	 */
	private final class PreferenceStoreMap extends HashMap<String, Object> {
		private static final long serialVersionUID = 4723086058074061344L;
	}

	private void initializePreferenceMap() {
		preferenceMap.clear();
		final Object allPropsObj = super.getPropertyValue(PREFSTORE_DEFAULT_DATA_PROPERTYID);
		preferenceMap = convertStringToMap(allPropsObj);
	}

	private PreferenceStoreMap convertStringToMap(Object parentVal) {
		final PreferenceStoreMap retVal = new PreferenceStoreMap();

		if (parentVal instanceof String) {
			String propStr = parentVal.toString();
			int lenAllPropsStr = propStr.length();
			// decode the entries one by one: type character, name length, name, value length, value
			for (int x = 0; x < lenAllPropsStr - 1; /*no action*/) {
				char type = propStr.charAt(x++);
				int lenPropName, lenPropValue;
				String propName;
				Object propObjectValue;
				if (x + NUMB_LENGTH_CHARS > lenAllPropsStr) {
					throw new RuntimeException(INVALID_PREFERENCE_STORE_ENTRY);
				} else {
					lenPropName = Integer.parseInt(propStr.substring(x, x + NUMB_LENGTH_CHARS), 16);
					x += NUMB_LENGTH_CHARS;
					if (x + lenPropName > lenAllPropsStr) {
						throw new RuntimeException(INVALID_PREFERENCE_STORE_ENTRY);
					} else {
						propName = propStr.substring(x, x + lenPropName);
						x += lenPropName;
					}
				}

				if (x + NUMB_LENGTH_CHARS > lenAllPropsStr) {
					throw new RuntimeException(INVALID_PREFERENCE_STORE_ENTRY);
				} else {
					lenPropValue = Integer.parseInt(propStr.substring(x, x + NUMB_LENGTH_CHARS), 16);
					x += NUMB_LENGTH_CHARS;
					// A zero length decodes to null, so a null value and an empty string both come
					// back as null.
					if (lenPropValue < 1) {
						propObjectValue = null;
					} else if (x + lenPropValue > lenAllPropsStr) {
						throw new RuntimeException(INVALID_PREFERENCE_STORE_ENTRY);
					} else {
						final String propValue = propStr.substring(x, x + lenPropValue);
						// Short maps to INT and Integer maps to LONG, mirroring getCharCode.
						// Values that getCharCode does not list, such as Long or Float, are tagged
						// OBJECT and come back as Strings.
						propObjectValue = getDataFromString(propValue, SwtDataType.fromCharCode(type));
					}
				}

				retVal.put(propName, propObjectValue);
				x += lenPropValue;
			}
		}

		return retVal;
	}

	private final class MapBuilderCallback implements DataRequestCallback {
		private final DataRequestCallback callback;

		public MapBuilderCallback(final DataRequestCallback initCallback) {
			callback = initCallback;
		}

		@Override
		public void onSuccess(DataRequestEvent event) {
			// The map must be rebuilt from the loaded defaultData before the outer callback runs,
			// so that callback sees the new preferences. This replaces the map instance; clear()
			// only empties the old one.
			initializePreferenceMap();
			try {
				if (callback != null) {
					// now that we have processed the data, let's fire the original callback;
					callback.onSuccess(event);
				}
			} catch (Exception e) {
				// Exceptions from the outer callback are logged and swallowed, so they never
				// escape onSuccess.
				ClientLogManager.warning("The outside callback failed to handle the success notification. Reason: "
						+ ClientMiscUtils.getSafeExceptionMessage(e), null, e);
			}
		}

		@Override
		public void onFailure(DataRequestEvent event, int statusCode) {
			try {
				if (callback != null) {
					callback.onFailure(event, statusCode);
				}
			} catch (Exception e) {
				// Failures are passed on without touching the preference map, so it keeps its
				// previous contents.
				ClientLogManager.warning("The outside callback failed to handle the failure notification. Reason: "
						+ ClientMiscUtils.getSafeExceptionMessage(e), null, e);
			}
		}
	}
}

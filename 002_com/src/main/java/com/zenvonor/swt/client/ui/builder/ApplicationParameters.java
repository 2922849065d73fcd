/*
 * Reads application-scoped settings from the page's URL parameters once, when the class loads, and
 * keeps them in static storage for the whole client. The static block calls parseParameters, which
 * turns each APPL value into an application and each APPLICATION_PARAMETER=value pair into a list
 * of values under that application. The getters look values up with names trimmed and uppercased,
 * the typed setters write back through addParameter and replace earlier values, and getQueryString
 * rebuilds the APPL and prefixed pairs so the settings can be appended to another URL.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.zenvonor.swt.client.util.URLParameterCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ApplicationParameters {
    
    private static final String DATASET_PARAMETER = "DATASET";
    private static final String KEEPSESSIONALIVE_PARAMETER = "KEEPSESSIONALIVE";
    private static final String LANGUAGE_PARAMETER = "LANGUAGE";
    
    private static final String SAGEERP_APP = "SAGEERP";
    private static final String SWTSERVICES_APP = "SWTSERVICE";
    
    private static final String APPLICATION_PARAMETER = "APPL";

    private static final String PARAMETER_CONJUNCTION = "_";

    private static final String YES_PARAMETER_STRING = "yes";
    private static final String TRUE_PARAMETER_STRING = "true";
    private static final String FALSE_PARAMETER_STRING = "false";
    
    /**
     * Session dates are stored as eight digits, four for the year, then two for the month and two
     * for the day, with no separators; getSageERPSessionDate and setSageERPSessionDate both go
     * through this one format.
     */
    private static final DateTimeFormat DEFAULT_DATE_FORMAT = DateTimeFormat.getFormat("yyyyMMdd");
    
    /**
     * Application keys, trimmed and uppercased, in the order they were first added;
     * parseParameters and addParameter keep this list in step with the keys of
     * applicationParameterMap.
     */
    private static List<String> applicationList;
    /**
     * Maps each application key to its parameters, where each uppercase parameter suffix maps to
     * every value given for it; a null inner map exists only while parseParameters is running.
     */
    private static HashMap<String, HashMap<String, List<String>>> applicationParameterMap;
    
    static {
        applicationList = new ArrayList<String>();
        applicationParameterMap = new HashMap<String, HashMap<String, List<String>>>();
        // Runs once on class load, so the parameters stored are those URLParameterCache returns at
        // that moment; nothing in this class parses them again.
        parseParameters();
    }
    
    

    private ApplicationParameters() {
        
    }
    
    public static String getDebugName() {
        return "Application Parameters";
    }

    /**
     * Looks the key up exactly as given, with no trimming or uppercasing, so a lowercase name
     * returns null; the map returned is the stored one, not a copy.
     */
    public static HashMap<String, List<String>> getAllParameters(String application) {
        return applicationParameterMap.get(application);
    }
    
    /**
     * Both names are normalized the way they were stored, so get(" sageerp ", "dataset") finds the
     * value from SAGEERP_DATASET; only the first value of a repeated parameter is returned, and
     * null means the application or parameter is absent or its list is empty.
     */
    public static String get(String applicationName, String parameterName) {
        HashMap<String, List<String>> paramaterList = applicationParameterMap.get(applicationName.trim().toUpperCase());
        if(paramaterList != null) {
            List<String> valueList = paramaterList.get(parameterName.trim().toUpperCase());
            if((valueList != null) && (!valueList.isEmpty())) {
                return valueList.get(0);
            }
        }
        
        return null;
    }
    
    /**
     * Unlike get, returns the whole stored list, which may be empty, and null only when the
     * application or parameter is unknown.
     */
    public static List<String> getValues(String applicationName, String parameterName) {
        HashMap<String, List<String>> paramaterList = applicationParameterMap.get(applicationName.trim().toUpperCase());
        if(paramaterList != null) {
            return paramaterList.get(parameterName.trim().toUpperCase());
        }
        
        return null;
    }

    /**
     * Returns the live list, so callers also see applications that the setters add later.
     */
    public static List<String> getApplications() {
        return applicationList;
    }
    
    /**
     * Emits every APPL entry first, then one pair per value in the form
     * APPLICATION_PARAMETER=value, skipping KEEPSESSIONALIVE; with application SAGEERP holding
     * DATASET [X] the result is &APPL=SAGEERP&SAGEERP_DATASET=X. Each pair starts with &, so an
     * empty store gives an empty string, and the order of the prefixed pairs follows HashMap
     * iteration.
     */
    public static String getQueryString() {
        String queryString = "";
        for(String applicationName : applicationList) {
            queryString += "&" + APPLICATION_PARAMETER + "=" + applicationName;
        }
        
        for(String applicationName : applicationParameterMap.keySet()) {
            for(String parameterName : applicationParameterMap.get(applicationName).keySet()) {
                for(String parameterValue : applicationParameterMap.get(applicationName).get(parameterName)) {
                    if(!parameterName.equalsIgnoreCase(KEEPSESSIONALIVE_PARAMETER)){
                        queryString += "&" + applicationName + PARAMETER_CONJUNCTION + parameterName + "=" + parameterValue;
                    }
                }
            }
        }
        
        return queryString;
    }
    
    /**
     * Builds the same pairs for one application, this time including KEEPSESSIONALIVE, and looks
     * the name up exactly as given, so it must already be an uppercase key as returned by
     * getApplications.
     */
    public static String getQueryString(String applicationName) {
        String queryString = "&" + APPLICATION_PARAMETER + "=" + applicationName;
        
        for(String parameterName : applicationParameterMap.get(applicationName).keySet()) {
            for(String parameterValue : applicationParameterMap.get(applicationName).get(parameterName)) {
                queryString += "&" + applicationName + PARAMETER_CONJUNCTION + parameterName + "=" + parameterValue;
            }
        }
        
        return queryString;
    }
    
    public static String getSageERPDataset() {
        return get(SAGEERP_APP, DATASET_PARAMETER);
    }
    
    public static void setSageERPDataset(String dataset) {
        if(null == dataset || dataset.isEmpty()) {
            throw new IllegalArgumentException("You must specify a value for the dataset parameter.");
        }
        
        // Overwrites any dataset parsed from the URL, because replaceExisting is true and the
        // earlier values are cleared first.
        addParameter(SAGEERP_APP, DATASET_PARAMETER, dataset, true);
    }
    
    public static String getSageERPLanguage() {
        // Lowercases for callers; setSageERPLanguage already stores lowercase, but a value parsed
        // from the URL keeps its original case.
        return get(SAGEERP_APP, LANGUAGE_PARAMETER).toLowerCase();
    }
    
    public static void setSageERPLanguage(String language) {
        if(null == language || language.isEmpty()) {
            throw new IllegalArgumentException("You must specify a value for the language parameter.");
        }
        
        addParameter(SAGEERP_APP, LANGUAGE_PARAMETER, language.toLowerCase(), true);
    }
    
    public static boolean isSageERPLanguageSet() {
        String language = get(SAGEERP_APP, LANGUAGE_PARAMETER);
        if(null != language && !language.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public static boolean isKeepSessionAliveSet() {
        // Reads the raw URL cache under the bare name KEEPSESSIONALIVE rather than the parsed
        // SAGEERP store or the prefixed name, so setKeepSessionAlive does not change this result.
        String keepSessionAliveString = URLParameterCache.get(KEEPSESSIONALIVE_PARAMETER);
        if(null != keepSessionAliveString && !keepSessionAliveString.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public static boolean getKeepSessionAlive() {
        String keepSessionAliveString = get(SAGEERP_APP, KEEPSESSIONALIVE_PARAMETER);
        // The cache lookup under SAGEERP_KEEPSESSIONALIVE covers URLs where the parameter is
        // present but no APPL=SAGEERP entry made parseParameters keep it.
        if(keepSessionAliveString == null ) {
            keepSessionAliveString = URLParameterCache.get(SAGEERP_APP+PARAMETER_CONJUNCTION+KEEPSESSIONALIVE_PARAMETER);
        }
        
        if(keepSessionAliveString != null) {
            // Only true or yes, in any letter case, count as true; values such as 1 or on give
            // false.
            if( keepSessionAliveString.equalsIgnoreCase(TRUE_PARAMETER_STRING) ||
                keepSessionAliveString.equalsIgnoreCase(YES_PARAMETER_STRING) ) 
            {
                return true;
            }
        }
 
        return false;
    }
    
    public static void setKeepSessionAlive(boolean keepSessionAlive) {
        String aliveString;
        if(keepSessionAlive) {
            aliveString = TRUE_PARAMETER_STRING;
        }else {
            aliveString = FALSE_PARAMETER_STRING;
        }
        // Stores the literal string true or false, which getKeepSessionAlive reads back before it
        // falls back to the URL cache.
        addParameter(SAGEERP_APP, KEEPSESSIONALIVE_PARAMETER, aliveString, true);
    }
    
    public static boolean isSageERPDatasetSet() {
        String dataset = get(SAGEERP_APP, DATASET_PARAMETER);
        if(null != dataset && !dataset.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public static Date getSageERPSessionDate() {
        String date = get(SAGEERP_APP, "SESSIONDATE");
        if(null != date && !date.isEmpty()) {
            // A stored value that does not match yyyyMMdd makes parse throw an
            // IllegalArgumentException instead of returning null.
            return DEFAULT_DATE_FORMAT.parse(date);
        }
        else {
            return null;
        }
    }
    
    public static void setSageERPSessionDate(Date sessionDate) {
        if(null == sessionDate) {
            throw new IllegalArgumentException("You must specify a value for the sessionDate parameter.");
        }
        
        // Formatting with the same pattern keeps the stored text in the shape
        // getSageERPSessionDate parses back.
        String date = DEFAULT_DATE_FORMAT.format(sessionDate);
        addParameter(SAGEERP_APP, "SESSIONDATE", date, true);
    }
    
    public static boolean isSageERPSessionDateSet() {
        String date = get(SAGEERP_APP, "SESSIONDATE");
        if(null != date && !date.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public static String getSwtServicesDataset() {
        return get(SWTSERVICES_APP, DATASET_PARAMETER);
    }
    
    public static void setSwtServicesDataset(String dataset) {
        if(null == dataset || dataset.isEmpty()) {
            throw new IllegalArgumentException("You must specify a value for the dataset parameter.");
        }
        
        addParameter(SWTSERVICES_APP, DATASET_PARAMETER, dataset, true);
    }
    
    public static boolean isSwtServicesDatasetSet() {
        String dataset = get(SWTSERVICES_APP, DATASET_PARAMETER);
        if(null != dataset && !dataset.isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Works in three passes over the URL parameters; every application key must exist before the
     * second pass, because each parameter name is tested against the prefix of every known
     * application.
     */
    private static void parseParameters() {
        // Get all of the parameters for base SWT
        Map<String, List<String>> params = URLParameterCache.getMap();
        
        // Iterate through the parameters. If we encounter an application parameter,
        // add the application if it is new.
        for(String paramName : params.keySet()) {
            // The APPL name matches in any letter case, and each of its values becomes one
            // application.
            if(paramName.equalsIgnoreCase(APPLICATION_PARAMETER)) {
                // Create a new application if it does not already exist
                List<String> applicationNames = params.get(paramName);
                for(String applicationName : applicationNames) {
                    String keyApplicationName = applicationName.trim().toUpperCase();
                    {
                        // Names such as sageerp and SAGEERP collapse into one key, so the list
                        // never holds an application twice; the null value marks an application
                        // that has no parameters yet.
                        if(!applicationParameterMap.containsKey(keyApplicationName)) {
                            applicationList.add(keyApplicationName);
                            applicationParameterMap.put(keyApplicationName, null);
                        }
                    }
                }
            }
        }

        // Iterate through the application parameters in the base SWT parameters.  If an
        // parameter fits the form of Application_Parameter, then add it.
        for(String applicationName : applicationParameterMap.keySet()) {
            for(String parameterName : params.keySet()) {
                String parameterPrefix = applicationName + PARAMETER_CONJUNCTION;
                // The length check keeps substring in range; under key SAGEERP the name
                // SAGEERP_DATASET gives prefix SAGEERP_ and suffix DATASET, while a name equal to
                // the prefix gives an empty suffix.
                if(parameterName.length() >= parameterPrefix.length()) {
                    if(parameterName.substring(0, parameterPrefix.length()).equalsIgnoreCase(parameterPrefix)) {
                        List<String> paramValues = params.get(parameterName);
                        String parameterSuffix = parameterName.substring(parameterPrefix.length()).toUpperCase();
                        
                        HashMap<String, List<String>> valueMap = applicationParameterMap.get(applicationName);
                        if(valueMap == null) {
                            valueMap = new HashMap<String, List<String>>();
                            // Replacing the value of a key already in the map is not a structural
                            // change, so this put inside the loop over applicationParameterMap's
                            // keySet does not raise ConcurrentModificationException.
                            applicationParameterMap.put(applicationName, valueMap);
                        }
                        // Names that differ only in case, such as SAGEERP_dataset and
                        // SAGEERP_DATASET, share one suffix, and whichever is visited later
                        // replaces the earlier list rather than merging with it.
                        valueMap.put(parameterSuffix, paramValues);
                    }
                }
            }
        }
        
        // Remove applications that have no parameters
        List<String> applicationsWithNoParameters = new ArrayList<String>();
        // Applications named by APPL but with no matching prefixed parameter still hold null here;
        // they are collected first and removed afterwards so the key set is not changed while it
        // is being iterated.
        for(String applicationName : applicationParameterMap.keySet()) {
            if(applicationParameterMap.get(applicationName) == null) {
                applicationsWithNoParameters.add(applicationName);
            }
        }
        
        for(String applicationName : applicationsWithNoParameters) {
            applicationList.remove(applicationName);
            applicationParameterMap.remove(applicationName);
        }
    }
    
    /**
     * Creates the application and parameter entries on demand, registering a new application in
     * both applicationList and applicationParameterMap so the two stay in step. Every caller
     * passes replaceExisting as true, so each setter leaves exactly one value; with false the new
     * value is appended after the existing ones.
     */
    private static void addParameter(String applicationName, String parameterName, String parameterValue, boolean replaceExisting) {
        String keyApplication = applicationName.trim().toUpperCase();
        String keyParameterName = parameterName.trim().toUpperCase();
        // Look up the values map of the application
        HashMap<String, List<String>> valueMap = applicationParameterMap.get(keyApplication);
        // If the application may be totally new, create a values map and add the application.
        if(valueMap == null) {
            valueMap = new HashMap<String, List<String>>();
            applicationParameterMap.put(keyApplication, valueMap);
            applicationList.add(keyApplication);
        }
        // If this may be a new parameter, create the values list and add the parameter.
        List<String> paramValues = valueMap.get(keyParameterName);
        if(paramValues == null) {
            paramValues = new ArrayList<String>();
            valueMap.put(keyParameterName, paramValues);
        }
        // Now, clear out the existing values - if required.
        if(replaceExisting) {
            if(!paramValues.isEmpty()) {
                paramValues.clear();
            }
        }
            
        // Finally, add the parameter value.
        paramValues.add(parameterValue);
    }
    
    
    
    
}

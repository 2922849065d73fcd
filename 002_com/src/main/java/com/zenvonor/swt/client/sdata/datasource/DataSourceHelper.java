package com.zenvonor.swt.client.sdata.datasource;

public final class DataSourceHelper
{

    /**
     * Cursor positions are 1-based: 0 means before the first row and 1 is the first row.
     */
    public static final int     BEFORE_FIRST_POSITION = 0;
    public static final int     FIRST_POSITION = 1;

    // The starting index of data from the back end. Used to move cursor. (index)
    public static final String  PARAM_START_INDEX = "startIndex";
    
    // The starting key index of data from the back end. Used to move cursor. (key)
    public static final String  PARAM_START_KEY = "startKey";
    
    // The index of the row. Used to update or delete a specific row at the index
    public static final String  PARAM_INDEX = "index";
    
    // The key of the selected row.
    public static final String  PARAM_KEY = "key";

    // The number of items to get back. Used to page through data.
    public static final String  PARAM_COUNT = "count";

    // The callback used by SData to execute.
    public static final String  PARAM_CALLBACK = "callback";

    public static final String  PARAM_PROPERTIES = "properties";

    public static final String  PARAM_FILTER = "filter";

    private DataSourceHelper()
    {
        // no-op; utility class
    }

}

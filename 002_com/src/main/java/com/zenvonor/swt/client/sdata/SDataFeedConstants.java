/*
 * Holds the XML element and attribute names used to read and write SData feeds, entries, links,
 * categories and diagnoses, mostly with their namespace prefix. The class only holds string
 * constants, and its private constructor blocks instances.
 */
package com.zenvonor.swt.client.sdata;

public final class SDataFeedConstants {
	
	/**
	 * Element names are written as they appear in the document. Those with a prefix such as sdata:
	 * or http: carry it, while plain ones such as feed or entry have none.
	 */
	public static final String PAYLOAD_RESOURCE_TAG			= "sdata:payload";
	public static final String FEED_TAG					= "feed";
	public static final String LINK_TAG						= "link";
	public static final String ENTRY_TAG					= "entry";
	public static final String ID_TAG						= "id";
	public static final String TITLE_TAG					= "title";
	public static final String UPDATED_TAG					= "updated";
	public static final String CATEGORY_TAG					= "category";
	public static final String CONTENT_TAG					= "content";
	public static final String ETAG_TAG						= "http:etag";
	public static final String DIAGNOSIS_TAG				= "sdata:diagnosis";
	
	/**
	 * inline schema tag
	 */
	public static final String INLINE_SCHEMA_TAG			= "sdata:schema";


	/**
	 * Constants for XML-based feed elements.
	 */
	/**
	 * Attribute for overriding the default null behavior
	 */
	public static final String NULL_ATTRIB                 	= "xsi:nil";
	

    public static final String SCHEME_ATTRIB				= "scheme";

    public static final String TERM_ATTRIB               	= "term";

    public static final String LABEL_ATTRIB                = "label";

    // Links.
    public static final String REL_ATTRIB                  = "rel";

    public static final String HREF_ATTRIB                 = "href";

    public static final String TYPE_ATTRIB                 = "type";

    public static final String TITLE_ATTRIB                = "title";

    /**
     * Holds the same string as DIAGNOSIS_PAYLOADPATH_ATTRIB, so both names refer to one attribute.
     */
    public static final String PAYLOAD_PATH_ATTRIB         = "sdata:payloadPath";

    /*
     * Particular to Sage.
     */
    public static final String LOOKUP_ATTRIB               = "sdata:lookup";

    public static final String SDATA_KEY_ATTRIB            = "sdata:key";

    public static final String SDATA_URL_ATTRIB            = "sdata:url";

    /*
     * Diagnosis stuff.
     */
    /**
     * Attribute of a Diagnosis, indicating the error level.
     */
    public static final String DIAGNOSIS_SEVERITY_ATTRIB   = "sdata:severity";

    /**
     * Along with the severity, these attribute names line up with the getters of SDataDiagnosis:
     * SData code, application code, message, stack trace and payload path.
     */
    public static final String DIAGNOSIS_SDATACODE_ATTRIB  = "sdata:sdataCode";

    public static final String DIAGNOSIS_APPCODE_ATTRIB    = "sdata:applicationCode";

    public static final String DIAGNOSIS_MESSAGE_ATTRIB    = "sdata:message";

    public static final String DIAGNOSIS_STACKTRACE_ATTRIB = "sdata:stackTrace";

    public static final String DIAGNOSIS_PAYLOADPATH_ATTRIB = "sdata:payloadPath";


    /**
     * URI indicating how the SData category could alternatively presented.
     */
    public static final String SDATA_SCHEME_CATEGORY_URL            = "http://schemas.zenvonor.com/sdata/categories";

	private SDataFeedConstants() {
		// No instances.
	}	
}

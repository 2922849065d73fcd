package com.zenvonor.swt.client.sdata;

/**
 * Holds the literal strings used to build SData URLs, query parameters, HTTP headers and schema
 * attribute names. The URL builders put these strings into request URLs unchanged, so editing a
 * value changes every request built from it.
 */
public final class SDataConstants {
	
	
	/**
	 * Starts the query string. SDataRequestBuilder also checks a link URL for this character to
	 * decide whether extra parameters follow "?" or "&".
	 */
	public final static String QUERY_SEPARATOR = "?";
	
	/**
	 * Joins query parameters. The builders append it after each parameter and strip one trailing
	 * occurrence at the end.
	 */
	public final static String CONDITION_SEPARATOR = "&";
	
	/**
	 * Separates a parameter name from its value, as in count=10.
	 */
	public final static String PARAM_ASSIGNMENT = "=";

	/**
	 * Text-based start of Resource Selector
	 */
	public final static String RESOURCE_SELECTOR_OPEN = "(";

	/**
	 * Text-based end of Resource Selector
	 */
	public final static String RESOURCE_SELECTOR_CLOSE = ")";
	
	/**
	 * Directory Separator
	 */
	public final static String DIRECTORY_SEPARATOR = "/";
	
	/**
	 * SData Where parameter name 
	 */
	public final static String PARAMNAME_WHERE = "where";

	/**
	 * SData OrderBy parameter name 
	 */
	public final static String PARAMNAME_ORDERBY = "orderBy";

	/**
	 * SData Start Index parameter name
	 */
	public final static String PARAMNAME_STARTINDEX = "startIndex";
	
	/**
	 * SData Start Key parameter name
	 */
	public final static String PARAMNAME_STARTKEY = "startKey";
	
	/**
	 * SData Count parameter name 
	 */
	public final static String PARAMNAME_COUNT = "count";
 
	/**
	 * SData Key Direction parameter name required with Start Key
	 */
	public final static String PARAMNAME_KEYDIRECTION = "keyDirection";

	/**
	 * SData Include parameter list name 
	 */
	public final static String PARAMNAME_INCLUDE = "include";
	
	/**
	 * SData should we include schema with response
	 */
	public static final String PARAMNAME_INCLUDESCHEMA = "includeSchema";
	
	/**
	 * SData Select parameter list name 
	 */
	public final static String PARAMNAME_SELECT = "select";
	
	/**
	 * SData Precedence parameter name used only with saved predicates 
	 */
	public final static String PARAMNAME_PRECEDENCE = "precedence";

	/**
	 * Comma list parameter separator 
	 */
	public final static String LIST_SEPARATOR = ",";

	/**
	 * Slash used between expressions/properties
	 */
	public final static String SELECT_CHILD_SEPARATOR = "/";

	/**
	 * Keyword indicating a request to retrieve the data entry template.
	 */
	public static final String KEYWORD_TEMPLATE = "$template";

	/**
	 * Keyword indicating a request to retrieve the schema.
	 */
	public static final String KEYWORD_SCHEMA = "$schema";
	
	
	/**
	 * Keyword indicating a request to retrieve the system metadata of a dataset.
	 */
	public static final String KEYWORD_SERVICE = "$service";


	/**
	 * Refresh visual representation of the requested resource.
	 */
	public static final String LINK_REFRESH_PAGE = "self";

	/**
	 * First page of results.
	 */
	public static final String LINK_FIRST_PAGE = "first";

	/**
	 * Last page of results.
	 */
	public static final String LINK_LAST_PAGE = "last";

	/**
	 * Next page of results.
	 */
	public static final String LINK_NEXT_PAGE = "next";

	/**
	 * Previous page of results.
	 */
	public static final String LINK_PREVIOUS_PAGE = "previous";

	/**
	 * Top-level 'self' link.
	 */
	public static final String LINK_SELF = "self";

	/**
	 * Link for editing a single entry.
	 */
	public static final String LINK_EDIT = "edit";

	/**
	 * Link for posting an entry to a collection.
	 */
	public static final String LINK_POST = "http://schemas.zenvonor.com/sdata/link-relations/post";

	/**
	 * HTTP Header Tunnel put request with post
	 */
    public static final String HEADER_METHOD_OVERRIDE = "X-HTTP-Method-Override";

    /**
     * HTTP Header for the content type
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

	/**
	 * HTTP Header Default content type for XML data.
	 */
    public static final String HEADER_DEFAULT_CONTENT_TYPE = "text/plain; charset=utf-8";

    /**
	 * Header to switch method override to PUT
	 */
    public static final String METHOD_OVERRIDE_PUT = "PUT";

    /**
	 * Header to switch method override to DELETE
	 */
    public static final String METHOD_OVERRIDE_DELETE = "DELETE";

    /**
     * Serves both as the HTTP header name and as the key looked up in ApplicationParameters. The
     * value is read and written in yyyyMMdd form.
     */
    public static final String HEADER_SESSION_DATE = "SESSIONDATE";

	/**
	 * Value to assign to type attribute in order to indicate a null value
	 */
	public static final String NIL_VALUE = "xsi:nil";
	
	/**
	 * Value of a logical feeld for true
	 */
	public static final String TRUE = "true";
	
	/**
	 * Value of a logical field for false
	 */
	public static final String FALSE = "false";
	
	/*
	 * ---------------------------------------------------
	 * 		Technical Attributes of service/contracts 
	 * ---------------------------------------------------
	 */
	
	/**
	 * Name of the technical service
	 */
	public static final String ATTRIB_NAME = "name";
	
	/**
	 * Role of the contract (Producer/Consumer)
	 */
	public static final String ATTRIB_ROLE = "role";
	
	/**
	 * Synchronous/Batched attribute of the contract
	 */
	public static final String ATTRIB_BATCHING_MODE = "sme:batchingMode";
	
	/**
	 * DELETE method attribute of the contract
	 */
	public static final String ATTRIB_CAN_DELETE = "sme:canDelete";
	
	/** 
	 * GET method attribute of the contract
	 */
	public static final String ATTRIB_CAN_GET = "sme:canGet";
	
	/**
	 * POST method attribute of the contract
	 */
	public static final String ATTRIB_CAN_POST = "sme:canPost";

	/**
	 * PUT method attribute of the contract
	 */
	public static final String ATTRIB_CAN_PUT = "sme:canPut";
	
	/**
	 * Plural name of the contract
	 */
	public static final String ATTRIB_PLURAL_NAME = "sme:pluralName";
	
	/**
	 * Support-etag attribute of the contract
	 */
	public static final String ATTRIB_SUPPORTS_ETAG = "sme:supportsETag";
	
	/**
	 * Invocation mode of actions attribute of the contract
	 */
	public static final String ATTRIB_INVOCATION_MODE = "sme:invocationMode";
	
	/**
	 * Node consist of a collection (true) or just an instance (false)
	 */
	public static final String ATTRIB_ISCOLLECTION = "sme:isCollection";
	
	
	/*
	 * ---------------------------------------------
	 * 		Property Attributes of service/contracts 
	 * ---------------------------------------------
	 */
	
	/**
	 * Type of the value of the property
	 */
	public static final String ATTRIB_DATATYPE = "type";
	
	/**
	 * Label of the property
	 */
	public static final String ATTRIB_LABEL = "sme:label";
	
	/**
	 * Is the property an identifiert (field + value)
	 */
	public static final String ATTRIB_IDENTIFIER = "sme:isIdentifier";
	
	/**
	 * Is the property read-only (field + value)
	 */
	public static final String ATTRIB_READONLY = "sme:isReadOnly";

	/**
	 * Is the property required (field + value)
	 */
	public static final String ATTRIB_REQUIRED = "sme:isMandatory";
	
	/**
	 * Is the property able to be filtered (field + value)
	 */
	public static final String ATTRIB_FILTERABLE = "sme:canFilter";
	
	/**
	 * Is the property able to be sorted (field + value)
	 */
	public static final String ATTRIB_SORTABLE = "sme:canSort";
	
	/**
	 * List of possible values of the property (field)
	 */
	public static final String ATTRIB_POSSIBLE_VALUES = "POSSIBLE_VALUES";

	/**
	 * Patterns of possible values of the property (field)
	 */
	public static final String ATTRIB_PATTERN = "PATTERN";
	
	/**
	 * Fraction digits of the value of the property (field)
	 */
	public static final String ATTRIB_FRACTIONDIGITS = "sme:fractionDigits";

	/**
	 * Total digits of the value of the property (field)
	 */
	public static final String ATTRIB_TOTALDIGITS = "sme:totalDigits";

	/**
	 * Maximum length of the value of the property (field)
	 */
	public static final String ATTRIB_MAXLENGTH = "sme:maxLength";

	/**
	 * Average length of the value of the property (field)
	 */
	public static final String ATTRIB_AVERAGELENGTH = "sme:averageLength";
	
	/*
	 * -------------------------------
	 * 		SData Custom attributes 
	 * -------------------------------
	 */
	
	public static final String ATTRIB_CUSTOM = "ame:custom";
	
	/**
	 * The attributes below use the "ame:" prefix, unlike the "sme:" attributes above.
	 */
	public static final String ATTRIB_AUTOINSERT = "ame:autoInsert";
	
	/**
	 * The attribute written to documents is ame:instantViewUpdate, which differs from the constant
	 * name. Search by value as well as by name when tracing it.
	 */
	public static final String ATTRIB_AUTOPOST = "ame:instantViewUpdate";

	/**
	 * Kept as a prefixed name like the other custom attributes.
	 */
	public static final String ATTRIB_SETINITIALLY = "ame:setInitially";


	/**
	 * Constants only; this class is never instantiated.
	 */
	private SDataConstants() {
		// No instances.
	}

}

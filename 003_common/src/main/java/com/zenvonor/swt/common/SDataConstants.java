/*
 * Gathers the fixed strings of the SData protocol: directory names, query parameter keys,
 * where-expression operator tokens, error codes, HTTP header names and XML tag names. Values are
 * built only by joining earlier constants, so each is fixed once the class loads.
 * LanguageResourceHelper and DalriliaConstants take SYSTEM, DEFAULT_DATASET, VERSION_PARAMETER,
 * SDATA and DIRECTORY_SEPARATOR from here, so changing those changes them too.
 */
package com.zenvonor.swt.common;

public final class SDataConstants {
	/**
	 * The private constructor keeps the class from being instantiated, because it only holds
	 * static constants.
	 */
	private SDataConstants() {
	}
	//////////////////////////// System settings
	// Topmost directory. It cannot be accessed directly.
	public static final String SDATA = "sdata";
	// Mapped to an empty collection. It must be the first directory after the application.
    public static final String DEFAULT_DATASET = "-";
    // Beginning character of a special directory.
    public static final char SPECIAL = '$';

    // Base names of special directories
    // "Template" directory.
    public static final String BASE_TEMPLATE = "template";
    /**
     * SPECIAL is a char and BASE_TEMPLATE is a String, so + joins them as text and gives
     * "$template". Joining two chars with + would instead add their numeric codes.
     */
    public static final String TEMPLATE = SPECIAL + BASE_TEMPLATE;
    // "Service" directory.
    public static final String BASE_SERVICE = "service";
    public static final String SERVICE = SPECIAL + BASE_SERVICE;
    // "Schema" directory.
    public static final String BASE_SCHEMA = "schema";
    public static final String SCHEMA = SPECIAL + BASE_SCHEMA;
    // "Batch" directory.
    public static final String BASE_BATCH = "batch";
    public static final String BATCH = SPECIAL + BASE_BATCH;
    // "Children" directory. Must be used only with a resource-kind.
    private static final String BASE_CHILDREN = "children";
    /**
     * Only the prefixed form "$children" is public; the base name stays private, as does
     * BASE_SYSTEM below.
     */
    public static final String CHILDREN = SPECIAL + BASE_CHILDREN;
    // "System" directory. Must be used only as a contract name.
    private static final String BASE_SYSTEM = "system";
    /**
     * Gives "$system", which LanguageResourceHelper uses as its contract name.
     */
    public static final String SYSTEM = SPECIAL + BASE_SYSTEM;

    
    // xml namespaces
	public static final String XML_NAMESPACE_TAG = "xmlns"; 
	public static final String SDATA_PART_TAG = ":sdata";	
	/**
	 * Joins to "xmlns:sdata", the attribute that binds the sdata prefix to the namespace URI in
	 * the next constant.
	 */
	public static final String SDATA_NAMESPACE_TAG = XML_NAMESPACE_TAG + SDATA_PART_TAG;
	public static final String SDATA_NAMESPACE_VALUE = "http://schemas.zenvonor.com/sdata/2008/1";

    /////////////////////////// System settings (others)
	// "Double-Dash" command
	public static final String DDASH = "--";

	// "List" sub-command
	public static final String DDASH_LIST = DDASH + "list";

	// "Type Collection" sub-command
	public static final String DDASH_TYPE = DDASH + "type";
	
	/**
	 * Used to build SWTSERVICE_CONTRACTPATH_START here and the request URL in DalriliaConstants.
	 */
	public static final String DIRECTORY_SEPARATOR = "/";

	///////////////////////// Parameters - gets only
	// ; symbol used to infer keys in the URL
	public static final String KEY_SEGMENT_SEPARATOR = ";";

	// Operator symbols used in where expressions
	public static final String GREATER_THAN_OR_EQUAL_OPERATOR = "ge";
	/**
	 * Comparison operators are spelled as two-letter words, so a where clause reads like "a gt b"
	 * rather than using symbols.
	 */
	public static final String GREATER_THAN_OPERATOR = "gt";
	public static final String LESS_THAN_OR_EQUAL_OPERATOR = "le";
	public static final String LESS_THAN_OPERATOR = "lt";

	public static final String COMMA_OPERATOR = ",";
	public static final String RIGHT_BRACE_OPERATOR = ")";
	public static final String LEFT_BRACE_OPERATOR = "(";


	public static final String OR_OPERATOR = "or";
	public static final String AND_OPERATOR = "and";
	public static final String NOT_OPERATOR = "not";

	public static final String MULTIPLY_OPERATOR = "mul";
	public static final String PLUS_OPERATOR = "+";
	/**
	 * Holds "-", the same text as DEFAULT_DATASET, so an equals check alone cannot tell a minus
	 * sign from the default dataset segment.
	 */
	public static final String MINIUS_OPERATOR = "-";

	public static final String EQUALS_OPERATOR = "eq";
	public static final String NOT_EQUALS_OPERATOR = "ne";
	public static final String LIKE_OPERATOR = "like";

	public static final String IN_OPERATOR = "in";

	// Parameter keys used in Gets.
	public static final String STARTINDEX_PARAMETER = "startIndex";
	public static final String COUNT_PARAMETER = "count";
	public static final String WHERE_PARAMETER = "where";
	public static final String ORDERBY_PARAMETER = "orderBy";
	public static final String SEARCH_PARAMETER = "search";
	public static final String INCLUDE_PARAMETER = "include";
	public static final String PRECEDENCE_PARAMETER = "precedence";
	public static final String FORMAT_PARAMETER = "format";
	public static final String LANGUAGE_PARAMETER = "language";
	/**
	 * Also serves as LanguageResourceHelper's version key segment name.
	 */
	public static final String VERSION_PARAMETER = "version";
	public static final String TRACKINGID_PARAMETER = "trackingID";
	public static final String SELECT_PARAMETER = "select";
	public static final String ORDERBY_DESC_PARAMETER = "desc";

	public static final String WITH_SCHEMA_PARAMETER = "includeSchema";
    public static final String RETURN_DELTA_PARAMETER = "returnDelta";

	/////////////////////////// Fields values - via header
    // Errors
    public static final String SDATA_CODE_BADURLSYNTAX = "BadUrlSyntax";
    /**
     * Each SDATA_CODE_ value equals the name of the matching SDataCode constant, so
     * SDataCode.valueOf on one of these strings succeeds. A rename on either side must be made on
     * both.
     */
    public static final String SDATA_CODE_BADQUERYPARAMETER = "BadQueryParameter";
    public static final String SDATA_CODE_APPLICATIONNOTFOUND = "ApplicationNotFound";
    public static final String SDATA_CODE_APPLICATIONUNAVAILABLE = "ApplicationUnavailable";
    public static final String SDATA_CODE_DATASETNOTFOUND = "DatasetNotFound";
    public static final String SDATA_CODE_DATASETUNAVAILABLE = "DatasetUnavailable";
	public static final String SDATA_CODE_CONTRACTNOTFOUND = "ContractNotFound";
   	public static final String SDATA_CODE_RESOURCEKINDNOTFOUND = "ResourceKindNotFound";
	public static final String SDATA_CODE_BADWHERESYNTAX = "BadWhereSyntax";
	public static final String SDATA_CODE_APPLICATIONDIAGNOSIS = "ApplicationDiagnosis";

	public static final String HTTP_HEADER_BASE = "X-SAGE-SDATA-";
	/**
	 * Each header name is HTTP_HEADER_BASE followed by its own suffix.
	 */
	public static final String HTTP_HEADER_SSO_GUID =  HTTP_HEADER_BASE + "SSO-GUID";
	public static final String HTTP_HEADER_APPLICATION_GUID =  HTTP_HEADER_BASE + "APPLICATION-GUID";
	public static final String HTTP_HEADER_DALRILIA_SESSION_ID =  HTTP_HEADER_BASE + "DALRILIA-SESSION-ID";
    
    //////////////////////////////////////////////////////////
    //Specific to the swtService's implementation in SageERP
	public static final String SWTSERVICE_CONTRACTPATH_START = "SDataServlet" + DIRECTORY_SEPARATOR + SDATA + DIRECTORY_SEPARATOR + "swtService" + DIRECTORY_SEPARATOR + "contract";
	
	/////// For use on queries ///////////////////////
	public static final String TRUE_VALUE = "true";
	public static final String FALSE_VALUE = "false";
	
	/////// INSTANCE TAGS /////////////////////////////
	
	public static final String SME_CAN_FILTER_TAG = "sme:canFilter";
	public static final String SME_CAN_GET_TAG = "sme:canGet";
	public static final String SME_CAN_POST_TAG = "sme:canPost";
	public static final String SME_CAN_PUT_TAG = "sme:canPut";
	public static final String SME_CAN_SORT_TAG = "sme:canSort";
	public static final String SME_CAN_DELETE_TAG = "sme:canDelete";
	
	/**
	 * Paging capability tags sit next to the per-operation flags above, and all carry the sme:
	 * prefix.
	 */
	public static final String SME_CAN_PAGE_NEXT_TAG = "sme:canPageNext";
	public static final String SME_CAN_PAGE_PREVIOUS_TAG = "sme:canPagePrevious";
	public static final String SME_CAN_PAGE_INDEX_TAG = "sme:canPageIndex";
	public static final String SME_SUPPORTS_ETAG_TAG = "sme:supportsETag";
	
	public static final String SME_BATCHING_MODE_TAG = "sme:batchingMode";
	
	
	/////////// PROPERTY TAGS ///////////////////////////
	public static final String SME_LABEL_TAG = "sme:label";
	/**
	 * Length and digit limits are named _ATTR while the flags are named _TAG, yet all are plain
	 * sme:-prefixed strings.
	 */
	public static final String SME_MAX_LENGTH_ATTR = "sme:maxLength";
	public static final String SME_AVERAGE_LENGTH_ATTR = "sme:averageLength";
	public static final String SME_TOTAL_DIGITS_ATTR = "sme:totalDigits";
	public static final String SME_FRACTION_DIGITS_ATTR = "sme:fractionDigits";
	public static final String SME_PLURAL_NAME = "sme:pluralName";

	public static final String SME_IS_READ_ONLY_TAG = "sme:isReadOnly";
	public static final String SME_IS_MANDATORY_TAG = "sme:isMandatory";
	
	/**
	 * The relationship tag takes one of the four values that follow.
	 */
	public static final String SME_RELATIONSHIP_TAG = "sme:relationship";
	public static final String SME_RELATIONSHIP_VALUE_CHILD = "child";
	public static final String SME_RELATIONSHIP_VALUE_PARENT = "parent";
	public static final String SME_RELATIONSHIP_VALUE_REF = "reference";
	public static final String SME_RELATIONSHIP_VALUE_ASSOC = "association";
	public static final String SME_IS_COLLECTION_TAG = "sme:isCollection";
	
	public static final String SME_ROLE_TAG = "sme:role";

	public static final String SME_INVOCATION_MODE_TAG = "sme:invocationMode";
	public static final String SME_PATH_TAG = "sme:path";
	public static final String SME_ENVELOPE_TAG = "sme:envelope";
}

package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.client.gwt.GWTURLEncoder;
import com.zenvonor.swt.client.gwt.URLEncoder;
import com.zenvonor.swt.client.sdata.filter.SDataFilterParameter;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.Collection;

/**
 * SDataQueryBuilder allows the construction of an URL for an SData query. 
 */
public class SDataQueryBuilder {
	
	/**
	 * Base URI for this kind of resource.
	 */
	private final String resourceKindBase;
	
	/**
	 * The Query Expression associated with the where clause
	 */
	private QueryExpression whereClause;
	
	/**
	 * The list of columns in the order by clause
	 */
	private SortSpecification orderByClause;

	/**
	 * The index to start the request at
	 */
	private int startIndex;

	/**
	 * The key to start the request with
	 */
	private String startKey;

	/**
	 * In there is no key attribute available, we can obtain the 
	 * TERM we want to get with StatefulTarget.
	 */
	private StatefulTarget statefulTarget;

	/**
	 * The number of records to retrieve
	 */
	private int count;

	/**
	 * How is the requested key related to other resources
	 */
	private KeyDirection keyDirection;
	
	/**
	 * List of child resources to be included with the results
	 */
	private Collection<String> includedChildren;

	/**
	 * List of properties to be included with the results
	 */
	private Collection<String> selectedProperties;

	/**
	 * Whether a summary schema should be returned on an <code>query</code> or <code>getAll</code>
	 */
	private boolean includeSchema;
	
	/**
	 * requestSchema and requestTemplate are mutually exclusive. Each setter clears the other, and
	 * only getEntryQueryUrl reads them.
	 */
	private boolean requestSchema;
	
	private boolean requestTemplate;

	/**
	 * 0 means "no start index"; getFeedQueryUrl then falls back to the start key.
	 */
	private static final int NO_START_IDX = 0;

	/**
	 * Null, so the reference comparisons against it below are plain null checks.
	 */
	private static final String NO_START_KEY = null;

	/**
	 * 0 omits the count parameter from the feed URL.
	 */
	private static final int NO_COUNT = 0;
	
	private static final KeyDirection DEFAULT_KEY_DIRECTION = KeyDirection.GREATER_THAN;
	
	/**
	 * Shared by all builders. Replacing it through setURLEncoder affects every instance, including
	 * ones already created.
	 */
	private static URLEncoder urlEncoder = new GWTURLEncoder();

	static void setURLEncoder(URLEncoder encoder) {
		urlEncoder = encoder;
	}
	
	/**
	 * includeSchema starts false and selectedProperties starts null; neither is set here.
	 */
	public SDataQueryBuilder(String resourceKindBase) {
	
		requestSchema = false;
		requestTemplate = false;
		this.resourceKindBase = resourceKindBase;
		
		whereClause = null;
		orderByClause = null;
		startIndex = NO_START_IDX;
		startKey = NO_START_KEY;
		count = NO_COUNT;
		keyDirection = DEFAULT_KEY_DIRECTION;
		includedChildren = null;
		statefulTarget = StatefulTarget.NEXT;
	}
	
	
	/**
	 * Copy constructor
	 * @param model
	 */
	public SDataQueryBuilder(SDataQueryBuilder model) {		
		this.resourceKindBase = model.resourceKindBase;
		this.whereClause = model.whereClause;
		this.orderByClause = model.orderByClause;
		// Clamped to at least 1, so a copy always emits startIndex. A model with 0 yields
		// startIndex=1.
		this.startIndex = model.startIndex <= 0 ? 1 : model.startIndex;
		// Clamped the same way: a count of 0 or less becomes 1.
		this.count = model.count <= 0 ? 1 : model.count;
		// The start key and key direction are reset rather than copied. Schema flags and selected
		// properties are not copied either.
		this.startKey = NO_START_KEY;
		this.keyDirection = DEFAULT_KEY_DIRECTION;
		// Shares the same collection instance as the model.
		this.includedChildren = model.includedChildren;
		this.statefulTarget = model.statefulTarget;
	}
	
	/**
	 * Set the where clause of the query
	 * @param whereClause the where clause
	 */
	public void setWhereClause(QueryExpression whereClause) {
		this.whereClause = whereClause;
	}
	
	/**
	 * Retrieve the where clause of the query
	 * @return whereClause the where clause
	 */
	public QueryExpression getWhereClause() {
		return this.whereClause;
	}
	
	
	
	/**
	 * Set the sort specification
	 * @param orderByClause the orderByClause
	 */
	public void setOrderByClause(SortSpecification orderByClause) {
		this.orderByClause = orderByClause;
	}
	
	/**
	 * Set the start index for the query
	 * @param startIndex the start index
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
		// startIndex and startKey are exclusive; setting one clears the other.
		this.startKey = NO_START_KEY;
	}
	
	/**
	 * Set the start key value for the query 
	 * @param startKey the start key value
	 */
	public void setStartKey(Object startKey) {
		// Rejects null up front; the key is rendered with toString().
		if (startKey == null) {
			throw new NullPointerException("The key value for an SData request must not be a null reference");
		}
		this.startKey = startKey.toString();
		// Clearing the index makes getFeedQueryUrl use startKey plus keyDirection.
		this.startIndex = NO_START_IDX;
	}
	
	
	/**
	 * Used to set the start point of the query at a specific location other than
	 * WHERE, startIndex, or startKey.
	 * <p>
	 * If a StatefulTarget is set, then the startIndex and startKey
	 * will be reset.
	 * @param statefulTarget
	 */
	public void setStatefulTarget(StatefulTarget statefulTarget) {
		// Clears both start points, so getFeedQueryUrl throws until a start index or key is set
		// again.
		this.startIndex = NO_START_IDX;
		this.startKey = NO_START_KEY;
		this.statefulTarget = statefulTarget;
	}
	
	/**
	 * Set the number of records to obtain
	 * @param count the number of records 
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Set the key direction
	 * @param keyDirection the key direction 
	 */	
	public void setKeyDirection(KeyDirection keyDirection) {
		this.keyDirection = keyDirection;
	}
	
	/**
	 * Set the list of children to be included in the query response
	 * @param children the child nodes 
	 */	
	public void setIncludedChildren(Collection<String> children) {
		this.includedChildren = children;
	}
	
	public void setSelectedProperties(Collection<String> properties) {
		this.selectedProperties = properties;
	}

	/**
	 * The schema should be added to the result, if the query
	 * would not return anything.
	 * @param includeSchema true if the summary schema should be included with the query
	 */
	public void setIncludeSchema(Boolean includeSchema) {
		// Unboxed on assignment, so a null argument throws NullPointerException. The same applies
		// to the two setters below.
		this.includeSchema = includeSchema;
	}

	
	public void setRequestSchema(Boolean requestSchema) {
		this.requestSchema = requestSchema;
		if (requestSchema) {
			requestTemplate = false;
		}
	}
	
	public void setRequestTemplate(Boolean requestTemplate) {
		this.requestTemplate = requestTemplate;
		if (requestTemplate) {
			requestSchema = false;
		}
	}
	
	/**
	 * Selector precedence is start key, then where clause, then stateful target. Before encoding,
	 * key O'Neil with schema requested gives base('O''Neil')/$schema.
	 */
	public String getEntryQueryUrl() {
		String resourceSelector;
		if (startKey != NO_START_KEY) {
			// The surrounding quotes are encoded together with the key here, unlike in
			// getFeedQueryUrl.
			resourceSelector = encodeParameter("'" + doubleQuotes(startKey) + "'");
		} else if (whereClause != null) {
			resourceSelector = whereClauseAsString();
		} else {
			resourceSelector = statefulTarget.toString();
		}
		
		String base = resourceKindBase + SDataConstants.RESOURCE_SELECTOR_OPEN + resourceSelector
				+ SDataConstants.RESOURCE_SELECTOR_CLOSE;
		String specialRequest = "";
		if (requestSchema) {
			specialRequest = "/" + SDataConstants.KEYWORD_SCHEMA;
		} else if (requestTemplate) {
			specialRequest = "/" + SDataConstants.KEYWORD_TEMPLATE;
		}
		StringBuilder queryPart = new StringBuilder();
		if (includeSchema) {
			queryPart.append(SDataConstants.PARAMNAME_INCLUDESCHEMA);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			queryPart.append(SDataConstants.TRUE);
			queryPart.append(SDataConstants.CONDITION_SEPARATOR);
		}
		addSelected(queryPart, includedChildren, SDataConstants.PARAMNAME_INCLUDE);
		addSelected(queryPart, selectedProperties, SDataConstants.PARAMNAME_SELECT);
		String queryString = queryPart.toString();
		// Only the one separator appended after the last parameter is removed.
		if (queryString.endsWith(SDataConstants.CONDITION_SEPARATOR)) {
			queryString = queryString.substring(0, queryString.length() - 1);
		}
		// "?" is added only when at least one parameter was written.
		return base + specialRequest + (queryString.length() > 0 ? SDataConstants.QUERY_SEPARATOR + queryString : "");
	}

	private static void addSelected(StringBuilder queryPart, Collection<String> collection, String paramName) {
		// A null or empty collection writes no parameter at all.
		if (collection != null && !collection.isEmpty()) {
			queryPart.append(paramName);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			queryPart.append(getEncodedListOfCollection(collection));
			queryPart.append(SDataConstants.CONDITION_SEPARATOR);
		}
	}

	/**
	 * The names are joined with commas first, so the commas go through the encoder along with the
	 * names. {"a","b"} becomes the encoded form of "a,b".
	 */
	private static String getEncodedListOfCollection(Collection<String> collection) {
		StringBuilder sb = new StringBuilder();
		boolean needSeparator = false;
		for (String string : collection) {
			if (needSeparator) {
				sb.append(SDataConstants.LIST_SEPARATOR);
			} 
			needSeparator = true;
			sb.append(string);
		}

		return encodeParameter(sb.toString());
	}

	
	/**
	 * Retrieve the query for a feed that meets the conditions set on the
	 * builder
	 * @return the url for the query
	 */
	public String getFeedQueryUrl() {
		// Parameter order: where, orderBy, includeSchema, include, select, then start index or
		// key, then count.
		StringBuilder queryPart = new StringBuilder();
		if (whereClause != null) {
			queryPart.append(SDataConstants.PARAMNAME_WHERE);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			queryPart.append(whereClauseAsString());
			queryPart.append(SDataConstants.CONDITION_SEPARATOR);
		}
		if ((orderByClause != null) && !orderByClause.isEmpty()) {
			queryPart.append(SDataConstants.PARAMNAME_ORDERBY);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			queryPart.append(encodeParameter(orderByClause.asSDataParameter()));
			queryPart.append(SDataConstants.CONDITION_SEPARATOR);
		}
		if (includeSchema) {
			queryPart.append(SDataConstants.PARAMNAME_INCLUDESCHEMA);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			queryPart.append(SDataConstants.TRUE);
			queryPart.append(SDataConstants.CONDITION_SEPARATOR);
		}

		addSelected(queryPart, includedChildren, SDataConstants.PARAMNAME_INCLUDE);
		addSelected(queryPart, selectedProperties, SDataConstants.PARAMNAME_SELECT);

		// Any nonzero value is written, including negatives. startIndex 21 with count 10 gives
		// base?startIndex=21&count=10.
		if (startIndex != 0) {
			queryPart.append(SDataConstants.PARAMNAME_STARTINDEX);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			queryPart.append(Integer.toString(startIndex));
			queryPart.append(SDataConstants.CONDITION_SEPARATOR);
		} else {
			// A feed query needs either a start index or a start key, else this throws.
			if (startKey == NO_START_KEY) {
				throw new IllegalStateException("Must specify a startIndex or a startKey for a Feed query.");
			}
			
			queryPart.append(SDataConstants.PARAMNAME_STARTKEY);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			// The quotes stay outside the encoded key, unlike in getEntryQueryUrl.
			queryPart.append("'");
			queryPart.append(encodeParameter(doubleQuotes(startKey)));
			queryPart.append("'");
			queryPart.append(SDataConstants.CONDITION_SEPARATOR);
			queryPart.append(SDataConstants.PARAMNAME_KEYDIRECTION);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			queryPart.append(this.keyDirection.toString());
			queryPart.append(SDataConstants.CONDITION_SEPARATOR);
		}
		// Count is appended last without a trailing separator. When it is 0, the separator left by
		// the previous parameter is stripped below.
		if (count != 0) {
			queryPart.append(SDataConstants.PARAMNAME_COUNT);
			queryPart.append(SDataConstants.PARAM_ASSIGNMENT);
			queryPart.append(Integer.toString(count));
		}
		
		String queryString = queryPart.toString();
		if (queryString.endsWith(SDataConstants.CONDITION_SEPARATOR)) {
			queryString = queryString.substring(0, queryString.length() - 1);
		}
		
		return resourceKindBase +  (queryString.length() > 0 ? SDataConstants.QUERY_SEPARATOR + queryString : "");
	}
	
	private String whereClauseAsString() {
		// The where expression is rendered by SDataFilterParameter, then encoded as a single
		// component.
		return encodeParameter(new SDataFilterParameter(whereClause).toString());
	}
	
	private static String encodeParameter(String decoded) {
		return urlEncoder.encodeComponent(decoded);
	}
	
	private static String doubleQuotes(String literal) {
		// Doubles single quotes so the key can sit inside a quoted literal: O'Neil becomes
		// O''Neil.
		return literal.replace("'", "''");
	}
	
	public String getTemplateUrl() {
		// Ignores every query setting; only the base is used.
		return resourceKindBase + "/" + SDataConstants.KEYWORD_TEMPLATE;
	}

}

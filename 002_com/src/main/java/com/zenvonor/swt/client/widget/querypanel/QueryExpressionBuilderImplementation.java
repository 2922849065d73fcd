package com.zenvonor.swt.client.widget.querypanel;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.widget.SwtFilterPanel;
import com.zenvonor.swt.common.filter.ExpressionType;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;
import com.zenvonor.swt.common.filter.date.DateOperations;
import com.zenvonor.swt.common.filter.date.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 
 * The {@link QueryExpressionBuilderImplementation} class defines the implementation of a query expression builder
 */
public class QueryExpressionBuilderImplementation implements QueryExpressionBuilder{

	private static final String SDATA_FULL_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * This is created on first use by getFullDateFormatter. It is shared through the singleton
	 * instance.
	 */
	private DateTimeFormat FULL_DATE_FORMATTER;

	private static QueryExpressionBuilder instance;


	private QueryExpressionBuilderImplementation() {
	}

	/**
	 * This is a lazily created singleton. It is synchronized so that concurrent first calls still
	 * create only one instance.
	 */
	public static synchronized QueryExpressionBuilder getInstance() {
		if (instance == null) {
			instance = new QueryExpressionBuilderImplementation();
		}
		return instance;
	}

	/**
	 * This method returns a {@link QueryExpression} for a QueryField, an operator and the values associated to filter
	 */
	@Override
	public QueryExpression buildQueryExpression(QueryField queryField, SwtFilterPanel.FilterOperator operator, Object... values) throws IllegalArgumentException,
			UnsupportedOperationException {
		QueryExpression result = null;
		SimpleQueryExpressionBuilder builder = new SimpleQueryExpressionBuilder();
		String identifier = queryField.getDataBindingProperty();
		ExpressionType valueType;
		
		// The data type sets how operands are written: numeric types become numeric literals, DATE
		// and TIME become date literals in yyyy-MM-dd form, and everything else becomes a plain
		// literal.
		switch(queryField.getDataType()) {
		case INT:
		case DECIMAL:
		case LONG:
		case REAL:
			valueType = ExpressionType.Literal_Numeric;
			break;
		case DATE:
		case TIME:
			valueType = ExpressionType.Literal_Date;
			break;
		default:
			valueType = ExpressionType.Literal;
		}

		builder.setValueType(valueType);
		switch (operator) {
			case BETWEEN:
				result = builder.buildQueryExpression(identifier, Operator.BETWEEN, valuesToStrings(valueType, values));
				break;
			case IS:
				result = builder.buildQueryExpression(identifier, Operator.EQUALS, valuesToStrings(valueType, values));
				break;
			case GE:
				result = builder.buildQueryExpression(identifier, Operator.GREATER_THAN, valuesToStrings(valueType, values));
				break;
			case LE:
				result = builder.buildQueryExpression(identifier, Operator.LESS_THAN, valuesToStrings(valueType, values));
				break;
			case NIS:
				result = builder.buildQueryExpression(identifier, Operator.NOT_EQUALS, valuesToStrings(valueType, values));
				break;
			case INCL:
				String[] escapedValues = valuesToStrings(valueType, values);
				String value = getFirstNotNullValue(escapedValues);
				// When there is no non-null value, LIKE is built with no operands, and the inner
				// builder then throws IllegalArgumentException.
				if (value == null){
					result = builder.buildQueryExpression(identifier, Operator.LIKE);
				}
				//create the expression name LIKE 'value[suffix]' or name LIKE '[suffix]value' or name LIKE '[suffix]value[suffix]'
                else{ 
                    // Only the first non-null value is used. For example, "ab" gives "%ab", "ab%"
                    // and "%ab%", which are joined with OR.
                    result = builder.buildQueryExpression(identifier, Operator.LIKE, "%" + value, value + "%", "%" + value + "%");
                }
				break;
			case IN:
				result = builder.buildQueryExpression(identifier, Operator.IN, valuesToStrings(valueType, values));
				break;
			case EXCL:
				result = builder.buildNotInQueryExpression(identifier, valuesToStrings(valueType, values));
				break;
			case ISTOD:
				// look for today date and format it to sdata format, as expected in build...Expression method below:
				Date today = DateOperations.Today.getDateRange(ApplicationParameters.getSageERPSessionDate()).getLowerBoundary();
				result = builder.buildQueryExpression(identifier, Operator.EQUALS, getFullDateFormatter().format(today));
				break;
			case ISYEST:
				// look for yesterday and format it to sdata format, as expected in build...Expression method below:
				Date yesterday = DateOperations.Yesterday.getDateRange(ApplicationParameters.getSageERPSessionDate()).getLowerBoundary();
				result = builder.buildQueryExpression(identifier, Operator.EQUALS, getFullDateFormatter().format(yesterday));
				break;
			case MTODATE:
				// get Month To Date range from DateOperations, and format each day to sdata format, as expected in build...Expression method below:
				Range<Date> mtdRange = DateOperations.MonthToDate.getDateRange(ApplicationParameters.getSageERPSessionDate());
				// Both boundaries are passed, so the inner builder produces ">= lower AND <=
				// upper".
				result = builder.buildQueryExpression(identifier, Operator.BETWEEN,
					getFullDateFormatter().format(mtdRange.getLowerBoundary()),
					getFullDateFormatter().format(mtdRange.getUpperBoundary()));
				break;
			case YTODATE:
				// get Year To Date range from DateOperations, and format each day to sdata format, as expected in build...Expression method below:
				Range<Date> ytdRange = DateOperations.YearToDate.getDateRange(ApplicationParameters.getSageERPSessionDate());
				result = builder.buildQueryExpression(identifier, Operator.BETWEEN,
					getFullDateFormatter().format(ytdRange.getLowerBoundary()),
					getFullDateFormatter().format(ytdRange.getUpperBoundary()));
				break;
			case PYTODATE:
				// get Prior Year To Date range from DateOperations, and format each day to sdata format, as expected in build...Expression method below:
				Range<Date> pytdRange = DateOperations.PriorYearToDate.getDateRange(ApplicationParameters.getSageERPSessionDate());
				result = builder.buildQueryExpression(identifier, Operator.BETWEEN,
					getFullDateFormatter().format(pytdRange.getLowerBoundary()),
					getFullDateFormatter().format(pytdRange.getUpperBoundary()));
				break;
			default:
				throw new UnsupportedOperationException("Operation " + operator.getDisplayValue() + " is not supported");
		}
		
		return result;
	}
	
	/**
	 * This method converts an array of values to strings values taking into account the valueType
	 */
	private String[] valuesToStrings(ExpressionType valueType, Object[] values) {
		// A null values array gives an empty array, which the inner builder rejects as having no
		// values.
		int valuesLength = 0;
		if (values != null)
			valuesLength = values.length;
		String[] stringValues = new String[valuesLength];
		for (int i = 0; i < valuesLength; i++) {
			// Null entries keep their index, so BETWEEN can tell a missing lower bound from a
			// missing upper bound.
			if (values[i] == null){
				stringValues[i] = null;
				continue;
			}
			switch (valueType) {
			case Literal_Date:
				// DATE and TIME fields must pass java.util.Date values; any other type throws
				// ClassCastException here.
				Date date = (Date) values[i];
				stringValues[i] = getFullDateFormatter().format(date);
				break;
			default:
				stringValues[i] = values[i].toString();
			}			
		}
		return stringValues;
	}

	private DateTimeFormat getFullDateFormatter(){
		if(FULL_DATE_FORMATTER == null){
			FULL_DATE_FORMATTER = DateTimeFormat.getFormat(SDATA_FULL_DATE_FORMAT);
		}
		return FULL_DATE_FORMATTER;
	}

	/**
	 * 
	 * A {@link SimpleQueryExpressionBuilder} class defines a simple query expression builder
	 */
	private class SimpleQueryExpressionBuilder {

		private ExpressionType valueType = ExpressionType.Literal;

		public SimpleQueryExpressionBuilder() {
		}

		/**
		 * This method performs the query expression for transforming the IS NOT IN operator to IS NOT EQUAL_TO AND IS NOT EQUAL_TO
		 */
		private QueryExpression buildNotInQueryExpression(String identifier, String[] values) {
			QueryExpression transformedIn = new QueryExpression();
			
			Operator op = Operator.NOT_EQUALS;
			// At least one value is required, because values[0] is read without a check; an empty
			// array throws ArrayIndexOutOfBoundsException. For example, {a, b} gives "id != a AND
			// id != b".
			transformedIn = QueryExpression.identifierOpLiteral(identifier, op, values[0]);
			
			int valuesLength = values.length;
			for (int i = 1; i < valuesLength; i++) {
				transformedIn = transformedIn.and(QueryExpression.identifierOpLiteral(identifier, op, values[i]));
			}

			return transformedIn;
		}
		
		/**
		 * This method sets the type of the value
		 */
		public void setValueType(ExpressionType valueType) {
			this.valueType = valueType;
		}

		/**
		 * This method build the query expression for an identifier, a operator and a list of values
		 */
		public QueryExpression buildQueryExpression(String identifier, Operator operator, String... values) throws IllegalArgumentException {
			QueryExpression result = null;

			// Every operator needs at least one non-null value; otherwise IllegalArgumentException
			// is thrown. Because of that, the count in the message is always 0.
			int notNullValues = countNotNullValues(values);
			if (notNullValues >= 1) {
				if (operator.equals(Operator.IN)) {
					// Null entries are passed into the IN list unchanged; only one non-null value
					// is required.
					Iterable<String> itaratableValues = new ArrayList<String>(Arrays.asList(values));
					result = QueryExpression.in(identifier, itaratableValues);
				} 
				else if (operator.equals(Operator.BETWEEN)) {
					// Create 2 statements (GREATER OR EQUAL & LESS OR EQUAL) to simulate a BETWEEN one
					if (values[0] != null)
						result = buildQueryExpression(identifier, Operator.GREATER_OR_EQUAL, values[0]);

					QueryExpression rightSideExpression = null;
					if (values[1] != null)
						rightSideExpression = buildQueryExpression(identifier, Operator.LESS_OR_EQUAL, values[1]);

					if (result == null){
						result = rightSideExpression; 
					}
					else if (result != null && rightSideExpression != null) {
						result = result.and(rightSideExpression);
					}

				} 
				else if (operator.equals(Operator.LIKE)){
					//Create the expression of LIKE 'value[suffix]' OR LIKE [suffix]value' or LIKE '[suffix]value[suffix]'
					result = QueryExpression.like(identifier, values[0]).or(QueryExpression.like(identifier, values[1])).or(QueryExpression.like(identifier, values[2]));
				}

				else{
					// Any values after the first non-null one are ignored.
					result = QueryExpression.identifierOp(identifier, operator, this.valueType, getFirstNotNullValue(values));
				}
			} else {
				throw new IllegalArgumentException("Invalid parameters count " + 0 + " for " + operator.getText() + " operation");
			}
			return result;

		}

	}

	private int countNotNullValues(String[] values) {
		int i = 0;
		for (String value : values) {
			if (value != null) {
				i++;
			}
		}
		return i;
	}

	private String getFirstNotNullValue(String[] values){
		for(String value: values){
			if(value != null){
				return value;
			}
		}
		return null;
	}
	
}

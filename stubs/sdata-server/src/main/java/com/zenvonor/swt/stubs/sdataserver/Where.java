// Stand-in for the SData server's query language: parses where= and orderBy= into the shared filter classes and evaluates them on records.
package com.zenvonor.swt.stubs.sdataserver;

import com.zenvonor.swt.common.filter.ExpressionType;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Pattern;

final class Where {

	private final String text;
	private int pos;

	private Where(String text) {
		this.text = text;
	}

	/** Parses an SData where expression, e.g. ((SRCELEDGER eq 'GL') and (AMT between 1 and 5)). */
	static QueryExpression parse(String text) {
		Where w = new Where(text);
		QueryExpression e = w.or();
		w.skip();
		if (w.pos < text.length()) {
			throw w.error();
		}
		return e;
	}

	/** True when the record, read through field, matches the expression. */
	static boolean test(QueryExpression e, Function<String, String> field) {
		return Boolean.TRUE.equals(eval(e, field));
	}

	/** Orders by an orderBy value such as "Name asc,Balance desc". */
	static <T> Comparator<T> orderBy(String spec, java.util.function.BiFunction<T, String, String> field) {
		Comparator<T> result = (a, b) -> 0;
		for (String part : spec.trim().split("\\s*,\\s*")) {
			String[] words = part.split("\\s+");
			Comparator<T> c = (a, b) -> compare(field.apply(a, words[0]), field.apply(b, words[0]));
			result = result.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("desc") ? c.reversed() : c);
		}
		return result;
	}

	/** Numbers compare as numbers, anything else as text; null sorts first. */
	static int compare(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (isNumber(a) && isNumber(b)) {
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		}
		return a.compareTo(b);
	}

	private static boolean isNumber(String s) {
		return s.matches("-?\\d+(\\.\\d+)?");
	}

	private static Object eval(QueryExpression e, Function<String, String> field) {
		switch (e.getExpressionType()) {
		case Identifier:
			return field.apply((String) e.getValue());
		case Operator:
			break;
		default:
			return e.getValue() == null ? null : e.getValue().toString();
		}
		Operator op = (Operator) e.getValue();
		List<QueryExpression> c = e.getChildren();
		Object a = eval(c.get(0), field);
		switch (op.getCode()) {
		case And:
			return Boolean.TRUE.equals(a) && Boolean.TRUE.equals(eval(c.get(1), field));
		case Or:
			return Boolean.TRUE.equals(a) || Boolean.TRUE.equals(eval(c.get(1), field));
		case Not:
			return !Boolean.TRUE.equals(a);
		case In:
			for (QueryExpression item : c.subList(1, c.size())) {
				if (a != null && compare((String) a, (String) eval(item, field)) == 0) {
					return true;
				}
			}
			return false;
		case Between:
			return a != null && compare((String) a, (String) eval(c.get(1), field)) >= 0
					&& compare((String) a, (String) eval(c.get(2), field)) <= 0;
		case Minus:
			if (c.size() == 1) {
				return number(a).negate().toPlainString();
			}
			break;
		default:
			break;
		}
		String x = (String) a;
		String y = (String) eval(c.get(1), field);
		switch (op.getCode()) {
		case Equals:
			return x == null || y == null ? Objects.equals(x, y) : compare(x, y) == 0;
		case NotEquals:
			return x == null || y == null ? !Objects.equals(x, y) : compare(x, y) != 0;
		case LessThan:
			return x != null && y != null && compare(x, y) < 0;
		case LessOrEqual:
			return x != null && y != null && compare(x, y) <= 0;
		case GreaterThan:
			return x != null && y != null && compare(x, y) > 0;
		case GreaterOrEqual:
			return x != null && y != null && compare(x, y) >= 0;
		case Like:
			return x != null && Pattern.compile(("\\Q" + y + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(x).matches();
		case Plus:
			return number(x).add(number(y)).toPlainString();
		case Minus:
			return number(x).subtract(number(y)).toPlainString();
		case Multiply:
			return number(x).multiply(number(y)).toPlainString();
		case Divide:
			return number(x).divide(number(y), MathContext.DECIMAL64).toPlainString();
		case Modulo:
			return number(x).remainder(number(y)).toPlainString();
		default:
			throw new IllegalArgumentException("The operator '" + op + "' is not supported in a where clause.");
		}
	}

	private static BigDecimal number(Object value) {
		return value == null ? BigDecimal.ZERO : new BigDecimal((String) value);
	}

	// Grammar, loosest first: or, and, not, comparison, + -, mul div mod, unary -, primary.

	private QueryExpression or() {
		QueryExpression e = and();
		while (word("or")) {
			e = new QueryExpression(e, Operator.OR, and());
		}
		return e;
	}

	private QueryExpression and() {
		QueryExpression e = not();
		while (word("and")) {
			e = new QueryExpression(e, Operator.AND, not());
		}
		return e;
	}

	private QueryExpression not() {
		return word("not") ? new QueryExpression(not(), Operator.NOT, null) : comparison();
	}

	private QueryExpression comparison() {
		QueryExpression left = additive();
		String w = peekWord();
		Operator op = Operator.lookup(w);
		if (op == null || op.getPrecedence() != 5) {
			return left;
		}
		pos += w.length();
		if (op == Operator.IN) {
			expect('(');
			QueryExpression e = new QueryExpression(left, Operator.IN, null);
			do {
				e.addArgument(additive());
			} while (symbol(','));
			expect(')');
			return e;
		}
		QueryExpression e = new QueryExpression(left, op, additive());
		if (op == Operator.BETWEEN) {
			if (!word("and")) {
				throw error();
			}
			e.addBetweenAnd(additive());
		}
		return e;
	}

	private QueryExpression additive() {
		QueryExpression e = term();
		while (true) {
			if (symbol('+')) {
				e = new QueryExpression(e, Operator.PLUS, term());
			} else if (symbol('-')) {
				e = new QueryExpression(e, Operator.MINUS, term());
			} else {
				return e;
			}
		}
	}

	private QueryExpression term() {
		QueryExpression e = unary();
		for (String w = peekWord(); w.equals("mul") || w.equals("div") || w.equals("mod"); w = peekWord()) {
			pos += 3;
			e = new QueryExpression(e, Operator.lookup(w), unary());
		}
		return e;
	}

	private QueryExpression unary() {
		return symbol('-') ? new QueryExpression(unary(), Operator.MINUS, null) : primary();
	}

	private QueryExpression primary() {
		skip();
		if (symbol('(')) {
			QueryExpression e = or();
			expect(')');
			return e;
		}
		if (symbol('\'')) {
			StringBuilder sb = new StringBuilder();
			while (true) {
				int end = text.indexOf('\'', pos);
				if (end < 0) {
					throw error();
				}
				sb.append(text, pos, end);
				pos = end + 1;
				if (!text.startsWith("'", pos)) {
					return new QueryExpression(ExpressionType.Literal, sb.toString());
				}
				sb.append('\'');
				pos++;
			}
		}
		if (symbol('@')) {
			int end = text.indexOf('@', pos);
			if (end < 0) {
				throw error();
			}
			String date = text.substring(pos, end);
			pos = end + 1;
			return new QueryExpression(ExpressionType.Literal_Date, date);
		}
		int start = pos;
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_./".indexOf(text.charAt(pos)) >= 0)) {
			pos++;
		}
		String token = text.substring(start, pos);
		if (token.isEmpty()) {
			throw error();
		}
		if (isNumber(token)) {
			return new QueryExpression(ExpressionType.Literal_Numeric,
					token.contains(".") ? (Object) Double.valueOf(token) : (Object) Integer.valueOf(token));
		}
		return new QueryExpression(ExpressionType.Identifier, token);
	}

	private void skip() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private String peekWord() {
		skip();
		int end = pos;
		while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
			end++;
		}
		return text.substring(pos, end);
	}

	private boolean word(String w) {
		if (!peekWord().equals(w)) {
			return false;
		}
		pos += w.length();
		return true;
	}

	private boolean symbol(char c) {
		skip();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!symbol(c)) {
			throw error();
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("Bad where clause at position " + (pos + 1) + ": " + text);
	}
}

package com.zenvonor.swt.client.sdata.filter;

import com.zenvonor.swt.common.filter.ExpressionType;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.Date;
import java.util.List;

/**
 * Parameter to the expression filters in a SData URI.
 * Use case lists are a special case in that filtering is done using the URL and parameters passed to the sdata service,
 * therefore we need to put the XPath filter into the URL at the appropriate time.
 * The ServicePlan is the place to get that value but it does not make sense as a Value in an expression,
 * so this class provides a solution by which the dsServicePlan can obtain this value and, when the URL is constructed
 * the value will be calculated from the associated QueryExpression.
 */
public class SDataFilterParameter {
   private final QueryExpression expression;
   
   /**
    * Constructor.
    */
   public SDataFilterParameter(final QueryExpression expression) {
      this.expression = expression;
   }
   
   /**
    * Produce the XPath filter from the Expression.
    */
   public String toString() {
      return asString(this.expression);
   }
      
   /**
    * Leaf nodes (no children) become single values. Non-leaf nodes are rendered only when they are
    * Operators; any other type yields an empty string.
    */
   private static final String asString(final QueryExpression expression) {
      final StringBuilder sb = new StringBuilder();
      
      final List<QueryExpression> children = expression.getChildren();
      
      if (children == null) {
         final Object value = expression.getValue();
         if (value instanceof Date) {
            return value.toString();   // TODO: Handle dates/times and the like in a sensible way...
         } else if (expression.getExpressionType() == ExpressionType.Literal) {
            // Single quotes are doubled so the literal stays one token, e.g. O'Brien becomes
            // 'O''Brien'.
            return '\'' + value.toString().replace("'", "''") + '\'';
         } else if (expression.getExpressionType() == ExpressionType.Literal_Date) {
            // Date literals are wrapped in @ signs instead of quotes.
            return '@' + value.toString() + '@';
         } else {
            return value.toString();
         }
      } // else it's a non-leaf type so we need to run the children
      
      switch(expression.getExpressionType()) {
         case Operator: {
            final Operator op = (Operator)expression.getValue();
            // Prefix operators use only the first child and get no parentheses.
            if (op.isPrefix()) {
               sb.append(op.toString());
               sb.append(asString(children.get(0)));
            } else {
               // Binary forms are wrapped in parentheses, e.g. (a op b), so nested expressions
               // need no precedence rules.
               sb.append("(");
               sb.append(asString(children.get(0)));
               sb.append(' ');
               sb.append(op.toString());
               sb.append(' ');
               // The first child is the tested value and every later child is a list member: (a op
               // (x,y,z)).
               if (op == Operator.IN) {
                  sb.append("(");
                  for (int i = 1; i < children.size(); ++i) {
                     if (i != 1) {
                        sb.append(',');
                     } // else do nothing;
                     sb.append(asString(children.get(i)));
                  } // for
                  sb.append(')');
               } else if (op == Operator.BETWEEN) {
                  // Expects the tested value, a low and a high child, rendered as (a op low and
                  // high).
                  assert children.size() == 3;
                  sb.append(asString(children.get(1)));
                  sb.append(' ');
                  sb.append("and");
                  sb.append(' ');
                  sb.append(asString(children.get(2)));
               } else {
                  sb.append(asString(children.get(1)));
               }
               sb.append(")");
            } // if
            break;
         } // Operator
         default: 
            break;
      } // switch
      
      return sb.toString();
   }

}

/*
 * Evaluates a postfix token list, as produced by the tokenizer, with a stack of number tokens.
 * Numbers push themselves. Variables push the text found in the name/value list. Function tokens
 * push whatever the resolver's callFunction returns for the whole call text. Each operator pops
 * two operands and pushes its result as number text. The closing bracket appended to the list pops
 * the final value. The fields left, right and result are overwritten on every call.
 */
package exir.expression;

public final class ExpressionEvaluator
{
  private final exir.util.ExpressionRunner resolver;
  /**
   * Elements are NamedValue objects; when the vector is null, every lookup fails.
   */
  private final java.util.Vector           variables;
  /**
   * Holds the value popped at the closing bracket; it is what evaluate returns.
   */
  private double                           result;
  private double                           left;
  private double                           right;

  public ExpressionEvaluator(final exir.util.ExpressionRunner p_resolver, final java.util.Vector p_variables)
  {
    resolver = p_resolver;
    variables = p_variables;
  }

  // raises n to p by repeated multiplication
  private static double power(final double n, final double p)
  {
    // For a whole p such as 2 ^ 3, the loop multiplies three times (2, 4, 8); p of 0 returns 1.0.
    double ret = 1.0;
    for (int i = 0; i < p; i++)
    {
      ret = ret * n;
    }
    return ret;
  }

  /**
   * Linear search, so the first entry with an exactly equal name wins. When no entry matches, a
   * stack trace is printed and null is returned, which the caller pushes as the token's value.
   */
  private String lookupVariable(final String p_name)
  {
    if (variables != null)
    {
      for (int i = 0; i < variables.size(); i++)
      {
        final NamedValue nv = (NamedValue) variables.elementAt(i);
        if (p_name.compareTo(nv.name) == 0)
        {
          return nv.value;
        }
      }
    }
    try
    {
      throw new Exception("Variable not found: " + p_name);
    } catch (final Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  // evaluates a postfix token list; the appended closing parenthesis yields the result
  public final double evaluate(final java.util.Vector tokens)
  {
    final java.util.Stack stack = new java.util.Stack();
    // Appending the bracket changes the caller's vector; that token pops the last value left on
    // the stack into result. A list like 2 3 4 * + leaves 14 there.
    tokens.addElement(new ExpressionToken(ExpressionToken.CLOSE_PAREN, ")"));
    for (int i = 0; i < tokens.size(); i++)
    {
      final ExpressionToken t = (ExpressionToken) tokens.elementAt(i);
      if (t.type == ExpressionToken.NUMBER)
      {
        stack.push(t);
      } else if (t.type == ExpressionToken.OPERATOR)
      {
        if (t.value.compareTo("^") == 0)
        {
          // The top of the stack is the right operand, so for 8 2 / the value 2 is popped first
          // and 8 / 2 = 4 is pushed.
          right = Double.parseDouble(String.valueOf(stack.pop()));
          left = Double.parseDouble(String.valueOf(stack.pop()));
          stack.push(new ExpressionToken(ExpressionToken.NUMBER, Double.toString(power(left, right))));
        } else if (t.value.compareTo("*") == 0)
        {
          right = Double.parseDouble(String.valueOf(stack.pop()));
          left = Double.parseDouble(String.valueOf(stack.pop()));
          stack.push(new ExpressionToken(ExpressionToken.NUMBER, Double.toString(left * right)));
        } else if (t.value.compareTo("/") == 0)
        {
          right = Double.parseDouble(String.valueOf(stack.pop()));
          left = Double.parseDouble(String.valueOf(stack.pop()));
          stack.push(new ExpressionToken(ExpressionToken.NUMBER, Double.toString(left / right)));
        } else if (t.value.compareTo("%") == 0)
        {
          right = Double.parseDouble(String.valueOf(stack.pop()));
          left = Double.parseDouble(String.valueOf(stack.pop()));
          stack.push(new ExpressionToken(ExpressionToken.NUMBER, Double.toString(left % right)));
        } else if (t.value.compareTo("+") == 0)
        {
          right = Double.parseDouble(String.valueOf(stack.pop()));
          left = Double.parseDouble(String.valueOf(stack.pop()));
          stack.push(new ExpressionToken(ExpressionToken.NUMBER, Double.toString(left + right)));
        } else if (t.value.compareTo("-") == 0)
        {
          right = Double.parseDouble(String.valueOf(stack.pop()));
          left = Double.parseDouble(String.valueOf(stack.pop()));
          stack.push(new ExpressionToken(ExpressionToken.NUMBER, Double.toString(left - right)));
        }
      } else if (t.type == ExpressionToken.CLOSE_PAREN)
      {
        // Only the top entry is taken; anything left below it is ignored.
        result = Double.parseDouble(stack.pop().toString());
      } else if (t.type == ExpressionToken.FUNCTION)
      {
        final String functionName = t.value;
        System.out.println(">>>function :" + functionName);
        // The resolver receives the full call text, arguments included, and its returned string
        // becomes a number token.
        stack.push(new ExpressionToken(ExpressionToken.NUMBER, resolver.callFunction(functionName)));
      } else if (t.type == ExpressionToken.VARIABLE)
      {
        stack.push(new ExpressionToken(ExpressionToken.NUMBER, lookupVariable(t.value)));
      }
    }
    return result;
  }
}

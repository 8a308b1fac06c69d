/*
 * Turns an infix expression into a postfix token list with the shunting-yard method. tokenize
 * strips spaces outside double-quoted text, pushes an opening bracket on the operator stack and
 * appends a closing bracket to the text, then scans it with the shared position field. The read
 * helpers each start at position and leave it on the last character they consumed, so the loop's
 * single increment moves to the next token. Numbers, variables and function calls go straight to
 * the output; operators and brackets pass through the stack by precedence, and the final bracket
 * flushes it.
 */
package exir.expression;

public final class ExpressionTokenizer
{
  /**
   * input, length and position are set by tokenize and read by every helper, so an instance
   * handles one expression at a time.
   */
  private String                    input    = "";
  private int                       length   = 0;
  private char                      mulOp    = '*';
  private char                      divOp    = '/';
  private char                      addOp    = '+';
  private char                      subOp    = '-';
  private int                       position = 0;
  
  /**
   * Reads a '$' name up to the next operator or bracket; for "$a+1" it returns "$a" and leaves
   * position on 'a'. If a '(' comes first, position is reset and an empty buffer returned, so
   * readArgs reads the text as a function call instead.
   */
  private StringBuffer readVariable()
  {
    final StringBuffer ret = new StringBuffer();
    if (input.charAt(position) == '$')
    {
      final int initial = position;
      // Stops before the last character, which is always the appended ')'.
      while (position < length - 1)
      {
        if (isOperator())
        {
          break;
        }
        ret.append(input.charAt(position));
        if (input.charAt(position) == '(')
        {
          position = initial;
          return new StringBuffer();
        }
        // A closing bracket ends the variable and is read next as a token of its own.
        if (input.charAt(position) == ')')
        {
          ret.setLength(ret.length() - 1);
          break;
        }
        position++;
        continue;
      }
      if (position <= length)
      {
        // Step back so the main loop's increment lands on the operator or bracket that ended the
        // name.
        position--;
      }
    }
    return ret;
  }
  
  // reads a function call up to an operator outside of its brackets
  private StringBuffer readArgs()
  {
    final StringBuffer ret = new StringBuffer();
    // Bracket depth keeps operators and commas inside the call; for "max(1,2-3)*4" it reads
    // "max(1,2-3)" and stops before '*'.
    int brackets = 0;
    while (true)
    {
      if ((position >= length || isOperator()) && brackets <= 0)
      {
        break;
      }
      ret.append(input.charAt(position));
      if (input.charAt(position) == '(')
      {
        brackets++;
      } else if (input.charAt(position) == ')')
      {
        brackets--;
        if (brackets == 0)
        {
          // Once the call's brackets balance, the call is complete; stepping past the ')' here
          // lets the decrement below leave position on it.
          position++;
          break;
        }
      }
      position++;
    }
    // An empty result means nothing readable sits at position; tokenize then drops that character.
    if (ret.length() > 0)
    {
      position--;
    } else
    {
      return new StringBuffer();
    }
    return ret;
  }
  
  private StringBuffer readNumber()
  {
    final StringBuffer ret = new StringBuffer();
    boolean loop = true;
    while (position < length && loop)
    {
      final char c = input.charAt(position);
      // Only digits and '.' count, so a sign is never part of a number.
      loop = (c >= '0' && c <= '9' || c == '.');
      if (!loop)
      {
        // loop is false here, so continue just ends the while loop without consuming the
        // character.
        continue;
      }
      ret.append(input.charAt(position));
      position++;
    }
    if (ret.length() > 0)
    {
      // Leave position on the last digit so the main loop's increment reaches the following
      // character.
      position--;
    }
    return ret;
  }
  
  // moves operators from the top of the stack to the output while they are among p_ops
  private static void popOperators(final java.util.Stack p_stack, final java.util.Vector p_ret, final String p_ops)
  {
    // Stops at the first token whose string form is not in p_ops, such as an opening bracket, so
    // operators below a bracket stay on the stack.
    while (!p_stack.empty() && p_ops.indexOf(p_stack.peek().toString()) >= 0)
    {
      p_ret.addElement(p_stack.pop());
    }
  }
  
  private boolean isOperator()
  {
    // "%" is the remainder, of the same precedence as "*" and "/".
    return input.charAt(position) == '+' || input.charAt(position) == '-'
        || input.charAt(position) == '*' || input.charAt(position) == '/'
        || input.charAt(position) == '^' || input.charAt(position) == '%';
  }
  
  // converts an infix expression to a postfix token list
  public final java.util.Vector tokenize(String p_expression)
  {
    final java.util.Vector ret = new java.util.Vector();
    final java.util.Stack stack = new java.util.Stack();
    final StringBuffer buf = new StringBuffer();
    int quote = 0;
    // strip spaces outside of quoted text
    for (int i = 0; i < p_expression.length(); i++)
    {
      // Char 34 is the double quote; text between quotes keeps its spaces, and the quotes
      // themselves are kept.
      if (p_expression.charAt(i) == 34)
      {
        if (quote == 0)
        {
          quote++;
        } else
        {
          quote--;
        }
      }
      if (p_expression.charAt(i) != ' ' && quote == 0)
      {
        buf.append(p_expression.charAt(i));
      } else if (quote > 0)
      {
        buf.append(p_expression.charAt(i));
      }
    }
    // The appended ')' matches the '(' pushed below, so the whole expression closes and the stack
    // empties at the end.
    p_expression = buf.toString() + ")";
    length = p_expression.length();
    input = p_expression;
    stack.push(new ExpressionToken(ExpressionToken.OPEN_PAREN, "("));
    position = 0;
    while (position < length)
    {
      ExpressionToken et = new ExpressionToken();
      StringBuffer b = readNumber();
      if (b.length() > 0)
      {
        et.type = ExpressionToken.NUMBER;
        et.value = b.toString();
      } else if (length > position && isOperator())
      {
        et.type = ExpressionToken.OPERATOR;
        et.value = String.valueOf(input.charAt(position));
        // A "-" that opens the expression or a bracket is a sign, so it subtracts from zero.
        if (input.charAt(position) == '-' && (position == 0 || input.charAt(position - 1) == '('))
        {
          // For "-3" the output becomes 0 3 -, which evaluates to -3.
          ret.addElement(new ExpressionToken(ExpressionToken.NUMBER, "0"));
        }
      } else if (length > position && input.charAt(position) == '(')
      {
        et.type = ExpressionToken.OPEN_PAREN;
        et.value = String.valueOf(input.charAt(position));
      } else if (length > position && input.charAt(position) == ')')
      {
        et.type = ExpressionToken.CLOSE_PAREN;
        et.value = String.valueOf(input.charAt(position));
      } else
      {
        b = readVariable();
        if (b.length() > 0)
        {
          et.type = ExpressionToken.VARIABLE;
          et.value = b.toString();
        } else
        {
          b = readArgs();
          if (b.length() > 0)
          {
            et.type = ExpressionToken.FUNCTION;
            et.value = b.toString();
          } else
          {
            // An unreadable character yields no token and is skipped by the increment below.
            et = null;
          }
        }
      }
      if (et != null)
      {
        if (et.type == ExpressionToken.NUMBER || et.type == ExpressionToken.VARIABLE
            || et.type == ExpressionToken.FUNCTION)
        {
          ret.addElement(et);
        } else if (et.type == ExpressionToken.OPERATOR)
        {
          if (et.value.compareTo("^") == 0)
          {
            // '^' is pushed without popping anything, so 2^3^2 becomes 2 3 2 ^ ^ and groups from
            // the right as 2^9 = 512.
            stack.push(et);
          } else if (et.value.compareTo("*") == 0 || et.value.compareTo("%") == 0)
          {
            // "*", "%" and "/" first pop every "^" and "%" on top, then one "*" or "/", so equal
            // precedence groups to the left.
            popOperators(stack, ret, "^%");
            if (stack.empty())
            {
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(mulOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(divOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else
            {
              stack.push(et);
            }
          } else if (et.value.compareTo("/") == 0)
          {
            // '/' follows the same rule as '*', so 8*2/4 becomes 8 2 * 4 /.
            popOperators(stack, ret, "^%");
            if (stack.empty())
            {
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(mulOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(divOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else
            {
              stack.push(et);
            }
          } else if (et.value.compareTo("+") == 0)
          {
            // "+" and "-" pop every operator down to the open bracket, since all bind at least as
            // tightly.
            popOperators(stack, ret, "^*/%+-");
            // For "2*3+4" the '*' was popped just above, giving 2 3 * 4 +.
            if (stack.empty())
            {
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(mulOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(divOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(addOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(subOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else
            {
              stack.push(et);
            }
          } else if (et.value.compareTo("-") == 0)
          {
            // '-' pops like '+', so 5-2-1 becomes 5 2 - 1 - and yields 2.
            popOperators(stack, ret, "^*/%+-");
            if (stack.empty())
            {
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(mulOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(divOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(addOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else if (stack.peek().toString().compareTo(String.valueOf(subOp)) == 0)
            {
              ret.addElement(stack.pop());
              stack.push(et);
            } else
            {
              stack.push(et);
            }
          }
          
        } else if (et.type == ExpressionToken.OPEN_PAREN)
        {
          // Brackets stay on the stack as barriers for popOperators until their ')' arrives.
          stack.push(et);
        } else if (et.type == ExpressionToken.CLOSE_PAREN)
        {
          // bottom is the string form of the outer bracket pushed at the start. The loop moves
          // operators to the output and stops after popping the nearest token with that same
          // string form, discarding the bracket.
          final String bottom = stack.firstElement().toString();
          boolean done = false;
          while (!done)
          {
            done = stack.peek().toString().equals(bottom);
            final ExpressionToken tmp = (ExpressionToken) stack.pop();
            if (tmp.type != ExpressionToken.CLOSE_PAREN && tmp.type != ExpressionToken.OPEN_PAREN)
            {
              ret.addElement(tmp);
            }
          }
          
        }
      }
      // Every branch leaves position on the token's last character, so this single step moves to
      // the next one.
      position++;
    }
    return ret;
  }
}

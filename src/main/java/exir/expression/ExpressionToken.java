package exir.expression;

/**
 * One token of an expression; toString returns value, so stack entries compare and parse as
 * their text.
 */
public final class ExpressionToken
{
  public static final int NUMBER      = 0;
  public static final int OPERATOR    = 1;
  public static final int OPEN_PAREN  = 2;
  public static final int CLOSE_PAREN = 3;
  public static final int VARIABLE    = 4;
  public static final int FUNCTION    = 5;

  /**
   * One of the six constants above; nothing here checks the range.
   */
  public int    type;
  public String value;

  /**
   * Leaves type at 0 (NUMBER) and value null, so toString gives null until value is set.
   */
  public ExpressionToken()
  {

  }

  public ExpressionToken(final int p_type, final String p_value)
  {
    type = p_type;
    value = p_value;
  }

  @Override
  public final String toString()
  {
    return value;
  }
}

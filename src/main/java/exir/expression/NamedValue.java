/*
 * Pairs a name with a text value; toString gives the value, and the evaluator looks entries up by
 * name.
 */
package exir.expression;

public final class NamedValue
{
  public String name  = "";
  public String value = "";
  
  public NamedValue()
  {
    
  }
  
  public NamedValue(final String p_name, final String p_value)
  {
    value = p_value;
    name = p_name;
  }
  
  @Override
  public final String toString()
  {
    return value;
  }
}

/*
 * Evaluates expression text against a command runner's variables and runs the function calls found
 * inside it. evaluate tokenizes the text, snapshots every variable as a name/value pair, and hands
 * both to an ExpressionEvaluator, which calls back into callFunction for function tokens.
 * callFunction splits the arguments at top-level commas and evaluates each one through evaluate
 * again. It then builds a "call" element, has the stored runner execute it, and reads the
 * function's "$name" variable. The context field is set by evaluate, so callFunction needs an
 * earlier evaluate to have stored a runner.
 */
package exir.util;

public final class ExpressionRunner
{
  private exir.command.CommandRunner context;
  
  /**
   * Returns the name attribute of the p_index-th child of the function's input parameter element,
   * so arguments are named by position.
   */
  private static String paramName(final exir.node.XmlElement p_function, final int p_index)
  {
    return ((exir.node.XmlElement) p_function.children.elementAt(p_index)).getLocalizedAttribute(
        null, "name");
  }
  
  private static java.util.Vector variableList(final exir.command.CommandRunner p_context)
  {
    // The list is built once per evaluate, so variable changes made by a function call during this
    // evaluation are not in it.
    final java.util.Vector ret = new java.util.Vector();
    final exir.variable.VariableTable local = p_context.getVariables();
    final String[] names = local.getNames();
    for (int i = 0; i < names.length; i++)
    {
      final String name = names[i];
      ret.addElement(new exir.expression.NamedValue(name, local.getVariable(name).getValue()));
    }
    return ret;
  }
  
  private void addParam(final exir.node.XmlElement p_node, final String p_expression, final String p_name)
  {
    // Each argument is evaluated recursively, so in f(g(1)) the inner call runs before f's call
    // element is executed.
    final exir.variable.VariableValue result = this.evaluate(this.context, p_expression);
    final exir.node.XmlElement element = new exir.node.XmlElement(1);
    element.setAttribute("name", p_name);
    element.setAttribute("value", result.getValue());
    p_node.addChild(element);
  }
  
  public final exir.variable.VariableValue evaluate(final exir.command.CommandRunner p_context, final String p_expression)
  {
    // Stored for callFunction, which the evaluator reaches through this object.
    this.context = p_context;
    final exir.expression.ExpressionTokenizer tokenizer = new exir.expression.ExpressionTokenizer();
    final java.util.Vector tokens = tokenizer.tokenize(p_expression);
    exir.util.DebugLog.print("evaluating expression:" + p_expression);
    final java.util.Vector variables = variableList(p_context);
    final exir.expression.ExpressionEvaluator evaluator = new exir.expression.ExpressionEvaluator(this, variables);
    final double result = evaluator.evaluate(tokens);
    final exir.variable.VariableValue ret = new exir.variable.VariableValue(1);
    ret.setDoubleValue(result);
    exir.util.DebugLog.print("result=" + ret.getValue());
    return ret;
  }
  
  // runs a "call" command for the function and returns its "$name" result variable
  public final String callFunction(final String p_statement)
  {
    final exir.node.XmlElement call = new exir.node.XmlElement(1);
    call.tagName = "call";
    final String functionName = p_statement.substring(0, p_statement.indexOf("("));
    call.setAttribute("function", functionName);
    final exir.node.XmlElement callParams = new exir.node.XmlElement(1);
    callParams.tagName = "outputParams";
    call.addChild(callParams);
    final exir.node.XmlElement params = exir.function.FunctionRegistry.getInstance().getInputParams(functionName);
    int j = p_statement.indexOf("(");
    final int m = p_statement.length();
    j++;
    final StringBuffer buf = new StringBuffer();
    int brackets = 0;
    int argCount = 0;
    // Commas split arguments only at bracket depth zero. For "sum(1,(2+3))" the first argument is
    // "1", and the rest collects as "(2+3))".
    for (int i = j; i < m; i++)
    {
      final char cc = p_statement.charAt(i);
      if (cc == '(')
      {
        buf.append(cc);
        brackets++;
      } else if (cc == ')')
      {
        buf.append(cc);
        brackets--;
      } else if (cc == ',' && brackets == 0)
      {
        addParam(callParams, buf.toString(), paramName(params, argCount));
        buf.setLength(0);
        argCount++;
      } else
      {
        buf.append(cc);
      }
    }
    // the last argument still holds the closing bracket of the call
    if (buf.length() > 1)
    {
      buf.setLength(buf.length() - 1);
      addParam(callParams, buf.toString(), paramName(params, argCount));
    }
    try
    {
      // A failing command is only printed; the result variable is still read below.
      context.executeCommand("call", call);
    } catch (final Exception e)
    {
      e.printStackTrace();
    }
    // The function is expected to leave its result in a variable named "$" plus its name, e.g.
    // "$sum".
    return context.getVariables().getVariable("$" + functionName).getValue();
  }
}

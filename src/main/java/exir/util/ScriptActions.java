/*
 * Provides helpers for a script runtime built on XmlElement trees and variable tables.
 * createVariables builds a table from the workflow's globals and from name/value mappings to local
 * variables. loadXml and parseXml read an XML resource into an element tree with Android's pull
 * parser. The three set*Variable methods share one flow: fetch the XML variable named by fromXML,
 * walk the node's path child through resolvePath, and store the count, first child's text or node
 * found into the variable named by toVariable. Errors are printed rather than thrown, leaving
 * null, zero or an empty string.
 */
package exir.util;

public class ScriptActions
{
  /**
   * Returns a new table with the workflow's globals when global is true, then one entry per child
   * of createNode, named by its name attribute. With a null createNode, only the globals, or
   * nothing, are returned.
   */
  public static exir.variable.VariableTable createVariables(final exir.node.XmlElement createNode,
      final exir.variable.VariableTable localVars,
      final boolean global)
  {
    final exir.variable.VariableTable ret = new exir.variable.VariableTable();
    if (global)
    {
      ret.declareVariables(exir.state.Workflow.getInstance().getVariables());
    } // add global variables to vars if global
    if (createNode != null)
    {
      final int count = createNode.children.size();
      for (int i = 0; i < count; i++)
      {
        final exir.node.XmlElement shadow = (exir.node.XmlElement) createNode.children.elementAt(i);
        final String name = shadow.getLocalizedAttribute(null, "name");
        final String valueName = shadow.getLocalizedAttribute(null, "value");
        final exir.variable.VariableValue var = localVars.getVariable(valueName);
        // The local variable named by the value attribute records that attribute as its xml path
        // before it is stored under the new name.
        var.setXmlPath(shadow.getLocalizedAttribute(null, "value"));
        ret.putVariable(name, var);
      }
      return ret;
    } else
    {
      return ret;
    }
  }
  
  // walks the path elements after the first one, starting at p_base
  private static exir.node.XmlElement resolvePath(final exir.command.CommandRunner p_runner,
      final exir.node.XmlElement p_base,
      final exir.node.XmlElement p_path)
  {
    // Any exception while walking, such as a bad child index or a null step, makes the result
    // null.
    exir.node.XmlElement ret = null;
    try
    {
      final int count = p_path.children.size();
      // The first path element stands for the base itself, so a path of one element, or none,
      // returns the base unchanged.
      if (count == 1)
      {
        return p_base;
      } else
      {
        ret = p_base;
        for (int i = 1; i < count; i++)
        {
          // For steps node name="items" then child index="2", the walk goes to the child getChild
          // finds for "items", then to that element's third child.
          final exir.node.XmlElement node = (exir.node.XmlElement) p_path.children.elementAt(i);
          if ("node".equals(node.tagName))
          {
            ret = ret.getChild(node.getLocalizedAttribute(p_runner, "name"));
          } else if ("child".equals(node.tagName))
          {
            final int index = Integer.parseInt(node.getLocalizedAttribute(p_runner, "index"));
            ret = (exir.node.XmlElement) ret.children.elementAt(index);
          } else if ("path".equals(node.tagName))
          {
            // A path step splices in another path stored as an XML value in a variable, resolved
            // recursively from the current element.
            final exir.variable.VariableValue var = p_runner.getVariable(node.getLocalizedAttribute(null,
                "pathVariable"));
            final exir.node.XmlElement path = var.getXmlValue();
            ret = resolvePath(p_runner, ret, path);
          }
        }
      }
    } catch (final Exception e)
    {
      ret = null;
      e.printStackTrace();
    }
    return ret;
  }
  
  /**
   * Parses with Android's pull parser into an XmlElement tree; any failure is printed and null
   * returned.
   */
  public static exir.node.XmlElement parseXml(final java.io.Reader p_reader)
  {
    exir.node.XmlElement ret = null;
    final org.xmlpull.v1.XmlPullParser reader = android.util.Xml.newPullParser();
    try
    {
      reader.setInput(p_reader);
      final exir.node.XmlParser parser = new exir.node.XmlParser();
      ret = parser.parse(reader);
    } catch (final org.xmlpull.v1.XmlPullParserException e)
    {
      e.printStackTrace();
    } catch (final Exception e)
    {
      e.printStackTrace();
    }
    return ret;
  }
  
  public static exir.node.XmlElement loadXml(final String p_path)
  {
    exir.node.XmlElement ret = null;
    java.io.Reader stream = null;
    
    String path = p_path;
    // With asset mode on, the resource is looked up under /assets instead.
    if (sama.framework.app.AppConfig.useAssets)
    {
      path = "/assets" + p_path;
    }
    try
    {
      // getResourceAsStream returns null for a missing resource, which makes the reader
      // constructor throw; the catch below then leaves ret null.
      stream = new java.io.InputStreamReader(ScriptActions.class.getResourceAsStream(path), "UTF-8");
      ret = parseXml(stream);
    } catch (final java.io.UnsupportedEncodingException ex)
    {
      ex.printStackTrace();
    } catch (final Exception e)
    {
      e.printStackTrace();
    }
    return ret;
  }
  
  public static void setCountVariable(final exir.command.CommandRunner p_runner, final exir.node.XmlElement p_node)
  {
    int count = 0;
    final String var = p_node.getLocalizedAttribute(null, "toVariable");
    final exir.variable.VariableValue xmlVar = p_runner.getVariable(p_node.getLocalizedAttribute(
        null, "fromXML"));
    final exir.node.XmlElement data = xmlVar.getXml();
    final exir.node.XmlElement path = p_node.getChild("path");
    final exir.node.XmlElement node = ScriptActions.resolvePath(p_runner, data, path);
    // A failed path walk counts as zero children.
    if (node == null)
    {
      try
      {
        throw new Exception("xml node count = 0");
      } catch (final Exception e)
      {
        count = 0;
        e.printStackTrace();
      }
    } else
    {
      count = node.children.size();
    }
    p_runner.getVariable(var).setIntValue(count);
  }
  
  public static void setTextVariable(final exir.command.CommandRunner p_runner, final exir.node.XmlElement p_node)
  {
    final String var = p_node.getLocalizedAttribute(null, "toVariable");
    
    final exir.variable.VariableValue xmlVar = p_runner.getVariable(p_node.getLocalizedAttribute(
        null, "fromXML"));
    final exir.node.XmlElement data = xmlVar.getXml();
    final exir.node.XmlElement path = p_node.getChild("path");
    final exir.node.XmlElement node = ScriptActions.resolvePath(p_runner, data, path);
    final exir.variable.VariableValue variable = p_runner.getVariable(var);
    // The variable gets the first child's text. An invalid path, a node without children or a null
    // text all give an empty string.
    if (node == null)
    {
      variable.setValue("");
      try
      {
        throw new Exception("path for variable is invalid: " + var);
      } catch (final Exception e)
      {
        e.printStackTrace();
      }
    } else
    {
      if (node.children.size() == 0)
      {
        variable.setValue("");
      } else
      {
        final exir.node.XmlElement firstChild = (exir.node.XmlElement) node.children.elementAt(0);
        if (firstChild.text == null)
        {
          try
          {
            throw new Exception("path for variable is empty: " + var);
          } catch (final Exception e)
          {
            e.printStackTrace();
            variable.setValue("");
          }
        } else
        {
          variable.setValue(firstChild.text);
        }
      }
    }
  }
  
  public static void setNodeVariable(final exir.command.CommandRunner p_runner, final exir.node.XmlElement p_node)
  {
    final String var = p_node.getLocalizedAttribute(null, "toVariable");
    
    final exir.variable.VariableValue xmlVar = p_runner.getVariable(p_node.getLocalizedAttribute(
        null, "fromXML"));
    final exir.node.XmlElement data = xmlVar.getXml();
    final exir.node.XmlElement path = p_node.getChild("path");
    final exir.node.XmlElement node = ScriptActions.resolvePath(p_runner, data, path);
    if (node == null)
    {
      try
      {
        throw new Exception("path for variable is invalid: " + var);
      } catch (final Exception e)
      {
        e.printStackTrace();
      }
    }
    // setXml receives null when the path walk fails.
    p_runner.getVariable(var).setXml(node);
  }
}

package exir.function;

import exir.command.CommandRunner;
import exir.node.XmlElement;
import exir.variable.VariableTable;

import java.util.Hashtable;

/*
 * Looks up function declarations by name.
 */
public final class FunctionRegistry {

	/**
	 * Assigned by load, when a workflow is opened.
	 */
	private static FunctionRegistry instance = null;

	public static FunctionRegistry getInstance() {
		return instance;
	}
	
	/**
	 * Indexes each child of the workflow's "functions" element by its name; with no such element
	 * the registry is empty.
	 */
	public static void load(XmlElement functionsNode) {
		instance = new FunctionRegistry();
		instance.functions = new Hashtable();
		if (functionsNode != null) {
			int count = functionsNode.children.size();
			for (int i = 0; i < count; i++) {
				XmlElement function = (XmlElement) functionsNode.children.elementAt(i);
				instance.functions.put(function.getLocalizedAttribute(null, "name"), function);
			}
		}
	}
	
	
	private Hashtable functions;
	
	private XmlElement getFunction(String functionName) {
		return (XmlElement) functions.get(functionName);
	}
	
	
	/**
	 * An unknown function name gives a null declaration, and the FunctionCall constructor then
	 * fails on it.
	 */
	public final FunctionCall createFunction(XmlElement node, VariableTable variables, CommandRunner runner) {
		final String functionName = node.getLocalizedAttribute(runner, "function");
		final XmlElement functionDeclaration = getFunction(functionName);
		
		return new FunctionCall(functionDeclaration, variables);
	}
	
	
	public final XmlElement getInputParams(String name) {
		final XmlElement function = getFunction(name);
		return function.getChild("inputParams");
	}

}

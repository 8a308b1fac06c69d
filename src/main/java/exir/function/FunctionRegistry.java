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
	 * Never assigned in this class, so getInstance returns null until something else sets it.
	 */
	private static FunctionRegistry instance = null;

	public static FunctionRegistry getInstance() {
		return instance;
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

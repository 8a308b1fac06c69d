/*
 * Base for objects that own a variable table: lookups by name, and resolving text that starts with
 * '$' to that variable's value.
 */
package exir.context;

import exir.variable.VariableTable;
import exir.variable.VariableValue;

public class VariableBase {

	protected VariableTable variables;

	public final VariableTable getVariables() {
		return variables;
	}
	
	public final String resolveValue(String value) {
		if (value.charAt(0) == '$') {
			return variables.getVariable(value).getValue();
		} else {
			return value;
		}
	}
	
	public final VariableValue getVariable(String name) {
		return variables.getVariable(name);
	}
	
}

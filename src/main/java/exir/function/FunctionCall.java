package exir.function;

import exir.command.CommandRunner;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.util.DebugLog;
import exir.variable.VariableTable;
import exir.variable.VariableValue;

public final class FunctionCall {

	private final XmlElement node;
	private String name;
	private final VariableTable variables;
	private CommandRunner runner;

	/**
	 * The name is read unresolved (null runner), so it is the literal attribute text.
	 */
	public FunctionCall(XmlElement node, VariableTable variables) {
		this.node = node;
		this.variables = variables;
		this.name = node.getLocalizedAttribute(null, "name");
	}

	public final void run(WorkflowState pageHandler) {
		DebugLog.print("-----run function = " + name);
		
		XmlElement doCommand = node.getChild("doCommand");
		// A new runner is built on every call, so the doCommand's vars are declared fresh each run
		// and layered over the given table; it signals through the caller's page handler.
		runner = new CommandRunner(doCommand, variables, pageHandler);
		runner.runCommands();
	}
	
	/**
	 * When outputType is set, the return value is stored as "$" + name; the same VariableValue
	 * object goes into both tables, so writes inside the function are seen by the caller. A type
	 * parse failure is logged and no return variable is created.
	 */
	public final void setOutputs(VariableTable parentVariables, VariableTable outputVars, XmlElement params) {
		final String outputType = params.getLocalizedAttribute(null, "outputType");
		if (outputType != null) {
			try {
				VariableValue rval = new VariableValue(VariableValue.parseType(outputType));
				String rvalName = "$" + name;
				parentVariables.putVariable(rvalName, rval);
				outputVars.putVariable(rvalName, parentVariables.findVariable(rvalName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final XmlElement getNode() {
		return node;
	}

}

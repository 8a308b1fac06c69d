/*
 * One workflow step built from an XML definition. It owns a variable table declared from its vars
 * child and filled from the caller's variables, and it maps signal names to handler elements. run
 * executes the doCommand child, and fireSignal runs the doCommand child of the named handler, each
 * through a new CommandRunner over this state's variables.
 */
package exir.state;

import exir.command.CommandRunner;
import exir.node.XmlElement;
import exir.util.DebugLog;
import exir.variable.VariableTable;
import exir.variable.VariableValue;
import exir.context.VariableBase;

import java.util.Hashtable;

public class WorkflowState extends VariableBase {
	private int stateId;
	protected XmlElement definition;
	private Hashtable signalHandlers;

	/**
	 * Own variables are declared before inheriting from previousVars. A $this variable referring
	 * to this state is added so commands can reach it.
	 */
	public WorkflowState(int stateId, XmlElement stateDef, VariableTable previousVars) {
		this.stateId = stateId;
		definition = stateDef;
		variables = new VariableTable();
		XmlElement vars = stateDef.getChild("vars");
		variables.declareFromXml(vars);
		variables.inheritVariables(previousVars);

		VariableValue thisVar = new VariableValue(3);
		thisVar.setSourceRef(this);
		variables.putVariable("$this", thisVar);

		// init signal handlers
		signalHandlers = new Hashtable();
		XmlElement nd = definition.getChild("onSignals");
		// Each onSignals child is keyed by its name attribute; a repeated name keeps the later
		// handler.
		if (nd != null) {
			int count = nd.children.size();

			XmlElement n;
			String sn;
			for (int i = 0; i < count; i++) {
				n = (XmlElement) nd.children.elementAt(i);
				sn = n.getLocalizedAttribute(this, "name");
				signalHandlers.put(sn, n);
			}
		}
	}

	protected final void executeActions(XmlElement n) {
		new CommandRunner(n, variables, this).runCommands();
	}

	public void run() {
		DebugLog.print("-----run state = " + stateId);

		XmlElement n = definition.getChild("doCommand");
		if (n != null)
			executeActions(n);
	}

	/**
	 * Brings the state back; an action state has no page, so nothing is shown again.
	 */
	public void restore() {
	}

	/**
	 * An unknown signal name prints a stack trace and runs nothing.
	 */
	public final void fireSignal(String signalName) {

		XmlElement n = (XmlElement) signalHandlers.get(signalName);
		if (n == null)
			try {
				throw new Exception("Signal " + signalName + " dosn't exists.");
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		executeActions(n.getChild("doCommand"));
	}
}

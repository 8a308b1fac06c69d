/*
 * Runs the bodies of for, while and foreach commands for a parent runner. Each loop builds its
 * child runner once and reruns it on every pass, while the loop variable lives in the parent's
 * table.
 */
package exir.loop;

import exir.command.CommandRunner;
import exir.condition.ConditionEvaluator;
import exir.node.XmlElement;
import exir.variable.VariableValue;

import java.util.Vector;

public final class LoopCommands {
	
	private final CommandRunner runner;

	public LoopCommands(CommandRunner runner) {
		this.runner = runner;
	}
		
	public final void forLoop(XmlElement element) {
		final String counterName = element.getLocalizedAttribute(null, "variable");
		final int counterFrom = Integer.parseInt(element.getLocalizedAttribute(runner, "from"));
		final int counterTo = Integer.parseInt(element.getLocalizedAttribute(runner, "to"));
		
		final XmlElement body = element.getChild("doCommand");
		final CommandRunner childRunner = runner.createChild(body);
		final VariableValue counter = runner.getVariable(counterName);
		
		// from is inclusive and to exclusive: from 0 to 3 runs the body with 0, 1 and 2, and from
		// at or above to runs nothing.
		for (int i = counterFrom; i < counterTo; ++i) {
			counter.setIntValue(i);
			childRunner.runCommands();
		}
	}

	public final void whileLoop(XmlElement element) {
		final XmlElement body = element.getChild("doCommand");
		final CommandRunner childRunner = runner.createChild(body);
		final XmlElement condition = element.getChild("condition");
		
		final ConditionEvaluator evaluator = new ConditionEvaluator();
		// The condition is evaluated through the parent runner before each pass, and the loop ends
		// only when it turns false.
		while (evaluator.evaluate(runner, condition)) {
			childRunner.runCommands();
		}
	}
	
	public final void foreachLoop(XmlElement element) {
		final String variable = element.getLocalizedAttribute(null, "variable");
		Vector values = new Vector();

		final XmlElement params = element.getChild("params");
		final int M = params.children.size();
		int i;
		// Every value is resolved before the first pass, so the body cannot change the list; the
		// variable then takes each value as a string, in order.
		for (i = 0; i < M; ++i) {
			final XmlElement param = (XmlElement) params.children.elementAt(i);
			values.addElement(param.getLocalizedAttribute(runner, "value"));
		}
		
		final XmlElement body = element.getChild("doCommand");
		final CommandRunner childRunner = runner.createChild(body);
		final VariableValue counter = runner.getVariable(variable);
		for (i = 0; i < M; ++i) {
			counter.setValue(values.elementAt(i).toString());
			childRunner.runCommands();
		}
	}

}

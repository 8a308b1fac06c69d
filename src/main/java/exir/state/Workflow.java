/*
 * Starts the application workflow. It opens the page manager and data source registry, then reads
 * the workflow file into state definitions indexed by stateId, global variables and functions.
 * runState turns one definition into a state object and runs it, and the latest started workflow
 * is kept as the shared instance.
 */
package exir.state;

import exir.context.VariableBase;
import exir.datasource.DataSourceRegistry;
import exir.function.FunctionRegistry;
import exir.listener.ElementHandler;
import exir.node.XmlElement;
import exir.pages.PageManager;
import exir.util.ScriptActions;
import exir.variable.VariableTable;
import sama.framework.utils.Utils;

public class Workflow extends VariableBase {
	protected static Workflow instance;

	public static ElementHandler systemCommandHandler;

	private XmlElement[] states;

	/**
	 * Pages and data sources are opened before the workflow file, so states created later can find
	 * them through their getInstance methods.
	 */
	public static Workflow start(String wfFile, String pgFile, String dsFile,
			String ownerId) {

		PageManager.open(pgFile);
		DataSourceRegistry.open(dsFile, ownerId);

		instance = new Workflow();
		instance.openWorkflow(wfFile);
		return instance;
	}

	public static Workflow getInstance() {
		return instance;
	}

	/**
	 * A null primaryValues falls back to the global variables. The state's tag picks the type:
	 * showPage builds a PageState, action a plain WorkflowState.
	 */
	public final void runState(int stateId, VariableTable primaryValues) {
		if (primaryValues == null)
			primaryValues = variables;
		XmlElement stateDef = states[stateId];
		String stateType = stateDef.tagName;
		WorkflowState state = null;
		if ("showPage".equals(stateType))
			state = new PageState(stateId, stateDef, primaryValues);
		if ("action".equals(stateType))
			state = new WorkflowState(stateId, stateDef, primaryValues);
		state.run();

	}

	protected final void initGlobalVars(XmlElement globalVarDefs) {
		variables = new VariableTable();
		variables.declareFromXml(globalVarDefs);
	}

	/**
	 * States are placed by their stateId attribute, not by file order. Ids 0, 3 and 5 give an
	 * array of length 6 with slots 1, 2 and 4 empty, and a repeated id keeps the later state.
	 */
	protected final void loadStates(XmlElement info) {
		if (info == null)
			return;
		XmlElement statesNode = info.getChild("workflowActions");
		int count = statesNode.children.size();

		int maxIndex = -1;
		for (int i = 0; i < count; i++)
			maxIndex = Math
					.max(Utils
							.toInt(
									((XmlElement) statesNode.children
											.elementAt(i))
											.getLocalizedAttribute(this,
													"stateId"), 0), maxIndex);
		states = new XmlElement[maxIndex + 1];

		XmlElement stateNode;
		for (int i = 0; i < count; i++) {
			stateNode = (XmlElement) statesNode.children.elementAt(i);
			int index = Utils.toInt(stateNode.getLocalizedAttribute(this,
					"stateId"), 0);
			states[index] = stateNode;
		}
	}

	/**
	 * States load before globals and functions; all three come from children of the same root
	 * element.
	 */
	public void openWorkflow(String filename) {
		XmlElement root = ScriptActions.loadXml(filename);

		loadStates(root);
		initGlobalVars(root.getChild("globalVars"));
		FunctionRegistry.load(root.getChild("functions"));
	}
}

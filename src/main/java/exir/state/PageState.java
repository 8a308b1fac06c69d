/*
 * Workflow state that shows a page. Its constructor builds the page controller named by the
 * state's pageId, passing values computed from the state's pageOutputParams. Afterwards it routes
 * commands to the state's onCommands entries and events to the page, and running the state
 * executes its own actions before closing the page.
 */
package exir.state;

import exir.node.XmlElement;
import exir.pageManager.PageController;
import exir.pages.PageManager;
import exir.util.ScriptActions;
import exir.variable.VariableTable;
import exir.command.CommandRunner;
import sama.framework.script.ScriptLine;

public final class PageState extends WorkflowState {
	private String pageId;
	private PageController page;

	/**
	 * PageManager must already be open, since the page is created here; the output parameters are
	 * computed from the definition and variables the parent constructor has just set up.
	 */
	public PageState(int stateId, XmlElement info, VariableTable primaryValues) {
		super(stateId, info, primaryValues);
		pageId = info.getLocalizedAttribute(this, "pageId");

		XmlElement defaultValuesDef = definition.getChild("pageOutputParams");
		VariableTable defaultValues = ScriptActions.createVariables(
				defaultValuesDef, variables, true);
		page = PageManager.getInstance().createPage(pageId, this, defaultValues);
	}

	/**
	 * Scans onCommands for the entry whose id attribute, parsed as an int, equals commandId, and
	 * runs that entry's doCommand actions. A non-numeric id makes parseInt throw; a missing entry
	 * or a missing onCommands group only prints a stack trace.
	 */
	public final void handleCommand(int commandId) {
		XmlElement commandsNode = definition.getChild("onCommands");
		if (commandsNode != null) {
			int count = commandsNode.children.size();
			XmlElement commandNode;
			for (int i = 0; i < count; i++) {
				commandNode = (XmlElement) commandsNode.children.elementAt(i);
				int cmdId = Integer.parseInt(commandNode.getLocalizedAttribute(
						this, "id"));
				if (cmdId == commandId) {
					ScriptLine e = page != null ? page.getCurrentEvent()
							: null;
					// Skipped when the page's current event already carries this command id and
					// the page's input does not validate.
					if (e != null && e.getIndex() == commandId
							&& !page.validateInput())
						return;
					executeActions(commandNode.getChild("doCommand"));
					return;
				}
			}
			try {
				throw new Exception("Command handler not defined: " + commandId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else
			try {
				throw new Exception("Command handler group not defined.");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	public final void handleEvent(CommandRunner runner, String eventId,
			VariableTable primaryValues) {
		page.handleEvent(runner, eventId, primaryValues);
	}

	/**
	 * Brings this state's page back to the front.
	 */
	@Override
	public final void restore() {
		page.closePage();
	}

	@Override
	public final void run() {
		// Actions run while the page is still open; closePage follows.
		super.run();
		page.closePage();
	}
}

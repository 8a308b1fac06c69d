/*
 * Drives a menu page whose options are the children of the config's "options" node, each with id,
 * icon and caption attributes. The options are shown either as a caption list through bindOptions
 * or as an ItemList of encoded entries through addMenuItems. selectOption turns a chosen position
 * into the option's id and runs it as a command on the workflow state. applyCommands follows the
 * configured commands with a single select command whose id, -1, is also made the page's default
 * command.
 */
package exir.pageManager;

import android.content.Intent;
import android.widget.ListView;

import com.garrinix.R;
import com.garrinix.TestApp;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.variable.VariableTable;
import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.ui.list.ItemList;
import utils.framework.wrappers.PlainStream;
import utils.registry.HandleRegistry;

public final class MenuPageController extends FormElementsPortlet {

	private ExirMenuPage menuPage;

	public MenuPageController(XmlElement config, WorkflowState workflowState,
			VariableTable scriptState) {
		super(config, workflowState, scriptState);
	}

	@Override
	public final void dispatchCommand(int commandId) {
		super.dispatchCommand(commandId);
	}

	@Override
	protected final void loadConfig(XmlElement config) {
	}

	/**
	 * The page is bound first, because applyCaption and applyCommands write to the bound portlet.
	 */
	@Override
	public final void attachToPortlet(TransparentPortlet portlet) {
		bindPortlet(portlet);

		applyCaption();
		applyCommands();
	}

	/**
	 * Each option's id attribute must parse as an int. The id, icon and encoded caption are
	 * wrapped in a PlainStream together with the menu page.
	 */
	public final void addMenuItems(ItemList itemList) {
		XmlElement optionsNode = this.config.getChild("options");
		int menuItemCount = optionsNode.children.size();
		for (int i = 0; i < menuItemCount; ++i) {
			XmlElement itemNode = (XmlElement) optionsNode.children.elementAt(i);
			int menuItemId = Integer.parseInt(itemNode.getLocalizedAttribute(
					null, "id"));
			String icon = itemNode.getLocalizedAttribute(null,
					"icon");

			String caption = itemNode.getLocalizedAttribute(null,
					"caption");
			itemList.addItem(new PlainStream(menuItemId, icon, TextEncoder
					.encode(caption), menuPage));
		}
	}

	@Override
	protected final void createPage() {
		menuPage = new ExirMenuPage(this);
		portlet = menuPage;
	}

	/**
	 * index is a position among the option children. Index 2 runs the command named by the third
	 * option's id, and an index outside the options throws from elementAt.
	 */
	public final void selectOption(int index) {
		XmlElement optionsNode = this.config.getChild("options");
		XmlElement selectedNode = (XmlElement) optionsNode.children
				.elementAt(index);
		int commandId = Integer.parseInt(selectedNode.getLocalizedAttribute(
				null, "id"));
		super.dispatchCommand(commandId);
	}

	@Override
	protected final void bindPortlet(TransparentPortlet portlet) {
		// The cast means only an ExirMenuPage can be bound here; any other portlet type throws
		// ClassCastException.
		this.portlet = portlet;
		menuPage = (ExirMenuPage) this.portlet;
	}

	@Override
	protected final void launchPage() {
		Intent intent = new Intent(TestApp.appContext, ExirMenuPage.class);
		intent.putExtra("holder", HandleRegistry.getInstance().register(this));
		launchIntent(intent);
	}

	public final void bindOptions() {
		XmlElement optionsNode = this.config.getChild("options");
		int menuItemCount = optionsNode.children.size();
		String labels[] = new String[menuItemCount];
		// Labels follow the order of the children, so list position i matches option child i,
		// which is the index that selectOption takes.
		for (int i = 0; i < menuItemCount; ++i) {
			XmlElement itemNode = (XmlElement) optionsNode.children.elementAt(i);
			labels[i] = itemNode.getLocalizedAttribute(null,
					"caption");
		}
		ListView listView = (ListView) menuPage
				.findViewById(R.id.portlet_listview_list);

		listView.setAdapter(menuPage.createAdapter(labels));
		listView.setOnItemClickListener(menuPage);

	}

	@Override
	protected final void applyCommands() {
		// menuPage must already be set when this runs. createPage sets it before the constructor
		// applies commands, and attachToPortlet binds it before calling here.
		super.applyCommands();
		menuPage.state.items.removeAllElements();
		// Adds the select command, whose caption is the Persian word for "select", at position 1,
		// the value the base method gives commands not placed on the left.
		addCommand(-1, "انتخاب", 1);
		// Makes command -1 the page's default command.
		menuPage.setDefaultCommand(new ScriptLine(-1, (short[]) null));
	}

	/**
	 * A menu has no form elements to validate, so its commands always run.
	 */
	@Override
	public final boolean validateInput() {
		return true;
	}

}

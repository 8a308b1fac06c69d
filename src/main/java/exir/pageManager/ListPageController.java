/*
 * Drives a list page that shows the rows of a data source and answers scripts asking which row is
 * selected. The data source and its columns are named by the config's datasource, displayField and
 * valueField attributes. Like the other controllers, it either builds the page itself or, in
 * standalone mode, registers in HandleRegistry and launches the page activity, which later calls
 * attachListPage. bindListView puts the captions into an adapter and the row values into the
 * page's rowIds, index for index. populateItems instead fills a ListViewModel with encoded
 * TextEntry rows. Both expect the named variable to hold a data source.
 */
package exir.pageManager;

import android.content.Intent;
import android.widget.ListView;

import com.garrinix.R;
import com.garrinix.TestApp;
import exir.datasource.DataRow;
import exir.datasource.DataSource;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.variable.VariableTable;
import exir.command.CommandRunner;
import exir.util.DebugLog;
import sama.framework.text2.TextEncoder;
import sama.framework.ui.list.ListViewModel;
import sama.framework.ui.model.TextEntry;
import utils.registry.HandleRegistry;

import java.util.Enumeration;

public final class ListPageController extends PageController {

	private ExirListviewPage listPage;

	public ListPageController(XmlElement config, WorkflowState workflowState,
			VariableTable scriptState) {
		super(config, workflowState, scriptState);
	}

	@Override
	protected final void loadConfig(XmlElement config) {

	}

	public final void attachListPage(ExirListviewPage sabaListPage) {
		portlet = sabaListPage;
		listPage = sabaListPage;

		applyCaption();
		applyCommands();
	}

	/**
	 * Reads the same config attributes as bindListView, but adds each row to the given model with
	 * its caption encoded by TextEncoder.
	 */
	public final void populateItems(ListViewModel listModel) {
		String dataSourceName = this.config.getLocalizedAttribute(
				null, "datasource");
		String captionField = this.config.getLocalizedAttribute(this,
				"displayField");
		String valueField = this.config.getLocalizedAttribute(this,
				"valueField");
		DataSource dataSource = variables.getVariable(dataSourceName)
				.getDatasource();
		int captionFieldIndex = dataSource.indexOfField(captionField);
		int valueFieldIndex = dataSource.indexOfField(valueField);

		for (Enumeration enumer = dataSource.rowEnumeration(); enumer
				.hasMoreElements();) {
			DataRow dataRow = (DataRow) enumer.nextElement();
			// The value field must parse as an int, and it becomes the entry id.
			int valueFieldValue = Integer.valueOf(dataRow
					.getValue(valueFieldIndex));
			String captionFieldValue = dataRow.getValue(captionFieldIndex);
			short fontData[] = TextEncoder.encode(captionFieldValue);

			listModel.addRow(new TextEntry(valueFieldValue, null, fontData,
					captionFieldValue, (byte) 0));
		}

	}

	@Override
	public final boolean handleEvent(CommandRunner runner, String name,
			VariableTable scriptState) {
		boolean result = super.handleEvent(runner, name, scriptState);
		if (!result) {
			if ("listviewGetSelectedId".equals(name)) {
				// The output variable is named by the script's "selectedId" parameter and resolved
				// through the runner by its XML path.
				String resultName = scriptState.findVariable("selectedId")
						.getXmlPath();
				int selectedId = listPage.getSelectedId();
				DebugLog.print("selectedId: " + selectedId);
				runner.getVariable(resultName).setIntValue(selectedId);
			}
			if ("listviewGetSelectedTitle".equals(name)) {
				String resultName = scriptState.findVariable("selectedTitle")
						.getXmlPath();
				runner.getVariable(resultName).setValue(
						listPage.getSelectedTitle());
			}
		}
		return result;
	}

	@Override
	protected final void createPage() {
		listPage = new ExirListviewPage(this);
		portlet = listPage;
	}

	@Override
	protected final void launchPage() {
		Intent intent = new Intent(TestApp.appContext, ExirListviewPage.class);
		intent.putExtra("holder", HandleRegistry.getInstance().register(this));
		launchIntent(intent);
	}

	public final void bindListView() {
		String dataSourceName = this.config.getLocalizedAttribute(
				null, "datasource");
		String captionField = this.config.getLocalizedAttribute(this,
				"displayField");
		String valueField = this.config.getLocalizedAttribute(this,
				"valueField");
		
		DataSource dataSource = variables.getVariable(dataSourceName)
				.getDatasource();
		int captionFieldIndex = dataSource.indexOfField(captionField);
		int valueFieldIndex = dataSource.indexOfField(valueField);

		// Both arrays are sized from getRowCount. The enumeration must therefore yield no more
		// rows than that, or labels[i] throws ArrayIndexOutOfBoundsException.
		String labels[] = new String[dataSource.getRowCount()];
		// rowIds[i] holds the value of the row shown at list position i. For example, rows ("A",
		// "7") and ("B", "9") give labels {A, B} and rowIds {7, 9}.
		listPage.rowIds = new int[labels.length];
		int i = 0;
		for (Enumeration enumer = dataSource.rowEnumeration(); enumer
				.hasMoreElements(); i++) {
			DataRow dataRow = (DataRow) enumer.nextElement();
			int valueFieldValue = Integer.valueOf(dataRow
					.getValue(valueFieldIndex));
			String captionFieldValue = dataRow.getValue(captionFieldIndex);

			labels[i] = captionFieldValue;
			listPage.rowIds[i] = valueFieldValue;
		}

		ListView listView = (ListView) listPage
				.findViewById(R.id.portlet_listview_list);

		listView.setAdapter(listPage.createAdapter(labels));
		listView.setOnItemClickListener(listPage);
		// The list is also registered for a long-press context menu on the page.
		listPage.registerForContextMenu(listView);
		
		listView.setItemsCanFocus(true);
		// Single choice mode lets the list keep one row checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	public final void runDefaultCommand() {
		// getSelectedIndex is the page's default command id; -1 means the page has none.
		if (listPage.getSelectedIndex() != -1) {
			dispatchCommand(listPage.getSelectedIndex());
		}
	}

	@Override
	public final boolean validateInput() {
		return true;
	}
}

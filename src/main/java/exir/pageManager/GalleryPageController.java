/*
 * Drives a gallery page that shows the rows of a data source as a grid of image cells and reports
 * the chosen item back to scripts. In embedded mode createPage builds the page directly. In
 * standalone mode launchPage registers this controller in HandleRegistry and starts the page
 * activity with that handle, and the page then calls attachGalleryPage. bindGallery fills the grid
 * from the config's datasource, displayField, valueField and imageField attributes. handleEvent
 * answers the two selection queries by writing into script variables.
 */
package exir.pageManager;

import android.content.Intent;
import android.widget.GridView;

import com.garrinix.R;
import com.garrinix.TestApp;
import exir.command.CommandRunner;
import exir.datasource.DataRow;
import exir.datasource.DataSource;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.util.DebugLog;
import exir.variable.VariableTable;
import sama.framework.ui.list.GridViewModel;
import sama.framework.ui.list.ImageListAdapter;
import sama.framework.ui.model.ImageEntry;
import utils.registry.HandleRegistry;

import java.util.Enumeration;

public final class GalleryPageController extends PageController {

	private ExirGalleryPage galleryPage;

	public GalleryPageController(XmlElement config,
			WorkflowState workflowState, VariableTable scriptState) {
		super(config, workflowState, scriptState);
	}

	@Override
	protected final void loadConfig(XmlElement config) {

	}

	/**
	 * Called with the page once it exists. It rebinds both the base portlet and the typed page,
	 * then reapplies the caption and commands, which are written to that portlet.
	 */
	public final void attachGalleryPage(ExirGalleryPage sabaGalleryPage) {
		portlet = sabaGalleryPage;
		galleryPage = sabaGalleryPage;

		applyCaption();
		applyCommands();
	}

	@Override
	public final boolean handleEvent(CommandRunner runner, String name,
			VariableTable scriptState) {
		// Events the base class handles, such as showMessage, come first. The selection queries
		// below run only when it declined, and they do not change result.
		boolean result = super.handleEvent(runner, name, scriptState);
		if (!result) {
			if ("listviewGetSelectedId".equals(name)) {
				// The script names its output variable through the "selectedId" parameter. That
				// variable's XML path is then resolved through the runner to store the value.
				String resultName = scriptState.findVariable("selectedId")
						.getXmlPath();
				int selectedId = galleryPage.getSelectedId();
				DebugLog.print("selectedId: " + selectedId);
				runner.getVariable(resultName).setIntValue(selectedId);
			}
			if ("listviewGetSelectedTitle".equals(name)) {
				String resultName = scriptState.findVariable("selectedTitle")
						.getXmlPath();
				runner.getVariable(resultName).setValue(
						galleryPage.getSelectedTitle());
			}
		}
		return result;
	}

	@Override
	protected final void createPage() {
		galleryPage = new ExirGalleryPage(this);
		portlet = galleryPage;
	}

	@Override
	protected final void launchPage() {
		Intent intent = new Intent(TestApp.appContext, ExirGalleryPage.class);
		intent.putExtra("holder", HandleRegistry.getInstance().register(this));
		launchIntent(intent);
	}

	public final void bindGallery() {
		String dataSourceName = this.config.getLocalizedAttribute(
				null, "datasource");
		String captionField = this.config.getLocalizedAttribute(this,
				"displayField");
		String valueField = this.config.getLocalizedAttribute(this,
				"valueField");
		String imageField = this.config.getLocalizedAttribute(this,
				"imageField");

		
		// The datasource attribute names a variable. When that variable holds no data source, the
		// grid is left without an adapter or click listener.
		DataSource dataSource = variables.getVariable(dataSourceName)
				.getDatasource();

		if(dataSource != null){
		
		// Field names are turned into column indices once, so each row is read by position.
		int captionFieldIndex = dataSource.indexOfField(captionField);
		int valueFieldIndex = dataSource.indexOfField(valueField);
		int imageFieldIndex = dataSource.indexOfField(imageField);

		dataSource.getRowCount();

		GridView listView = (GridView) galleryPage
				.findViewById(R.id.gallery_portlet_list);
		GridViewModel gridViewModel = new GridViewModel(listView);
		for (Enumeration enumer = dataSource.rowEnumeration(); enumer
				.hasMoreElements();) {
			DataRow dataRow = (DataRow) enumer.nextElement();
			// Each value field must hold integer text, or Integer.valueOf throws
			// NumberFormatException and the bind stops partway.
			int valueFieldValue = Integer.valueOf(dataRow
					.getValue(valueFieldIndex));
			String captionFieldValue = dataRow.getValue(captionFieldIndex);
			String imageSource = dataRow.getValue(imageFieldIndex);

			// Each row becomes one cell, built from its value, an empty string, its caption and
			// its image source, in that order.
			gridViewModel.addCell(new ImageEntry(valueFieldValue,"",captionFieldValue,imageSource,(byte) 0));

		}

		
		
		listView.setAdapter(new ImageListAdapter(galleryPage, gridViewModel));
		// The page itself is the click listener for the grid.
		listView.setOnItemClickListener(galleryPage);
		}
	}

	public final void runDefaultCommand() {
		// getSelectedIndex is the page's default command id; -1 means the page has none.
		if (galleryPage.getSelectedIndex() != -1) {
			dispatchCommand(galleryPage.getSelectedIndex());
		}
	}

	@Override
	public final boolean validateInput() {
		return true;
	}
}

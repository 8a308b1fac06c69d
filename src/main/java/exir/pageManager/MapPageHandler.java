/*
 * Drives a map page from the workflow. It binds an ExirMapPage and forwards commands and events to
 * it. loadGroupData fills the shared MapConfig singleton: it resolves a data source, icon, title
 * and optional default point from variables named by the config, finds or adds the matching
 * MapGroup, and adds one Node per titled row with its x/y values projected onto map pixels.
 * selectPoint goes the other way: it writes a chosen point id into a workflow variable and fires a
 * signal.
 */
package exir.pageManager;

import android.content.Intent;

import app.drawing.ScalableBitmap;
import bookmap.map2.MapConfig;
import bookmap.map2.MapGroup;
import bookmap.map2.MapGroupList;
import bookmap.map2.Node;
import bookmap.map2.NodeInfo;
import bookmap.map2.NodeList;
import com.garrinix.TestApp;
import exir.command.CommandRunner;
import exir.datasource.DataRow;
import exir.datasource.DataSource;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.util.DebugLog;
import exir.variable.VariableTable;
import exir.variable.VariableValue;
import sama.framework.app.AppConfig;
import sama.framework.script.ScriptLine;
import sama.framework.utils.Utils;
import utils.registry.HandleRegistry;

import java.util.Enumeration;

public final class MapPageHandler extends PageController {
	private ExirMapPage mapPage;

	public MapPageHandler(final XmlElement config, final WorkflowState caller,
			final VariableTable variables) {
		super(config, caller, variables);
		
		// Outside UI mode the map is filled and rebuilt during construction; in UI mode this
		// constructor does neither.
		if (!AppConfig.uiMode) {
			mapPage.isDataAvailable();

			loadGroupData();

			mapPage.rebuildMap();
		}
	}

	@Override
	public final void dispatchCommand(final int command) {
		// Only the return command goes to the base controller. Any other id is wrapped in a
		// ScriptLine with an empty argument array and handled by the map page.
		if (command == returnCommandId) {
			super.dispatchCommand(command);
		} else {
			mapPage.handleCommand(new ScriptLine(command, new short[0]));
		}
	}

	@Override
	protected final void loadConfig(XmlElement config) {

	}

	public final void attachPage(final ExirMapPage page) {
		portlet = page;
		mapPage = page;
		applyCaption();
		applyCommands();
	}

	@Override
	public final boolean handleEvent(final CommandRunner commandExecuter,
			final String eventId, final VariableTable data) {
		if (super.handleEvent(commandExecuter, eventId, data)) {
			return true;
		}

		// Refreshing on mapStartViewer still returns false, so the event is reported as not
		// handled.
		if ("mapStartViewer".equals(eventId))
            mapPage.refresh();

		return false;
	}

	/**
	 * Lets go of the map page when it is left.
	 */
	public final void close() {
		portlet = null;
		mapPage = null;
	}

	@Override
	protected final void createPage() {
		mapPage = new ExirMapPage(this);
		portlet = mapPage;
	}

	/**
	 * Returns true only when the variable table is present, the config names a non-blank
	 * detailPointId variable, and that variable exists. A name like "  " returns false without
	 * firing a signal.
	 */
	public final boolean selectPoint(int mapPointId) {
		//set the value ...
		DebugLog.print(">>MapPointId=" + String.valueOf(mapPointId));

		String sVariableName = config.getLocalizedAttribute(null,
															"detailPointId");
		if (	(variables != null) &&
				(sVariableName != null) &&
				(sVariableName.trim().length() > 0)) {
			VariableValue value = variables.getVariable(sVariableName);
			if (value != null) {
				value.setIntValue(mapPointId);
				String sSignalName = config.getLocalizedAttribute(null,
																	"detailSignalName");
				pageState.fireSignal(sSignalName);
				return true;
			}
		}
		return false;
	}

	@Override
	protected final void launchPage() {
	    Intent intent = new Intent(TestApp.appContext, ExirMapPage.class);
        // The registry gives this handler an int handle, which travels in the intent's holder
        // extra.
        int h = HandleRegistry.getInstance().register(this);
        intent.putExtra("holder", h);
        launchIntent(intent);
	}

	@Override
	public final boolean validateInput() {
		return true;
	}

	public final void loadGroupData() {
		String dataField = config.getLocalizedAttribute(null,
														"groupData");

		String iconField = config.getLocalizedAttribute(null,
														"groupIcon");

		String titleField = config.getLocalizedAttribute(null,
														"groupTitle");
		
		String defaultPointIdField = config.getLocalizedAttribute(null,
															"defaultPointId");

		// groupData, groupIcon and groupTitle must all be non-empty. Otherwise the method returns
		// before the shared node list is cleared, so earlier points stay in place.
		if (	(dataField == null) ||
				(iconField == null) ||
				(titleField == null) ||
				(dataField.compareTo("") == 0) ||
				(iconField.compareTo("") == 0) ||
				(titleField.compareTo("") == 0)) {
			//such variables are missing, so we should exit here
			DebugLog.print(">>group Data are null.");
			return;
		}

		DebugLog.print(">>read map groupData : " + dataField);
		
		DataSource dmap = variables.getVariable(dataField).getDatasource();

		ScalableBitmap icon = getVariable(iconField).getImage();
		
		{
			if (defaultPointIdField != null) {
				VariableValue value = variables.getVariable(defaultPointIdField);
				// The value named by defaultPointId is stored as the MapConfig defaultPointId.
				if (value != null)
					MapConfig.getInstance().defaultPointId = value.getIntValue();
			}
		}
		
		String title = variables.getVariable(titleField).getValue();

		MapConfig mapSetting = MapConfig.getInstance();
		
		MapGroupList list = mapSetting.mapGroups;
		
		NodeList pointList = mapSetting.nodeList;
		// Points from earlier loads are dropped, so the list holds only this data source's rows.
		pointList.clear();
		
		MapGroup group = list.findByName(title);
		int successColor[] = new int[]{1,2,3};

		// A group found with id zero or below is treated as new: a MapGroup with id -1, that
		// group's groupId and this title is added. An existing group only gets the new icon.
		if (group.id <=0) {
			group = new MapGroup(-1, 
				group.groupId,
				title, "", successColor, icon);
			list.add(group);
		} else {
			group.setIcon(icon);
			list.update(group);
		}

		double boundTall = mapSetting.getBoundSpan(),
			   boundWide = mapSetting.getScaleSpan();

		int imWide = mapSetting.levels.maxTotal,
			imTall = mapSetting.levels.maxExtent;
			
		for (Enumeration<?> e = dmap.rowEnumeration(); e.hasMoreElements(); )
		{
			DataRow dtl = (DataRow) e.nextElement();

			String name = dtl.getFieldValue("Title");

			// Rows with an empty Title produce no node.
			if (name.length() <=0) continue;
			
			Node nd = new Node();
			// A missing or unparsable MapPointId gives -1.
			nd.id = Utils.toInt(dtl.getFieldValue("MapPointId"), -1);

			nd.type = Node.TYPE_FEMALE_COLOR;
				
			double longt = Utils.toDouble(dtl.getFieldValue("x"));
			double latt  = Utils.toDouble(dtl.getFieldValue("y"));
	
			// x runs from scaleLow across boundWide onto imWide pixels; y runs downward from
			// scaleHigh across boundTall onto imTall pixels. For example, imWide 1000, scaleLow
			// 50, boundWide 10 and x 55 give 500. A coordinate of exactly 0 is pinned to pixel 0.
			int x = (int)(imWide * (longt - mapSetting.scaleLow) / boundWide);
			int y = (int)(imTall * (mapSetting.scaleHigh - latt) / boundTall);
			
			if (longt == 0)
				x = 0;
			if (latt == 0)
				y = 0;
			
			nd.position.point.x = x;
			nd.position.point.y = y;

			// Node info carries the group's groupId as its code, the Phone, Website and
			// Description fields, and a link back to its node.
			if (nd.type != Node.TYPE_PUBLIC) {
				nd.info = new NodeInfo();
				nd.info.code = group.groupId;
				nd.info.title = name;
				nd.info.subtitle = dtl.getFieldValue("Phone");
				nd.info.detail  = dtl.getFieldValue("Website");
				nd.info.extra = dtl.getFieldValue("Description");
				nd.info.owner = nd;
			}
				
			nd.position.id = pointList.pointColor;
			pointList.add(nd);
		}
	}
}

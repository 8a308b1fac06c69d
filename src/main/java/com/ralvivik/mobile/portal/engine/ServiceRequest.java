package com.ralvivik.mobile.portal.engine;

import com.ralvivik.mobile.portal.services.ServiceInfo;

import java.io.StringReader;

import exir.datasource.DataSourceRegistry;
import exir.function.FunctionRegistry;
import exir.node.XmlElement;
import exir.pages.PageManager;
import exir.state.Workflow;
import exir.util.ScriptActions;

/**
 * A workflow opened from an installed service: plain services give asset paths, encoded and
 * installed ones give the XML text itself; installed services keep their data sources as bytes.
 */
public class ServiceRequest extends Workflow {

	/**
	 * Pages read from XML text.
	 */
	private static final class ServicePages extends PageManager {
		ServicePages(String text) {
			// Makes this manager the current one before its pages are loaded into it.
			instance = this;
			loadPageDefs(parse(text));
		}
	}

	/**
	 * Data sources read from the bytes stored with an installed service.
	 */
	private static final class ServiceData extends DataSourceRegistry {
		ServiceData(byte[] data, String ownerId) {
			instance = this;
			loadFromBytes(data, ownerId);
		}
	}

	private static XmlElement parse(String text) {
		return ScriptActions.parseXml(new StringReader(text));
	}

	/**
	 * Opens the service's data sources, from the stored bytes of an installed service or else from
	 * the data-source path.
	 */
	public static void create(String dataSourcePath, ServiceInfo info) {
		// The service's item id, as a string, tags the data sources it opens.
		String ownerId = String.valueOf(info.itemId);
		// Only remote services carry the data bytes. Every other type, plain included, opens from
		// the path.
		if (info.type == ServiceInfo.TYPE_REMOTE) {
			new ServiceData(info.data, ownerId);
		} else {
			DataSourceRegistry.open(dataSourcePath, ownerId);
		}
	}

	/**
	 * Pages and data sources open before the workflow, as in Workflow.start.
	 */
	public static Workflow create(String workflow, String pages, String dataSourcePath, ServiceInfo info) {
		// A new handler is made for each workflow, before its pages and data sources open.
		systemCommandHandler = new SystemCommandHandler();
		// Plain services name an asset file; the other types pass the page XML text itself.
		if (info.type == ServiceInfo.TYPE_PLAIN) {
			PageManager.open(pages);
		} else {
			new ServicePages(pages);
		}
		create(dataSourcePath, info);

		ServiceRequest request = new ServiceRequest(info.type == ServiceInfo.TYPE_PLAIN);
		// Set as the current workflow before its states load.
		instance = request;
		request.openWorkflow(workflow);
		return request;
	}

	private final boolean fromAssets;

	private ServiceRequest(boolean fromAssets) {
		this.fromAssets = fromAssets;
	}

	/**
	 * Takes an asset path for plain services and the XML text otherwise.
	 */
	@Override
	public void openWorkflow(String workflow) {
		if (fromAssets) {
			super.openWorkflow(workflow);
			return;
		}
		// States load first, then the global variables and functions, all from the same parsed
		// root.
		XmlElement root = parse(workflow);
		loadStates(root);
		initGlobalVars(root.getChild("globalVars"));
		FunctionRegistry.load(root.getChild("functions"));
	}
}

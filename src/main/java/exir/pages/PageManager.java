/*
 * Loads page definitions from an XML file into a table keyed by page id and, on request, builds a
 * page controller for one definition, choosing the controller class from the definition's tag
 * name. open replaces the shared instance, so getInstance returns the manager from the latest
 * open, or null before any. registerPage keeps controllers in a list only in local mode.
 */
package exir.pages;

import exir.state.WorkflowState;
import exir.node.XmlElement;
import exir.pageManager.FormElementsPortlet;
import exir.pageManager.GalleryPageController;
import exir.pageManager.ImagePageController;
import exir.pageManager.ListPageController;
import exir.pageManager.MapPageHandler;
import exir.pageManager.MenuPageController;
import exir.pageManager.MultiContentHandler;
import exir.pageManager.PageController;
import exir.pageManager.SplashPageController;
import exir.pageManager.TablePageHandler;
import exir.pageManager.TextContentPageHandler;
import exir.variable.VariableTable;
import exir.util.ScriptActions;
import sama.framework.app.AppConfig;

import java.util.Hashtable;
import java.util.Vector;

public class PageManager {
	protected static PageManager instance;

	private Hashtable pageDefs;
	private Vector pages = new Vector();

	public static PageManager getInstance() {
		return instance;
	}

	public static PageManager open(String filename) {
		instance = new PageManager();
		instance.load(filename);
		return instance;
	}

	/**
	 * Maps a tag name to a controller built from the same three arguments; an unrecognised tag
	 * prints a stack trace and returns null.
	 */
	private static PageController newPageHolder(String pageType,
			WorkflowState owner, XmlElement info, VariableTable defaultValues) {
		if ("menu".equals(pageType))
			return new MenuPageController(info, owner, defaultValues);
		if ("splashPage".equals(pageType))
			return new SplashPageController(info, owner, defaultValues);
		if ("textPage".equals(pageType))
			return new TextContentPageHandler(info, owner, defaultValues);
		if ("menu".equals(pageType))
			return new MenuPageController(info, owner, defaultValues);
		if ("gallery".equals(pageType))
			return new GalleryPageController(info, owner, defaultValues);
		if ("listview".equals(pageType))
			return new ListPageController(info, owner, defaultValues);
		if ("form".equals(pageType))
			return new FormElementsPortlet(info, owner, defaultValues);
		if ("imagePage".equals(pageType))
			return new ImagePageController(info, owner, defaultValues);
		if ("multiContentPage".equals(pageType))
			return new MultiContentHandler(info, owner, defaultValues);
		if ("tablePage".equals(pageType))
			return new TablePageHandler(info, owner, defaultValues);
		if ("mapPage".equals(pageType))
			return new MapPageHandler(info, owner, defaultValues);

		try {
			throw new Exception("Create page holder error: " + pageType);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects pageId to name a definition loaded from the page file; that definition's tag picks
	 * the controller type, and the definition itself configures it.
	 */
	public final PageController createPage(String pageId, WorkflowState owner,
			VariableTable primaryValues) {

		XmlElement pageDef = (XmlElement) pageDefs.get(pageId);
		return newPageHolder(pageDef.tagName, owner, pageDef, primaryValues);
	}

	/**
	 * Each child of the root is one page definition keyed by its id attribute. A duplicate id is
	 * reported but still stored, so the later definition replaces the earlier one. Each call
	 * starts a new table, discarding earlier definitions.
	 */
	protected final void loadPageDefs(XmlElement root) {
		int count = 0;
		String pageId;

		count = root.children.size();

		XmlElement pageDef;
		pageDefs = new Hashtable();
		for (int i = 0; i < count; i++) {
			pageDef = (XmlElement) root.children.elementAt(i);
			pageId = pageDef.getLocalizedAttribute(null, "id");
			if (pageDefs.get(pageId) != null) {
				try {
					throw new Exception("Duplicate page definition: " + pageId);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			pageDefs.put(pageId, pageDef);
		}
	}

	/**
	 * Outside local mode nothing is kept, so getPages stays empty.
	 */
	public final void registerPage(PageController page) {
		if (AppConfig.localMode)
			pages.addElement(page);
	}

	public final Vector getPages() {
		return pages;
	}

	public void load(String filename) {
		loadPageDefs(ScriptActions.loadXml(filename));
	}

}

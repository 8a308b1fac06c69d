/*
 * Tracks pages in a Vector whose last element is the page on top; Portlet.initialize adds each
 * page and Portlet.onDestroy removes it. The static activity and context serve screen metrics and
 * act as the fallback starter when no page is listed. One shared viewer is made on first use
 * unless setInstance supplies it.
 */
package sama.framework.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import java.util.Vector;

import connectivity.NamedValue;
import connectivity.ObjectRegistry;

/**
 * The viewer of the pages: the current activity, the pages shown and the screen size.
 */
public class AppViewer {
	public static Activity activity;
	public static Context context;

	private static AppViewer instance;

	private final Vector pages = new Vector();

	public static void setInstance(AppViewer viewer) {
		instance = viewer;
	}

	public static AppViewer getInstance() {
		if (instance == null)
			instance = new AppViewer();
		return instance;
	}

	public Context getContext() {
		return context;
	}

	private static DisplayMetrics metrics() {
		// context wins over activity; with neither set, both screen getters return 0.
		Context c = context != null ? context : activity;
		return c == null ? null : c.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		DisplayMetrics m = metrics();
		return m == null ? 0 : m.widthPixels;
	}

	public static int getScreenHeight() {
		DisplayMetrics m = metrics();
		return m == null ? 0 : m.heightPixels;
	}

	/**
	 * Starts the page's activity from the caller; string values go as string extras, other objects
	 * through the ObjectRegistry under their names.
	 */
	public static void show(Portlet page, Portlet caller, Vector<NamedValue> args) {
		// Android starts a new activity of the page's class; the page object passed in is used
		// only for its class.
		Intent intent = new Intent(caller, page.getClass());
		if (args != null) {
			for (NamedValue arg : args) {
				// Only String values travel as text; any other value, Integer included, is stored
				// in the registry and what register returns goes in the extra.
				if (arg.value instanceof String)
					intent.putExtra(arg.key, (String) arg.value);
				else
					intent.putExtra(arg.key, ObjectRegistry.getInstance().register(arg.value));
			}
		}
		caller.startActivity(intent);
	}

	// ------------------- PAGES

	public void addPortlet(Portlet portlet) {
		// Removing first moves a page that is already listed to the top instead of listing it
		// twice.
		pages.removeElement(portlet);
		pages.addElement(portlet);
	}

	public void removePortlet(Portlet portlet) {
		pages.removeElement(portlet);
	}

	public void removeTop() {
		if (!pages.isEmpty())
			pages.removeElementAt(pages.size() - 1);
	}

	public Portlet getCurrentPortlet() {
		return pages.isEmpty() ? null : (Portlet) pages.lastElement();
	}

	public Portlet getPreviousPortlet() {
		return pages.size() < 2 ? null : (Portlet) pages.elementAt(pages.size() - 2);
	}

	public Activity getCurrentActivity() {
		Portlet current = getCurrentPortlet();
		// Null when no page is listed and activity was never set; startPage then throws a
		// NullPointerException.
		return current != null ? current : activity;
	}

	public void startPage(Intent intent) {
		getCurrentActivity().startActivity(intent);
	}

	public void init(Intent intent) {
	}
}

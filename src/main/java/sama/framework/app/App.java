package sama.framework.app;

import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;

/**
 * How the framework's pages run: each page draws through Android's own views and runs its
 * requests on threads of its own.
 */
public final class App {
	/**
	 * Plain mutable statics that start true; pages read them to choose native views and threads.
	 */
	public static boolean isTransparent = true;
	public static boolean isMultiThreadingMode = true;
	public static TransparentGraphicalUtils transparentGraphicalUtils;
}

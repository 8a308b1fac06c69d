/*
 * Transparent portlet with no behaviour of its own, created through the char constructor.
 */
package sama.framework.app.transparentPortlet;

public class TransparentTreePortlet extends TransparentPortlet {

	public TransparentTreePortlet() {
		super('\0');
	}
}

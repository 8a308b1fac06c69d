/*
 * Holds a public static title and message on a PortletLayout subclass.
 */
package sama.framework.datepicker;

import sama.framework.form.layout.PortletLayout;

public final class Labels extends PortletLayout {
	
	public static String title;
	public static String message;
}

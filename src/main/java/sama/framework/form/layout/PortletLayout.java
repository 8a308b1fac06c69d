/*
 * A form element whose attach adds nothing to the portlet or the layout; defaultMargin is static
 * state shared by all users.
 */
package sama.framework.form.layout;

import android.widget.LinearLayout;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.datepicker.FormElement;

public class PortletLayout extends FormElement {
	public static int defaultMargin;
	
	@Override
	public final void attach(TransparentFormPortlet portlet, LinearLayout layout) {		
	}
}

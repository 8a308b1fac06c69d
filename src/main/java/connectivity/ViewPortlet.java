/*
 * Abstract base for views tied to a portlet. Subclasses supply attachPortlet, the container,
 * message display and refresh; setItems does nothing unless it is overridden.
 */
package connectivity;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Vector;

import sama.framework.app.Portlet;

public abstract class ViewPortlet {
	protected Portlet portlet;
	protected ViewGroup container;

	public ArrayAdapter createAdapter(String[] data  ) {
		// Each row uses the platform's simple_list_item_1 layout, with the portlet passed as the
		// adapter's Context.
		return new ArrayAdapter(portlet, android.R.layout.simple_list_item_1, data);
	}
	
	public abstract void attachPortlet(Portlet portlet);
	
	public abstract ViewGroup getContainer();
	public abstract void showMessage(String message);
	public void setItems(Vector items) {}
	public abstract void refresh();
}

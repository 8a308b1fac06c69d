/*
 * Base activity for forms. On creation it marks itself non-opaque and inflates a scrollable form
 * layout. The subclass fills a new ItemList through populateForm. Then each element is attached
 * into the form container, on the first build only, and finishSetup is called. Other classes reach
 * the list through the public form field.
 */
package sama.framework.app.transparentPortlet;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dalvilia.LayoutIds;
import com.dalvilia.ViewIds;

import sama.framework.datepicker.FormElement;
import sama.framework.ui.list.ItemList;

public abstract class TransparentFormPortlet extends TransparentPortlet {
	/**
	 * Public so click listeners such as ButtonClickListener can select an item and read its index
	 * and text.
	 */
	public ItemList form;
	private LinearLayout container;
	/**
	 * Guards against attaching elements a second time. Once true, a later buildForm still replaces
	 * form with a freshly populated list, but attaches none of its elements.
	 */
	private boolean built = false;	
	/**
	 * Static, so a single value is shared by every form portlet.
	 */
	protected static boolean ready = false;
	protected short[] data;
	
	public TransparentFormPortlet() {
		super((byte) 0);
	}

	public TransparentFormPortlet(byte b) {
		super('\0');
	}

	// Adds the elements of the form
	protected abstract void populateForm(ItemList form);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Set before buildForm so the flag is already in place when the base onCreate runs.
		opaque = false;
		buildForm(savedInstanceState);
	}
	
	protected final void buildForm(Bundle savedInstanceState) {
		// The base onCreate runs before the layout is set and the container is looked up.
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.SCROLLABLE_FORM);
		container = (LinearLayout) findViewById(ViewIds.FORM);
		
		// A new list on each call replaces whatever form held before, and populateForm sees it
		// empty.
		form = new ItemList((byte) 0);
		populateForm(form);
		
		if (!built) {
			int len = form.size();
			for (int i = 0; i < len; i++) {
				FormElement e = form.itemAt(i);
				if (e == null) {
					try {
						throw new Exception("component name is invalid: ");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Each element adds its own views to the container in list order, so the order of
				// populateForm decides the on-screen order.
				e.attach(this, container);
			}
			built = true;
		}
		// Called on every build, even when the elements were already attached.
		finishSetup();
	}
	
}

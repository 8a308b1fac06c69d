package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import connectivity.ViewPortlet;
import saba.portlets.SabaTablePage;
import sama.framework.script.ScriptLine;
import sama.framework.table.TableModel;
import utils.registry.HandleRegistry;

/**
 * Activity that shows a table whose colours, source text and commands all come from a
 * TablePageHandler taken from HandleRegistry.
 */
public class ExirTablePage extends SabaTablePage {
	
	public static ViewPortlet portlet;
	private TablePageHandler holder;
	
	public ExirTablePage() {
		
	}
	
	public ExirTablePage(TablePageHandler holder) {
		 this.holder = holder;
	}
	
	@Override
	protected final void prepareModel(TableModel tableModel) {
        tableModel.textColor = holder.textColor;
        tableModel.headerBackgroundColor = holder.headerBackgroundColor;
        tableModel.rowBackgroundColor = holder.rowBackgroundColor;
        tableModel.rowAlternateBackgroundColor = holder.rowAlterBackgroundColor;
        tableModel.firstRowBackgroundColor = holder.firstRowBackgroundColor;
	}
	
	@Override
	public final void onScriptLine(ScriptLine scriptLine) {
	    holder.dispatchCommand(scriptLine.getIndex());
	}
	
	@Override
	protected final String getSource(){
		return holder.getContentText().toString();
	}
	
	@Override
	public void onBackPressed() {
    	// The handler gets the back key first; the normal back behaviour only runs when it has no
    	// return command.
    	if (!holder.handleBack()) {
    		super.onBackPressed();
    	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        if (portlet != null) {
        	attachPortlet(portlet);
        }
		Intent intent = getIntent();
		// The handler must be taken before super.onCreate, because the base class may call
		// prepareModel and getSource, which read holder; a missing or wrong "holder" extra
		// leaves it null.
		holder = (TablePageHandler) HandleRegistry.getInstance().get(intent.getIntExtra("holder", 0));
		
		super.onCreate(savedInstanceState);
	    // The page is attached before the default command runs, so that command acts on this page.
	    holder.attachPage(this);
	    holder.applyDefaultCommand();
	   
	}

	/**
	 * The handler is released only when the page finishes; a page destroyed to be recreated, as
	 * on rotation, leaves it for the next instance started from the same intent.
	 */
	@Override
	protected void onDestroy() {
		if (isFinishing())
			HandleRegistry.getInstance().release(getIntent().getIntExtra("holder", 0));
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	holder.buildMenu(menu);
    	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		holder.dispatchCommand(item.getItemId());
		return true;
	}
	
}

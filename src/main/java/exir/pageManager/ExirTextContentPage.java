/*
 * Shows a handler's content text in a TextView activity, and sends commands, back presses and menu
 * building to a TextContentPageHandler. The handler is looked up in HandleRegistry by the "holder"
 * int extra of the launching intent. onCreate attaches the static portlet if one is set, builds
 * the base activity, inflates the text layout and fetches the handler. It then calls attachPage,
 * fills the view and applies the default command. Script lines and menu selections both reach
 * dispatchCommand by id, and the handler is released from the registry when the page finishes.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.garrinix.R;
import connectivity.ViewPortlet;
import saba.portlets.SabaTextContentPage;
import sama.framework.script.ScriptLine;
import utils.AppSettings;
import utils.registry.HandleRegistry;

public class ExirTextContentPage extends SabaTextContentPage {
	
	public static ViewPortlet portlet;
	private TextContentPageHandler holder;
	
	public ExirTextContentPage() {
		
	}
	
	public ExirTextContentPage(TextContentPageHandler holder) {
		 this.holder = holder;
	}
	
	@Override
	public final void onScriptLine(ScriptLine scriptLine) {
	    holder.dispatchCommand(scriptLine.getIndex());
	}
	
	@Override
	public void onBackPressed() {
    	if (!holder.handleBack()) {
    		super.onBackPressed();
    	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        if (portlet != null) {
        	attachPortlet (portlet);
        }
        
        // Here the base onCreate runs before the handler is fetched, so the base class must not
        // need the handler while it is being created.
        super.onCreate(savedInstanceState);
        
        setContentView (R.layout.portlet_textcontent);
		Intent intent = getIntent();
		// A missing or wrong "holder" extra leaves holder null, and the next call on it throws.
		holder = (TextContentPageHandler) HandleRegistry.getInstance().get(intent.getIntExtra("holder", 0));

	    holder.attachPage(this);
	    
	    TextView txtText = (TextView)findViewById (R.id.text_content);
	    txtText.setText(holder.getContentText());
	    txtText.setTextColor (AppSettings.getInstance().getBackgroundColor());
	    txtText.setTypeface (AppSettings.getInstance().loadTypeface (this.getAssets()));
	    
	    // The default command is applied last, after the view already shows the content.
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
    	// Returning true lets the menu built by the handler be shown.
    	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		holder.dispatchCommand(item.getItemId());
		return true;
	}
	
}

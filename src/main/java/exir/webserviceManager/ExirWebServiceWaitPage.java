/*
 * Shows a waiting page while a network request runs and routes the outcome back to the page that
 * was current before it. The RequestManager and previous page come from the constructor or, when
 * launched as an activity, from registry handles in the intent. Any command or the back key
 * cancels the request. Outside UI mode, replies and messages reach the previous page directly; in
 * UI mode they go through ResponseTask or ErrorMessageTask posted to the UI thread.
 */
package exir.webserviceManager;

import android.os.Bundle;

import sama.framework.app.AlertBox;
import sama.framework.app.AppConfig;
import sama.framework.app.AppSettings;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;
import sama.framework.font.FontBase;
import sama.framework.graphics.Color2;
import sama.framework.network.RequestManager;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.utils.Rect;
import utils.registry.HandleRegistry;

public class ExirWebServiceWaitPage extends Portlet
{
	private RequestManager requestManager;
	private Portlet previousPage;
	
	public ExirWebServiceWaitPage() {
	}
	
	public ExirWebServiceWaitPage(RequestManager requestManager) {
		// Whatever portlet is current at construction later receives the reply or alert.
		previousPage = AppViewer.getInstance().getCurrentPortlet();
		this.requestManager = requestManager;
		
		short[] shortStr = TextEncoder.instance.getGlyphs(0);
		addCommand(new ScriptLine(1, shortStr), 0);
	}
	
	public final void showMessage(final String message) {
		// In UI mode the message is shown and the page finished on the UI thread. Otherwise the
		// page is dismissed and an alert is built over the previous page.
		if (AppConfig.uiMode) {
			ErrorMessageTask task = new ErrorMessageTask(this, message);
			runOnUiThread(task);
		} else {		
			dismiss();
			short[] text = TextEncoder.getBoldFont().toGlyphsFromString(message);
			AlertBox alert = new AlertBox(previousPage, text);
		}
	}
	
	@Override
	public final void onPageShown() {
		showStatus("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631");
	}
	
	@Override
	public final void handleCommand(ScriptLine command) {
		// Any command on this page cancels the pending request and closes the page.
		requestManager.cancel();
		finish();
	}
	
	@Override
	public final void receiveText(final short[] data) {
		if (AppConfig.uiMode) {
			ResponseTask task = new ResponseTask(this, data);
			runOnUiThread(task);
		} else {	
			dismiss();
			previousPage.receiveText(data);
		}
	}
	
	@Override
	protected final void showText(short[] text) {
		if (AppConfig.uiMode) {
			// In UI mode receiveText's ResponseTask lands here, on the UI thread, to hand the reply on.
			dismiss();
			previousPage.receiveText(text);
		} else {		
		    final boolean transparentMode = AppConfig.transparentMode;							
		    final TransparentGraphicalUtils graphics = AppConfig.graphics;

		    if (transparentMode) {
		     	showTransparentText(text);
		    } else {
		    	FontBase currentFont = TextEncoder.getBoldFont();
		    	if (AppSettings.deviceType == 2)
		    		currentFont = TextEncoder.getLargeFont();
			    	
		        // The frame starts at 150 by 30 and is 15 taller when deviceType is 2. It widens
		        // to the text width plus 10 when the text is wider, so text 200 wide gives a 210
		        // frame. The frame is centered horizontally and placed a third of the way down.
		        int frameWidth = 150, frameHeight = 30;
		        
		        // taller frame on tablets
		        if (AppSettings.deviceType == 2)
		        	frameHeight += 15;
		        
		        if (currentFont.computeWidth(text) > frameWidth)
		        	frameWidth = currentFont.computeWidth(text) + 10;		 

		        Rect textFrame = new Rect((getScreenWidth() - frameWidth) / 2,
		        		(getScreenHeight() - 30) / 3,
		        					  frameWidth,
		        					  frameHeight);
		        
		        graphics.getStatusBarHeight();
		        Color2 orgTextFrameColor = new Color2(graphics.getStatusBarHeight());
		        
		        int yPos = getScreenWidth();
		        currentFont.measureWidth(text);		        
		    }
		}
	}
	
	/**
	 * Goes through showMessage, so this fixed text follows the same thread rules as any other
	 * message.
	 */
	public final void showConnectionError() {
		showMessage("\u062e\u0637\u0627\u06cc \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0634\u0628\u06a9\u0647");
	}

	@Override
	public void onBackPressed() {
		requestManager.cancel();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(com.garrinix.LayoutIds.waitPage);
        
        // Both extras default to 0 when absent. The page registers with the request manager only
        // after both objects are resolved.
        int managerHandle = getIntent().getIntExtra("requestManager", 0);
        requestManager = (RequestManager)HandleRegistry.getInstance().release(managerHandle);
        
        int previousPageHandle = getIntent().getIntExtra("lastPage", 0);
        previousPage = (Portlet)HandleRegistry.getInstance().release(previousPageHandle);
        
        requestManager.setWaitPage(this);
    }
}

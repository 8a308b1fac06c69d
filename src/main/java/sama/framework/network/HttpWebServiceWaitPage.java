/*
 * Shows a wait page while a web-service request runs and passes the reply text back to the page
 * that opened it. onCreate takes the request manager and the previous page from the intent extras.
 * postRequest receives the reply; in transparent mode it posts a PageRenderTask, so processRequest
 * runs on the UI thread, closes this page and forwards the text to lastPage.
 */
package sama.framework.network;

import android.os.Bundle;

import connectivity.IntentExtraReader;

import com.dalvilia.LayoutIds;

import sama.framework.app.App;
import sama.framework.app.AppSettings;
import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;
import sama.framework.font.FontBase;
import sama.framework.utils.Rect;
import sama.framework.graphics.Color2;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;

public class HttpWebServiceWaitPage extends Portlet {
    private RequestManager requestManager;
    private Portlet lastPage;

    @Override
    protected final void processRequest(short[] text) {
        if (App.isTransparent) {
            closePage();
            lastPage.postRequest(text);
            return;
        }
        TransparentGraphicalUtils graphicalUtils = App.transparentGraphicalUtils;
        if (App.isMultiThreadingMode) {
            requestGet(text);
            return;
        }
        // In non-transparent, single-threaded mode it sizes a message box: width 150, or the text
        // width plus 10 when the text is wider, and height 30, or 45 in display mode 2. The box is
        // centred horizontally: a 320-wide view and 200-wide text give width 210 and x = 55.
        FontBase font = TextEncoder.getRegularFont();
        if (AppSettings.displayMode == 2) font = TextEncoder.getLargeFont();
        int boxWidth = 150;
        if (font.computeWidth(text) > boxWidth) boxWidth = 10 + font.computeWidth(text);
        int pageWidth = getViewWidth();
        int pageHeight = getViewHeight();
        int boxHeight = 30;
        if (AppSettings.displayMode == 2) boxHeight += 15;
        Rect box = new Rect((pageWidth - boxWidth) / 2, (pageHeight - 30) / 3, boxWidth, boxHeight);
        graphicalUtils.getStatusBarHeight();
        int statusBarHeight = graphicalUtils.getStatusBarHeight();
        Color2 color = new Color2(statusBarHeight);
        getViewWidth();
        font.measureWidth(text);
    }

    @Override
    public final void postRequest(short[] text) {
        // Transparent mode defers to the UI thread through runOnUiThread, where processRequest
        // closes the page and forwards the text; in the other mode that happens directly here.
        if (App.isTransparent) {
            runOnUiThread(new PageRenderTask(this, text));
            return;
        }

        closePage();
        lastPage.postRequest(text);
    }

    @Override
    public final void showConnectingStatus() {
        showMessage("در حال ارتباط با سرور");
    }

    @Override
    public final void handleScriptLine(ScriptLine scriptLine) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.waitPage);
        IntentExtraReader src = getExtras();
        // lastPage must be present in the extras, because postRequest and processRequest both call
        // it without a null check.
        requestManager = ((RequestManager) src.lookup("requestManager"));
        lastPage = ((Portlet) src.lookup("lastPage"));
    }
}

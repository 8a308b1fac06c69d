/*
 * Shows a table described by XML as an HTML page in a WebView. onCreate sets the table layout and
 * calls renderTable, which parses getSource through XmlLoader, builds a TableModel via buildTable
 * with the prepareModel hook run before init, writes header and body rows as HTML and loads the
 * result into the view. Pointer events the superclass leaves unhandled go to the table controller
 * for cell selection and scrolling, and closePage closes its editor first.
 */
package saba.portlets;

import android.os.Bundle;
import android.webkit.CacheManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvilia.LayoutIds;
import com.dalvilia.ViewIds;

import java.lang.reflect.Method;
import java.util.Vector;

import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.table.TableCell;
import sama.framework.table.TableController;
import sama.framework.table.TableModel;
import sama.framework.table.TableRow;
import sama.framework.table.XmlLoader;
import sama.framework.utils.xml.XmlElement;

import utils.SabaTGU;

public class SabaTablePage extends TransparentPortlet{
	
	public SabaTablePage() {
		super((byte) 0);
	}

	@Override
	public void onScriptLine(ScriptLine sL) {
		
	}
	
	@Override
	public final boolean pointerDown(final int x, final int y) {
		if(super.pointerDown(x, y))
			return true;
		return touchHandler.selectCellAt(x, y);
	}
	@Override
	protected final void render(){
		SabaTGU.measure(dirty, buffer);		
	}	
	@Override
	public final boolean pointerDrag(final int x, final int y) {
		if(super.pointerDrag(x, y))
			return true;
		return touchHandler.requestScroll(x, y);
	}
	
	@Override
	public final void closePage() {
		if(touchHandler != null)
			touchHandler.closeEditor();
		super.closePage();
	}
	/**
	 * Any exception from prepareModel or init is printed and yields null, which renderTable turns
	 * into an empty page.
	 */
	private TableModel buildTable(XmlElement xml, int width, int height) {
		TableModel tModel;
		try {
			tModel = new TableModel();
			prepareModel(tModel);
			tModel.init(xml, width, height);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return tModel;
	}	
	
	private StringBuffer renderTable() {
		String xmlStr = getSource();
		StringBuffer result = new StringBuffer();		
		result.append("<html><head><style type='text/css'>table {border:1px solid black;}td {border:1px solid black}</style></head><body>");
		// View width 488 gives a table width of 480, a div 4800 px wide and a 32 px font (480/15).
		int tWidth = getViewWidth() - 5 - 3;
		int divWidth = tWidth * 10;
		if(xmlStr.compareTo("") != 0){	
			XmlElement xml = XmlLoader.parseString(xmlStr);
			int top = getTopOffset();	
			TableModel tModel = this.buildTable(xml, tWidth, getViewHeight() - top);			
			// This early return comes before the WebView code, so in that case nothing is loaded
			// into the view.
			if(tModel == null || tModel !=null && !tModel.hasColumnWidths())
				return new StringBuffer("<html><body></body><html>");
				result.append("<div dir='rtl' id='div1'  style='width:" + divWidth + "px'>");
				result.append("<table id='tb1' style='font-size:" + tWidth/15 + "px' ");
				result.append(">");
				// Header cells become the first row only when frizzHead is set.
				if(tModel.frizzHead){
					Vector hCells  = tModel.getHeaderCells();
					int size = hCells.size();
					result.append("<tr>");
					for (int i = 0; i < size; i++) {
						TableCell col = (TableCell) hCells.elementAt(i);
						result.append(col.toString());
					}
					result.append("</tr>");
				}
				Vector rows = tModel.getRows();
				int size = rows.size();
				for (int i = 0; i < size; i++) {
					Vector cells = ((TableRow) rows.elementAt(i)).getCells();
					int csize = cells.size();					
					result.append("<tr>");
					for (int j = 0; j < csize; j++) {
						TableCell cell = (TableCell) cells.elementAt(j);
						// The span is overwritten to 0 on the model's own cell before it is
						// written out.
						cell.span = 0;
						result.append(cell.toString());
					}
					result.append("</tr>");
				}
				result.append("</table>");
				result.append("</div>");
		}
		// Appended even when the source is empty; the script sets the div to the table's rendered
		// width and scrolls the window to x = divWidth.
		result.append("<script type='text/javascript'>document.getElementById('div1').style.width=document.getElementById('tb1').clientWidth; window.scrollTo("+ divWidth +",0);</script></html></body>");
	     try {
	            // Calls the static CacheManager.setCacheDisabled(true) by reflection; if it cannot
	            // be found or invoked, the Throwable is printed and rendering goes on.
	            Method method = CacheManager.class.getDeclaredMethod("setCacheDisabled",
	                new Class[] { boolean.class });
	                method.setAccessible(true);
	                method.invoke(null, true);
	        } catch (Throwable e) {
	            try {
	                e.printStackTrace();
	            } catch (Throwable e2) {
	                e2.printStackTrace();
	            }
	        }
	        // Needs the layout set in onCreate. The view's cache and history are cleared, caching
	        // is off and color 0 makes the background fully transparent.
	        WebView webview = (WebView) findViewById(ViewIds.webView);
	        webview.getSettings().setJavaScriptEnabled(true);
	        webview.clearCache(true);
	        webview.clearHistory();
	        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        webview.setBackgroundColor(0);
	        webview.loadDataWithBaseURL(null,result.toString(), "text/html", "UTF-8", null);
		return result;
	}	

	static private SabaTablePage instance = null;
	private static int cacheMode = 2;
	protected void prepareModel(final TableModel tModel) {
	}

	/**
	 * Empty by default, so this class alone renders no table rows.
	 */
	private String source = "";
	private TableController touchHandler;
	protected String getSource() {
		return source;
	}
	private int pageIndex = 1;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		created = false;
		super.onCreate(savedInstanceState);
		// Must come before renderTable, which looks up the WebView by id in this layout.
		setContentView(LayoutIds.tablePage);
		this.renderTable();	
	}
}

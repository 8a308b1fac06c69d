/*
 * Map page driven by a MapPageHandler. onCreate sets up the app viewer and a MenuView as content,
 * initialises the map, and gets the handler from the HandleRegistry through release. It then
 * attaches the handler, loads group data, rebuilds the map and runs the default command. A static
 * field keeps the page last constructed or created. Back and openPointList both close the handler,
 * stop tracking, clear markers and finish.
 */
package exir.pageManager;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import bookmap.map.MenuView;
import bookmap.pages.MapViewerPage;
import connectivity.IntentExtraReader;
import sama.framework.app.AppViewer;
import sama.framework.script.ScriptLine;
import sama.framework.utils.Utils;
import utils.registry.HandleRegistry;

public class ExirMapPage extends MapViewerPage {

    public ExirMapPage() {
        instance = this;
    }

    public ExirMapPage(MapPageHandler parent) {
        menuView = new MenuView();
        presenter = parent;
        instance = this;
    }

    private static ExirMapPage instance;

    public static ExirMapPage getInstance() {
        return instance;
    }

    private MapPageHandler presenter;

    @Override
    public final void onScriptLine(final ScriptLine sl) {
        super.onScriptLine(sl);
    }

    @Override
    public final boolean isSelectable(int index) {
        // Selectability of a point is decided by the handler for its index.
        return presenter.selectPoint(index);
    }

    @Override
    public final void openPointList() {
        System.out.println("mapView : DOBACK");
        presenter.close();
        // Without a map view only the handler is closed before finishing.
        if (mapView != null) {
            System.out.println("mapView : DISPOSE");
            mapView.pauseTracking();
            mapView.clearMarkers();
        }
        System.out.println("mapView : FINISH");
        finish();
    }

    @Override
    public void onBackPressed() {
        // The handler's answer is ignored; back always closes the page.
        presenter.handleBack();
        openPointList();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (appViewer == null)
            appViewer = AppViewer.getInstance();

        appViewer.init(getIntent());
        appViewer.addPortlet(this);

        // Android requires this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.context = this;
        menuView = new MenuView();
        setContentView(menuView);

        initMap();

        intentReader = new IntentExtraReader(getIntent());

        presenter = (MapPageHandler) HandleRegistry.getInstance()
                .release(getIntent().getIntExtra("holder", 0));
        presenter.attachPage(this);

        isDataAvailable();

        presenter.loadGroupData();
        rebuildMap();

        presenter.applyDefaultCommand();

        instance = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        presenter.buildMenu(menu);
        // Two fixed items, ids 7 and 4, follow the handler's items; like every id they are
        // dispatched to the handler.
        menu.add(0, 7, 0, "\u062c\u0632\u06cc\u06cc\u0627\u062a");
        menu.add(0, 4, 0, "\u062c\u0633\u062a\u062c\u0648");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        presenter.dispatchCommand(id);
        return true;
    }
}

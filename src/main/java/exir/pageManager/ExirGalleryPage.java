package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garrinix.R;
import connectivity.ViewPortlet;
import saba.portlets.SabaGalleryPage;
import sama.framework.app.AppConfig;
import sama.framework.script.ScriptLine;
import utils.registry.HandleRegistry;

/**
 * Grid page that forwards commands and menus to a GalleryPageController obtained from
 * HandleRegistry.
 */
public class ExirGalleryPage extends SabaGalleryPage implements AdapterView.OnItemClickListener {
    public static ViewPortlet pendingState;
    private GalleryPageController presenter;

    public ExirGalleryPage() {
        selectedTitle = "";
    }

    public ExirGalleryPage(GalleryPageController host) {
        selectedTitle = "";
        presenter = host;
    }

    @Override
    public final void onScriptLine(final ScriptLine sl) {
        presenter.dispatchCommand(sl.getIndex());
    }

    // selection
    private int selectedIndex;

    private String selectedTitle;

    /**
     * In native mode the id is the view id the adapter gives the clicked grid cell; otherwise it is
     * the selected cell's id; either is -1 when the grid is empty.
     */
    public final int getSelectedId() {
        // The cell's view is asked of the adapter, as the clicked one may be scrolled off screen.
        final GridView grid = (GridView) findViewById(R.id.gallery_portlet_list);
        return AppConfig.nativeMode ? (grid.getCount() > 0 ?
                grid.getAdapter().getView(selectedIndex, null, grid).getId() : -1) :
                (this.controller.size() > 0 ? this.controller.selectedCell().id :
                        -1);
    }

    /**
     * Native mode returns the title captured on click; otherwise the selected cell's label, or ""
     * when empty.
     */
    public final String getSelectedTitle() {
        return AppConfig.nativeMode ? selectedTitle :
                (this.controller.size() > 0 ?
                        this.controller.selectedCell().label : "");
    }

    @Override
    public void onBackPressed() {
        if (!presenter.handleBack())
            super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        presenter.dispatchCommand(id);
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        if (pendingState != null)
            attachPortlet(pendingState);

        restoreState(bundle);

        setContentView(R.layout.exir_gallery_page);
        Intent i = getIntent();

        // Taken from the registry by the "holder" extra, then bound before the gallery is built
        // and the default command runs.
        presenter = (GalleryPageController) HandleRegistry.getInstance().get(i.getIntExtra("holder", 0));
        presenter.attachGalleryPage(this);

        presenter.bindGallery();

        presenter.applyDefaultCommand();
    }

    /**
     * The controller is released only when the page finishes; a page destroyed to be recreated, as
     * on rotation, leaves it for the next instance started from the same intent.
     */
    @Override
    protected void onDestroy() {
        if (isFinishing())
            HandleRegistry.getInstance().release(getIntent().getIntExtra("holder", 0));
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view,
                                    ContextMenu.ContextMenuInfo contextmenuinfo) {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        presenter.buildMenu(contextmenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        presenter.buildMenu(menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        final GridView grid = (GridView) findViewById(R.id.gallery_portlet_list);
        selectedIndex = i;
        // Assumes each cell is a ViewGroup whose second child is the TextView holding the title.
        selectedTitle =
                ((TextView) ((ViewGroup) grid.getChildAt(i - grid.getFirstVisiblePosition())).getChildAt(1)).getText().toString();
        // The index and title are stored first so the controller can read them through the
        // getters.
        presenter.runDefaultCommand();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        presenter.dispatchCommand(id);
        return true;
    }
}

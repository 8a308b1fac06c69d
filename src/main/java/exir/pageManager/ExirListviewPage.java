package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrinix.R;
import connectivity.ViewPortlet;
import saba.portlets.SabaListPage;
import sama.framework.app.AppConfig;
import sama.framework.script.ScriptLine;
import sama.framework.ui.list.ListViewModel;
import utils.registry.HandleRegistry;

/**
 * List page that forwards item population, commands and menus to a ListPageController.
 */
public class ExirListviewPage extends SabaListPage implements AdapterView.OnItemClickListener {
    private ListPageController presenter;
    public static ViewPortlet pendingState;
    /**
     * Maps list positions to ids in native mode; it must be filled before any click, or
     * getSelectedId will fail.
     */
    public int[] rowIds;

    public ExirListviewPage() {
        selectedTitle = "";
    }

    public ExirListviewPage(ListPageController host) {
        selectedTitle = "";
        presenter = host;
    }

    @Override
    protected final void onListReady(ListViewModel list) {
        presenter.populateItems(list);
    }

    @Override
    public final void onScriptLine(final ScriptLine sl) {
        presenter.dispatchCommand(sl.getIndex());
    }

    // selection
    private int selectedIndex;

    private String selectedTitle;

    /**
     * Native mode looks up rowIds by the clicked position; otherwise it uses the selected row's
     * id, or -1 if the list is empty.
     */
    public final int getSelectedId() {
        return AppConfig.nativeMode ? rowIds[selectedIndex] :
                (this.controller.size() > 0 ? this.controller.selectedRow().id : -1);
    }

    /**
     * Native mode returns the title stored on click; otherwise the selected row's label, or ""
     * when empty.
     */
    public final String getSelectedTitle() {
        return AppConfig.nativeMode ? selectedTitle :
                (this.controller.size() > 0 ? this.controller.selectedRow().label : "");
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

        setContentView(R.layout.exir_list_page);
        Intent i = getIntent();

        // The controller is taken from the registry by the "holder" extra and attached before
        // bindListView uses this page.
        presenter = (ListPageController) HandleRegistry.getInstance().get(i.getIntExtra("holder", 0));
        presenter.attachListPage(this);

        presenter.bindListView();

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
        final ListView list = (ListView) findViewById(R.id.portlet_listview_list);
        selectedIndex = i;
        // The title is the adapter item's toString at that position, so it depends on the
        // adapter's item type.
        selectedTitle = list.getAdapter().getItem(i).toString();
        // The controller is notified only after the index and title are stored.
        presenter.runDefaultCommand();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        presenter.dispatchCommand(id);
        return true;
    }
}

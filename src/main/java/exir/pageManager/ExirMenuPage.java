/*
 * Option menu page built on ExirFormPage with a MenuPageController as holder. onCreate gets the
 * controller from the HandleRegistry by the "holder" extra, attaches it, fills the options and
 * runs the default command. A list click or the select script line picks an option by position.
 * The inherited onDestroy frees the registry entry when the page finishes.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrinix.R;
import connectivity.ViewPortlet;
import sama.framework.app.AppConfig;
import sama.framework.app.Command;
import sama.framework.script.ScriptLine;
import sama.framework.ui.list.ItemList;
import utils.registry.HandleRegistry;

public class ExirMenuPage extends ExirFormPage implements AdapterView.OnItemClickListener, Command {
    public static ViewPortlet pendingState2;

    public ExirMenuPage() {
        super(null);
    }

    public ExirMenuPage(MenuPageController menuPage) {
        super(menuPage);
    }

    @Override
    protected final void populateForm(final ItemList itemList) {
        // Native mode lets the controller bind options itself; otherwise they go into the given
        // item list, which onCreate passes as null.
        if (AppConfig.nativeMode) {
            ((MenuPageController) holder).bindOptions();
        } else {
            if (holder != null)
                ((MenuPageController) holder).addMenuItems(itemList);
        }
    }

    @Override
    public final void onScriptLine(final ScriptLine sl) {
        // Index -1 is the select command: it runs the option under the list's selection.
        if (sl.getIndex() == -1)
            ((MenuPageController) holder).selectOption(((ListView) findViewById(R.id.portlet_listview_list)).getSelectedItemPosition());
        else
            holder.dispatchCommand(sl.getIndex());
    }

    @Override
    protected final void attachToHolder() {
        holder.attachToPortlet(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // This page uses its own static pendingState2, not the inherited pendingState.
        if (pendingState2 != null)
            attachPortlet(pendingState2);

        restoreState(bundle);

        setContentView(R.layout.exir_list_page);
        Intent i = getIntent();

        holder = (MenuPageController) HandleRegistry.getInstance().get(i.getIntExtra("holder", 0));
        super.setHolder(holder);

        attachToHolder();

        populateForm(null);

        holder.applyDefaultCommand();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ((MenuPageController) holder).selectOption(i);
    }

}

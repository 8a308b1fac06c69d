package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.drawing.ScalableBitmap;
import com.garrinix.R;
import connectivity.ViewPortlet;
import saba.portlets.SabaFormPage;
import sama.framework.script.ScriptLine;
import sama.framework.ui.list.ItemList;
import utils.registry.HandleRegistry;

/**
 * Activity for form pages; the work is delegated to a FormElementsPortlet holder handed over
 * through HandleRegistry.
 */
public class ExirFormPage extends SabaFormPage {
    public ExirFormPage() {
    }

    public ExirFormPage(FormElementsPortlet menu) {
        holder = menu;
    }

    /**
     * Shared across instances; when set, each new page attaches to this portlet state before
     * restoring.
     */
    public static ViewPortlet pendingState;
    protected FormElementsPortlet holder;

    public final void setHolder(FormElementsPortlet menu) {
        holder = menu;
    }

    /**
     * The canvas bitmap is passed on only if a canvas state exists; otherwise the holder gets
     * null.
     */
    @Override
    protected void populateForm(final ItemList itemList) {
        ScalableBitmap bmp = null;
        if (canvasState != null) {
            bmp = canvasState.bitmap;
        }

        final ItemList list = itemList;
        holder.buildElements(list, bmp);
    }


    @Override
    public void onScriptLine(final ScriptLine sl) {
        holder.dispatchCommand(sl.getIndex());
    }

    protected void attachToHolder() {
        holder.attachToPortlet(this);
    }

    @Override
    public void onBackPressed() {
        if (!holder.handleBack())
            super.onBackPressed();
    }

    /**
     * The holder is taken from the registry by the "holder" int extra; it stays there until the
     * page finishes, so a page recreated from the same intent finds it again.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        if (pendingState != null)
            attachPortlet(pendingState);

        restoreState(bundle);

        super.setContentView(R.layout.exir_form_page);
        Intent i = super.getIntent();

        holder = (FormElementsPortlet) HandleRegistry.getInstance().get(i.getIntExtra("holder", 0));

        // The holder must be bound to this page before rendering, since rendering and the default
        // command work on the attached page.
        attachToHolder();

        holder.renderElements();

        holder.applyDefaultCommand();
    }

    /**
     * The holder is released only when the page finishes; a page destroyed to be recreated, as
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        // Run as the page's current event, so the command validates the form first.
        runScript(new ScriptLine(id, new short[0]));
        return true;
    }
}

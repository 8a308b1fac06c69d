/*
 * Shows one image supplied by an ImagePageController. onCreate takes the controller from the
 * HandleRegistry by the intent's "holder" extra, attaches the page to it, uses its image as the
 * image view's background and then runs its default command. Script lines and options-menu choices
 * are forwarded to the controller by id, and back goes to it first.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.garrinix.R;
import connectivity.ViewPortlet;
import saba.portlets.SabaImagePage;
import sama.framework.script.ScriptLine;
import utils.registry.HandleRegistry;

public class ExirImagePage extends SabaImagePage {
    private ImagePageController presenter;
    public static ViewPortlet pendingState;

    public ExirImagePage() {
    }

    public ExirImagePage(ImagePageController parent) {
        presenter = parent;
    }

    @Override
    public final void onScriptLine(final ScriptLine sl) {
        presenter.dispatchCommand(sl.getIndex());
    }

    @Override
    public void onBackPressed() {
        // Base back handling runs only when the controller does not consume the press.
        if (!presenter.handleBack())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // A non-null static pendingState is attached before the base onCreate runs.
        if (pendingState != null)
            attachPortlet(pendingState);

        super.onCreate(bundle);

        setContentView(R.layout.exir_image_page);
        Intent i = super.getIntent();

        presenter = (ImagePageController) HandleRegistry.getInstance().get(i.getIntExtra("holder", 0));

        presenter.attachImagePage(this);

        // The drawable is kept in the inherited image field as well as set as the view's
        // background.
        image = presenter.getImage();

        ImageView view = (ImageView) findViewById(R.id.image_content);
        view.setBackgroundDrawable(image);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        presenter.buildMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        presenter.dispatchCommand(id);
        return true;
    }
}

package com.ralvivik.mobile.portal.screens;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.ui.adapters.StringListAdapter;

import java.util.Vector;

import connectivity.ViewPortlet;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.app.menu.EmptyMenuItem;
import sama.framework.text.StringUtils;

/**
 * Base screen with a title, a bottom menu grid and a container for the content.
 */
public abstract class MasterListScreen extends ViewPortlet implements AdapterView.OnItemClickListener {
    // -------------------- FIELDS

    private static Typeface font;
    /**
     * The font is static and loaded once, so a later change to the style's font name is not picked
     * up.
     */
    private TextView titleView;
    private GridView menuGrid;
    private Vector menuItems;

    // --------------------

    /**
     * Fits an image to the screen width and scales its height relative to the screen height.
     *
     * @param ratioToHeight the ratio of image size to available height
     * @param imageView the image view (containing drawable to scale)
     */
    private static void scaleImageHeight(float ratioToHeight, ImageView imageView) {
        // Assumes the background is a BitmapDrawable, or the cast throws.
        Bitmap bitmap = ((BitmapDrawable) imageView.getBackground()).getBitmap();
        int height = bitmap.getHeight();
        // Height is set to the given fraction of the screen height, ignoring aspect ratio. On a
        // 1280 px screen with ratio 0.1 the image is 128 px tall at full screen width.
        float scale = ((float) AppViewer.getScreenHeight() * ratioToHeight) / height;
        imageView.getLayoutParams().width = AppViewer.getScreenWidth();
        imageView.getLayoutParams().height = (int) (bitmap.getHeight() * scale);
    }

    /**
     * Shows the text in the page title, with Farsi yeh replaced by Arabic yeh.
     *
     * @param message the message
     */
    @Override
    public final void showMessage(String message) {
        StringBuffer sb = new StringBuffer(message);
        // Only the title text is changed; the message passed in stays the same.
        StringUtils.replaceAll(sb, "\u06cc", "\u064a");
        String finalMessage = sb.toString();
        titleView.setText(finalMessage);
    }

    // ------------------- CONSTRUCTION -------------------

    /**
     * Sets menu items for this portlet.
     *
     * @param menu the menu of this portlet
     */
    @Override
    public final void setItems(Vector menu) {
        // The grid must be looked up after attachPortlet has set the content view, or it is null.
        menuGrid = (GridView) portlet.findViewById(R.id.master_menu_holder);
        if (menu != null) {
            int count = menu.size();
            // One column per item puts all items in a single row.
            menuGrid.setNumColumns(count);

            menuItems = menu;
            // titles are shown in reverse order
            final String[] titles = new String[count];
            for (int i = 0; i < count; i++) {
                // Reverses the order, so menu item i is shown at position count-1-i. onItemClick
                // relies on this mapping.
                titles[count - i - 1] = ((EmptyMenuItem) menu.elementAt(i)).getTitle().toString();
            }
            StringListAdapter adapter = new StringListAdapter(portlet, titles);
            menuGrid.setAdapter(adapter);
            menuGrid.setOnItemClickListener(this);
            AppConfig c = AppConfig.getInstance();
            GradientDrawable dr = new GradientBackground(this, new int[]{c.style.titleColor, c.style.footerColor, c.style.titleColor}).applyTranslucency();
            menuGrid.setBackgroundDrawable(dr);
            GradientDrawable sl = new GradientBackground(this, new int[]{c.style.selectedColor, c.style.pressedColor, c.style.selectedColor}).applyTranslucency();
            menuGrid.setSelector(sl);
        } else {
            // A null menu hides the grid; menuItems stays unset, so clicks must not arrive.
            menuGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches application wrap to this view
     *
     * @param portlet the application wrap to be attached
     */
    @Override
    public final void attachPortlet(Portlet portlet) {
        this.portlet = portlet;
        // Window flags and features must be set before setContentView, or requestWindowFeature
        // throws.
        portlet.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        portlet.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflates through TestApp.instance, so TestApp.onCreate must have run first.
        View appLayout = TestApp.instance.getLayoutInflater().inflate(R.layout.master_list_page, null);
        AppConfig c = AppConfig.getInstance();
        portlet.setContentView(appLayout);

        // add title header
        if (font == null) {
            String fontName = AppConfig.getInstance().style.fontName;
            String fontLocation = "fonts/" + fontName;
            font = Typeface.createFromAsset(portlet.getAssets(), fontLocation);
        }
        titleView = (TextView) appLayout.findViewById(R.id.master_list_page_title);
        titleView.setTypeface(font);
        // Forced opaque even if the stored colour lacks an alpha byte.
        titleView.setTextColor(c.style.accentColor | 0xFF000000);
        // if screen width is larger than 720, scale header and footer images
        if (AppViewer.getScreenWidth() > 720) {
            scaleImageHeight(0.1f, (ImageView) appLayout.findViewById(R.id.master_list_page_img_title));
            scaleImageHeight(0.08f, (ImageView) appLayout.findViewById(R.id.master_list_footer));
        }

        // Looked up on the portlet after setContentView, so the id must exist in master_list_page.
        container = (ViewGroup) portlet.findViewById(R.id.master_list_container);
    }

    /**
     * Returns the container for custom views
     *
     * @return the desired container
     */
    @Override
    public final ViewGroup getContainer() {
        return container;
    }

    // ------------------- INTERACTION -------------------

    /**
     * Called when a menu item is selected.
     * The matching menu item, counted from the end, is passed to the portlet's options handler.
     *
     * @param parent   the parent
     * @param view     the view
     * @param position the position
     * @param id       the id
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Undoes the reversal in setItems: with 4 items, grid position 0 maps to item 3.
        portlet.onOptionsItemSelected((MenuItem) menuItems.elementAt(menuItems.size() - position - 1));
    }
}

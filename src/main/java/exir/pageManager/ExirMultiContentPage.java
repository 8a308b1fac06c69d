/*
 * Lays out images and text for a MultiContentHandler. onCreate takes the handler from the
 * HandleRegistry by the intent's "holder" extra, attaches the page to it, runs its default command
 * and then its renderContent. addImage and addText each add one block. In native mode that block
 * is an ImageView or TextView added to the given layout; otherwise it is an entry in the inherited
 * adapter. Script lines, menu choices and back presses go to the handler, and the registry entry
 * is freed once the page finishes.
 */
package exir.pageManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.drawing.ScalableBitmap;
import com.garrinix.R;

import java.io.IOException;

import saba.portlets.SabaMultiContentPage;
import sama.framework.app.AppConfig;
import sama.framework.app.DeviceInfo;
import sama.framework.graphics.BitmapUtils;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.datepicker.ImageFormElement;
import sama.framework.datepicker.Labels;
import sama.framework.ui.list.ScrollController;
import sama.framework.utils.Utils;
import sama.framework.text.StringUtils;
import connectivity.ViewPortlet;
import utils.AppSettings;
import utils.registry.HandleRegistry;

public class ExirMultiContentPage extends SabaMultiContentPage {
    private MultiContentHandler presenter;
    public static ViewPortlet pendingState;

    public ExirMultiContentPage() {
    }

    public ExirMultiContentPage(MultiContentHandler parent) {
        presenter = parent;
    }

    /**
     * A "$" source is resolved by the handler; any other is loaded from the same path with a
     * leading "/".
     */
    private ScalableBitmap resolveImage(String source) {
        return source.startsWith("$") ?
                presenter.getItemFor(source) :
                BitmapUtils.loadImage("/" + source);
    }

    protected final void addImage(String source, LinearLayout container, String scale) {
        if (AppConfig.nativeMode) {
            Bitmap bmp = null;

            try {
                // Native mode reads non-"$" sources from the assets. If that fails the trace is
                // printed and the image is left out.
                bmp = source.startsWith("$") ?
                        presenter.getItemFor(source).getBitmap() :
                        BitmapFactory.decodeStream(getAssets().open(source));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed read, or a stream BitmapFactory cannot decode, gives null and adds nothing.
            if (bmp == null)
                return;

            // Display width is the reference for every scale form below.
            int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
            ImageView img = new ImageView(this);
            int imgWidth = bmp.getWidth(), imgHeight = bmp.getHeight();
            float ratio;

            // No scale: the bitmap is scaled to 70% of the display width and centred; a 1000-pixel
            // display and a 350-pixel-wide image give 700 / 350 = 2.0.
            if (scale == null || (scale != null && scale.length() <= 0)) {
                img.setImageDrawable(BitmapUtils.scaleBitmap(bmp, (float) (int) (deviceWidth * 0.7) / imgWidth));
                img.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                ));
                img.setScaleType(ImageView.ScaleType.CENTER);

            } else {
                // A percentage is a share of the display width with aspect ratio kept: "50%" on a
                // 1000-pixel display for a 400x200 image gives 0.5 * 1000 / 400 = 1.25, so
                // 500x250.
                if (scale.endsWith("%")) {
                    BitmapDrawable drawable = new BitmapDrawable(bmp);
                    img.setImageDrawable(drawable);

                    ratio = Utils.toInt(StringUtils.removeChar(scale, '%').toString(), -1) / 100.0f
                            * deviceWidth / imgWidth;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.width = (int) (imgWidth * ratio);
                    params.height = (int) (imgHeight * ratio);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    img.setLayoutParams(params);
                    // FIT_XY stretches the drawable to exactly the computed size.
                    img.setScaleType(ImageView.ScaleType.FIT_XY);

                } else {
                    BitmapDrawable drawable = new BitmapDrawable(bmp);
                    img.setImageDrawable(drawable);

                    // A plain number is the target width in pixels and the height follows the
                    // ratio: "300" for a 600x400 image gives 0.5, so 300x200.
                    int width = (Utils.toInt(scale, -1));
                    ratio = (float) width / imgWidth;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.width = width;
                    params.height = (int) (imgHeight * ratio);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            container.addView(img);
        } else {
            if (scale == null || (scale != null && scale.length() <= 0)) {
                // Without a scale this path adds the image by its "/"-prefixed path, with no "$"
                // resolution.
                adapter.addEntry(new ImageFormElement("/" + source, (byte) 0));

            } else {
                int width;
                if (scale.endsWith("%")) {
                    ScalableBitmap bmpm = resolveImage(source);
                    width = Utils.toInt(StringUtils.removeChar(scale, '%').toString(), -1);
                    width = bmpm.getWidth();
                    int height = bmpm.getHeight();
                    final ImageFormElement imageFormElement = new ImageFormElement();
                    adapter.addEntry(imageFormElement);
                } else {
                    ScalableBitmap bmpm = resolveImage(source);
                    width = Utils.toInt(scale, -1);
                    int height = bmpm.getHeight();
                    width = bmpm.getWidth();
                    final ImageFormElement imageFormElement = new ImageFormElement();
                    adapter.addEntry(imageFormElement);
                }

            }
        }
    }

    protected final void addText(final StringBuffer text, final LinearLayout container) {
        if (AppConfig.nativeMode) {
            // The text colour is the settings' background colour, and the typeface comes from the
            // assets via AppSettings.
            final TextView textView = new TextView(this);
            textView.setPadding(0, 0, 5, 10);
            textView.setText(text);
            textView.setTextColor(AppSettings.getInstance().getBackgroundColor());
            textView.setTypeface(AppSettings.getInstance().loadTypeface(getAssets()));
            container.addView(textView);
        } else {
            // Platform type 1 takes the small font, any other the large, before the text is
            // encoded.
            if (DeviceInfo.platformType == 1) {
                TextEncoder.getSmallFont();
            } else {
                TextEncoder.getLargeFont();
            }
            TextEncoder.encode(text.toString());
            final ScrollController controller = adapter;
            refresh();
            if (!AppConfig.debugMode) {
                AppSettings.getInstance();
            }
            controller.addEntry(new Labels());
        }
    }

    @Override
    public final void onScriptLine(final ScriptLine sl) {
        presenter.dispatchCommand(sl.getIndex());
    }

    @Override
    public void onBackPressed() {
        // Base back handling runs only when the handler does not consume the press.
        if (!presenter.handleBack())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        if (pendingState != null)
            attachPortlet(pendingState);

        // Here the base onCreate is called, where the form and list pages call restoreState
        // instead.
        super.onCreate(bundle);
        setContentView(R.layout.exir_form_page);
        Intent i = getIntent();

        // The handler is looked up with get; onDestroy releases it only on finish, so a recreated
        // page gets it again.
        presenter = (MultiContentHandler) HandleRegistry.getInstance().get(i.getIntExtra("holder", 0));
        presenter.attachPage(this);

        // The default command is applied before renderContent is asked to fill the page.
        presenter.applyDefaultCommand();
        presenter.renderContent();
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
        // Items come from the handler; onOptionsItemSelected sends the chosen id back to it.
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

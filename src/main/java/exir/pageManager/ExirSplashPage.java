/*
 * Splash screen that shows SplashEntry images one after another on the canvas. onCreate gets the
 * SplashPageController from the HandleRegistry through release, attaches the page, paints the
 * background colour and starts run on a new thread. For each entry, run turns its enter type into
 * a direction and, unless in debug mode, slides the image from beyond an edge toward the centre
 * with two eased timers. It then draws the image centred and sleeps for the entry's timeout. After
 * the last entry it calls the controller's showError with "timeout" on the UI thread.
 */
package exir.pageManager;

import android.os.Bundle;

import java.util.Vector;

import app.drawing.ItemView;
import app.drawing.ScalableBitmap;
import sama.framework.app.AppConfig;
import sama.framework.app.Portlet;
import sama.framework.graphics.BitmapUtils;
import sama.framework.script.ScriptLine;
import sama.framework.utils.animation.EasedTimer;
import utils.registry.HandleRegistry;

public class ExirSplashPage extends Portlet {
    private int startValue;
    private SplashPageController host;
    /**
     * The worker reads the count once at start, so entries added after that are not shown.
     */
    private Vector items;

    public ExirSplashPage() {
        items = new Vector();
    }

    public ExirSplashPage(SplashPageController parent) {
        host = parent;
        items = new Vector();
    }

    /**
     * Takes the controller from the "holder" extra, fills the canvas with the background colour and
     * shows the images on a worker thread, since run() sleeps between them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The controller's registry entry is read through release, not get.
        host = (SplashPageController) HandleRegistry.getInstance().release(getIntent().getIntExtra("holder", 0));
        host.attachSplashPage(this);
        getCanvas().setBackgroundColor(host.getBackgroundColor());
        new Thread(this).start();
    }

    public final void addItem(final SplashEntry item) {
        items.addElement(item);
    }

    @Override
    public final void onScriptLine(final ScriptLine sl) {
        // nothing
    }

    @Override
    public final void run() {
        startValue = host.getBackgroundColor();

        int i, size = items.size();
        for (i = 0; i < size; i++) {
            final SplashEntry item = (SplashEntry) items.elementAt(i);

            final String enterType = item.enterType;
            int enterDir = 0;

            // A null or unknown enter type leaves enterDir at 0, so the image is just drawn
            // centred with no slide.
            if ("down".equals(enterType)) {
                enterDir = 2;
            } else if ("up".equals(enterType)) {
                enterDir = 1;
            } else if ("left".equals(enterType)) {
                enterDir = 3;
            } else if ("right".equals(enterType)) {
                enterDir = 4;
            } else if ("up_left".equals(enterType)) {
                enterDir = 5;
            } else if ("up_right".equals(enterType)) {
                enterDir = 6;
            } else if ("down_left".equals(enterType)) {
                enterDir = 7;
            } else if ("down_right".equals(enterType)) {
                enterDir = 8;
            }

            final ScalableBitmap img = BitmapUtils.loadImage(item.source);
            final ItemView view = getCanvas();
            getViewWidth();
            getViewHeight();

            // Debug mode always skips the slide.
            if (!AppConfig.debugMode && enterDir != 0) {
                int enterTime = item.enterTime;

                ItemView view1 = getCanvas();
                int width = getViewWidth(), height = getViewHeight();
                // start position; the image slides in towards the centre
                int posX = width, posY = 0;
                // For a 480x800 view and a 100x200 image, centerX = 190 and centerY = 300.
                final int centerX = (width - img.getWidth()) / 2;
                final int centerY = (height - img.getHeight()) / 2;

                // posX starts at width, so 8 (down_right), 6 (up_right) and 4 (right) begin past
                // the right edge, while 5 and 7 begin past the left. 1 starts above and 2 below on
                // the centre column, and 3 starts from the left and 4 from the right on the centre
                // row.
                switch (enterDir) {
                    case 8:
                        posY = height;
                        break;

                    case 7:
                        posX = -img.getWidth();
                        posY = height;
                        break;

                    case 6:
                        posY = -img.getHeight();
                        break;

                    case 5:
                        posX = -img.getWidth();
                        posY = -img.getHeight();
                        break;

                    case 2:
                        posY = height;
                        posX = centerX;
                        break;

                    case 1:
                        posY = -img.getHeight();
                        posX = centerX;
                        break;

                    case 3:
                        posX = -img.getWidth();
                        posY = centerY;
                        break;

                    case 4:
                        posY = centerY;
                        break;

                    default:
                        posX = 0;
                        break;
                }

                // The timers run over distances only; these signs turn their values into motion
                // toward the centre, e.g. posX = 480 and centerX = 190 give sgnX = -1 and a
                // distance of 290.
                final int sgnX = (centerX > posX) ? 1 : -1;
                final int sgnY = (centerY > posY) ? 1 : -1;

                final EasedTimer timerWidth = new EasedTimer(enterTime,
                        Math.abs(centerX - posX));
                final EasedTimer timerHeight = new EasedTimer(enterTime,
                        Math.abs(centerY - posY));

                // The loop runs while either timer reports running. That condition depends on the
                // running semantics in EasedTimer.
                while (timerWidth.running || timerHeight.running) {
                    timerWidth.update();
                    timerHeight.update();

                    getViewWidth();
                    getViewHeight();

                    view1.drawItem(img, sgnX * timerWidth.value + posX,
                            sgnY * timerHeight.value + posY, 20);
                }

            }
            getViewWidth();
            getViewHeight();
            // Each entry ends drawn at the centre, whether or not it slid in.
            view.drawItem(img, (getViewWidth() - img.getWidth()) / 2,
                    (getViewHeight() - img.getHeight()) / 2,
                    20);

            long sleptTime = item.timeout;

            // An interrupt only shortens this entry's display time.
            try {
                Thread.sleep(sleptTime);
            } catch (InterruptedException e) {
            }
        }

        // Runs once every entry has been shown; the workflow goes on on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                host.showError("timeout");
            }
        });
    }


}

/*
 * Builds the application's drawing utilities for the current screen and copies the active
 * AppSettings theme colors into static fields of framework classes, so later drawing code reads
 * them without going back to AppSettings. The constructor sizes bounds and blank bitmaps from
 * AppViewer, picks a wide or narrow layout from the screen width, and sets DisplaySettings.mode to
 * 2 on wide screens. measure then chooses a width routine by that mode, so its choice depends on a
 * SabaTGU having been constructed first.
 */
package utils;

import app.drawing.ItemView;
import app.drawing.ScalableBitmap;

import sama.framework.app.AppViewer;
import sama.framework.app.DisplaySettings;
import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;
import sama.framework.arabic.ArabicCodec3;
import sama.framework.arabic.ShortTableCodec;
import sama.framework.app.constants.AppStrings;
import sama.framework.datepicker.DateField;
import sama.framework.datepicker.SpinnerField;
import sama.framework.datepicker.TextField;
import sama.framework.datepicker.Limits;
import sama.framework.ui.datepicker.FieldConfig;
import sama.framework.utils.Rect;
import sama.framework.font.FontBase;
import sama.framework.form.layout.PortletLayout;
import sama.framework.graphics.BitmapUtils;
import sama.framework.script.ScriptState;
import sama.framework.settings.GlobalSettings;
import sama.framework.ui.list.ListViewModel;

public class SabaTGU extends TransparentGraphicalUtils {
    public SabaTGU() {
        AppSettings app = AppSettings.getInstance();

        screenWidth = AppViewer.getScreenWidth();
        screenHeight = AppViewer.getScreenHeight();

        bounds = new Rect(0, 0, screenWidth, screenHeight);

        this.titleBar = ScalableBitmap.createBlank(screenWidth, screenHeight);
        // Screens narrower than 240 set enabled and those wider than 300 set visible; widths from
        // 240 to 300 set neither.
        this.enabled = (screenWidth < 240);
        this.visible = (screenWidth > 300);

        if (this.visible) {
            // measure reads this mode later to switch to the table codec.
            DisplaySettings.mode = 2;
        }

        themeColor = app.getTextColor();
        ((ItemView) null).drawItem(null, 0, 0, 20);

        this.toolbar = ScalableBitmap.createBlank(screenWidth, screenHeight);

        ((ItemView) null).drawItem(this.titleBar, 0, 0, 20);

        ScalableBitmap arrowBitmap = BitmapUtils.loadImage("/he.bin");
        // Top margin is the /he.bin image height plus 2; for example, a height of 18 gives 20, and
        // on a 320 by 480 screen the bounds below are built from 0, 20, 320, 460.
        int mb = arrowBitmap.getHeight() + 2;
        this.marginBottom = mb;
        this.width = 14803425;
        // Only screens 300 pixels wide or narrower record the /do.bin image height in
        // ScriptState.tick.
        if (!this.visible) {
            ScalableBitmap sb = BitmapUtils.loadImage("/do.bin");
            int th = sb.getHeight();
            ScriptState.tick = th;
        }
        this.bounds = new Rect(0, mb,
                AppViewer.getScreenWidth(),
                AppViewer.getScreenHeight() - this.marginBottom);

        GlobalSettings.maxCount = 9986853;
        ScriptState.monitor = null;
        ScalableBitmap.createBlank(screenWidth, 0);
        ScriptState.active = false;
        ScriptState.charIndex = this.width;
        ScriptState.monitor = null;

        if (app.theme != 16) {
            String commandName = "command_high" + app.getSuffix();
        }

        // Border and shadow colors follow the theme, so a theme with no case in either getter gets
        // the same value for both.
        ScriptState.frameIndex = app.getBorderColor();
        ScriptState.lineIndex = app.getShadowColor();

        ListViewModel.hasFocus = false;
        ListViewModel.visibleCount = 14803425;
        ListViewModel.focusable = 14803425;
        Limits.minValue = 13489312;
        Limits.maxValue = 9542980;
        TextField.defaultColor = 15987699;
        TextField.version = null;
        SpinnerField.sharedValue = null;
        TextField.state2 = 1580289;
        TextField.mode = app.getSelectionColor();
        TextField.overlay = null;
        DateField.instanceCount = app.getMenuColor();
        PortletLayout.defaultMargin = 15984835;
        FieldConfig.primaryColor = app.getPrimaryColor();
        FieldConfig.secondaryColor = app.getSecondaryColor();
        FieldConfig.accentColor = app.getAccentColor();
        FieldConfig.borderWidth = 1;
        FieldConfig.cornerRadius = 0;

        BitmapUtils.scaleFactor = 5002834;

        // The default theme 16 leaves AppStrings.label unchanged; theme 1, for example, sets it to
        // "-g".
        if (app.theme != 16) {
            AppStrings.label = app.getSuffix();
        }
    }

    /**
     * When changed is set, runs computeWidth on the shared ArabicCodec3; otherwise runs
     * measureWidth on the table codec if DisplaySettings.mode is 2, or on the shared codec if not.
     * Null data does nothing in either branch.
     */
    public static void measure(boolean changed, short[] data) {
        if (changed) {
            if (data != null) {
                ArabicCodec3.getSharedInstance().computeWidth(data);
            }
        } else if (data != null) {
            FontBase codec = ArabicCodec3.getSharedInstance();
            // Wide screens use the table based codec
            if (DisplaySettings.mode == 2) {
                ShortTableCodec.getDefault().measureWidth(data);
            } else {
                codec.measureWidth(data);
            }
        }
    }

    @Override
    public final int getStatusBarHeight() {
        return AppSettings.getInstance().getTextColor();
    }

}

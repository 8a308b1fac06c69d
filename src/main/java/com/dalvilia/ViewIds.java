/*
 * Copies view ids of the portal's R class into constants of this package, so its pages look up
 * views through ViewIds instead of importing R. Each constant keeps R's own spelling, whatever its
 * case.
 */
package com.dalvilia;

import com.ralvivik.mobile.portal.R;

/**
 * View ids of the framework's pages.
 */
public final class ViewIds {
    public static final int webView = R.id.webView;
    public static final int label = R.id.label;
    public static final int icon = R.id.icon;
    public static final int GALLERY = R.id.gallery;
    public static final int FORM = R.id.form;
    public static final int LIST = R.id.list;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_ok = R.id.btn_ok;
    /**
     * The day, month and year each have a down button, an up button and a text field, listed here
     * in that grouping.
     */
    public static final int btn_day_down = R.id.btn_day_down;
    public static final int btn_day_up = R.id.btn_day_up;
    public static final int btn_month_down = R.id.btn_month_down;
    public static final int btn_month_up = R.id.btn_month_up;
    public static final int btn_year_down = R.id.btn_year_down;
    public static final int btn_year_up = R.id.btn_year_up;
    public static final int txt_day = R.id.txt_day;
    public static final int txt_month = R.id.txt_month;
    public static final int txt_year = R.id.txt_year;
}

/*
 * Copies layout ids of the portal's R class into constants of this package, so its pages name
 * their layouts through LayoutIds instead of importing R themselves.
 */
package com.dalvilia;

import com.ralvivik.mobile.portal.R;

/**
 * Layout ids of the framework's pages.
 */
public final class LayoutIds {
    public static final int mainLayout = R.layout.main;
    public static final int tablePage = R.layout.table_page;
    public static final int list_item = R.layout.list_item;
    public static final int GRIDVIEW = R.layout.gridview;
    public static final int SCROLLABLE_FORM = R.layout.scrollable_form;
    public static final int LISTVIEW = R.layout.listview;
    public static final int waitPage = R.layout.wait_page;
    public static final int date_picker_dialog = R.layout.date_picker_dialog;
}

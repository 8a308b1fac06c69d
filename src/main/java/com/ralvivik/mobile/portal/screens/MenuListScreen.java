/*
 * Shows string values in a list through ListRowAdapter. On refresh it removes the list's divider
 * and sets the selected-item drawable as the selector.
 */
package com.ralvivik.mobile.portal.screens;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.ui.adapters.ListRowAdapter;

import java.util.Vector;

public final class MenuListScreen extends MasterListScreen {
    @Override
    public final ArrayAdapter createAdapter(String[] adapterValues) {
        Vector menuItems = new Vector();
        for (String item : adapterValues) {
            menuItems.add(item);
        }
        // The values keep their array order, and the portlet serves as the adapter's context.
        return new ListRowAdapter(portlet, menuItems);
    }

    @Override
    public final void refresh() {
        // remove the divider and set the selector
        ListView listView = (ListView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // The ListView is the first child of the container's first child; passing null removes the
        // line between rows.
        listView.setDivider(null);
        listView.setSelector(R.drawable.menu_item_selected);
    }
}

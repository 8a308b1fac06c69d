/*
 * Carries a cell's TextView in its tag so recycled cells skip findViewById.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.widget.TextView;

final class ViewHolder
{
    public TextView label;
}

/*
 * Keeps a row's label and divider views, stored as the row's tag.
 */
package com.ralvivik.mobile.portal.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class RowViewHolder {

	public TextView label;
	public ImageView divider;
}

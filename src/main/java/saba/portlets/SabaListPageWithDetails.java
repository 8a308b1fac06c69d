/*
 * List page with details that also implements Command; setupAdapter runs the parent's adapter
 * setup first, then resets the selected count, fetches the bounds and converts each selected key
 * to glyphs with the current codec.
 */
package saba.portlets;

import app.drawing.ItemView;

import sama.framework.app.Command;
import sama.framework.font.FontText;

import utils.AppSettings;

/**
 * selectedKeys starts empty and nothing here fills it, so setupAdapter measures no keys.
 */
abstract public class SabaListPageWithDetails extends SabaListPage implements Command {

	private int selectedCount;
	private String[] selectedKeys = new String[0];
	@Override
	protected final void setupAdapter(ItemView itemView) {
		super.setupAdapter(itemView);
		FontText codec = getCodec();
		if(!changed)
			AppSettings.getInstance();
		selectedCount = 0;
		getBounds();
		for (int i = 0; i < selectedKeys.length; i++) {
			codec.toGlyphsFromString(selectedKeys[i]);
			if (selectedCount < 0)
				selectedCount = 0;
		}
	}
}

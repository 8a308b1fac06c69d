package saba.portlets;

import app.drawing.ItemView;

import sama.framework.app.Command;
import sama.framework.font.FontText;

import utils.AppSettings;

/**
 * selectedKeys is never assigned here, so setupAdapter needs it set elsewhere or it throws on
 * length.
 */
abstract public class SabaListPageWithDetails extends SabaListPage implements Command {

	private int selectedCount;
	private String[] selectedKeys;
	@Override
	protected final void setupAdapter(ItemView adapter) {
		super.setupAdapter(adapter);
		FontText codec = getDataStore();
		if(!changed)
			AppSettings.getInstance();
		// The count is reset on every adapter setup, so selections do not survive it.
		selectedCount = 0;
		getBounds();
		for (int i = 0; i < selectedKeys.length; i++) {
			codec.toGlyphsFromString(selectedKeys[i]);
			if (selectedCount < 0)
				selectedCount = 0;
		}
	}
}

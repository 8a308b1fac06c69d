package com.ralvivik.mobile.portal.screens;

/**
 * A screen whose content is left unstyled.
 */
public final class PlainScreen extends MasterListScreen {
    @Override
    public final void refresh() {
    }
}

/*
 * Implements the Android MenuItem interface as a fixed holder of an id and a title. Both are set
 * once in the constructor and are the only values any getter returns that come from outside the
 * class. Every other getter answers with a constant: null, zero, false or the zero char. Every
 * setter and action-view call leaves the item unchanged. Code that only needs an id and a title
 * where a MenuItem is expected can pass one of these.
 */
package sama.framework.app.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ActionProvider;
import android.view.View;

// Menu item that only carries an id and a title
public final class EmptyMenuItem implements MenuItem {
	/**
	 * Id given to the constructor, returned unchanged by getItemId.
	 */
	private final int itemId;                  
	/**
	 * Kept as a String, so getTitle never hands back the caller's own CharSequence object.
	 */
	private final String title;	               
	
	public EmptyMenuItem(int id, CharSequence title) {	
		itemId = id;
		// toString fixes the text at construction, so later edits to a mutable title such as a
		// StringBuilder do not show. A null title throws NullPointerException here.
		this.title = title.toString();
	}	

	/**
	 * Both shortcut getters return the zero char, and the shortcut setters store nothing.
	 */
	@Override public final char getAlphabeticShortcut() {return (char) 0;}
	@Override public final int getGroupId() { return 0; }
	@Override public final Drawable getIcon() { return null; }
	@Override public final Intent getIntent() { return null; }
	@Override public final int getItemId() { return itemId; }
	@Override public final ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
	@Override public final char getNumericShortcut() {return (char) 0;}
	@Override public final int getOrder() { return 0; }	
	@Override public final SubMenu getSubMenu() { return null; }
	@Override public final CharSequence getTitle() { return title; }	
	/**
	 * The condensed title is null, not the title, so code that prefers the condensed form must
	 * fall back to getTitle itself.
	 */
	@Override public final CharSequence getTitleCondensed() { return null; }
	@Override public final boolean hasSubMenu() { return false; }
	@Override public final boolean isCheckable() { return false; }	
	@Override public final boolean isChecked() { return false; }
	/**
	 * Enabled and visible are always false, whatever was passed to setEnabled or setVisible.
	 */
	@Override public final boolean isEnabled() { return false; }
	@Override public final boolean isVisible() { return false; }
	/**
	 * Every setter below ignores its argument and returns null rather than this item, so a caller
	 * must not use the result of one of these calls.
	 */
	@Override public final MenuItem setAlphabeticShortcut(char alphaChar) { return null; }
	@Override public final MenuItem setCheckable(boolean checkable) { return null; }
	@Override public final MenuItem setChecked(boolean checked) { return null; }
	@Override public final MenuItem setEnabled(boolean enabled) { return null; }
	@Override public final MenuItem setIcon(int iconRes) { return null; }
	@Override public final MenuItem setIcon(Drawable icon) { return null; }
	@Override public final MenuItem setIntent(Intent intent) { return null; }
	@Override public final MenuItem setNumericShortcut(char numericChar) { return null; }	
	@Override public final MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) { return null; }
	@Override public final MenuItem setShortcut(char numericChar, char alphaChar) { return null; }
	@Override public final MenuItem setTitle(CharSequence title) { return null;	}
	@Override public final MenuItem setTitle(int title) { return null; }
	@Override public final MenuItem setTitleCondensed(CharSequence titleCondensed) { return null; }
	@Override public final MenuItem setVisible(boolean visible) { return null; }
	/**
	 * Does nothing; show-as-action flags are never kept.
	 */
	@Override public final void setShowAsAction(int actionEnum) { }
	@Override public final MenuItem setShowAsActionFlags(int actionEnum) { return null; }
	@Override public final MenuItem setActionView(View view) { return null; }
	@Override public final MenuItem setActionView(int resId) { return null; }
	/**
	 * No action view or provider is ever held. The expand and collapse calls report false because
	 * there is nothing to expand.
	 */
	@Override public final View getActionView() { return null; }
	@Override public final MenuItem setActionProvider(ActionProvider actionProvider) { return null; }
	@Override public final ActionProvider getActionProvider() { return null; }
	@Override public final boolean expandActionView() { return false; }
	@Override public final boolean collapseActionView() { return false; }
	@Override public final boolean isActionViewExpanded() { return false; }
	@Override public final MenuItem setOnActionExpandListener(OnActionExpandListener listener) { return null; }
}

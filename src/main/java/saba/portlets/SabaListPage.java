/*
 * List portlet base that reserves room above the list when a key label is present. getCodec picks
 * the glyph codec from the display mode, setupAdapter measures the key labels with it before
 * handing over to the superclass, and getBounds shifts the list area down to match.
 */
package saba.portlets;

import app.drawing.ItemView;

import sama.framework.app.DisplaySettings;
import sama.framework.app.transparentPortlet.TransparentListPortlet;
import sama.framework.font.FontText;
import sama.framework.arabic.ArabicCodec3;
import sama.framework.arabic.ShortTableCodec;
import sama.framework.utils.Rect;

import utils.AppSettings;
import utils.SabaTGU;

public abstract class SabaListPage extends TransparentListPortlet {
	private final String firstKey, secondKey, thirdKey;
	{
		firstKey = null; 
		secondKey = null; 
		thirdKey = null; 
	}

	protected static FontText getCodec() {
		// Mode 1 uses ArabicCodec3; every other mode uses ShortTableCodec.
		return DisplaySettings.mode == 1 ? ArabicCodec3.getInstance() : ShortTableCodec.getInstance();
	}
	@Override
	protected final void setup(){}
	@Override
	protected void setupAdapter(final ItemView itemView) {
		if(firstKey != null || secondKey != null) {
			super.getBounds();
			FontText codec = getCodec();
			if(!changed)
				AppSettings.getInstance();
			if(firstKey != null) {
				codec.computeWidth(codec.toGlyphsFromString(firstKey));
			}
			if(secondKey != null) {
				codec.toGlyphsFromString(secondKey);
			}
			if(thirdKey != null) {
				codec.computeWidth(codec.toGlyphsFromString(thirdKey));
			}
			AppSettings.getInstance();
		}
		super.setupAdapter(itemView);
	}
	@Override
	protected final void render(){
		SabaTGU.measure(changed, data); 
	}
	@Override
	protected final Rect getBounds() {
		if(firstKey == null && secondKey == null)
			return super.getBounds();
		final Rect rect = new Rect(super.getBounds());
		// The shift grows with the display mode: mode 2 moves the top down 60 and shrinks the
		// height by 60, so the bottom edge stays put; mode 0 changes nothing.
		int offset = 30 * DisplaySettings.mode;
		rect.y += offset;
		rect.height -= offset;
		return rect;
	}
}

/*
 * Image portlet that turns drags into clamped scroll offsets for its ScalableBitmap. pointerDown
 * stores the touch point when the superclass does not consume it, and pointerDrag measures the
 * offset from that point on each axis whose scroller holder is set. Both handlers always report
 * the event as handled.
 */
package saba.portlets;

import app.drawing.ScalableBitmap;

import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.datepicker.IntHolder;

import utils.SabaTGU;

public abstract class SabaImagePage extends TransparentPortlet {
	private IntHolder horizontalScroller;
	private IntHolder verticalScroller;
	private int horizontalOffset, verticalOffset;
	private int downX, downY;
	protected ScalableBitmap image;

	public SabaImagePage() {
		super((byte) 0);
	}

	@Override
	protected final void setup(){
	}
	
	@Override
	public final boolean pointerDown(int x, int y) {
		if (!super.pointerDown(x, y)){
			downX = x;
			downY = y;
		}
		return true;
	}
	
	@Override
	protected final void render(){
		SabaTGU.measure(dirty, buffer); 
	}
	
	@Override
	public final boolean pointerDrag(final int x, final int y){
		if (!super.pointerDrag(x, y)){
			if(downX != -1){
				if (horizontalScroller != null){
					// Limits run from half the screen minus half the image to the reverse:
					// screenHeight 800 and image width 1000 give -100..100, so a drag of 150 stops
					// at 100.
					horizontalOffset = x - downX ;
					if(horizontalOffset < screenHeight/2 - image.getWidth()/2)
						horizontalOffset = screenHeight/2 - image.getWidth()/2;
					if(horizontalOffset >  image.getWidth()/2 - screenHeight/2)
						horizontalOffset = image.getWidth()/2 - screenHeight/2;
				}
				if (verticalScroller != null){
					verticalOffset = y - downY ;
					// Same clamp, against scrollOffset and the image height.
					if(verticalOffset < scrollOffset/2 - image.getHeight()/2)
						verticalOffset = scrollOffset/2 - image.getHeight()/2;
					if(verticalOffset >  image.getHeight()/2 - scrollOffset/2)
						verticalOffset = image.getHeight()/2 - scrollOffset/2;
				}
			}
		}
		return true;
	}
}

/*
 * Text content portlet base built with byte 0, with an empty setup; render passes dirty and buffer
 * to SabaTGU.measure.
 */
package saba.portlets;

import sama.framework.app.transparentPortlet.TransparentContentPortlet;

import utils.SabaTGU;

public abstract class SabaTextContentPage extends TransparentContentPortlet {
	public SabaTextContentPage() {
		super((byte) 0);
	}

	@Override
	protected final void setup(){
	}
	
	@Override
	protected final void render(){
		SabaTGU.measure(dirty, buffer); 
	}	
}

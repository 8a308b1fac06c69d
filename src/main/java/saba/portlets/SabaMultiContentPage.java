/*
 * Multi-content portlet base built with byte 0, with an empty setup and a render that passes dirty
 * and buffer to SabaTGU.measure.
 */
package saba.portlets;

import sama.framework.app.transparentPortlet.TransparentMultiContentPortlet;

import utils.SabaTGU;

public abstract class SabaMultiContentPage extends TransparentMultiContentPortlet {
	public SabaMultiContentPage() {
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

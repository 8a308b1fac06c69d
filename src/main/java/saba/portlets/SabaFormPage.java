/*
 * Form portlet base with an empty setup, built with byte 0, whose render passes ready and data to
 * SabaTGU.measure.
 */
package saba.portlets;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;

import utils.SabaTGU;

public abstract class SabaFormPage extends TransparentFormPortlet {
	public SabaFormPage() {
		super((byte) 0);
	}

	@Override
	protected final void setup(){
	}
	
	@Override
	protected final void render(){
		SabaTGU.measure(ready, data); 
	}
}

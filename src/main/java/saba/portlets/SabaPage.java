/*
 * Portlet base with an empty setup whose render passes dirty and buffer to SabaTGU.measure.
 */
package saba.portlets;

import sama.framework.app.transparentPortlet.TransparentPortlet;

import utils.SabaTGU;

public abstract class SabaPage extends TransparentPortlet {
	@Override
	protected final void setup(){		
	}
	@Override
	protected final void render(){
		SabaTGU.measure(dirty, buffer);		
	}	
}

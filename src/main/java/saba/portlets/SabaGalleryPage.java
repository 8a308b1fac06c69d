/*
 * Gallery portlet whose render passes changed and data to SabaTGU.measure.
 */
package saba.portlets;

import sama.framework.app.transparentPortlet.TransparentGalleryPortlet;

import utils.SabaTGU;

public class SabaGalleryPage extends TransparentGalleryPortlet {
	@Override
	protected final void render(){
		SabaTGU.measure(changed, data); 
	}
}

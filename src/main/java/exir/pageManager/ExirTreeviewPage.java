/*
 * A tree-view portlet whose script-line callback is empty, so script lines raised on it run no
 * command.
 */
package exir.pageManager;

import sama.framework.app.transparentPortlet.TransparentTreePortlet;
import sama.framework.script.ScriptLine;

public class ExirTreeviewPage extends TransparentTreePortlet {

	@Override
	public final void onScriptLine(ScriptLine scriptLine) {
	    
	}

}

/*
 * Configures a plain-text page: it binds an ExirTextContentPage and builds its text by joining the
 * value attributes of every child of the content element.
 */
package exir.pageManager;

import android.content.Intent;

import com.garrinix.TestApp;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.variable.VariableTable;
import sama.framework.text.StringUtils;
import utils.registry.HandleRegistry;

public final class TextContentPageHandler extends PageController {
	private boolean justified;
	private ExirTextContentPage textContentPage;

	public TextContentPageHandler(final XmlElement config, final WorkflowState caller, final VariableTable variables) {
		super(config, caller, variables);
	}
	
	@Override
	protected final void loadConfig(XmlElement config) {
		final String justified = config.getLocalizedAttribute(this, "justified");
		// An absent value or exactly "true" turns justification on; any other value turns it off.
		this.justified = (justified == null) || ((justified != null) && "true".equals(justified));
	}

	final void attachPage(final ExirTextContentPage page) {
		this.portlet = page;
		textContentPage = page;
		applyCaption();		
	}

	@Override
	protected final void createPage() {
		textContentPage = new ExirTextContentPage(this);
		portlet = textContentPage;
	}

	@Override
	protected final void launchPage() {
	    Intent intent = new Intent(TestApp.appContext, ExirTextContentPage.class);
        int h = HandleRegistry.getInstance().register(this);
        intent.putExtra("holder", h);
		launchIntent(intent);
	}
	
	@Override
	public final boolean validateInput() {
		return true;
	}
	
	public final StringBuffer getContentText() {
		StringBuffer sb = new StringBuffer();
		XmlElement contentNode = config.getChild("content");
		int objCount = contentNode.children.size();
		// Children are joined in document order with no separator. A child with no value adds the
		// text "null", as StringBuffer.append does for a null String.
		for(int i=0; i<objCount; i++) {
			XmlElement part = (XmlElement)contentNode.children.elementAt(i);
			String s = part.getLocalizedAttribute(this, "value");
			sb.append(s);
		}
		// Escapes are converted only after all parts are joined, so a backslash ending one part
		// and an n starting the next also form a line break.
		StringUtils.replaceAll(sb, "\\n", "\n");
		return sb;
	}
}

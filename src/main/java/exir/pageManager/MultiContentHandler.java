/*
 * Builds a mixed text-and-image page from the config's content element. createPage or attachPage
 * binds an ExirMultiContentPage. renderContent then walks the content children in order, adding
 * text blocks and images to the page's content layout before completing it.
 */
package exir.pageManager;

import android.content.Intent;
import android.widget.LinearLayout;

import app.drawing.ScalableBitmap;
import com.garrinix.TestApp;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.variable.VariableTable;
import sama.framework.text.StringUtils;
import utils.registry.HandleRegistry;

public final class MultiContentHandler extends PageController {
	private boolean justified;
	private ExirMultiContentPage multiContentPage;

	public MultiContentHandler(final XmlElement config, final WorkflowState caller, final VariableTable variables) {
		super(config, caller, variables);
	}

	@Override
	protected final void loadConfig(XmlElement config) {
		final String justified = config.getLocalizedAttribute(this,
																"justified");
		// Justification is on when the attribute is absent or exactly "true". Any other value,
		// such as "false" or "TRUE", turns it off.
		this.justified = (justified == null) ||
														   ((justified != null) &&
														   		"true".equals(justified));
	}

	final void attachPage(final ExirMultiContentPage page) {
		this.portlet = page;
		multiContentPage = page;
		applyCaption();
		applyCommands();
	}

	@Override
	protected final void createPage() {
		multiContentPage = new ExirMultiContentPage(this);
		portlet = multiContentPage;
	}

	@Override
	protected final void launchPage() {
	    Intent intent = new Intent(TestApp.appContext, ExirMultiContentPage.class);
		int h = HandleRegistry.getInstance().register(this);
		intent.putExtra("holder", h);
		launchIntent(intent);
	}

	public final ScalableBitmap getItemFor(final String name) {
		return variables.getVariable(name).getImage();
	}

	@Override
	public final boolean validateInput() {
		return true;
	}

	public final void renderContent() {
		String str;
		String width;
		StringBuffer sb = new StringBuffer();
		LinearLayout parentLayout = (LinearLayout) multiContentPage.findViewById(com.garrinix.ViewIds.contentLayout);
		XmlElement contentNode = config.getChild("content");
		int objCount = contentNode.children.size();
		// Children whose tag is neither textPart nor image are ignored.
		for(int i=0; i<objCount; i++) {
			XmlElement part = (XmlElement)contentNode.children.elementAt(i);
			if (part.tagName.compareTo("textPart") == 0) {
				sb.append(part.getLocalizedAttribute(this, "value"));
			}
			else if(part.tagName.compareTo("image") == 0) {
				// flush the collected text before placing the image
				if (sb.length() > 0) {
					StringUtils.replaceAll(sb, "\\n", "\n");
					multiContentPage.addText(sb, parentLayout);
					sb = new StringBuffer();
				}
				// If the smallImage or src lookup fails, the source is null and no image is added.
				// If the width lookup fails, a null width is passed.
				try {
			    	XmlElement smallImage = part.getChild("smallImage");
			    	str = smallImage.getLocalizedAttribute(this, "src");
			    } catch (Exception e) {
			    	e.printStackTrace();
			    	str = null;
			    }
			    
			    try {
			    	width = part.getLocalizedAttribute(this, "width");
			    } catch (Exception e) {
			    	e.printStackTrace();
			    	width = null;
			    }
			    if (str != null && str.length() > 0) {
			    	multiContentPage.addImage(str, parentLayout, width);
			    }
			}
		    
			// The buffer is emitted at the end of every child, so each textPart becomes its own
			// text block. Each literal backslash-n pair in it becomes a line break.
			if (sb.length() > 0) {
				StringUtils.replaceAll(sb, "\\n", "\n");
				multiContentPage.addText(sb, parentLayout);
				sb = new StringBuffer();
			}
		}
		
		// completeLayout runs once, after every child has been added.
		multiContentPage.completeLayout();
	}
}

/*
 * Configures a table page. loadConfig reads five color attributes into public fields, the launch
 * or attach path binds an ExirTablePage, and getContentText supplies the table's text from the
 * content element.
 */
package exir.pageManager;

import android.content.Intent;

import com.garrinix.TestApp;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.variable.VariableTable;
import sama.framework.text.StringUtils;
import utils.registry.HandleRegistry;

public final class TablePageHandler extends PageController {
	public String textColor, headerBackgroundColor, rowBackgroundColor;
	public String rowAlterBackgroundColor, firstRowBackgroundColor;	
	private ExirTablePage tablePage;

	public TablePageHandler(final XmlElement config, final WorkflowState caller, final VariableTable variables) {
		super(config, caller, variables);
	}

	@Override
	protected final void loadConfig(XmlElement config) {
		// Each color attribute falls back to an empty string when absent, so readers of these
		// fields never see null.
		textColor = config.getLocalizedAttribute(this,
												"textColor");
		if (textColor == null) {
			textColor = "";
		}
		headerBackgroundColor = config.getLocalizedAttribute(this,
												"headerBackgroundColor");
		if (headerBackgroundColor == null) {
			headerBackgroundColor = "";
		}
		rowBackgroundColor = config.getLocalizedAttribute(this,
												"rowBackgroundColor");
		if (rowBackgroundColor == null) {
			rowBackgroundColor = "";
		}
		rowAlterBackgroundColor = config.getLocalizedAttribute(this,
												"rowAlterBackgroundColor");
		if (rowAlterBackgroundColor == null) {
			rowAlterBackgroundColor = "";
		}
		firstRowBackgroundColor = config.getLocalizedAttribute(this,
												"firstRowBackgroundColor");
		if (firstRowBackgroundColor == null) {
			firstRowBackgroundColor = "";
		}										
	}

	/**
	 * Unlike the map and multi-content handlers, this applies only the caption, not commands.
	 */
	final void attachPage(final ExirTablePage page) {
		this.portlet = page;
		tablePage = page;
		applyCaption();
	}

	@Override
	protected final void createPage() {
		tablePage = new ExirTablePage(this);
		portlet = tablePage;
	}

	@Override
	protected final void launchPage() {
	    Intent intent = new Intent(TestApp.appContext, ExirTablePage.class);
        int h = HandleRegistry.getInstance().register(this);
        intent.putExtra("holder", h);
		launchIntent(intent);
	}

	@Override
	public final boolean validateInput() {
		return true;
	}

	/**
	 * Reads the single value attribute of the content child and turns each literal backslash-n
	 * pair into a newline. For example, a, backslash, n, b becomes a and b on two lines.
	 */
	public final StringBuffer getContentText() {
		StringBuffer sb = new StringBuffer();
		XmlElement contentNode = config.getChild("content");		
		String s = contentNode.getLocalizedAttribute(this, "value");
		sb.append(s);
		StringUtils.replaceAll(sb, "\\n", "\n");
		return sb;
	}
}

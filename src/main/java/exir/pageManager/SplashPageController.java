/*
 * Feeds a splash page its timed images and its background color from the config. loadConfig runs
 * in the base constructor and parses the backgroundColor attribute. createPage passes a new page
 * to attachSplashPage, which turns each child of the images node into a SplashEntry and adds it to
 * the page.
 */
package exir.pageManager;

import android.content.Intent;

import com.garrinix.TestApp;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.variable.VariableTable;
import utils.registry.HandleRegistry;

public final class SplashPageController extends PageController {

	private ExirSplashPage splashPage;

	/**
	 * Must keep no initializer, because loadConfig sets it during the base constructor and an
	 * initializer would run afterwards and reset it.
	 */
	private int backgroundColor;

	public SplashPageController(XmlElement config, WorkflowState workflowState,
			VariableTable variables) {
		super(config, workflowState, variables);
	}

	@Override
	protected final void loadConfig(XmlElement config) {
		// The first two characters are dropped and the rest is parsed as hex. Parsing as a long
		// and then casting keeps values above 7FFFFFFF, so "0xFF00FF00" yields the int with those
		// 32 bits, which is negative.
		String bgColorText = config.getLocalizedAttribute(this,
				"backgroundColor").substring(2);
		backgroundColor = (int) Long.parseLong(bgColorText, 16);
	}

	@Override
	protected final void createPage() {
		attachSplashPage(new ExirSplashPage(this));
	}

	/**
	 * Binds the page and hands it the timed images of the config.
	 */
	final void attachSplashPage(ExirSplashPage page) {
		splashPage = page;
		portlet = splashPage;
		XmlElement imagesNode = this.config.getChild("images");
		int size = imagesNode.children.size();
		for (int i = 0; i < size; ++i) {
			XmlElement imageNode = (XmlElement) imagesNode.children.elementAt(i);
			// A malformed image entry is printed and skipped, so the remaining entries still load.
			try {
				String src = imageNode.getChild("smallImage")
						.getLocalizedAttribute(this, "src");
				int enterTime = Integer.parseInt(imageNode
						.getLocalizedAttribute(this, "enteranceTime"));
				String enterType = imageNode.getLocalizedAttribute(this,
						"enteranceType");
				System.out.println("splash dir=" + enterType);
				int timeout = Integer.parseInt(imageNode.getLocalizedAttribute(
						this, "timeout"));

				SplashEntry splashEntry = new SplashEntry(src, enterTime,
						enterType, timeout);
				splashPage.addItem(splashEntry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void launchPage() {
		Intent intent = new Intent(TestApp.appContext, ExirSplashPage.class);
		intent.putExtra("holder", HandleRegistry.getInstance().register(this));
		launchIntent(intent);
	}

	public final int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public final boolean validateInput() {
		return true;
	}
}

/*
 * Supplies the image shown by an image page. The image comes either from a script variable or from
 * a file path in the config. loadConfig runs inside the base constructor, before the page is
 * created or launched, so image is set before the page is built and reads it through getImage.
 */
package exir.pageManager;

import android.content.Intent;

import com.garrinix.TestApp;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.variable.VariableTable;
import app.drawing.ScalableBitmap;
import utils.registry.HandleRegistry;

public final class ImagePageController extends PageController {

	private ExirImagePage imagePage;
	/**
	 * Must keep no initializer: loadConfig assigns it during the base constructor, and an
	 * initializer would run afterwards and reset it to null.
	 */
	private ScalableBitmap image;

	public ImagePageController(XmlElement config, WorkflowState workflowState,
			VariableTable variables) {
		super(config, workflowState, variables);
	}

	@Override
	protected final void loadConfig(XmlElement config) {
		String imageVariableName = config.getLocalizedAttribute(
				null, "image");
		// An empty image attribute selects the path branch. A failed file load is only printed and
		// leaves image null.
		if (imageVariableName.length() > 0) {
			image = getVariable(imageVariableName).getImage();
		} else {
			String path = config.getLocalizedAttribute(this, "path");
			try {
				image = ScalableBitmap.loadFile(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void attachImagePage(ExirImagePage sabaImagePage) {
		portlet = sabaImagePage;
		imagePage = sabaImagePage;

		applyCaption();
		applyCommands();
	}

	@Override
	protected final void createPage() {
		imagePage = new ExirImagePage(this);
		portlet = imagePage;
	}

	@Override
	protected final void launchPage() {
		Intent intent = new Intent(TestApp.appContext, ExirImagePage.class);
		intent.putExtra("holder", HandleRegistry.getInstance().register(this));
		launchIntent(intent);
	}

	public final ScalableBitmap getImage() {
		return image;
	}

	@Override
	public final boolean validateInput() {
		return true;
	}

}

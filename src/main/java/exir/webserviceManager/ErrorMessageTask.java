/*
 * A Runnable for the UI thread that shows an error message through the app instance and then
 * closes the wait page.
 */
package exir.webserviceManager;

import com.garrinix.TestApp;

final class ErrorMessageTask implements Runnable {
	private final String message;
	private ExirWebServiceWaitPage page;
	
	ErrorMessageTask(final ExirWebServiceWaitPage page, final String message) {
		this.page = page;
		this.message = message;
	}
	
	@Override
	public final void run() {
		TestApp.instance.showMessage(message);
		page.finish();
	}
}

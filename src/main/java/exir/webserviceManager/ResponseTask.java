/*
 * A Runnable that hands a received reply to the wait page's showText on the thread that runs it.
 */
package exir.webserviceManager;

final class ResponseTask implements Runnable {
	private final short[] response;
	private ExirWebServiceWaitPage page;
	
	ResponseTask(final ExirWebServiceWaitPage page, final short[] text) {
		this.page = page;
		response = text;
	}
	
	@Override
	public final void run() {
		page.showText(response);
	}
}

/*
 * Runnable given to a new Thread by ScrollController.updateVelocity, forwarding to the
 * controller's run on that thread.
 */
package sama.framework.ui.list;

final class WorkerTask implements Runnable {
	private ScrollController controller;
	
	WorkerTask(ScrollController controller) {
		this(controller, (byte) 0);
	}

	@SuppressWarnings("unused")
	private WorkerTask(ScrollController controller, byte flag) {
		this.controller = controller;
	}

	public final void run(){
		controller.run();
	}
}

/*
 * Carries a wait page and its reply text so that runOnUiThread can later call the page's
 * processRequest with them.
 */
package sama.framework.network;

final class PageRenderTask implements Runnable {
    private HttpWebServiceWaitPage page;
    private final short[] data;

    PageRenderTask(HttpWebServiceWaitPage parent, short[] data) {
        this.page = parent;
        this.data = data;
    }

    @Override
    public final void run() {
        page.processRequest(data);
    }
}

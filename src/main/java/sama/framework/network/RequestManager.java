/*
 * Declares two operations: attaching an ExirWebServiceWaitPage, and cancel.
 */
package sama.framework.network;

import exir.webserviceManager.ExirWebServiceWaitPage;

public interface RequestManager {
    void setWaitPage(ExirWebServiceWaitPage waitPage);

    void cancel();
}

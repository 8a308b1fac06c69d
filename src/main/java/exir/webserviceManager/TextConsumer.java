/*
 * Declares a single callback that receives a buffer of received text.
 */
package exir.webserviceManager;

public interface TextConsumer {
	public void accept(final StringBuffer received);
}

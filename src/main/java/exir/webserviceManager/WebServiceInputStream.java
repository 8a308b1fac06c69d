/*
 * A BufferedInputStream over the given stream that adds no behavior of its own.
 */
package exir.webserviceManager;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class WebServiceInputStream extends BufferedInputStream {

	public WebServiceInputStream(InputStream in) {
		super(in);
	}

}

// Stand-in for the portal's update server (see the class comment below): serves a catalogue of services held as files.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN for the portal's update server (the settings' URL, http://127.0.0.1:8765/update). It
 * serves the catalogue of services it holds as files: one folder per service id under the catalogue
 * folder, with service.properties (version, description, info, showPlace; UTF-8), pages.xml,
 * workflow.xml and an optional data.bin (the service's data-source file). Replies, all computed
 * from the catalogue and the request:
 * <ul>
 * <li>/update without contentType: the list, &lt;services&gt;&lt;service&gt;&lt;id/&gt;&lt;version/&gt;&lt;description/&gt;...;</li>
 * <li>/update with contentType=T&amp;id=ID (query or form body): T=0 the details
 * (&lt;detail&gt;&lt;service&gt; with id, version, info, description, showPlace), T=1 data.bin, T=2
 * pages.xml, T=3 workflow.xml; an empty body for an unknown id;</li>
 * <li>an empty body when the catalogue folder cannot be read (a server error);</li>
 * <li>"invalid" for any other path (no access).</li>
 * </ul>
 * Start it in-process with {@link #start(int, File)} or run main [port [catalogue]] (defaults 8765,
 * stubs/update).
 */
public final class UpdateStub {
	public static final int PORT = 8765;

	public static HttpServer start(int port, File catalogue) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> handle(ex, catalogue));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port, new File(args.length > 1 ? args[1] : "stubs/update"));
		System.out.println("update stand-in on http://127.0.0.1:" + port + "/update");
	}

	private static void handle(HttpExchange ex, File catalogue) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/update")) {
			reply(ex, "invalid".getBytes("UTF-8"));
			return;
		}
		Map<String, String> params = WebStub.parseForm(ex.getRequestURI().getRawQuery());
		params.putAll(WebStub.parseForm(new String(WebStub.readAll(ex.getRequestBody()), "UTF-8")));
		File[] services = catalogue.listFiles(File::isDirectory);
		if (services == null) {
			reply(ex, new byte[0]);
			return;
		}
		Arrays.sort(services);
		if (!params.containsKey("contentType")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><services>");
			for (File dir : services) {
				Properties p = properties(dir);
				xml.append("<service><id>").append(dir.getName()).append("</id><version>").append(escape(p.getProperty("version", "")))
						.append("</version><description>").append(escape(p.getProperty("description", ""))).append("</description></service>");
			}
			reply(ex, xml.append("</services>").toString().getBytes("UTF-8"));
			return;
		}
		File dir = new File(catalogue, params.getOrDefault("id", ""));
		if (params.getOrDefault("id", "").isEmpty() || !dir.isDirectory()) {
			reply(ex, new byte[0]);
			return;
		}
		switch (params.get("contentType")) {
		case "0":
			Properties p = properties(dir);
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><detail><service><id>" + dir.getName() + "</id><version>"
					+ escape(p.getProperty("version", "")) + "</version><info>" + escape(p.getProperty("info", ""))
					+ "</info><description>" + escape(p.getProperty("description", "")) + "</description><showPlace>"
					+ escape(p.getProperty("showPlace", "1")) + "</showPlace></service></detail>";
			reply(ex, xml.getBytes("UTF-8"));
			break;
		case "1":
			reply(ex, file(new File(dir, "data.bin")));
			break;
		case "2":
			reply(ex, file(new File(dir, "pages.xml")));
			break;
		case "3":
			reply(ex, file(new File(dir, "workflow.xml")));
			break;
		default:
			reply(ex, "invalid".getBytes("UTF-8"));
		}
	}

	private static Properties properties(File dir) throws IOException {
		Properties p = new Properties();
		File f = new File(dir, "service.properties");
		if (f.exists())
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
				p.load(in);
			}
		return p;
	}

	private static byte[] file(File f) throws IOException {
		return f.exists() ? Files.readAllBytes(f.toPath()) : new byte[0];
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

// Stand-in for the web servers an exir service calls (see the class comment below): replies computed from each request.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * STAND-IN for the web servers an exir service calls (webRequestCall, webRequestImageCall,
 * webServiceCall). A small HTTP server on 127.0.0.1; every reply is computed from the request:
 * <ul>
 * <li>/echo (GET query or POST form): "METHOD k=v;k=v" of the parameters, an empty body when there
 * are none (the engine's "server error" case);</li>
 * <li>/upload (multipart/form-data): "UPLOAD k=v;... field=NAME file=FILE bytes=N sum=S", S being
 * the sum of the file's bytes;</li>
 * <li>/image?w=W&amp;h=H&amp;color=RRGGBB: a one-colour PNG of that size, with Content-Length;</li>
 * <li>/soap (POST text/xml, SOAPAction): a SOAP reply whose METHODResult holds the sum of the
 * numeric parameters, or the values joined by spaces when one is not a number;</li>
 * <li>any other path: "invalid" (no access to that service).</li>
 * </ul>
 * Start it in-process with {@link #start(int)} or run main [port] (default 8766).
 */
public final class WebStub {
	public static final int PORT = 8766;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", WebStub::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("web stand-in on http://127.0.0.1:" + port + "/");
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (path.equals("/echo")) {
			Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				params.putAll(parseForm(new String(body, "UTF-8")));
			reply(ex, "text/plain;charset=UTF-8", params.isEmpty() ? "" : ex.getRequestMethod() + " " + join(params));
		} else if (path.equals("/upload") && type != null && type.startsWith("multipart/form-data")) {
			reply(ex, "text/plain;charset=UTF-8", multipart(body, type.substring(type.indexOf("boundary=") + 9)));
		} else if (path.equals("/image")) {
			Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
			int w = Integer.parseInt(params.getOrDefault("w", "16"));
			int h = Integer.parseInt(params.getOrDefault("h", "16"));
			byte[] png = png(w, h, Integer.parseInt(params.getOrDefault("color", "3366CC"), 16));
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		} else if (path.equals("/soap") && "POST".equals(ex.getRequestMethod())) {
			reply(ex, "text/xml;charset=UTF-8", soap(new String(body, "UTF-8"), ex.getRequestHeaders().getFirst("SOAPAction")));
		} else {
			reply(ex, "text/plain;charset=UTF-8", "invalid");
		}
	}

	private static String multipart(byte[] body, String boundary) throws IOException {
		String text = new String(body, "ISO-8859-1");
		Map<String, String> fields = new LinkedHashMap<>();
		StringBuilder file = new StringBuilder();
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split);
			String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find())
				continue;
			if (fileName.find()) {
				long sum = 0;
				for (byte b : value.getBytes("ISO-8859-1"))
					sum += b & 0xff;
				file.append(" field=").append(name.group(1)).append(" file=").append(fileName.group(1))
						.append(" bytes=").append(value.length()).append(" sum=").append(sum);
			} else
				fields.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
		}
		return "UPLOAD " + join(fields) + file;
	}

	private static String soap(String envelope, String action) {
		Matcher body = Pattern.compile("<(?:[\\w-]+:)?Body>\\s*<(\\w+)[^>]*>(.*)</\\1>", Pattern.DOTALL).matcher(envelope);
		if (!body.find())
			return "invalid";
		String method = body.group(1);
		Matcher param = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body.group(2));
		StringBuilder joined = new StringBuilder();
		double sum = 0;
		boolean numeric = true;
		while (param.find()) {
			String v = param.group(2);
			joined.append(joined.length() > 0 ? " " : "").append(v);
			try {
				sum += Double.parseDouble(v);
			} catch (NumberFormatException e) {
				numeric = false;
			}
		}
		String result = numeric ? (sum == Math.rint(sum) ? "" + (long) sum : "" + sum) : joined.toString();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\" action=\"" + action + "\"><" + method + "Result>"
				+ result + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	/** A PNG of w x h pixels in one RGB colour. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			zipped.write(buf, 0, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
				(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	static Map<String, String> parseForm(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		if (query == null || query.isEmpty())
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static String join(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
			sb.append(sb.length() > 0 ? ";" : "").append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static void reply(HttpExchange ex, String type, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

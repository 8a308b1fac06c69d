/*
 * Performs one HTTP request on a background thread and hands the reply text to a TextConsumer. run
 * picks a path by App.isTransparent and the method code: the transparent path uses requestGet,
 * requestPost or requestSoap, which set timeouts and can go through a fixed authenticated HTTP
 * proxy, while the other path opens plain connections through requestGetFallback, sendRaw or
 * inline code. Replies are read as UTF-8 text or, when packedText is set, as a length-prefixed run
 * of 16-bit characters. In image mode the bytes become a ScalableBitmap kept for getBinaryResult,
 * and the text is only a marker. Each run ends with one owner.accept call.
 */
package sama.framework.network;

import android.util.Base64;

import app.drawing.ScalableBitmap;
import app.config.Settings;
import sama.framework.app.App;
import exir.webserviceManager.TextConsumer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public final class HttpRequestTask implements Runnable {
    /**
     * When true, requestGet, requestPost and requestSoap open their connection through a fixed
     * HTTP proxy and add a Basic Proxy-Authorization header; being static, it applies to every
     * task at once.
     */
    public static boolean useProxy;
    /**
     * Method codes compared with requestMethod in run; the static block below sets them, so GET is
     * 0, POST 1 and SOAP 2.
     */
    private static int METHOD_GET;
    private static int METHOD_POST;
    private static int METHOD_SOAP;
    private String url;
    private int requestMethod;
    private String body;
    private String soapAction;
    /**
     * Set from the constructor's binary flag; the transparent paths then read the body as raw
     * bytes into image and return the text "loaded" instead of the reply.
     */
    private boolean imageMode;
    /**
     * Selects the packed reply format decoded in readResponse and in the inline copies in
     * requestPost and run; it also drops the charset from the form Content-Type.
     */
    private boolean packedText;
    /**
     * Filled only by the image-mode branches of requestGet and requestPost, on the worker thread
     * and before owner.accept is called; it is null until then.
     */
    private ScalableBitmap image;
    private TextConsumer owner;

    static {
        METHOD_GET = 0;
        METHOD_POST = 1;
        METHOD_SOAP = 2;
    }

    /** method: 0 POST (GET when params are empty), 1 GET with ?params, 2 SOAP; binary = image reply. */
    public HttpRequestTask(String url, String params, TextConsumer owner, int method, String soapAction, boolean binary) {
        this.url = url;
        this.body = params;
        this.owner = owner;
        this.requestMethod = method;
        this.soapAction = soapAction;
        this.imageMode = binary;
    }

    /** Runs the request on its own thread; the reply goes to the owner's accept. */
    public final void start() {
        // Each call starts a new thread running run, so calling start twice sends the request
        // twice, and both threads write the same fields.
        new Thread(this).start();
    }

    public final ScalableBitmap getBinaryResult() {
        return image;
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192 and throws EOFException if the stream
     * ends first. For length 20000 the reads ask for 8192, 8192 and then 3616, or fewer when read
     * returns less. Callers pass only a positive length, since a negative one would make the
     * ByteArrayOutputStream constructor throw.
     */
    private static byte[] readBytes(InputStream stream, int length) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            int read = stream.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read == -1) throw new EOFException();
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * Turns the whole reply into text. In packed mode it reads a character-count header and then
     * that many two-byte characters; otherwise it decodes UTF-8 until the end of the stream, one
     * char at a time.
     */
    private StringBuffer readResponse(InputStream stream) throws IOException {
        StringBuffer sb = new StringBuffer();

        if (packedText) {
            // Packed text: 32-bit little-endian length, then 16-bit little-endian chars
            // whose low byte is shifted by -1/+1 alternately
            DataInputStream dataStream = new DataInputStream(stream);
            int byte0 = dataStream.readUnsignedByte();
            int byte1 = dataStream.readUnsignedByte();
            int byte2 = dataStream.readUnsignedByte();
            int byte3 = dataStream.readUnsignedByte();
            // The length header is least significant byte first: bytes 0x10, 0x00, 0x01, 0x00 give
            // lowWord 16, highWord 1 and length 16 + 65536 = 65552 characters.
            int highWord = byte2 + byte3 * 256;
            int lowWord = byte0 + byte1 * 256;
            int length = lowWord + highWord * 65536;
            StringBuffer decoded = new StringBuffer();
            int odd = 0;
            for (int index = 0; index < length; index++) {
                // If the stream ends before length pairs are read, readUnsignedByte throws
                // EOFException, and that propagates to the caller.
                int low = dataStream.readUnsignedByte();
                int high = dataStream.readUnsignedByte();
                // The low byte is lowered by one for characters at even indexes and raised by one
                // at odd ones: bytes 0x42 0x00 give 0x41 at index 0 and 0x43 at index 1. A low
                // byte of 0 at an even index becomes -1, which borrows from the high byte in low +
                // high * 256.
                if (odd != 0) low += 1;
                else low -= 1;
                odd = odd != 0 ? 0 : 1;
                char c = (char) (low + high * 256);
                decoded.append(c);
            }
            return decoded;
        } else {
            // Each read returns one UTF-16 unit, so a character outside the BMP arrives as two
            // surrogate units, appended in order.
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            while (true) {
                int read = reader.read();
                if (read == -1) break;
                char c = (char) read;
                sb.append(c);
            }
        }
        return sb;
    }

    /**
     * Non-transparent SOAP path: sends content with an XML content type and the SOAPAction header,
     * with no proxy and no timeouts set. The reply is read as UTF-8 text when Settings.count is 0;
     * any other value returns the text "invalid" without reading the reply.
     */
    private StringBuffer sendRaw(String content) throws IOException {
        byte[] bytes = content.getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);

        if (content.length() > 0) {
            // Enabling output makes HttpURLConnection send a POST; with empty content nothing is
            // written and the default GET is used.
            connection.setDoOutput(true);
            OutputStream output = connection.getOutputStream();
            output.write(bytes);
            output.flush();
        }

        StringBuffer result;
        if (Settings.count == 0) {
            System.out.println("Cannot open HTTP InputStream, aborting");
            InputStream input = connection.getInputStream();
            InputStreamReader reader = new InputStreamReader(input, "UTF-8");
            StringBuffer text = new StringBuffer();
            while (true) {
                int read = reader.read();
                if (read == -1) break;
                char c = (char) read;
                text.append(c);
            }
            return text;
        }

        result = new StringBuffer("invalid");
        String responseMessage = null;
        System.out.println("failed: " + responseMessage);
        return result;
    }

    /**
     * Non-transparent GET: appends "?" and the query only when the query is non-empty (base and
     * a=1 give base?a=1), then reads through URL.openStream and readResponse, with no proxy or
     * timeouts. Image mode is refused by throwing at once; that and any other exception are
     * printed, and the method returns null.
     */
    private StringBuffer requestGetFallback(String baseUrl, String query) {
        StringBuilder urlBuilder = null;
        StringBuffer result = null;

        try {
            urlBuilder = new StringBuilder(String.valueOf(baseUrl)).append(query.length() > 0 ? "?" + query : "");

            if (imageMode) {
                throw new IOException("Content length is missing");
            }
            result = readResponse(new BufferedInputStream(new URL(urlBuilder.toString()).openStream()));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Transparent GET: opens the URL with the query appended as in requestGetFallback, through the
     * proxy when useProxy is set, with a 25 s connect timeout and a 30 s read timeout. Exceptions
     * are printed and give null, and the finally block disconnects on every return.
     */
    private StringBuffer requestGet(String baseUrl, String query) {
        Proxy proxy = null;
        HttpURLConnection connection = null;
        try {
            StringBuilder urlBuilder = null;
            StringBuffer result = null;
            InetSocketAddress proxyAddress;

            if (useProxy) {
                proxyAddress = new InetSocketAddress("172.16.86.1", 90);
                proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
            }
            URL requestUrl = null;
            try {
                if (useProxy) {
                    urlBuilder = new StringBuilder(String.valueOf(baseUrl)).append(query.length() > 0 ? "?" + query : "");
                    requestUrl = new URL(urlBuilder.toString());
                    connection = (HttpURLConnection) requestUrl.openConnection(proxy);
                } else {
                    urlBuilder = new StringBuilder(String.valueOf(baseUrl));
                    urlBuilder = urlBuilder.append(query.length() > 0 ? "?" + query : "");
                    requestUrl = new URL(urlBuilder.toString());
                    connection = (HttpURLConnection) requestUrl.openConnection();
                }
                connection.setRequestMethod("GET");
                if (useProxy) connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString("proxyuser:proxypass".getBytes(), Base64.NO_WRAP));
                connection.setReadTimeout(30000);
                connection.setConnectTimeout(25000);
                if (imageMode) {
                    // getContentLength sends the request and reads the headers; -1, when the
                    // header is absent, and 0 both abort the image load by throwing.
                    int contentLength = connection.getContentLength();
                    if (contentLength <= 0) {
                        throw new IOException("Content length is missing");
                    }
                    BufferedInputStream bufferedStream = new BufferedInputStream(connection.getInputStream());
                    byte[] imageBytes = readBytes(bufferedStream, contentLength);

                    // Returns the marker "loaded" instead of text; the picture itself is read
                    // through getBinaryResult.
                    image = ScalableBitmap.decodeBytes(imageBytes, contentLength);
                    return new StringBuffer("loaded");
                }

                // Request headers are set before connect and getInputStream, because
                // HttpURLConnection rejects request properties once it is connected.
                if (packedText) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                }
                connection.connect();
                InputStream responseStream = new BufferedInputStream(connection.getInputStream());
                result = readResponse(responseStream);
                return result;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        } finally {
            // connection stays null when building the URL or opening the connection threw, hence
            // the check.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Transparent POST: sends postBody as a form or, in image mode, fetches an image, with the
     * same proxy and timeouts as requestGet. Unlike requestGet it does not catch exceptions, so
     * failures reach run, which turns them into a null response.
     */
    private StringBuffer requestPost(String serviceUrl, String postBody) throws IOException {
        Proxy proxy = null;

        InetSocketAddress proxyAddress;

        if (useProxy) {
            proxyAddress = new InetSocketAddress("172.16.86.1", 90);
            proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);

        }
        HttpURLConnection connection = null;
        if (useProxy) {
            URL requestUrl = new URL(serviceUrl);
            connection = (HttpURLConnection) requestUrl.openConnection(proxy);
        } else {
            connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
        }
        if (useProxy) connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString("proxyuser:proxypass".getBytes(), Base64.NO_WRAP));

        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "HttpMidlet/0.2");
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(25000);
        StringBuffer result;
        // postBody is not written in image mode; the Accept header is set before getContentLength
        // sends the request.
        if (imageMode) {
            connection.setRequestProperty("Accept", "image/png");
            int contentLength = connection.getContentLength();
            if (contentLength <= 0) {
                throw new IOException("Content length is missing");
            }

            InputStream imageStream = connection.getInputStream();

            byte[] imageBytes = readBytes(imageStream, contentLength);
            this.image = ScalableBitmap.decodeBytes(imageBytes, contentLength);

            result = new StringBuffer("loaded");
        } else {
            if (packedText) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
            // The header carries the UTF-8 byte count, not the char count: a body of two
            // characters that take two bytes each in UTF-8 sends Content-length 4. An empty body
            // sends neither a body nor this header.
            byte[] bodyBytes = postBody.getBytes("UTF-8");
            if (postBody.length() > 0) {
                connection.setDoInput(true);
                connection.setDoOutput(true);

                connection.setRequestProperty("Content-length", "" + bodyBytes.length);
                OutputStream output = connection.getOutputStream();
                output.write(bodyBytes);
                output.flush();
            }

            // getResponseCode sends the request if it has not gone yet and reads the status; only
            // 200 counts as success, and any other code, other 2xx codes included, takes the error
            // branch.
            if (connection.getResponseCode() == 200) {
                int contentLength = connection.getContentLength();
                InputStream input = connection.getInputStream();
                if (input == null) System.out.println("Cannot open HTTP InputStream, aborting");
                InputStreamReader reader;

                // With a known length, packedText chooses between packed and UTF-8 decoding; with
                // length -1, for example on a chunked reply, the reply is always read as UTF-8
                // text, even in packed mode.
                if (contentLength != -1) {
                    if (packedText) {
                        // Same packed decoding as in readResponse: a 32-bit character count, then
                        // two bytes per character with the alternating low-byte shift.
                        DataInputStream dataStream = new DataInputStream(input);
                        int byte0 = dataStream.readUnsignedByte();
                        int byte1 = dataStream.readUnsignedByte();
                        int byte2 = dataStream.readUnsignedByte();
                        int byte3 = dataStream.readUnsignedByte();
                        int highWord = byte2 + byte3 * 256;
                        int lowWord = byte0 + byte1 * 256;
                        int length = lowWord + highWord * 65536;
                        StringBuffer decoded = new StringBuffer();
                        int odd = 0;
                        for (int index = 0; index < length; index++) {
                            int low = dataStream.readUnsignedByte();
                            int high = dataStream.readUnsignedByte();
                            if (odd != 0) low += 1;
                            else low -= 1;
                            odd = odd != 0 ? 0 : 1;
                            char c = (char) (low + high * 256);
                            decoded.append(c);
                        }
                        result = decoded;
                    } else {
                        reader = new InputStreamReader(input, "UTF-8");
                        result = new StringBuffer();
                        while (true) {
                            int read = reader.read();
                            if (read == -1) break;
                            char c = (char) read;
                            result.append(c);
                        }

                    }

                } else {

                    reader = new InputStreamReader(input, "UTF-8");
                    result = new StringBuffer();
                    while (true) {
                        int read = reader.read();
                        if (read == -1) break;
                        char c = (char) read;
                        result.append(c);
                    }

                }
            } else {
                // Logs the field body, which run passes in as postBody, so this is the form that
                // was sent.
                System.out.println("" + body);
                StringBuffer errorText = new StringBuffer();

                InputStream errorStream = null;

                try {
                    // getErrorStream can return null when the server sent no error body.
                    errorStream = connection.getErrorStream();
                } catch (Exception e) {
                    System.out.println("erroooooooor");
                }

                if (errorStream == null) {
                    System.out.println("Cannot open HTTP InputStream, aborting");
                }

                InputStreamReader reader;

                reader = new InputStreamReader(errorStream, "UTF-8");

                while (true) {
                    int read = reader.read();
                    if (read == -1) break;
                    char c = (char) read;
                    errorText.append(c);
                }
                System.out.println("failed: " + errorText);
                // Whatever the error body said, the caller receives only the text "invalid".
                result = new StringBuffer("invalid");
                System.out.println("failed: " + connection.getResponseMessage());
            }

            // By this point the success or error reader has drained its stream.
            connection.disconnect();

        }

        return result;
    }

    /**
     * Transparent SOAP: posts envelope as XML with the SOAPAction header and a Content-length
     * equal to its UTF-8 byte count, through the proxy when useProxy is set. Errors while writing
     * are ignored, so the status is still requested. A non-200 status gives "invalid". An
     * exception while reading leaves result as it was: null when getResponseCode threw or the
     * length was unknown, partly filled when the length was known.
     */
    private StringBuffer requestSoap(String serviceUrl, String envelope) throws IOException {
        StringBuffer result = null;
        HttpURLConnection connection = null;
        Proxy proxy = null;

        if (useProxy) {
            InetSocketAddress proxyAddress = new InetSocketAddress("172.16.86.1", 90);
            proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
        }

        if (useProxy) {
            URL requestUrl = new URL(serviceUrl);
            connection = (HttpURLConnection) requestUrl.openConnection(proxy);
        } else {
            connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
        }

        byte[] envelopeBytes = envelope.getBytes("UTF-8");

        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-length", "" + envelopeBytes.length);
        connection.setRequestProperty("User-Agent", "HttpMidlet/0.2");

        if (useProxy) {
            connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString("proxyuser:proxypass".getBytes(), Base64.NO_WRAP));
        }
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(25000);

        try {
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // An empty envelope is not written, though Content-length 0 and doOutput were already
            // set.
            if (envelope.length() > 0) {
                OutputStream output = connection.getOutputStream();
                output.write(envelopeBytes);
                output.flush();

                output.close();
            }
        } catch (Exception e) {
        }

        try {
            if (connection.getResponseCode() == 200) {
                int contentLength = connection.getContentLength();
                InputStream input = connection.getInputStream();
                if (input == null) {
                    System.out.println("Cannot open HTTP InputStream, aborting");
                }
                if (contentLength != -1) {
                    InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                    result = new StringBuffer();
                    while (true) {
                        int read = reader.read();
                        if (read == -1) break;
                        char c = (char) read;
                        result.append(c);
                    }
                } else {
                    InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                    StringBuffer fullResponse = new StringBuffer();
                    while (true) {
                        int read = reader.read();
                        if (read == -1) break;
                        char c = (char) read;
                        fullResponse.append(c);
                    }
                    result = fullResponse;
                }

            } else {
                result = new StringBuffer("invalid");
                System.out.println("failed: " + connection.getResponseMessage());
            }
        } catch (Exception e) {
        }
        connection.disconnect();
        return result;

    }

    /**
     * When App.isTransparent is false, the direct branch runs with no timeouts or proxy; when it
     * is true, the request helpers are used. In both, method 0 with an empty body is a GET, method
     * 0 with a body sends that body as a POST, method 2 is SOAP, and any other code, 1 included,
     * is a GET with body as the query. An exception that escapes sets response to null, and
     * owner.accept is called once at the end.
     */
    @Override
    public final void run() {
        StringBuffer response = null;
        if (!App.isTransparent) {
            try {
                if (requestMethod == METHOD_GET) {
                    if (body.length() == 0) {
                        response = requestGetFallback(url, body);
                    } else {
                        String content = body;

                        // Image replies are not supported on this path; throwing here ends in a
                        // null response.
                        if (imageMode) {
                            throw new IOException("Content length is missing");
                        }
                        byte[] contentBytes = content.getBytes("UTF-8");
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        if (content.length() > 0) {
                            // As in sendRaw, enabling output turns the request into a POST
                            // carrying the body.
                            connection.setDoOutput(true);
                            OutputStream output = connection.getOutputStream();

                            output.write(contentBytes);
                            output.flush();
                        }

                        // Settings.count decides the outcome: 0 reads the reply as text or packed
                        // data, any other value returns "invalid" without reading it.
                        if (Settings.count == 0) {
                            System.out.println("Cannot open HTTP InputStream, aborting");

                            if (!packedText) {
                                InputStream input = connection.getInputStream();
                                InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                                StringBuffer text = new StringBuffer();
                                while (true) {
                                    int read = reader.read();
                                    if (read == -1) break;
                                    char c = (char) read;
                                    text.append(c);
                                }
                                response = text;
                            } else {
                                DataInputStream dataStream = new DataInputStream(connection.getInputStream());
                                int byte0 = dataStream.readUnsignedByte();
                                int byte1 = dataStream.readUnsignedByte();
                                int byte2 = dataStream.readUnsignedByte();
                                int byte3 = dataStream.readUnsignedByte();
                                int highWord = byte2 + byte3 * 256;
                                int lowWord = byte0 + byte1 * 256;
                                int length = lowWord + highWord * 65536;
                                StringBuffer decoded = new StringBuffer();
                                int odd = 0;
                                for (int index = 0; index < length; index++) {
                                    int low = dataStream.readUnsignedByte();
                                    int high = dataStream.readUnsignedByte();
                                    if (odd != 0) low += 1;
                                    else low -= 1;
                                    odd = odd != 0 ? 0 : 1;
                                    char c = (char) (low + high * 256);
                                    decoded.append(c);
                                }
                                response = decoded;
                            }
                        } else {
                            StringBuffer invalid = new StringBuffer("invalid");
                            String responseMessage = null;
                            System.out.println("failed: " + responseMessage);
                            response = invalid;
                        }
                    }
                } else if (requestMethod == METHOD_SOAP) {
                    response = sendRaw(body);
                } else {
                    response = requestGetFallback(url, body);
                }

            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }

        } else {
            try {
                if (requestMethod == METHOD_GET) {
                    if (body.length() == 0) {
                        response = requestGet(url, body);
                    } else {
                        response = requestPost(url, body);
                    }
                } else if (requestMethod == METHOD_SOAP) {
                    response = requestSoap(url, body);
                } else {
                    response = requestGet(url, body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }

        }
        // Runs on the worker thread, not the UI thread. response is null when an exception
        // escaped, "invalid" for a rejected reply and "loaded" after an image load.
        owner.accept(response);
    }
}

/*
 * Builds a multipart/form-data body in memory, one part per entry of params and then a file part
 * when filePath is set, posts it with a matching boundary header and passes the outcome to
 * owner.accept. The whole file is read into the byte buffer before the connection opens, so the
 * file's size bounds memory use. One try block covers building, sending and reading, so an
 * exception at any of these steps ends in the same null reply.
 */
package exir.webserviceManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Posts the parameters and the file, when there is one, as multipart/form-data and hands the
 * reply text to the owner: "invalid" when the server does not answer 200, null on a connection or
 * file failure.
 */
final class MultipartUploadTask implements Runnable
{
	private final WebServiceRequest owner;
	private final String url;
	private final Hashtable params;
	private final String fileFieldName;
	private final String filePath;
	
	MultipartUploadTask(WebServiceRequest owner, String url, Hashtable params, String fileFieldName, String filePath)
	{
		this.owner=owner;
		this.url=url;
		this.params=params;
		this.fileFieldName=fileFieldName;
		this.filePath=filePath;
	}
	
	@Override
	public final void run()
	{
		StringBuffer reply=null;
		try
		{
			// The same boundary text opens every part, closes the body and is named in the
			// Content-Type header, so all three must use this one value.
			String boundary="----ExirBoundary"+System.currentTimeMillis();
			ByteArrayOutputStream body=new ByteArrayOutputStream();
			// Hashtable enumeration order is not defined, so the form fields may reach the server
			// in any order.
			Enumeration keys=params.keys();
			while (keys.hasMoreElements())
			{
				String key=(String)keys.nextElement();
				body.write(("--"+boundary+"\r\nContent-Disposition: form-data; name=\""+key+"\"\r\n\r\n"+params.get(key)+"\r\n").getBytes("UTF-8"));
			}
			if (filePath!=null)
			{
				// lastIndexOf gives -1 when the path has no slash, so the +1 makes the name the
				// whole path; "/sdcard/a.jpg" gives "a.jpg".
				String fileName=filePath.substring(filePath.lastIndexOf('/')+1);
				body.write(("--"+boundary+"\r\nContent-Disposition: form-data; name=\""+fileFieldName+"\"; filename=\""+fileName+"\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream file=new FileInputStream(filePath);
				byte[] buffer=new byte[8192];
				for (int read; (read=file.read(buffer))!=-1; ) body.write(buffer,0,read);
				file.close();
				// The CRLF ends the file's bytes so the next boundary line starts on a line of its
				// own.
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing "--" after the boundary marks the end of the whole body.
			body.write(("--"+boundary+"--\r\n").getBytes("UTF-8"));
			
			HttpURLConnection connection=(HttpURLConnection)new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent","HttpMidlet/0.2");
			connection.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(25000);
			connection.setDoOutput(true);
			OutputStream output=connection.getOutputStream();
			output.write(body.toByteArray());
			output.close();
			// Only 200 counts as success; 201, 204 and every other code give "invalid".
			if (connection.getResponseCode()==200)
			{
				InputStreamReader reader=new InputStreamReader(connection.getInputStream(),"UTF-8");
				reply=new StringBuffer();
				for (int c; (c=reader.read())!=-1; ) reply.append((char)c);
			}
			else reply=new StringBuffer("invalid");
			connection.disconnect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Resetting here means a reply that was only partly read when the exception came is
			// never handed on.
			reply=null;
		}
		// Placed after the try and catch so the owner is told on success and on failure alike.
		owner.accept(reply);
	}
}

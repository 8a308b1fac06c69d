/*
 * Runs web service calls described by workflow XML elements and hands the reply back to the
 * workflow. sendSoapRequest and sendFormRequest read the element's attributes, build the request
 * body, show a wait page and start a background HttpRequestTask or MultipartUploadTask that is
 * given this object. The reply reaches accept, which waits for a wait page, stores the text or the
 * task's binary result in the named runner variable, then fires the named signal on the UI thread
 * and closes the page. Every send overwrites the per-request fields, so one instance tracks one
 * request at a time.
 */
package exir.webserviceManager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garrinix.TestApp;

import connectivity.ConnectionChecker;

import exir.command.CommandRunner;
import exir.node.XmlElement;
import exir.util.DebugLog;
import exir.variable.VariableValue;

import java.util.Hashtable;

import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.network.HttpRequestTask;
import sama.framework.network.RequestManager;
import sama.framework.text.StringUtils;

import utils.registry.HandleRegistry;

public final class WebServiceRequest implements TextConsumer, RequestManager 
{
	/**
	 * Supplies localized attribute values, the variable store for the reply and the page handler
	 * for the signal.
	 */
	private final CommandRunner runner; 
	/**
	 * Set only by sendRequest; accept reads its binary result when binaryResult is true.
	 */
	private HttpRequestTask task; 	
	private String resultVariable;
	private String resultSignalName; 
	private boolean binaryResult; 
	/**
	 * Reset by each send and set by cancel; while true, accept ignores the reply entirely.
	 */
	private boolean cancelled; 
	
	public WebServiceRequest(CommandRunner runner) 
	{
		this.runner=runner;
	}
	
	/**
	 * Supplies the wait page that accept polls for; with AppConfig.enabled, sendRequest and the
	 * multipart path clear the field before starting the page activity, so it stays null until
	 * this is called.
	 */
	@Override
	public final void setWaitPage(ExirWebServiceWaitPage waitPage) 
	{
		this.waitPage=waitPage; 
	}
	
	private ExirWebServiceWaitPage waitPage;

	@Override
	public final void accept(StringBuffer text) 
	{
		if (!cancelled) 
		{ 
			// Sleeps in 100 ms steps on the reply's thread until a wait page exists; an
			// interruption is only printed and the wait goes on.
			while ( waitPage == null )
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}	
				
			// Done in place on the buffer before the checks below, so the stored text already
			// carries the replacement.
			if (text !=null && AppConfig.enabled){
				// replace Persian yeh with Arabic yeh
				StringUtils.replaceAll(text, "\u06cc", "\u064a");
			}	
			
			
			// A null reply counts as a connection failure: error shown, page closed, nothing
			// stored and no signal fired.
			if ( text == null) 
			{
				waitPage.showConnectionError();
				waitPage.finish();
				return;
			} 
			// Only an exact "invalid" reply matches here; it and an empty reply each show a fixed
			// message and end the request without storing or signalling.
			if (text.toString().compareTo("invalid")==0) 
			{
				waitPage.showMessage("\u0639\u062f\u0645 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u064a\u0633");
				waitPage.finish();
				return; 
			}
			if (text.toString().length() ==0) 
			{
				waitPage.showMessage("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u06cc \u062f\u0627\u062e\u0644\u06cc \u0633\u0631\u0648\u0631");
				waitPage.finish();
				return; 
			}
			VariableValue variable = runner.getVariables().findVariable(resultVariable); 
			// A missing variable is only logged; nothing is stored and the signal still fires.
			if (variable==null) 
			{
				try {
					throw new Exception("webservice variable not defined: "+resultVariable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (binaryResult) variable.setImageValue(task.getBinaryResult());
			else variable.setValue(text.toString());
			// The signal runs workflow commands, so it goes to the UI thread.
			waitPage.runOnUiThread(new Runnable() {
				public void run() {
					runner.getPageHandler().fireSignal(resultSignalName);
					waitPage.finish(); 
				}
			});
		} 
	}
	
	@Override
	public final void cancel() 
	{
		// Only sets the flag; the task keeps running and accept ignores its reply.
		cancelled=true;
	}
	
	/**
	 * method codes: 0 POST, 1 GET, 2 SOAP. With AppConfig.enabled the wait page is a separate
	 * activity, passed this object and the current activity as registry handles; otherwise a wait
	 * page is built directly. Any earlier wait page is finished first and forgotten, so the reply
	 * waits for the new one.
	 */
	private void sendRequest(String url, String serviceName, String params, int method, String soapAction, boolean binary) 
	{
		AppViewer viewer=AppViewer.getInstance();
		if ( AppConfig.enabled ) {			
			if ( waitPage != null )
				waitPage.finish();
			waitPage=null;
			Intent intent=new Intent(TestApp.appContext, ExirWebServiceWaitPage.class);
			intent.putExtra("requestManager", HandleRegistry.getInstance().register(this));
			intent.putExtra("lastPage", HandleRegistry.getInstance().register(viewer.getCurrentActivity()));
			viewer.startPage(intent);
		} else {		
			waitPage=new ExirWebServiceWaitPage(this); 
		}
		if (serviceName!=null) DebugLog.print("(webRequest):>> "+serviceName+"--URL : "+url);
		else DebugLog.print("(webRequest):>> "+soapAction+"--URL : "+url);
		
		// Kept so accept can read the binary result.
		task=new HttpRequestTask(url,params,this,method,soapAction,binary); 
		task.start(); 
	}
	
	/**
	 * Wraps one element named by methodName, holding a child per output parameter, in a SOAP
	 * envelope and sends it with method code 2; e.g. methodName GetInfo with id=5 gives <GetInfo
	 * ...><id>5</id></GetInfo>. Without a connection it returns at once: no wait page, no signal.
	 */
	public final void sendSoapRequest(XmlElement element) 
	{
		// check first if connection exists 
		if ( ConnectionChecker.checkConnection() == false ){
			return;
		}	
		String url=element.getLocalizedAttribute(runner, "url");	
		String serviceName=element.getLocalizedAttribute(runner, "serviceName"); 
		resultVariable=element.getLocalizedAttribute(null,"resultVariable");
		resultSignalName=element.getLocalizedAttribute(runner, "resultSignalName");
		binaryResult=false;
		// Cleared here so a cancel of an earlier request does not swallow this reply.
		cancelled=false;
		XmlElement outParams=element.getChild("outputParams");
		String methodName=element.getLocalizedAttribute(runner,"methodName");
		String soapAction=element.getLocalizedAttribute(runner,"SOAPAction"); 
		
		StringBuffer buffer=new StringBuffer(); 
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>") ;
		
		buffer.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>") ;
		
		buffer.append("<SOAP-ENV:Body>");
		buffer.append("<"+methodName+" xmlns=\"http://tempuri.org/\">"); 
		buffer.append(buildXmlParams(outParams)); 
		buffer.append("</"+methodName+">");
		buffer.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
		
		// 2: SOAP request
		sendRequest(url,serviceName,buffer.toString(),2, soapAction,false); 
	}
	
	/**
	 * Goes multipart when the method attribute is POST_MULTIPART or a fileUpload child exists;
	 * otherwise method code 0 for "POST" and 1 for any other value, missing included. The
	 * multipart path opens its own wait page the way sendRequest does and runs MultipartUploadTask
	 * on a new thread, leaving the task field untouched; file name and path are null without a
	 * fileUpload child.
	 */
	public final void sendFormRequest(XmlElement element, boolean binary) 
	{		
		// check first if connection exists 
		if ( ConnectionChecker.checkConnection() == false ){
			return;
		}	
		
		this.binaryResult=binary; 
		this.cancelled=false;
		String url=element.getLocalizedAttribute(runner, "url"); 			    
		String serviceName=element.getLocalizedAttribute(runner, "serviceName"); 
		resultVariable=element.getLocalizedAttribute(null,"resultVariable");
		resultSignalName=element.getLocalizedAttribute(runner, "resultSignalName");
	    int method; 
	    String smethod=element.getLocalizedAttribute(runner,"method");
	    XmlElement outParams=element.getChild("outputParams");
	    XmlElement fileUpload=element.getChild("fileUpload");	    
	    
	    if ("POST_MULTIPART".equals(smethod) || fileUpload !=null)
	    {
			AppViewer viewer=AppViewer.getInstance();
			if ( AppConfig.enabled ) {			
				if ( waitPage != null )
					waitPage.finish();
				waitPage=null;
				Intent intent=new Intent(viewer.getCurrentActivity(), ExirWebServiceWaitPage.class);
				intent.putExtra("requestManager", HandleRegistry.getInstance().register(this));
				intent.putExtra("lastPage", HandleRegistry.getInstance().register(viewer.getCurrentActivity()));
				viewer.startPage(intent);
			} else {
				waitPage=new ExirWebServiceWaitPage(this); 
			}
			DebugLog.print("(webRequest):>> "+serviceName);
	    	//it is multipart
	    	String filename=fileUpload==null?null:fileUpload.getLocalizedAttribute(runner,"name");
	    	String path=fileUpload==null?null:fileUpload.getLocalizedAttribute(runner,"path");
	    	Hashtable params=toParamTable(outParams);
	    	MultipartUploadTask task=new MultipartUploadTask(this,url,params,filename,path);
	    	Thread uploadThread=new Thread(task); 
	    	uploadThread.start();
	    }
	    else 
	    {
	    	// 0: POST, 1: GET
	    	if ("POST".equals(smethod)) method=0; 
	    	else method=1; 
	    	String params= buildQueryString(outParams);	    
	    	sendRequest(url,serviceName,params,method,null,binary); 
	    }	
	}
	
	private Hashtable toParamTable(XmlElement parent) 
	{
		Hashtable result=new Hashtable(); 
		if (parent != null)
		{
		    int cnt=parent.children.size(); 
		    for ( int i=0; i<cnt; i++) 
		    {
		    	XmlElement child=(XmlElement)parent.children.elementAt(i); 
		    	String key=child.getLocalizedAttribute(null,"name"); 
		    	String value=child.getLocalizedAttribute(runner, "value"); ;    	  
		     	
		    	DebugLog.print("param:"+key+"="+value); 
		    	// Hashtable rejects null, so a parameter whose name or value resolves to null
		    	// makes put throw NullPointerException; a repeated name keeps its last value.
		    	result.put(key,value); 
		    }
		}
		return result; 
	} 
	
	/**
	 * Produces key=value pairs joined by '&', each value URL encoded, e.g. a=1 and b=x y give
	 * "a=1&b=x%20y". No children give "".
	 */
	private String buildQueryString(XmlElement parent) 
	{
		if (parent == null) return ""; 
		StringBuffer result=new StringBuffer(); 
		
	    int cnt=parent.children.size(); 
	    for ( int i=0; i<cnt; i++) 
	    {
	    	XmlElement child=(XmlElement)parent.children.elementAt(i); 
	    	String key=child.getLocalizedAttribute(null,"name"); 
	    	String value=child.getLocalizedAttribute(runner, "value"); ;    	  
	     	
	    	DebugLog.print("param:"+key+"="+value); 
	    	result.append("&"+key+"="+Uri.encode(value)); 
	    }
	    // Each pair was written with a leading '&', so only the first one is stripped: "&a=1&b=2"
	    // becomes "a=1&b=2". Keys are not encoded.
	    if (result.length()>0) result.deleteCharAt(0); 
	    return result.toString(); 
	} 
	
	/**
	 * Each parameter becomes <name>value</name>, the value XML escaped (a missing one as "null").
	 */
	private String buildXmlParams(XmlElement parent) 
	{
		if (parent == null) return ""; 
		StringBuffer result=new StringBuffer(); 
		
	    int cnt=parent.children.size(); 
	    for ( int i=0; i<cnt; i++) 
	    {
	    	XmlElement child=(XmlElement)parent.children.elementAt(i); 
	    	String key=child.getLocalizedAttribute(null,"name"); 
	    	String value=child.getLocalizedAttribute(runner, "value"); 
	    	DebugLog.print("param:"+key+"="+value); 
	    	// Only the value is escaped; the key is used as the element name as it stands.
	    	result.append("<"+key+">"+TextUtils.htmlEncode(String.valueOf(value))+"</"+key+">"); 
	    }
	    return result.toString(); 
	} 
}

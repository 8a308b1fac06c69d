/*
 * Downloads the four pieces of one service item once an initial server request has returned a
 * usable reply: an XML detail element, a byte payload and two text contents, fetched in that order
 * with contentType 0 to 3 and the item id. start records the caller and registers this object and
 * the current activity in HandleRegistry, passing the handles to a wait page as intent extras,
 * then launches an HttpRequestTask whose text reply arrives in accept. accept checks the reply,
 * runs the fetches while cancel has not set finished, then asks the parent page on the UI thread
 * to install the service and closes the wait page. The getters expose the fetched results
 * afterwards.
 */
package com.ralvivik.mobile.portal.update.services;

import android.content.Intent;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;
import com.ralvivik.mobile.portal.utils.net.ContentClient;

import exir.node.XmlElement;
import exir.util.ScriptActions;
import exir.webserviceManager.ExirWebServiceWaitPage;
import sama.framework.network.HttpRequestTask;
import sama.framework.network.RequestManager;
import exir.webserviceManager.TextConsumer;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import sama.framework.app.AppViewer;
import sama.framework.text.StringUtils;
import utils.registry.HandleRegistry;

public final class ServiceDetailLoader implements TextConsumer, RequestManager
{
	private ExirWebServiceWaitPage waitPage;
	private HttpRequestTask webRequest;
	private boolean isUpdate;
	private NewOrUpdatedServicesPage updatePage;
	/**
	 * Set by cancel; once true, accept returns at entry, the fetch loop stops before its next
	 * step, and installService is skipped.
	 */
	private boolean finished = false;
	private int itemId;
	private XmlElement detail;
	private String workflow;
	private byte[] data;
	private String pages;

	/**
	 * Starts the wait page before the request; accept blocks until setWaitPage has supplied that
	 * page, so the order of these two steps matters.
	 */
	public final void start(NewOrUpdatedServicesPage parentPage, int itemId, boolean forUpdate)
	{
		updatePage = parentPage;
		this.itemId = itemId;
		isUpdate = forUpdate;
		AppViewer screenViewer = AppViewer.getInstance();
		Intent intent = new Intent(TestApp.appContext, ExirWebServiceWaitPage.class);
		intent.putExtra("requestManager", HandleRegistry.getInstance().register(this));
		intent.putExtra("lastPage", HandleRegistry.getInstance().register(screenViewer.getCurrentActivity()));
		screenViewer.startPage(intent);
		String urlServer = AppConfig.getInstance().serverUrl;
		webRequest = new HttpRequestTask(urlServer, "", this, 1, null, false);
		webRequest.start();
	}

	@Override
	public final void setWaitPage(ExirWebServiceWaitPage webWaitPage)
	{
		waitPage = webWaitPage;
	}

	@Override
	public final void accept(StringBuffer value)
	{
		if (finished)
			return;

		// wait until the wait page has registered itself
		while (waitPage == null)
		{
			try
			{
				// Polls every 100 ms; an interrupt is only printed, so the loop keeps going until
				// waitPage is set.
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

		}

		if (value != null)
		{
			if (sama.framework.app.AppConfig.enabled)
			{
				// When the framework flag is on, every U+06CC in the reply is rewritten in place
				// to U+064A before any of the checks below read the text.
				StringUtils.replaceAll(value, "\u06cc", "\u064a");
			}
		}

		// A null reply means the request failed, so the connection error is shown and nothing is
		// fetched.
		if (value == null)
		{
			waitPage.showConnectionError();
			waitPage.finish();
			return;
		}

		// A reply exactly equal to "invalid" and an empty reply each show a fixed message and
		// close the wait page without fetching anything.
		if (value.toString().compareTo("invalid") == 0)
		{
			waitPage.showMessage("\u0639\u062f\u0645 \u0627\u0645\u06a9\u0627\u0646 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u0631");
			waitPage.finish();
			return;
		}
		else if (value.toString().length() == 0)
		{
			waitPage.showMessage("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u064a \u062f\u0627\u062e\u0644\u064a \u0633\u0631\u0648\u0631");
			waitPage.finish();
			return;
		}

		// Runs the four fetches in a fixed order and checks finished before each one, so a cancel
		// between steps skips the remaining ones; each fetch is a separate request whose result is
		// returned directly.
		for (int i = 0; i < 4 && !finished; i++)
		{
			switch (i)
			{
				case 0:
				{
					detail = fetchDetail(itemId);
					if (detail == null)
					{

					}
					break;
				}
				case 1:
				{
					data = fetchData(itemId);
					break;
				}
				case 2:
				{
					pages = fetchContent(2, itemId);
					break;
				}
				case 3:
				{
					workflow = fetchContent(3, itemId);
					break;
				}
				default:
					break;
			}
		}

		// installService shows messages and refreshes the main menu, so it runs on the UI thread.
		updatePage.runOnUiThread(new Runnable() {
			public void run() {
				// finished is read again here, so a cancel that arrives after the fetches still
				// prevents installation, while the wait page is closed either way.
				if (!finished)
					updatePage.installService(updatePage);

				waitPage.finish();
			}
		});
	}

	/**
	 * Sends contentType=type&id=id to the configured server URL, so type 2 with id 15 sends
	 * contentType=2&id=15; a null reply becomes the empty string, so this never returns null.
	 */
	private static String fetchContent(int type, int id) {
		ContentClient client = new ContentClient();
		client.prepare();
		String inputString="contentType="+type+"&id="+id;
		StringBuffer value = client.fetchText(AppConfig.getInstance().serverUrl, inputString);
		String result = "";
		if(value!=null)
		{
			result = value.toString();
		}
		return result;
	}

	/**
	 * Returns whatever fetchBytes gives for contentType 1, with no null check or conversion.
	 */
	private static byte[] fetchData(int id) {
		ContentClient client = new ContentClient();
		client.prepare();
		String inputString="contentType="+1+"&id="+id;
		return client.fetchBytes(AppConfig.getInstance().serverUrl, inputString);
	}

	/**
	 * Fetches contentType 0 and parses it: the text is encoded to UTF-8 bytes and read back
	 * through a UTF-8 reader for ScriptActions.parseXml. Returns null when there is no reply or
	 * parsing yields null, the latter also printing a fixed message to standard output.
	 */
	private static XmlElement fetchDetail(int id)
	{
		XmlElement result = null;
		ContentClient client = new ContentClient();
		client.prepare();
		String inputString="contentType="+0+"&id="+id;
		StringBuffer value = client.fetchText(AppConfig.getInstance().serverUrl, inputString);
		if(value!=null)
		{
			byte[] responseInBytes = null;
			try
			{
				responseInBytes = value.toString().getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
			ByteArrayInputStream inputStream = new ByteArrayInputStream(responseInBytes);
			InputStreamReader reader = null;
			try
			{
				reader = new InputStreamReader(inputStream, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
			XmlElement itemDetail = ScriptActions.parseXml(reader);
			if (itemDetail == null)
			{
				System.out.println("\u062e\u0637\u0627 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u064a\u0627\u0641\u062a\u064a");
			}
			else
			{
				result = itemDetail;
			}
		}
		return result;
	}

	public final XmlElement getDetail()
	{
		return detail;
	}

	@Override
	public final void cancel()
	{
		finished = true;
	}

	public final String getWorkflow()
	{
		return workflow;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final String getPages()
	{
		return pages;
	}
	
}

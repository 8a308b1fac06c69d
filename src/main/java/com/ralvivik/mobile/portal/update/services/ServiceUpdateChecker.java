/*
 * Asks the server for the list of available services and sorts each listed entry into new or
 * updated by comparing it with the local PortalDatabase. start opens a wait page linked to this
 * object through HandleRegistry and launches an HttpRequestTask; the reply arrives in accept,
 * which waits for setWaitPage, validates the text, parses it as XML and hands the root to
 * parseServices. Afterwards accept asks the parent page to load either updates or new services,
 * depending on the flag given to start, and closes the wait page; the page reads both lists
 * through the getters.
 */
package com.ralvivik.mobile.portal.update.services;

import android.content.Intent;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.data.PortalDatabase;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;

import exir.node.XmlElement;
import exir.util.ScriptActions;
import exir.webserviceManager.ExirWebServiceWaitPage;
import sama.framework.network.HttpRequestTask;
import sama.framework.network.RequestManager;
import exir.webserviceManager.TextConsumer;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import sama.framework.app.AppViewer;
import sama.framework.text.StringUtils;
import utils.registry.HandleRegistry;

public final class ServiceUpdateChecker implements TextConsumer, RequestManager
{
	private ExirWebServiceWaitPage waitPage;
	private HttpRequestTask webRequest;
	/**
	 * Entries whose id has no local record; nothing in this class clears the list, so repeated
	 * replies keep adding to it.
	 */
	private LinkedList newServices = new LinkedList();
	private boolean isUpdate;
	private NewOrUpdatedServicesPage updatePage;
	private boolean finished = false;
	/**
	 * Entries whose server version differs, ignoring case, from the version stored locally.
	 */
	private LinkedList updatedServices = new LinkedList();

	public final void start(NewOrUpdatedServicesPage parentPage, boolean forUpdate)
	{
		updatePage = parentPage;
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

		// A cancelled check ignores the reply entirely, so neither load method runs and the wait
		// page is not closed here.
		if (finished)
			return;

		// wait until the wait page has registered itself
		while (waitPage == null)
		{
			try
			{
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
				StringUtils.replaceAll(value, "\u06cc", "\u064a");
			}
		}

		if (value == null)
		{
			waitPage.showConnectionError();
			waitPage.finish();
			return;
		}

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

		try
		{
			byte[] responseInBytes = value.toString().getBytes("UTF-8");
			ByteArrayInputStream inputStream = new ByteArrayInputStream(responseInBytes);
			InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");

			// If parsing yields null an error message is shown, but accept still goes on to the
			// load step with the lists left as they were.
			XmlElement element = ScriptActions.parseXml(reader);
			if (element == null)
			{
				waitPage.showMessage("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u064a \u062f\u0627\u062e\u0644\u064a \u0633\u0631\u0648\u0631");
			}
			else
			{
				parseServices(element);
			}

		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		// isUpdate, set in start, picks which list the parent page loads; both lists are filled
		// regardless.
		if (isUpdate)
		{
			updatePage.loadAllUpdates(updatePage);
		}
		else
		{
			updatePage.loadNewServices(updatePage);
		}

		waitPage.finish();
	}

	/**
	 * Each child of the root needs an id child and a version child, each holding a text child, and
	 * the id text is parsed as an int. Example: an entry with id 7 and version 2.1 goes to
	 * newServices if getVersionAndDescription returns null for 7, to updatedServices if the stored
	 * version is 2.0, and nowhere if it is 2.1 in any letter case.
	 */
	private void parseServices(XmlElement updates) {
		int length = updates.children.size();
		for(int i=0; i<length; i++)
		{
			XmlElement element = (XmlElement)updates.children.elementAt(i);
			XmlElement idElm = element.getChild("id");
			XmlElement id = (XmlElement)(idElm.children.elementAt(0));
			idElm = element.getChild("version");
			XmlElement versionElm = (XmlElement)(idElm.children.elementAt(0));
			int itemId = Integer.parseInt(id.text);
			PortalDatabase db = new PortalDatabase();
			String[] versionAndDescription = db.getVersionAndDescription(itemId);
			if(versionAndDescription==null)
				newServices.add(element);
			else if(versionElm.text.equalsIgnoreCase(versionAndDescription[0])==false)
				updatedServices.add(element);
		}
	}

	public final LinkedList getNewServices()
	{
		return newServices;
	}

	@Override
	public final void cancel()
	{
		finished = true;
	}

	public final LinkedList getUpdatedServices()
	{
		return updatedServices;
	}
	
}

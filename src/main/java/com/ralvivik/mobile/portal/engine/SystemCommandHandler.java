package com.ralvivik.mobile.portal.engine;

import android.content.Intent;

import com.ralvivik.mobile.portal.books.ShowCover;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarPage2;
import com.ralvivik.mobile.portal.pages.SoundPlayer;
import com.ralvivik.mobile.portal.pages.VideoPage;

import exir.command.CommandRunner;
import exir.listener.ElementHandler;
import exir.variable.VariableTable;
import sama.framework.app.AppViewer;

/**
 * The portal's handler of the system commands the engine does not know itself: each name opens
 * one of the portal's own pages. Other names are ignored.
 */
public final class SystemCommandHandler implements ElementHandler {

	/**
	 * Each page starts from the activity in front at that moment. Names are compared exactly, case
	 * included.
	 */
	public void handle(String commandName, VariableTable outputVars, CommandRunner runner) {
		AppViewer viewer = AppViewer.getInstance();
		// The calendar takes no parameters; the other pages get the command's output variables.
		if ("showCalendar".equals(commandName)) {
			viewer.startPage(new Intent(viewer.getCurrentActivity(), CalendarPage2.class));
		} else if ("playSound".equals(commandName)) {
			viewer.startPage(withParams(new Intent(viewer.getCurrentActivity(), SoundPlayer.class), outputVars));
		} else if ("playVideo".equals(commandName)) {
			viewer.startPage(withParams(new Intent(viewer.getCurrentActivity(), VideoPage.class), outputVars));
		} else if ("showBook".equals(commandName)) {
			viewer.startPage(withParams(new Intent(viewer.getCurrentActivity(), ShowCover.class), outputVars));
		}
	}

	/**
	 * The command's outputParams ("path", "title", "bookName") as the page's string extras.
	 */
	private static Intent withParams(Intent intent, VariableTable outputVars) {
		// Every output variable is copied, whatever its name. An empty table gives an intent with
		// no extras.
		String[] names = outputVars.getNames();
		for (int i = 0; i < names.length; i++)
			intent.putExtra(names[i], outputVars.findVariable(names[i]).getValue());
		return intent;
	}
}

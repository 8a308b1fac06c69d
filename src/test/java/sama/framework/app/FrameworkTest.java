/*
 * Checks three framework paths in Robolectric: strings written by AppSettings and read back by
 * StreamReader, a menu click reaching a page's onCommand, and AppViewer.show passing arguments to
 * the next page. CommandPage registers one ScriptLine command and keeps the last one it received,
 * so the tests read what arrived.
 */
package sama.framework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import connectivity.NamedValue;
import sama.framework.script.ScriptLine;
import sama.framework.utils.StreamReader;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/** A page that records the command that reached it. */
	public static class CommandPage extends Portlet {
		/**
		 * Null until onCommand runs.
		 */
		ScriptLine received;

		@Override
		protected void initCommands() {
			// Index 7 is also the menu item id the test clicks.
			addCommand(new ScriptLine(7, "ok"), 0);
		}

		@Override
		public void onCommand(ScriptLine command) {
			received = command;
		}
	}

	@Test
	public void settingsStringsReadBackThroughStreamReader() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		AppSettings.writeString(out, "\u0633\u0644\u0627\u0645 ab");
		// A null string is written too, and reads back as an empty string.
		AppSettings.writeString(out, null);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("\u0633\u0644\u0627\u0645 ab", StreamReader.readString(in).toString());
		// Strings read back in the order written, each from where the previous read stopped.
		assertEquals("", StreamReader.readString(in).toString());
	}

	@Test
	public void menuCommandReachesOnCommand() {
		CommandPage page = Robolectric.buildActivity(CommandPage.class).setup().get();
		shadowOf(page).clickMenuItem(7);
		assertEquals(7, page.received.getIndex());
		// The same ScriptLine object is kept as the page state's current event.
		assertSame(page.received, page.state.currentEvent);
	}

	@Test
	public void showHandsStringsAndObjectsToTheNextPage() {
		CommandPage caller = Robolectric.buildActivity(CommandPage.class).setup().get();
		Object handed = new Object();
		Vector<NamedValue> args = new Vector<NamedValue>();
		args.add(new NamedValue("title", "t"));
		// The string travels as an intent extra, while the object must arrive as the very same
		// instance, read through getExtras.
		args.add(new NamedValue("lastPage", handed));
		AppViewer.show(new CommandPage(), caller, args);

		Intent next = shadowOf(caller).getNextStartedActivity();
		assertEquals(CommandPage.class.getName(), next.getComponent().getClassName());
		assertEquals("t", next.getStringExtra("title"));
		CommandPage shown = Robolectric.buildActivity(CommandPage.class, next).setup().get();
		assertSame(handed, shown.getExtras().lookup("lastPage"));
	}
}

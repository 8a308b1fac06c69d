/*
 * Runs the xml* and system commands as state 0 of fresh services, then checks the globals they
 * fill and the activities they start. The xml test parses a string with leading junk and reads it
 * through several kinds of path. The system test checks computed results and the intents two
 * commands start. It then shows that a command name the engine passes on reaches the handler set
 * on Workflow, with its parameter list.
 */
package exir;

import static exir.WorkflowRun.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.pages.Calendar.CalendarPage2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import exir.state.Workflow;
import sama.framework.datetime.PersianCalendar;

/**
 * The xml* commands (job E3) and the system commands, with the hand-off of other names to the
 * portal's handler (job E4).
 */
@RunWith(RobolectricTestRunner.class)
public class XmlAndSystemCommandsTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * Every path here begins at the document's first element. Later steps go down by node name, by
	 * child index, or through a path held in an xmlpath variable.
	 */
	private static String path(String steps) {
		return "<path><first/>" + steps + "</path>";
	}

	@Test
	public void xmlCommandsWalkAParsedString() {
		// The junk before the markup is skipped when parsing. book has two children, so the count
		// is 2, and child index 1 is year. A missing node name gives an empty value and an
		// out-of-range index a zero count, without ending the list.
		run("$text:string $doc:xmlvalue $node:xmlvalue $p:xmlpath $count:int $title:string $name:string $year:string"
				+ " $none:string $zero:int",
				"<set variable='$text' value='junk &lt;book&gt;&lt;title&gt;Exir&lt;/title&gt;&lt;year&gt;1390&lt;/year&gt;"
				+ "&lt;/book&gt;'/><xmlConvertFromXMLString fromString='$text' toVariable='$doc'/>"
				+ "<xmlGetChildCount fromXML='$doc' toVariable='$count'>" + path("") + "</xmlGetChildCount>"
				+ "<xmlGetNodeValue fromXML='$doc' toVariable='$title'>" + path("<node name='title'/>") + "</xmlGetNodeValue>"
				+ "<xmlGetNode fromXML='$doc' toVariable='$node'>" + path("<child index='1'/>") + "</xmlGetNode>"
				+ "<xmlGetNodeName nodeVariable='$node' toVariable='$name'/>"
				+ "<xmlSetPath toVariable='$p'><first/><node name='year'/></xmlSetPath>"
				+ "<xmlGetNodeValue fromXML='$doc' toVariable='$year'>" + path("<path pathVariable='$p'/>") + "</xmlGetNodeValue>"
				+ "<xmlGetNodeValue fromXML='$doc' toVariable='$none'>" + path("<node name='author'/>") + "</xmlGetNodeValue>"
				+ "<xmlGetChildCount fromXML='$doc' toVariable='$zero'>" + path("<child index='5'/>") + "</xmlGetChildCount>");
		assertEquals("2", value("$count"));
		assertEquals("Exir", value("$title"));
		assertEquals("year", value("$name"));
		assertEquals("1390", value("$year"));
		assertEquals("", value("$none"));
		assertEquals("0", value("$zero"));
	}

	@Test
	public void systemCommandsComputeAndHandOffOtherNames() {
		TestApp.instance = Robolectric.buildActivity(TestApp.class).get();
		// The HTML is 19 characters: 3 for the opening tag, 5 for Hello, 4 for the closing tag, a
		// space, world and a space. In the stripped text, the closing tag's four characters plus
		// the following space give the five spaces, and the ends are trimmed. stringReplace then
		// turns every o into 0.
		String cmds = "<set variable='$html' value='&lt;b&gt;Hello&lt;/b&gt; world '/>"
				+ sys("getLength", "<p name='variable' value='$html'/><p name='to' value='$len'/>")
				+ sys("getApplication", "<p name='to' value='$app'/>")
				+ sys("striphtml", "<p name='from' value='$html'/><p name='to' value='$plain'/>")
				+ sys("getToday", "<p name='to' value='$today'/>")
				+ sys("stringReplace", "<p name='from' value='$plain'/><p name='oldOne' value='o'/>"
						+ "<p name='newOne' value='0'/><p name='to' value='$rep'/>")
				+ sys("jalali2GregorianDate", "<p name='fromJalali' value='1390/01/01'/><p name='toGregorian' value='$greg'/>")
				+ sys("gotoWebAddress", "<p name='url' value='http://127.0.0.1/x'/>")
				+ sys("showCalendar", "");
		run("$html:string $len:int $app:string $plain:string $today:string $rep:string $greg:string", cmds);
		assertEquals("19", value("$len"));
		assertEquals("Android", value("$app"));
		assertEquals("tags become spaces", "Hello     world", value("$plain"));
		assertEquals(PersianCalendar.currentDate().toString(), value("$today"));
		assertEquals("Hell0     w0rld", value("$rep"));
		assertEquals("2011/03/21", value("$greg"));
		// Started intents come back newest first: the calendar was the last command, so its intent
		// is read before the web one.
		Intent calendar = nextStarted();
		assertEquals(CalendarPage2.class.getName(), calendar.getComponent().getClassName());
		Intent web = nextStarted();
		// gotoWebAddress starts a view intent with the url as its data.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1/x", web.getDataString());

		final String[] seen = new String[2];
		// Opened but not yet run, so the handler can be installed first. Running state 0 then
		// hands playSound, its parameter list and a runner to that handler.
		open(99, "$x:string", "<workflowActions><action stateId='0'><doCommand>"
				+ sys("playSound", "<p name='to' value='$x'/>") + "</doCommand></action></workflowActions>", "");
		Workflow.systemCommandHandler = (name, vars, runner) -> {
			seen[0] = name;
			// getXmlPath gives the parameter as written, $x, not the value of $x.
			seen[1] = vars.findVariable("to").getXmlPath();
		};
		Workflow.getInstance().runState(0, null);
		assertEquals("playSound", seen[0]);
		assertEquals("$x", seen[1]);
	}

	@Test
	public void stringReplaceWithTheOldOneInsideTheNewOne() throws Exception {
		// on a thread of its own, so a search that keeps finding the inserted text fails the test
		Thread replace = new Thread(() -> run("$rep:string", sys("stringReplace", "<p name='from' value='a-b-c'/>"
				+ "<p name='oldOne' value='-'/><p name='newOne' value='--'/><p name='to' value='$rep'/>")));
		// As a daemon, the thread cannot keep the JVM running if the replace never returns.
		replace.setDaemon(true);
		replace.start();
		// Waits at most 30 seconds. A thread still alive then means the search kept finding the --
		// it had just inserted.
		replace.join(30000);
		assertFalse(replace.isAlive());
		// Each - becomes -- once, so a-b-c gives a--b--c.
		assertEquals("a--b--c", value("$rep"));
	}

	private static String sys(String name, String params) {
		return "<systemCommand commandName='" + name + "'><outputParams>" + params + "</outputParams></systemCommand>";
	}
}

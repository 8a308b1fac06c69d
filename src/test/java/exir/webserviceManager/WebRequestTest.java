/*
 * Runs exir workflows whose states make web calls against WebStub, an HttpServer started on a free
 * local port before each test and stopped after it. Each call opens an ExirWebServiceWaitPage:
 * waitPage builds it from the intent the application recorded, and reply then polls the main
 * looper until the result variable is set and the page has finished. load builds a workflow from
 * inline XML with $reply and $signal as globals, so a test states exactly which calls, functions
 * and signals run. Failed and cancelled calls are checked through the toasts shown and through
 * $signal keeping the empty value load gave it.
 */
package exir.webserviceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.engine.ServiceRequest;
import com.ralvivik.mobile.portal.services.ServiceInfo;

import com.sun.net.httpserver.HttpServer;

import exir.pageManager.ExirImagePage;
import exir.state.Workflow;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.WebStub;

/**
 * Web calls of an exir workflow (webRequestCall GET/POST/multipart, webRequestImageCall,
 * webServiceCall) against the web stand-in: the wait page and its status, the reply in
 * resultVariable, the signal, also from a function, Back, and the error replies.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRequestTest {
	/** A state making one webRequestCall (url, method, params) whose signal copies the reply to $signal. */
	private static final String CALL = "<action stateId=\"%d\"><doCommand><webRequestCall url=\"%s\" method=\"%s\" resultVariable=\"$reply\" "
			+ "resultSignalName=\"got\"><outputParams>%s</outputParams></webRequestCall></doCommand>"
			+ "<onSignals><s name=\"got\"><doCommand><set variable=\"$signal\" value=\"$reply\"/></doCommand></s></onSignals></action>";

	private HttpServer server;
	private String base;
	/**
	 * Set in each test, by Workflow.start or by load; reply and the checks read its variables.
	 */
	private Workflow workflow;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, read back on the next line.
		server = WebStub.start(0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Sets up the app activity before any workflow runs; the calls' pages are started through
		// the application, where waitPage looks for them.
		Robolectric.buildActivity(TestApp.class).setup();
	}

	@After
	public void tearDown() {
		// Delay 0 stops the server at once, freeing it before the next test starts its own.
		server.stop(0);
	}

	@Test
	public void sampleServiceMakesEachKindOfCallAndShowsTheReplies() throws Exception {
		workflow = Workflow.start("/sv/sample/w.xml", "/sv/sample/p.xml", "/sv/sample/d.bin", "sample");
		// The sample service builds its urls from $webServer, here pointed at this test's server.
		workflow.getVariables().findVariable("$webServer").setValue(base + "/");

		// State 10 makes a GET, a POST and an upload; each reply call takes the next wait page, so
		// they are read in the order the state starts them.
		workflow.runState(10, null);
		assertEquals("GET name=sample;kind=get", reply("$webGet"));
		// The POST reply carries the GET reply, so the POST ran after the GET had set its
		// variable.
		assertEquals("POST name=sample;reply=GET name=sample;kind=get", reply("$webPost"));
		// The upload's byte count and sum depend on the file sent, so only their form is checked.
		assertTrue(reply("$webUpload").matches("UPLOAD name=sample field=file file=version bytes=[1-9]\\d* sum=\\d+"));
		// next builds the page opened after the calls, and texts gathers every TextView on it.
		assertTrue(texts(next()).contains("POST name=sample;reply=GET name=sample;kind=get"));

		workflow.runState(11, null);
		assertTrue(reply("$webSoap").contains("<AddResult>42</AddResult>"));
		assertTrue(texts(next()).contains("<AddResult>42</AddResult>"));

		workflow.runState(4, null);
		ExirWebServiceWaitPage page = waitPage();
		// The image call has no value to poll, so the loop waits up to 10 seconds for both the
		// image and the page finishing, idling every 50 ms.
		for (long end = System.currentTimeMillis() + 10000; (workflow.getVariables().findVariable("$img").getImage() == null
				|| !page.isFinishing()) && System.currentTimeMillis() < end;)
			idle(50);
		// The width can be read only from a bitmap actually decoded from the reply.
		assertEquals(160, workflow.getVariables().findVariable("$img").getImage().getBitmap().getWidth());
		assertEquals(ExirImagePage.class, next().getClass());
	}

	@Test
	public void aFunctionsCallSignalsTheStateThatCalledIt() throws Exception {
		// The call sits in a function, while the handler for its signal is on state 0, which calls
		// the function.
		load("<functions><function name=\"fetch\"><doCommand><webRequestCall url=\"" + base + "/echo\" method=\"GET\" "
				+ "resultVariable=\"$reply\" resultSignalName=\"got\"><outputParams><p name=\"a\" value=\"1\"/></outputParams>"
				+ "</webRequestCall></doCommand></function></functions>",
				"<action stateId=\"0\"><doCommand><call function=\"fetch\"/></doCommand>"
				+ "<onSignals><s name=\"got\"><doCommand><set variable=\"$signal\" value=\"$reply\"/></doCommand></s></onSignals></action>");
		workflow.runState(0, null);
		assertEquals("GET a=1", reply("$signal"));
	}

	@Test
	public void backCancelsTheRequest() throws Exception {
		// This socket accepts the connection but never answers, so the request is still under way
		// when Back is pressed.
		try (ServerSocket silent = new ServerSocket(0)) {
			load("", String.format(CALL, 0, "http://127.0.0.1:" + silent.getLocalPort() + "/echo", "GET", "<p name=\"a\" value=\"1\"/>"));
			workflow.runState(0, null);
			ExirWebServiceWaitPage page = waitPage();
			// the page shows its status while the request is under way
			assertEquals("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631", ShadowToast.getTextOfLatestToast());
			// Cleared so the final check sees only toasts raised after Back.
			ShadowToast.reset();
			// accept blocks until the request has connected, so Back cancels a request already
			// sent.
			Socket client = silent.accept();
			page.onBackPressed();
			assertTrue(page.isFinishing());
			client.close();
			// Closing the connection and idling 1.5 seconds gives any late reply time to show a
			// toast or set $signal; neither may happen.
			idle(1500);
		}
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("", workflow.getVariables().findVariable("$signal").getValue());
	}

	@Test
	public void errorRepliesShowTheirMessages() throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			// The port is bound and then released, so a call to it finds nothing listening.
			closed = s.getLocalPort();
		}
		// State 0 posts to /private, state 1 gets /echo with no parameters, and state 2 calls the
		// released port; each must fail with its own message.
		load("", String.format(CALL, 0, base + "/private", "POST", "<p name=\"a\" value=\"1\"/>")
				+ String.format(CALL, 1, base + "/echo", "GET", "")
				+ String.format(CALL, 2, "http://127.0.0.1:" + closed + "/echo", "GET", ""));
		// messages[i] is the toast expected for state i, matched by index in the loop below.
		String[] messages = { "\u0639\u062f\u0645 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u064a\u0633",
				"\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u06cc \u062f\u0627\u062e\u0644\u06cc \u0633\u0631\u0648\u0631",
				"\u062e\u0637\u0627\u06cc \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0634\u0628\u06a9\u0647" };
		for (int state = 0; state < 3; state++) {
			// Reset for each state so showedToast can match only this call's message.
			ShadowToast.reset();
			workflow.runState(state, null);
			ExirWebServiceWaitPage page = waitPage();
			// beside the page's status
			for (long end = System.currentTimeMillis() + 10000; !ShadowToast.showedToast(messages[state])
					&& System.currentTimeMillis() < end;)
				idle(50);
			assertTrue(ShadowToast.showedToast(messages[state]));
			assertTrue(page.isFinishing());
		}
		// None of the failed calls signals, so $signal still holds the empty value load set.
		assertEquals("", workflow.getVariables().findVariable("$signal").getValue());
	}

	@Test
	public void valuesWithSpacesAndMarkupReachTheServerWhole() throws Exception {
		// &amp; in the attribute is a plain & in the value, so the server must receive the whole
		// of a as one value, not a second parameter b.
		load("", String.format(CALL, 0, base + "/echo", "POST", "<p name=\"a\" value=\"x y&amp;b=1\"/>")
				+ "<action stateId=\"1\"><doCommand><webServiceCall url=\"" + base + "/soap\" methodName=\"Join\" resultVariable=\"$reply\" "
				+ "resultSignalName=\"got\"><outputParams><p name=\"a\" value=\"x&lt;y\"/><p name=\"b\" value=\"z\"/></outputParams>"
				+ "</webServiceCall></doCommand></action>");
		workflow.runState(0, null);
		assertEquals("POST a=x y&b=1", reply("$signal"));
		workflow.runState(1, null);
		// The SOAP reply escapes < again, showing both values were joined as text.
		assertTrue(reply("$reply").contains("<JoinResult>x&lt;y z</JoinResult>"));
	}

	@Test
	public void callsWithoutFileOrResultVariableStillReplyAndSignal() throws Exception {
		// A multipart POST with only plain parameters still uploads and replies.
		load("", String.format(CALL, 0, base + "/upload", "POST_MULTIPART", "<p name=\"a\" value=\"1\"/>")
				+ String.format(CALL, 1, base + "/echo", "GET", "<p name=\"a\" value=\"1\"/>").replace("\"$reply\" ", "\"$none\" "));
		workflow.runState(0, null);
		assertEquals("UPLOAD a=1", reply("$signal"));
		// Cleared so the second signal has to set it again.
		workflow.getVariables().findVariable("$signal").setValue("");
		workflow.runState(1, null);
		// the signal copies $reply, left as the upload set it
		assertEquals("UPLOAD a=1", reply("$signal"));
	}

	private void load(String functions, String states) {
		ServiceInfo info = new ServiceInfo();
		info.type = ServiceInfo.TYPE_REMOTE;
		info.itemId = 90;
		// The workflow and pages XML come first, then an empty string and the remote service info.
		workflow = ServiceRequest.create("<workflow><globalVars><v name=\"$reply\" type=\"string\"/><v name=\"$signal\" type=\"string\"/>"
				+ "</globalVars>" + functions + "<workflowActions>" + states + "</workflowActions></workflow>",
				"<pages/>", "", info);
		// Starts empty so a test can tell whether any signal ran.
		workflow.getVariables().findVariable("$signal").setValue("");
	}

	/**
	 * Opens the wait page the call asked for and returns the variable's value once the reply has set
	 * it and its signal has closed the page.
	 */
	private String reply(String variable) throws Exception {
		ExirWebServiceWaitPage page = waitPage();
		String value = null;
		// Stops once the value is non-empty and the page has finished, or after 10 seconds; the
		// check below fails the timeout case.
		for (long end = System.currentTimeMillis() + 10000; (value == null || value.isEmpty() || !page.isFinishing())
				&& System.currentTimeMillis() < end;) {
			idle(50);
			value = workflow.getVariables().findVariable(variable).getValue();
		}
		// A timeout fails here even if the value was set, since the page must also have closed.
		assertTrue(page.isFinishing());
		return value;
	}

	private ExirWebServiceWaitPage waitPage() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails at once if the state opened any page but the wait page.
		assertEquals(ExirWebServiceWaitPage.class.getName(), intent.getComponent().getClassName());
		// setup runs the page's create, start and resume, which begin the request it was started
		// for.
		return Robolectric.buildActivity(ExirWebServiceWaitPage.class, intent).setup().get();
	}

	/** Builds the page activity started last. */
	private static Activity next() throws Exception {
		// Runs the main looper first, so a start still queued there is recorded before the intent
		// is read.
		idle(0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The class comes from the intent, so any page type can be built, with its extras.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static String texts(Activity page) {
		StringBuilder sb = new StringBuilder();
		collect(page.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Depth-first over the view tree, a parent's text before its children's, one text per
		// line.
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	private static void idle(long ms) throws InterruptedException {
		// The sleep gives the request's own thread time to finish; idle then runs on the test
		// thread whatever that thread posted to the main looper.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

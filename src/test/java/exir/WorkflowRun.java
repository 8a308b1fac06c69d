package exir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.engine.ServiceRequest;
import com.ralvivik.mobile.portal.services.ServiceInfo;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import exir.datasource.db.PersistentStore;
import exir.state.Workflow;
import exir.variable.VariableValue;
import sama.framework.app.AppViewer;

/**
 * Opens a service from small XML strings through ServiceRequest, as the portal does for an
 * installed service, and reads the global variables back.
 */
final class WorkflowRun {
	/**
	 * run() increments this before each use, so every run gets a new owner with no stored rows.
	 * Starting at 1000 keeps clear of the small owner ids the tests pass to open() directly.
	 */
	private static int owner = 1000;

	/** Each test gets a fresh application; the sabaDB store of the last one is dropped. */
	static void reset() throws Exception {
		TestApp.appContext = RuntimeEnvironment.getApplication();
		// The store is a private static singleton. Nulling it makes the next use build one for the
		// new application instead of reusing the previous test's.
		Field f = PersistentStore.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// Pages left from the previous test would otherwise stay in the viewer.
		AppViewer.setInstance(null);
		AppViewer.activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** "$a:int $b:string" declares $a and $b. */
	static String vars(String decl) {
		StringBuilder sb = new StringBuilder();
		// Every token must contain a colon; a token without one makes p[1] throw
		// ArrayIndexOutOfBoundsException.
		for (String d : decl.trim().split("\\s+")) {
			String[] p = d.split(":");
			sb.append("<v name='").append(p[0]).append("' type='").append(p[1]).append("'/>");
		}
		return sb.toString();
	}

	/**
	 * The service's item id is taken from ownerId. The data file path is the same for every call.
	 */
	static Workflow open(int ownerId, String globals, String body, String pages) {
		ServiceInfo info = new ServiceInfo();
		info.type = ServiceInfo.TYPE_ENCODED;
		info.itemId = ownerId;
		return ServiceRequest.create("<workflow><globalVars>" + vars(globals) + "</globalVars>" + body
				+ "</workflow>", "<pages>" + pages + "</pages>", "/sv/sample/d.bin", info);
	}

	/** Runs the commands as state 0 of a new service, over the sample data sources. */
	static void run(String globals, String commands) {
		open(++owner, globals, "<workflowActions><action stateId='0'><doCommand>" + commands
				+ "</doCommand></action></workflowActions>", "").runState(0, null);
	}

	static VariableValue var(String name) {
		return Workflow.getInstance().getVariables().findVariable(name);
	}

	static String value(String name) {
		return var(name).getValue();
	}

	/**
	 * Each call removes the intent it returns, so two calls give two different starts; returns
	 * null when none is left.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Builds the activity that was last asked for, as Android would. */
	static <T extends Activity> T startNext(Class<T> type) {
		return Robolectric.buildActivity(type, nextStarted()).setup().get();
	}
}

/*
 * Holds script playback data: message and pending queues and a current line for each instance,
 * plus static counters shared by every instance.
 */
package sama.framework.script;

import java.util.Vector;

public final class ScriptState {

	public Vector messages = new Vector();
	public Vector pending = new Vector();
	public ScriptLine current = null;

	//------------

	public static boolean active = false;

	public static int frameIndex = 0;

	public static int lineIndex = 0;

	public static int charIndex = 0;

	public static int tick = 0;

	public static Object monitor = null;
}

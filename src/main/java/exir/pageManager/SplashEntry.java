/*
 * Holds one timed splash image from the config: its source, entry time, entry type and timeout,
 * plus a bitmap cache field.
 */
package exir.pageManager;

import app.drawing.ScalableBitmap;

public final class SplashEntry {
	public String source;

	public int enterTime;

	public String enterType;

	public int timeout;

	private ScalableBitmap cache = null;

	public SplashEntry(String source, int enterTime, String enterType,
			int timeout) {
		super();
		this.source = source;
		this.enterTime = enterTime;
		this.enterType = enterType;
		this.timeout = timeout;
	}

}

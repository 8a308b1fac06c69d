/*
 * Holds a list row's label, id, optional asset path and optional pre-shaped samples. loadSamples
 * falls back to shaping the label when no samples were given.
 */
package sama.framework.ui.model;

import app.drawing.ScalableBitmap;
import sama.framework.arabic.ArabicShaper;

/**
 * A text entry construction.
 * 
 */
public class TextEntry {
	private static int defaultId = 1;
	private int index = -1;
	private ScalableBitmap cache;
	private short[] samples;
	public String label;
	/**
	 * A local path for the image.
	 */
	private String path;
	public int id;

	/**
	 * Creates an entry with no path or samples, so getPath is null and the label is always shaped.
	 */
	public TextEntry(int id, String label) {
		super();
		this.samples = null;
		this.label = label;
		this.path = null;
		this.id = id;
	}

	private TextEntry(int id, String path, short[] samples,String label) {
		this.samples = samples;
		this.label = label;
		// A leading slash is stripped, e.g. "/icons/x.png" becomes "icons/x.png".
		if(path != null && path.startsWith("/"))
			this.path = path.substring(1,path.length());
		else
			this.path = path;
		this.id = id;
		this.index = -1;
	}

	public TextEntry(int id, String path, short[] samples, String label, byte flag) {
		this(id, path, samples, label);
	}

	public final short[] loadSamples() {
		// Given samples are returned as they are, and otherwise the label is shaped anew on each
		// call.
		return (this.samples == null) ? ArabicShaper.getInstance().encodeString(
				this.label) : this.samples;
	}
	
	public final String getPath(){
		return path;
	}
	
	public String toString(){
		return label;
	}
	
	
}

/*
 * Holds one grid cell's label, id and asset path, with any leading slash removed from the path.
 * Its bitmap is decoded once from Base64 data at construction. loadSamples shapes the label
 * through ArabicShaper when no samples are stored.
 */
package sama.framework.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import sama.framework.arabic.ArabicShaper;

/**
 * An image entry construction.
 * 
 */
public final class ImageEntry {
	private static int defaultId = 1;
	private int index = -1;
	private short[] samples = null;
	public String label;
	private String path;
	public int id;
	private Bitmap bitmap;

	private ImageEntry(int id, String path,String label, String data) {
		this.label = label;
		// For example "/img/a.png" becomes "img/a.png", and a null path stays null.
		if(path != null && path.startsWith("/"))
			this.path = path.substring(1,path.length());
		else
			this.path = path;
		// The image is given as Base64 encoded bytes.
		if (data != null) {
			if ((data == null) || (data.length() > 0)) {
				// Empty data skips decoding. Invalid Base64 makes Base64.decode throw
				// IllegalArgumentException, and bytes that are not an image make decodeByteArray
				// return null, leaving getBitmap null.
				byte[] bytes = Base64.decode(data, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(bytes,
						0, bytes.length);
			}
		}
		this.id = id;
		this.index = -1;
	}

	public ImageEntry(int id, String path, String label, String data, byte flag) {
		this(id, path, label, data);
	}

	public final short[] loadSamples() {
		// Shaping runs again on every call because the result is not stored.
		return (this.samples == null) ? ArabicShaper.getInstance().encodeString(
				this.label) : this.samples;
	}
	
	public final Bitmap getBitmap(){
		return this.bitmap;
	}
	
	public final String toString(){
		return this.label;
	}
}

package app.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * A BitmapDrawable with helpers to create blank images, load images from files or bytes
 * and read their size.
 */
public final class ScalableBitmap extends BitmapDrawable {
	/**
	 * Creates a drawable with no bitmap; getWidth then falls back to 1.
	 */
	public ScalableBitmap() {
	}

	/**
	 * Create a ScalableBitmap from an image file.
	 * @param filename path of the image file
	 */
	private ScalableBitmap(String filename) {
		super(filename);
	}

	/**
	 * Create a ScalableBitmap from a Bitmap.
	 * @param bitmap the source bitmap
	 */
	public ScalableBitmap(Bitmap bitmap) {
		super(bitmap);
	}

	/**
	 * Creates a blank (opaque white) ScalableBitmap.
	 * @param width
	 * @param height
	 * @return The created ScalableBitmap.
	 */
	public static ScalableBitmap createBlank(int width, int height) {
		// One int per pixel, so width times height must fit in an int.
		int[] nativeBitmap = new int[width * height];
		// Every pixel gets alpha, red, green and blue all at 255, which is opaque white.
		for (int i = 0, e = nativeBitmap.length; i < e; i++)
			nativeBitmap[i] = (255 << 24) | (255 << 16) | (255 << 8) | 255;

		return new ScalableBitmap(Bitmap.createBitmap(nativeBitmap, width, height, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Returns a ScalableBitmap object decoded from an image file.
	 * @param filename path of the image file
	 * @return the loaded image
	 * @throws IOException if the image could not be loaded
	 */
	static public ScalableBitmap loadFile(String filename) throws IOException {
		try {
			ScalableBitmap image = new ScalableBitmap(filename);
			// BitmapDrawable keeps a null bitmap, without throwing, when the file is missing or is
			// not an image.
			if (image.getBitmap() == null)
				throw new IOException("error");
			return image;
		} catch (Exception ex) {
			// Any failure, including an unchecked one, is reported as an IOException and the cause
			// is dropped.
			throw new IOException("error");
		}
	}

	/**
	 * Returns a ScalableBitmap object decoded from a byte array. 
	 * For this to work, the length must be correctly set.
	 * @param imgdata encoded image data
	 * @param length number of bytes to decode
	 * @return the decoded image
	 */
	static public ScalableBitmap decodeBytes(byte[] imgdata, int length) {
		// Only the first length bytes are decoded.
		return new ScalableBitmap(BitmapFactory.decodeByteArray(imgdata, 0, length));
	}

	/**
	 * Width of the underlying bitmap, or 1 if it cannot be read.
	 * @return width
	 */
	public final int getWidth() {
		// Defaults to 1 so a caller dividing by the width never divides by zero.
		int ret = 1;
		try {
			ret = super.getBitmap().getWidth();
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Height of the underlying bitmap.
	 * @return height
	 */
	public final int getHeight() {
		// Unlike getWidth this has no fallback and throws when there is no bitmap.
		return super.getBitmap().getHeight();
	}
}

/*
 * Loads images and drawables from Android assets and rescales bitmaps with a Matrix. scaleImage
 * unwraps a ScalableBitmap, scales it through scaleBitmap and wraps the result again. loadImage
 * reads the static assets field, so that field must be set before the first call. Both loaders
 * strip a leading '/', because asset paths are relative.
 */
package sama.framework.graphics;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.drawing.ScalableBitmap;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

	public static int scaleFactor;
	public static AssetManager assets;

	/**
	 * The same factor is applied to both axes. With 0.5, a 100x40 bitmap becomes 50x20.
	 */
	public static BitmapDrawable scaleBitmap(Bitmap bitmap, float scaleFactor) {

		BitmapDrawable tmp = new BitmapDrawable(bitmap);
		Bitmap tempBitmap = tmp.getBitmap();

		int width = tempBitmap.getWidth();
		int height = tempBitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(scaleFactor, scaleFactor);

		// Passing true turns on filtering, which smooths the pixels as they are resampled.
		Bitmap scaled = Bitmap.createBitmap(tempBitmap, 0, 0, width, height, matrix, true);

		return new BitmapDrawable(scaled);
	}


	public static Drawable loadDrawable(String path, AssetManager assets) throws IOException {
		// Returns null when no AssetManager is given.
		if (assets != null) {
			// AssetManager paths are relative, as in loadImage.
			InputStream is = assets.open(path.startsWith("/") ? path.substring(1) : path);

			return Drawable.createFromStream(is, null);
		}

		return null;
	}

	public static ScalableBitmap scaleImage(ScalableBitmap bitmap, float scaleFactor) {
		BitmapDrawable scaledBitmap = scaleBitmap(bitmap.getBitmap(), scaleFactor);
		return new ScalableBitmap(scaledBitmap.getBitmap());
	}

	/**
	 * Opens the path against the static assets field and returns null if the asset cannot be
	 * opened.
	 */
	public static ScalableBitmap loadImage(String path) {
		InputStream in;
		Bitmap bitmap = null;
		if (path.startsWith("/"))
			path = path.substring(1);


		try {
			in = assets.open(path);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution. The purgeable and input-shareable
			// flags let the system reclaim the decoded pixel memory.
			options.inSampleSize = 1;
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;

			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return new ScalableBitmap(bitmap);

	}
}

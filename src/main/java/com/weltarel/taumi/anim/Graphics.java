package com.weltarel.taumi.anim;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.weltarel.taumi.shape.Vector;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen scale and the art read from assets/graphics/<name>.png.
 */
public class Graphics {
	/**
	 * Stays 1 until setScale runs, so sizes read before then (such as the game's radius, set when
	 * it is built) are in unscaled pixels.
	 */
	public static float	dpi			= 1;
	public static int	sc_width;

	public static void setScale(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		dpi = metrics.density;
		sc_width = metrics.widthPixels;
	}

	/**
	 * Returns the art as a drawable, or null when it is absent
	 */
	public static Drawable loadIDrawableFromGraphics(Resources res, String name) {
		Bitmap bitmap = decode(res, name, null);
		return bitmap == null ? null : new BitmapDrawable(res, bitmap);
	}

	/**
	 * Returns the art's size in pixels, or null when it is absent
	 */
	public static Vector getBitmapBoundsFromGraphics(Resources res, String name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no bitmap is made. outWidth stays at or below 0 when the
		// file is absent or can't be read, which the check below covers.
		options.inJustDecodeBounds = true;
		decode(res, name, options);
		return options.outWidth > 0 ? new Vector(options.outWidth, options.outHeight) : null;
	}

	private static Bitmap decode(Resources res, String name, BitmapFactory.Options options) {
		// An absent or unreadable file gives null rather than an exception, and the stream is
		// closed either way.
		try (InputStream in = res.getAssets().open("graphics/" + name + ".png")) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}

package com.beltezo.android.commonandroid.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

	/**
	 * Returns a new bitmap scaled by the factor on both sides.
	 */
	public static Bitmap scale(Bitmap bitmap, float factor) {
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
				Math.round(bitmap.getHeight() * factor), true);
	}
}

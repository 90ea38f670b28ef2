/*
 * Replacement for droid-fu's DisplaySupport, which no registry serves: converts density-independent
 * pixels to pixels with the display's density.
 */
package com.github.droidfu.support;

import android.content.Context;

public class DisplaySupport {
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

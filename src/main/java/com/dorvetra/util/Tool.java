package com.dorvetra.util;

import android.app.Activity;

public final class Tool {

	/** The display density (pixels per dp). */
	public static float getScale(Activity activity) {
		// Multiply a dp size by this for pixels: at 2.0, 10 dp is 20 px.
		return activity.getResources().getDisplayMetrics().density;
	}
}

package com.mivazo.clickerracingmod.t7.utils;

import android.content.Context;

public class DisplayUtils {

	/**
	 * Converts a dp value to pixels at the display's density, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so
		// 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}

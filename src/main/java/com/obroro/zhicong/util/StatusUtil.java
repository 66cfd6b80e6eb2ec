/*
 * Colors the given activity window's status bar with the given color.
 */
package com.obroro.zhicong.util;

import android.app.Activity;

public class StatusUtil {

	public static void setStatus(Activity activity, int color, boolean darkIcons) {
		activity.getWindow().setStatusBarColor(color);
	}
}

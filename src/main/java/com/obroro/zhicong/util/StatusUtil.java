package com.obroro.zhicong.util;

import android.app.Activity;
import android.view.View;

public class StatusUtil {

	public static void setStatus(Activity activity, int color, boolean darkIcons) {
		activity.getWindow().setStatusBarColor(color);
		if (darkIcons) activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
}

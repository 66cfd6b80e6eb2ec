package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Umeng's WeChat callback activity, which no registry here serves: it closes once created. */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

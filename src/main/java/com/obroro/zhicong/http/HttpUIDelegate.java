/*
 * Plain progress dialog that ApiHelper shows during each request and dismisses afterwards.
 */
package com.obroro.zhicong.http;

import android.app.ProgressDialog;
import android.content.Context;

public class HttpUIDelegate extends ProgressDialog {

	public HttpUIDelegate(Context context) {
		super(context);
	}
}

/*
 * Base screen that builds an ApiHelper from the api_url string resource and a progress-dialog
 * delegate on creation, for subclasses to pass into API calls, plus a short-toast helper.
 */
package com.obroro.zhicong.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obroro.zhicong.R;
import com.obroro.zhicong.http.*;

public abstract class BaseBackActivity extends Activity implements View.OnClickListener {

	protected ApiHelper apiHelper;
	private HttpUIDelegate httpUIDelegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only from onCreate on, so subclasses may use apiHelper only after calling
		// super.onCreate.
		apiHelper = new ApiHelper(getString(R.string.api_url));
		httpUIDelegate = new HttpUIDelegate(this);
	}

	protected HttpUIDelegate getHttpUIDelegate() {
		return httpUIDelegate;
	}

	protected void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}

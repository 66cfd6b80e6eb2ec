/*
 * Receives the raw response and the parsed body, which may be null; the default does nothing.
 */
package com.obroro.zhicong.http;

import com.obroro.zhicong.http.core.HttpResponse;

public abstract class ApiCallback<T> {

	protected void onApiCallback(HttpResponse httpResponse, T body) {
	}
}

/*
 * Reply status and body text; isSuccessful accepts 200 to 299, since for example 204/100 is 2.
 */
package com.obroro.zhicong.http.core;

public class HttpResponse {

	public final int code;
	public final String body;

	public HttpResponse(int code, String body) {
		this.code = code;
		this.body = body;
	}

	public boolean isSuccessful() {
		return code / 100 == 2;
	}
}

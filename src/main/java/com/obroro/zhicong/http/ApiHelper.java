/*
 * Sends form-encoded POSTs to paths under a base URL on a background thread while a progress
 * dialog shows. It then parses the JSON reply with Gson into a model class and hands both the raw
 * response and the parsed body to a callback on the main thread. checkOrder and getUserStatus only
 * choose the path, the model type and the field pairs. post does the threading and runs request,
 * then parse.
 */
package com.obroro.zhicong.http;

import android.net.Uri;
import android.os.*;

import com.google.gson.*;
import com.obroro.zhicong.http.core.HttpResponse;
import com.obroro.zhicong.model.*;

import java.net.*;
import java.util.Scanner;

public class ApiHelper {

	/**
	 * No separator is added before the path, so this must end with a slash.
	 */
	private final String baseUrl;

	public ApiHelper(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void checkOrder(String userId, String orderNo, HttpUIDelegate ui, String loadingText, ApiCallback<OrderInfoModel> callback) {
		post("order/check", OrderInfoModel.class, ui, loadingText, callback, "user_id", userId, "order_no", orderNo);
	}

	public void getUserStatus(String userId, HttpUIDelegate ui, String loadingText, ApiCallback<UserStatusModel> callback) {
		post("user/status", UserStatusModel.class, ui, loadingText, callback, "user_id", userId);
	}

	/**
	 * fields alternate name and value. An odd count overruns the array inside request, which turns
	 * that into a code 0 response.
	 */
	private <T> void post(String path, Class<T> type, HttpUIDelegate ui, String loadingText, ApiCallback<T> callback, String... fields) {
		ui.setMessage(loadingText);
		ui.show();
		new Thread(() -> {
			HttpResponse response = request(baseUrl + path, fields);
			T body = parse(response.body, type);
			// Handler on the main looper, so the dialog is dismissed and the callback runs on the
			// UI thread.
			new Handler(Looper.getMainLooper()).post(() -> {
				ui.dismiss();
				callback.onApiCallback(response, body);
			});
		}).start();
	}

	/**
	 * Malformed JSON gives null. Gson also returns null for a null string, so a failed request
	 * yields a null body too.
	 */
	private static <T> T parse(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	private static HttpResponse request(String url, String... fields) {
		try {
			Uri.Builder form = new Uri.Builder();
			// Uri.Builder encodes each pair, e.g. "user_id=1&order_no=o1".
			for (int i = 0; i < fields.length; i += 2) form.appendQueryParameter(fields[i], fields[i + 1]);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.build().getEncodedQuery().getBytes("UTF-8"));
			// The "\A" delimiter makes Scanner return the whole stream as one token. Error
			// statuses and empty bodies throw here and end in the catch.
			return new HttpResponse(connection.getResponseCode(), new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			// Code 0 marks any failure, so isSuccessful is false.
			return new HttpResponse(0, null);
		}
	}
}

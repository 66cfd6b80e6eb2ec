/*
 * Thin string store over the private SharedPreferences file "ACache". Every get() opens that same
 * file, so all instances share data. getAsString gives null for a missing key. Writes use apply,
 * so memory updates at once and disk later.
 */
package com.obroro.zhicong.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class ACache {

	private final SharedPreferences prefs;

	private ACache(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static ACache get(Context context) {
		return new ACache(context.getSharedPreferences("ACache", Context.MODE_PRIVATE));
	}

	public String getAsString(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}
}

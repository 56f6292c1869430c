package com.vellano.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the app's string values in one preferences file. An unset key reads as "".
 */
public class PreferencesHelper {
	public static final String NAME = "vellano";
	SharedPreferences mPreferences;

	public PreferencesHelper(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return getValue(key, "");
	}

	public String getValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void setValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}
}

/*
 * Wraps the private talvolio preferences file and short toasts. Both go through SopApplication's
 * static context, so every call needs SopApplication.onCreate to have run first.
 */
package org.talvolio.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.talvolio.android.SopApplication;

/**
 * The app's SharedPreferences, and short messages to the user.
 */
public final class Prefs {
	private static SharedPreferences preferences() {
		return SopApplication.getAppContext().getSharedPreferences("talvolio", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}

	/**
	 * Answers 1 when nothing is stored, the order that sorting starts from.
	 */
	public static int getInt(String key) {
		return preferences().getInt(key, 1);
	}

	public static void putString(String key, String value) {
		// apply writes to disk in the background, but a read in this process right afterwards
		// already sees the new value.
		preferences().edit().putString(key, value).apply();
	}

	public static void putInt(String key, int value) {
		preferences().edit().putInt(key, value).apply();
	}

	public static void showMessage(String text) {
		// Toast needs a thread with a looper, normally the main thread.
		Toast.makeText(SopApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Stand-in for the analytics tracker (ad, billing and sign-in services are not rebuilt):
 * it keeps the calls the app makes and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	/** Drops the event: this stand-in sends nothing. */
	public void send(Map<String, String> params) {
	}
}

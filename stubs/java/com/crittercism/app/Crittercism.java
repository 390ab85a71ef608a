// Stand-in for the Crittercism crash-reporting SDK: the members the app calls, logging what they are given.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Crittercism {
	private static final String TAG = "Crittercism";

	private Crittercism() {
	}

	public static void initialize(Context context, String appId) {
		Log.i(TAG, "initialize " + appId);
	}

	public static void setMetadata(JSONObject metadata) {
		Log.i(TAG, "setMetadata " + metadata);
	}
}

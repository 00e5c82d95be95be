/*
 * Stand-in for China Mobile's statistics agent: init only logs what it is given.
 */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	public static void init(Context context, String appId, String channelId) {
		Log.d("MobileAgent", "init " + appId + ", channel " + channelId);
	}
}

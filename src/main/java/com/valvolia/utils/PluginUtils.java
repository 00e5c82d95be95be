/*
 * Writes a debug log line under the tag "PluginUtils".
 */
package com.valvolia.utils;

import android.util.Log;

public class PluginUtils {
	public static void println(String msg) {
		Log.d("PluginUtils", msg);
	}
}

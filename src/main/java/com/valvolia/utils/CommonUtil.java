/*
 * Shows a toast on the activity that HualeFacade.onCreate stored, so it needs that call first.
 */
package com.valvolia.utils;

import android.widget.Toast;

import com.valvolia.HualeFacade;

public class CommonUtil {
	public static void Toast(String msg, boolean isLong) {
		Toast.makeText(HualeFacade.Instance().getActivity(), msg,
				isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}

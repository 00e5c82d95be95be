/*
 * Stand-in for China Unicom's billing SDK. No payment is made: pay answers at once with the flag
 * that answerWith set (2 failed, 3 cancelled, 9 or 15 paid), failed until a test's own call sets
 * another.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, String desc);
	}

	private static Utils instance;
	private static int answer = 2;

	public static Utils getInstances() {
		if (instance == null)
			instance = new Utils();
		return instance;
	}

	/** For tests: the flag that the next payments answer with. */
	public static void answerWith(int flag) {
		answer = flag;
	}

	public void initSDK(Context context, int mode) {
		// Only logs the mode, where the Unicom SDK's initSDK initializes billing.
		Log.d("Unipay", "initSDK mode " + mode);
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		listener.PayResult(paycode, answer, "flag " + answer);
	}
}

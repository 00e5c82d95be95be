/*
 * Stand-in for China Telecom's billing SDK. No payment is made: pay answers at once as
 * answerWith set, failed (NOT_PAID) until a test's own call sets another.
 */
package cn.egame.terminal.paysdk;

import android.content.Context;

public class EgamePay {
	public static final int PAID = 0;
	public static final int CANCELLED = -1;
	public static final int NOT_PAID = 1;

	private static int answer = NOT_PAID;

	/** For tests: PAID, CANCELLED, or the error code that the next payments fail with. */
	public static void answerWith(int code) {
		answer = code;
	}

	public static void pay(Context context, String paycode, EgamePayListener listener) {
		if (answer == PAID)
			listener.paySuccess(paycode);
		else if (answer == CANCELLED)
			listener.payCancel(paycode);
		else
			listener.payFailed(paycode, answer);
	}
}

/*
 * Stand-in for China Mobile's SMS billing SDK. No SMS is sent: smsOrder answers at once with the
 * code that answerWith set, unpaid (NOT_PAID) until a test's own call sets another.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	public static final int INIT_OK = 0;
	public static final int NO_APP_INFO = -2;
	public static final int NOT_PAID = -1;
	public static final int PAID = 1001;
	public static final int CANCELLED = 1201;

	private static SMSPurchase instance;
	private static int answer = NOT_PAID;
	private static int tradeId;
	private String appId;

	public static SMSPurchase getInstance() {
		if (instance == null)
			instance = new SMSPurchase();
		return instance;
	}

	/** For tests: the code that the next orders answer with. */
	public static void answerWith(int code) {
		answer = code;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK: return "init ok";
		case NO_APP_INFO: return "no app info";
		case PAID: return "paid";
		case CANCELLED: return "cancelled";
		default: return "not paid (" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey) {
		// appKey is dropped here, while the real SDK uses the key together with the app id; this
		// stub's smsInit checks only that an app id was set.
		this.appId = appId;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(appId != null ? INIT_OK : NO_APP_INFO);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		result.put("TradeID", String.valueOf(++tradeId));
		listener.onBillingFinish(answer, result);
	}
}

/*
 * Stand-in for China Mobile's SMS billing SDK: the listener that SMSPurchase answers.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap result);
}

/*
 * Base for each carrier's billing adaptor. onCreate keeps the activity and its settings section,
 * and setPaymentCallback keeps where results go. Subclasses implement doBilling and may override
 * the lifecycle hooks, which do nothing here.
 */
package com.valvolia.fee;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AbsPaymentAdaptor {
	protected Activity context;
	/** This adaptor's section of the payment settings; null when the settings have none. */
	protected JSONObject paymentInfo;
	protected IPaymentResult callback;
	protected int _type;

	public boolean onCreate(Activity context, JSONObject paymentInfo) {
		this.context = context;
		this.paymentInfo = paymentInfo;
		return true;
	}

	public void setPaymentCallback(IPaymentResult callback) {
		this.callback = callback;
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public abstract void doBilling(int billing, int num, String extra);
}

/*
 * Picks a billing adaptor for the SIM's carrier when the game's activity is created, then passes
 * billing requests and the resume and destroy lifecycle calls to it. The one shared instance holds
 * the activity and the adaptor, so onCreate must run before any method that touches the adaptor.
 */
package com.valvolia;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.valvolia.fee.AbsPaymentAdaptor;
import com.valvolia.fee.IPaymentResult;
import com.valvolia.free.IFreeResultListener;
import com.valvolia.utils.PluginUtils;

import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * One shared facade between the game and the billing adaptor of the phone's carrier.
 */
public class HualeFacade {
	private final static String PAYMENT_FILE = "payment.json";
	private static HualeFacade instance;

	private Activity activity;
	public AbsPaymentAdaptor paymentAdaptor;

	public static HualeFacade Instance() {
		if (instance == null)
			instance = new HualeFacade();
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Creates the adaptor of the SIM's carrier (China Unicom "cu", China Telecom "telcom", any
	 * other China Mobile "mm") with that carrier's section of the payment settings.
	 */
	public void onCreate(Activity activity) {
		this.activity = activity;
		// getSimOperator gives the MCC and MNC digits; an unknown, empty or null value keeps the
		// default "mm".
		String op = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		String name = "mm";
		if (Arrays.asList("46001", "46006", "46009").contains(op))
			name = "cu";
		else if (Arrays.asList("46003", "46005", "46011").contains(op))
			name = "telcom";

		try {
			Scanner in = new Scanner(activity.getClass().getClassLoader().getResourceAsStream(PAYMENT_FILE), "UTF-8");
			// The \\A delimiter makes next() return the whole file as one token; an empty file
			// throws here.
			JSONObject settings = new JSONObject(in.useDelimiter("\\A").next());
			in.close();
			paymentAdaptor = (AbsPaymentAdaptor) Class.forName("com.valvolia.fee." + name + ".HualePaymentAdaptor")
					.getDeclaredConstructor().newInstance();
			// optJSONObject gives null when the file has no section for this carrier.
			paymentAdaptor.onCreate(activity, settings.optJSONObject(name));
		} catch (Exception e) {
			// Any failure, such as a missing file, bad JSON or no such class, ends in an unchecked
			// exception from onCreate.
			throw new RuntimeException(e);
		}
	}

	public void setPaymentCallback(IPaymentResult callback) {
		paymentAdaptor.setPaymentCallback(callback);
	}

	public void doBilling(int billingId, int num, String extra) {
		// runOnUiThread runs the task at once when called on the UI thread and otherwise posts it
		// to the main looper.
		activity.runOnUiThread(new HualeFacadeBillingTask(this, billingId, num, extra));
	}

	public void trackEvent(String category, String action, Long value) {
		PluginUtils.println("Event : " + category + ", " + action + ", " + value);
	}

	public void onQuit() {
		activity.finish();
	}

	public void showMoreGame() {
	}

	public void onStart() {
	}

	/**
	 * The listener is never used.
	 */
	public void onResume(IFreeResultListener listener) {
		paymentAdaptor.onResume();
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		paymentAdaptor.onDestroy();
	}
}

/*
 * Robolectric tests that launch the real game activity, HelloCpp, on a chosen SIM operator and
 * drive it through the carrier SDK stubs, whose answerWith calls fix each payment's outcome.
 * Results are read back from the log. The latest "hellocpp" message is what native code was told,
 * and the latest "MF" message is compared with IPaymentResult method names. Because the stubs
 * answer synchronously, idling the main looper after a request is enough for its answer to be
 * logged.
 */
package com.valvolia.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;
import com.talralin.mf.HelloCpp;
import com.unicom.dcLoader.Utils;
import com.valvolia.HualeFacade;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * SIM operator codes and the adaptor package each must select, one for each branch of
	 * HualeFacade.onCreate.
	 */
	private static final String[][] CARRIERS = { { "46000", "mm" }, { "46001", "cu" }, { "46003", "telcom" } };

	/** Starts the game as Android would: the manifest's launcher activity, on a SIM of this operator. */
	private ActivityController<HelloCpp> launch(String simOperator) {
		Context app = RuntimeEnvironment.getApplication();
		// The operator must be set before the activity is built, because the adaptor is chosen
		// while the activity is created.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HelloCpp.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the adaptor exists when
		// this returns.
		return Robolectric.buildActivity(HelloCpp.class, intent).setup();
	}

	private static AbsPaymentAdaptor adaptor() {
		return HualeFacade.Instance().paymentAdaptor;
	}

	private static String last(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Null when nothing was logged under the tag.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/** What native code hears back after it asks to buy this item. */
	private static String buy(int item) {
		HelloCpp.sendSms(item, 0, false);
		// Runs whatever the request posted to the main thread, so the stub's synchronous answer
		// has been logged before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return last("hellocpp");
	}

	@Test
	public void startsOnEachCarriersSimAndHandsOnTheLifecycle() throws Exception {
		Scanner in = new Scanner(getClass().getClassLoader().getResourceAsStream("payment.json"), "UTF-8");
		JSONObject settings = new JSONObject(in.useDelimiter("\\A").next());
		for (String[] carrier : CARRIERS) {
			HelloCpp game = launch(carrier[0]).get();
			assertEquals("com.valvolia.fee." + carrier[1] + ".HualePaymentAdaptor", adaptor().getClass().getName());
			// The adaptor gets only its own carrier's section of payment.json.
			assertEquals(settings.getJSONObject(carrier[1]).toString(), adaptor().paymentInfo.toString());
			assertEquals(game, adaptor().context);
			// The game activity itself is registered as the payment callback.
			assertEquals(game, adaptor().callback);
		}

		ActivityController<HelloCpp> game = launch("46000");
		final List<String> calls = new ArrayList<String>();
		// Swapped in after setup, so the resume that launch ran is not recorded.
		HualeFacade.Instance().paymentAdaptor = new AbsPaymentAdaptor() {
			public void onResume() { calls.add("resume"); }
			public void onDestroy() { calls.add("destroy"); }
			public void doBilling(int billing, int num, String extra) { }
		};
		game.pause().stop().start().resume().pause().stop().destroy();
		// Only resume and destroy reach the adaptor; the pauses, stops and start pass nothing on.
		assertEquals(Arrays.asList("resume", "destroy"), calls);
	}

	@Test
	public void buysOnChinaMobile() {
		launch("46000");
		SMSPurchase.answerWith(SMSPurchase.PAID);
		// Native code hears "nativePayCallback", then whether the item was paid, then the item
		// number.
		assertEquals("nativePayCallback true 0", buy(0));
		SMSPurchase.answerWith(SMSPurchase.NOT_PAID);
		assertEquals("nativePayCallback false 2", buy(2));
	}

	@Test
	public void buysOnChinaUnicom() {
		launch("46001");
		Utils.answerWith(9);
		assertEquals("nativePayCallback true 0", buy(0));
		Utils.answerWith(2);
		assertEquals("nativePayCallback false 2", buy(2));
	}

	@Test
	public void buysOnChinaTelecom() {
		launch("46003");
		EgamePay.answerWith(EgamePay.PAID);
		assertEquals("nativePayCallback true 0", buy(0));
		EgamePay.answerWith(EgamePay.NOT_PAID);
		assertEquals("nativePayCallback false 2", buy(2));
	}

	@Test
	public void unknownItemIsACancelOnEveryCarrier() {
		for (String[] carrier : CARRIERS) {
			launch(carrier[0]);
			// An item with no billing settings is still answered, as not paid.
			assertEquals("nativePayCallback false 99", buy(99));
			assertEquals("onCancel", last("MF"));
		}
	}

	@Test
	public void chinaMobileAnswerFindsItsBillingIdByFeeCode() throws Exception {
		launch("46000");
		SMSPurchase.answerWith(SMSPurchase.CANCELLED);
		assertEquals("nativePayCallback false 1", buy(1));
		assertEquals("onCancel", last("MF"));

		// An answer without a Paycode is taken for the most recent order.
		Field listener = com.valvolia.fee.mm.HualePaymentAdaptor.class.getDeclaredField("listener");
		// The field is private, so access has to be opened before it can be read.
		listener.setAccessible(true);
		((OnSMSPurchaseListener) listener.get(adaptor())).onBillingFinish(SMSPurchase.PAID, null);
		// Item 1 was the last order, so the bare answer is credited to it.
		assertEquals("nativePayCallback true 1", last("hellocpp"));
	}

	@Test
	public void chinaUnicomFlags() {
		launch("46001");
		// Unicom flags and the IPaymentResult method that each one must lead to.
		Object[][] flags = { { 9, "onSuccess" }, { 15, "onSuccess" }, { 3, "onCancel" }, { 2, "onFailure" } };
		for (Object[] flag : flags) {
			Utils.answerWith((Integer) flag[0]);
			buy(0);
			assertEquals(flag[1], last("MF"));
		}
		Utils.answerWith(1);
		int heard = ShadowLog.getLogsForTag("hellocpp").size();
		buy(0);
		// Flag 1 sends nothing to native code: the count of hellocpp messages stays the same.
		assertEquals(heard, ShadowLog.getLogsForTag("hellocpp").size());
	}

	@Test
	public void chinaTelecomEntryWithoutFeeCodeGivesNoCallback() throws Exception {
		launch("46003");
		// An empty entry with no fee code; the test relies on item 4 being looked up under key
		// "5".
		adaptor().paymentInfo.put("5", new JSONObject());
		EgamePay.answerWith(EgamePay.PAID);
		// Null means nothing at all reached native code, neither a payment nor a cancel.
		assertEquals(null, buy(4));
	}

	@Test
	public void chinaUnicomWithoutSettingsShowsAToast() {
		launch("46001");
		// A fresh Unicom adaptor given no settings section reports it with a toast instead of
		// throwing.
		new com.valvolia.fee.cu.HualePaymentAdaptor().onCreate(HualeFacade.Instance().getActivity(), null);
		assertEquals("ChinaUnicom's paymnet is wrong!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksThePlayer() {
		launch("46000");
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			HelloCpp.showAlertDialog("退出", "确定退出游戏吗？");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("退出", shadowOf(dialog).getTitle());
			assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage());
			// The dialog can't be dismissed with Back, so the player must pick a button.
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("nativeAlertDialogCallback " + (button == AlertDialog.BUTTON_POSITIVE), last("hellocpp"));
		}
	}

	@Test
	public void quits() {
		ActivityController<HelloCpp> game = launch("46000");
		HelloCpp.exitGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.get().isFinishing());
	}
}

/*
 * Bridges a Cocos2d-x game's native code to a payment and lifecycle facade: static methods called
 * from native code do their work on the UI thread, and results return to native code through
 * native methods posted to the GL thread. The activity stores itself in the static instance during
 * onCreate and registers as the facade's payment callback, so every static entry point depends on
 * onCreate having run first. Each lifecycle event is forwarded to the facade after the superclass
 * call. Item indices are shifted up by one when billing starts and down by one when the result
 * comes back.
 */
package com.talralin.mf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.valvolia.HualeFacade;
import com.valvolia.fee.IPaymentResult;
import com.valvolia.free.IFreeResultListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HelloCpp extends Cocos2dxActivity implements IPaymentResult {

	/**
	 * Set in onCreate and read by every static method and callback; it is null until then, so
	 * native code must not call in earlier.
	 */
	static HelloCpp instance;
	
	private static final boolean IS_FREE_TEST = false;

	native static void nativeAlertDialogCallback(boolean isOk);
	
	native static void nativePayCallback(boolean isSuccess, int id);

	native static void nativeInitMusic(boolean isCanPlay);
	
	static {
		// Loads the native library when the class is initialised, before any of the native methods
		// above can be bound.
		System.loadLibrary("hellocpp");
	}

	private static void alertDialogCallback(final boolean isOk) {
		instance.runOnGLThread(new Runnable() {
			public void run() {
				nativeAlertDialogCallback(isOk);
			}
		});
	}
	@Override
	public void onCancel(int id, Object... obj) {
		// Cancellation, failure and time-out all reach native code the same way, as an
		// unsuccessful payment for the same id.
		instance.PaymentResult(false, id);
		Log.d("MF", "onCancel");
	}

	public static void exitGame() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				HualeFacade.Instance().onQuit();
			}
		});
	}

	public static boolean hasMoreGameBtn() {
		return false;
	}

	public static void moreGame() {
		if (hasMoreGameBtn()) {
			HualeFacade.Instance().showMoreGame();
		}
	}

	@Override
	public void onFailure(int id, Object... obj) {
		instance.PaymentResult(false, id);
		Log.d("MF", "onFailure");
	}

	@Override
	public void onStartComplete(boolean newPlayer) {
		Log.d("MF", "onStartComplete");
	}

	@Override
	public void onSuccess(int id, Object... obj) {
		instance.PaymentResult(true, id);
		Log.d("MF", "onSuccess");
	}

	@Override
	public void onTimesOut(int id, Object... obj) {
		instance.PaymentResult(false, id);
		Log.d("MF", "onTimesOut");
	}
	
	// billing ids start at 1, native item indices at 0
	public static void sendSms(final int itemId, final int priceId, final boolean isXuSheng) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				HualeFacade.Instance().doBilling(itemId+1,priceId,"");
			}
		});
	}
	
	public void PaymentResult(final boolean isSuccess, final int id) {
		instance.runOnGLThread(new Runnable() {
			public void run() {
				// Undoes the +1 from sendSms: native item 0 is billed as 1, comes back here as 1
				// and reaches native code as 0.
				nativePayCallback(isSuccess,id-1);
			}
		});
	}
	
	public static void showAlertDialog(final String title, final String message) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				// The dialog cannot be cancelled, so native code hears back only through a button:
				// true for the positive one, false for the negative one.
				new AlertDialog.Builder(instance)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										alertDialogCallback(true);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										alertDialogCallback(false);
									}
								}).setCancelable(false).create()
						.show();
			}
		});
	}
	
	public static void setEGameSnsVisible(final boolean isVisible) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		HualeFacade.Instance().onCreate(instance);
		HualeFacade.Instance().setPaymentCallback(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		HualeFacade.Instance().onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		HualeFacade.Instance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		HualeFacade.Instance().onResume(new IFreeResultListener() {
			
			@Override
			public void onResult(int code) {
			}
		});	
	}
	
	protected void onStart() {
		super.onStart();
		
		HualeFacade.Instance().onStart();
	}
	
	protected void onStop() {
		super.onStop();
		
		HualeFacade.Instance().onStop();
	}
}

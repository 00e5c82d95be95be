/*
 * Sends an in-app payment through the China Unicom SDK (com.unicom.dcLoader). onCreate stores the
 * config through the base class, sets type 6 and starts the SDK with the config's "mode" value.
 * doBilling looks up the config entry keyed by the billing id and passes its "idx" code to the
 * SDK's pay call. The listener maps the result flag to the callback's success, failure or cancel
 * method and records a tracking event for each.
 */
package com.valvolia.fee.cu;

import android.app.Activity;

import com.valvolia.HualeFacade;
import com.valvolia.fee.AbsPaymentAdaptor;
import com.valvolia.utils.CommonUtil;
import com.valvolia.utils.PluginUtils;
import com.unicom.dcLoader.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HualePaymentAdaptor extends AbsPaymentAdaptor {

	@Override
	public boolean onCreate(Activity context, JSONObject paymentInfo) {
		super.onCreate(context, paymentInfo);
		_type = 6;
		
		if(paymentInfo != null){
			// Without a "mode" key the SDK is started in mode 0.
			Utils.getInstances().initSDK(context, paymentInfo.optInt("mode", 0));
		}else{
			CommonUtil.Toast("ChinaUnicom's paymnet is wrong!!", true);
		}
		
		return false;
	}

	@Override
	public void onDestroy() {
	}
	
	@Override
	public void doBilling(final int billing, int num, String extra) {
		JSONObject _obj = null;
		
		try {
			// getJSONObject throws when the key is absent or its value is not an object, which
			// leaves _obj null, so an unknown billing id is reported as a cancel.
			_obj = paymentInfo.getJSONObject(String.valueOf(billing));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(_obj == null){
			HualeFacade.Instance().trackEvent("IAP", "CHINAUNICOM_CANCEL", 0L);
			if(callback != null)
				callback.onCancel(billing);
		}else{
			try {
				PluginUtils.println("Payment Object : " + _obj.toString() + ", billingId = " + billing);
				
				// An entry without "idx" requests code "001"; for example, billing 3 mapped to {}
				// pays with "001".
				Utils.getInstances().pay(context, _obj.optString("idx", "001"), new Utils.UnipayPayResultListener() {
					@Override
					public void PayResult(String paycode, int flag, String desc) {
						// 2 = failed, 3 = cancelled, 9 / 15 = success
						switch (flag) {
							case 2:
								HualeFacade.Instance().trackEvent("IAP", "CHINAUNICOM_FAILED", 0L);
								if(callback != null)
									callback.onFailure(billing, desc);
								break;
							case 9:
							case 15:
								HualeFacade.Instance().trackEvent("IAP", "CHINAUNICOM_SUCCESS", 0L);
								if(callback != null)
									callback.onSuccess(billing, paycode, desc);
								break;
							case 3:
								HualeFacade.Instance().trackEvent("IAP", "CHINAUNICOM_CANCEL", 0L);
								if(callback != null)
									callback.onCancel(billing, desc);
								break;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

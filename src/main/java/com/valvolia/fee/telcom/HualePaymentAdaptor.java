/*
 * Sends payments through the EgamePay SDK. onCreate only stores the config and sets type 1.
 * doBilling looks up the entry keyed by the billing id and passes its "feecode" to EgamePay.pay.
 * Each listener outcome is forwarded to the callback together with a matching tracking event.
 */
package com.valvolia.fee.telcom;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.valvolia.HualeFacade;
import com.valvolia.fee.AbsPaymentAdaptor;
import com.valvolia.utils.PluginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HualePaymentAdaptor extends AbsPaymentAdaptor {

	@Override
	public boolean onCreate(Activity context, JSONObject paymentInfo) {
		super.onCreate(context, paymentInfo);
		_type = 1;
		return false;
	}

	@Override
	public void onDestroy() {
	}
	
	@Override
	public void doBilling(final int billing, int num, String extra) {
		JSONObject _obj = null;
		
		try {
			// A missing or non-object entry makes getJSONObject throw, which leaves _obj null, so
			// the request is reported as a cancel without calling the SDK.
			_obj = paymentInfo.getJSONObject(String.valueOf(billing));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(_obj == null){
			HualeFacade.Instance().trackEvent("IAP", "TELCOM_CANCEL", 0L);
			if(callback != null)
				callback.onCancel(billing);
		}else{
			try {
				// An entry without "feecode" throws here and the exception is only printed, so no
				// callback fires for that request.
				String feecode = _obj.getString("feecode");
				PluginUtils.println("Payment Object : " + _obj.toString() + ", feecode = " + feecode);
				EgamePay.pay(context,feecode,new EgamePayListener() {

				    @Override
				    public void paySuccess(String paycode) {
				    	HualeFacade.Instance().trackEvent("IAP", "TELCOM_SUCCESS", 0L);
						
						 if(callback != null)
								callback.onSuccess(billing, paycode);
				    }
				    @Override
				    public void payFailed(String paycode, int errorInt) {
				    	HualeFacade.Instance().trackEvent("IAP", "TELCOM_FAILED", 0L);
				    	PluginUtils.println("TELCOM_FAILED : ["+paycode+"] : " + errorInt);
				    	if(callback != null)
							 callback.onFailure(billing, paycode, errorInt);
				    }
				    @Override
				    public void payCancel(String paycode) {
				    	HualeFacade.Instance().trackEvent("IAP", "TELCOM_CANCEL", 0L);
				    	if(callback != null)
							 callback.onCancel(billing, paycode);
				    }
			 });
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

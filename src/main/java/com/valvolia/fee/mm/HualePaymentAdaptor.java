/*
 * Runs payments through the SMS purchase SDK (mm.sms.purchasesdk), and onCreate must run before
 * doBilling. onCreate starts the analytics agent with the APPID and a channel read from mmiap.xml
 * on the class path, registers the APPID and APPKEY, and builds a feecode-to-billing-id table from
 * the config entries. doBilling resolves a billing id to its feecode, keeps it in the static
 * feeCode and sends an SMS order. The shared listener then uses the table in reverse to turn the
 * returned paycode back into the billing id, and it reports success, cancel or failure to the
 * callback.
 */
package com.valvolia.fee.mm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chinaMobile.MobileAgent;
import com.valvolia.HualeFacade;
import com.valvolia.fee.AbsPaymentAdaptor;
import com.valvolia.utils.PluginUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HualePaymentAdaptor extends AbsPaymentAdaptor {
	/**
	 * The static field holds the SDK singleton. It is set in onCreate and shared by every instance
	 * of the adaptor.
	 */
	public static SMSPurchase purchase;
	/**
	 * Holds the feecode of the latest order, so the listener can fall back to it when the result
	 * has no "Paycode". Each new order overwrites it.
	 */
	public static String feeCode;
	
	private final static String TAG = "MM Payment Adaptor";
	private final static String CHANNEL_FILE = "mmiap.xml";  
	/**
	 * Maps each feecode to the config key it came from. For example, {"3": {"feecode": "300001"}}
	 * gives "300001" → "3". It is filled in onCreate and read in onBillingFinish.
	 */
	private Hashtable<String, String> feecode_to_idx = new Hashtable<String, String>();
	
	private OnSMSPurchaseListener listener = new OnSMSPurchaseListener() {
		@Override
		public void onInitFinish(int code) {
			Log.d(TAG, "Init finish, status code = " + SMSPurchase.getReason(code));
		}

		@Override
		public void onBillingFinish(int code, HashMap result) {
			Log.d("TAG", "billing finish, status code = " + code);
			if(callback != null)
			{
				String paycode = null, transactionId = null;
				if(result != null)
				{
					paycode = (String)result.get("Paycode");
					transactionId = (String)result.get("TradeID");
				}
				
				if(paycode == null)
					paycode = feeCode;
				
				// Converts the paycode back into the billing id; paycode "300001" registered under
				// key "3" gives idx 3.
				int idx = Integer.parseInt(feecode_to_idx.get(paycode));
				
				PluginUtils.println("Payment status : " + code + " , idx = " + idx + ", paycode = " + paycode);
				
				// 1001 = success, 1201 = cancelled by the user
				if(code == 1001) {
					
				    callback.onSuccess(idx);
				    HualeFacade.Instance().trackEvent("IAP", "MM_SUCCESS", 0L);
				} else if(code == 1201) {
					HualeFacade.Instance().trackEvent("IAP", "MM_CANCEL", 0L);
					callback.onCancel(idx);
				}else{
				    HualeFacade.Instance().trackEvent("IAP", "MM_FAILED", 0L);
					callback.onFailure(idx, SMSPurchase.getReason(code).trim());
				}
			}
		}
	};

	@Override
	public boolean onCreate(Activity context, JSONObject paymentInfo) {
		super.onCreate(context, paymentInfo);
		_type = 4;
		purchase = SMSPurchase.getInstance() ;  
		try {
			// Both calls share one try, so a missing APPID or APPKEY skips the rest of this block.
			// The second block, which starts the SDK and builds the table, still runs.
			MobileAgent.init(context, paymentInfo.getString("APPID"), LoadChannelID(context));
			purchase.setAppInfo(paymentInfo.getString("APPID"), paymentInfo.getString("APPKEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			purchase.smsInit(context, listener);
			
			// A top-level key is registered only when its value is an object with "feecode".
			// optJSONObject returns null for any other value, so those keys are skipped. When two
			// keys share a feecode, the key iterated last wins.
			Iterator<String> keys = paymentInfo.keys();
			while(keys.hasNext())
			{
				String key = keys.next();
				
				JSONObject obj = paymentInfo.optJSONObject(key);
				if(obj != null && obj.has("feecode"))
				{
					String feecode = obj.getString("feecode");
					feecode_to_idx.put(feecode, key);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void doBilling(final int billing, int num, String extra) {
		JSONObject _obj = null;
		
		try {
			String key = String.valueOf(billing);
			// The has check logs an unknown id without throwing. The null _obj is then reported
			// below as a cancel.
			if (paymentInfo.has(key)) {
				_obj = paymentInfo.getJSONObject(key);
			} else {
				Log.w(TAG, "The payment id = " + key + " was not exist.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(_obj == null){
			HualeFacade.Instance().trackEvent("IAP", "MM_CANCEL", 0L);
			if(callback != null)
				callback.onCancel(billing);
		}else{
			try {
				PluginUtils.println("Payment Object : " + _obj.toString());
				feeCode = _obj.getString("feecode");
				String feeName = _obj.getString("feename");
				PluginUtils.println(feeCode + " : " + feeName);
				// The outcome arrives later in listener.onBillingFinish, not as a return value.
				purchase.smsOrder(context, feeCode, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 读取类路径下的资源文件 
	 *  
	 * @param filename 
	 *  
	 * @return 文件内容字符串 
	 */  
	private static String getResFileContent(Context context, String filename) {  
	    String content = null;
	    
	    // Looks the file up through the class loader of the context's class, so it must be on the
	    // class path. Returns null when the file is not found.
	    InputStream is = context.getClass().getClassLoader().getResourceAsStream( filename );
	    if(is != null)
	    {
		    StringBuilder builder = new StringBuilder();
		    BufferedReader reader = new BufferedReader(new InputStreamReader( is ));
	
		    try {
				while( reader.ready()) {
				    String line = reader.readLine();
				    // readLine drops line terminators and the lines are joined without separators,
				    // so the content comes back as one line. An IOException returns null.
				    builder.append( line );
				}
		
				reader.close();
		    }
		    catch( IOException e ) {
		    	return content;
		    }
	    
	    	content = builder.toString();
	    }
	    
	    return content;  
	}  
	
	private static String LoadChannelID(Context context){  
	    String channelID = null;  
	    String channelStr = getResFileContent(context, CHANNEL_FILE);  
	      
	    try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			
		    byte[] data = channelStr.getBytes();
		    ByteArrayInputStream bais = new ByteArrayInputStream(data);  
		      
		    xmlPullParser.setInput(bais,"utf-8");
		      
		    int eventType = xmlPullParser.getEventType();  
		    String tagName = null;
		    
		    // Each START_TAG named "channel" overwrites channelID with its text, so the last one
		    // wins. A file without that tag leaves the id null.
		    while (eventType != XmlPullParser.END_DOCUMENT) {  
		        switch(eventType){  
		        case XmlPullParser.START_TAG:  
		            tagName = xmlPullParser.getName();
		            if("channel".equals(tagName))
		            {
		            	channelID = xmlPullParser.nextText();
		            }
		            break;  
		        default:
		        	break;
		        }
		        eventType = xmlPullParser.next();  
		    }
		} catch (Exception e) {
			// A missing file also lands here, because a null channelStr makes getBytes throw, so
			// the id falls back to "0000000000".
			channelID = "0000000000";
		}
	    return channelID;  
	}  
}

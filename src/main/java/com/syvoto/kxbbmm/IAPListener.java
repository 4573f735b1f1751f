/*
 * Receives the SMS purchase SDK's callbacks and routes their outcome. The init result is posted as
 * a message to the IAPHandler, while each billing result becomes a call to purchaseSuccess or
 * purchaseFailed on the hosting jjdll activity.
 */
package com.syvoto.kxbbmm;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * The listener will be called by sdk when initiate the application information
 * or the purchase request.
 */
public class IAPListener implements OnSMSPurchaseListener {

    private IAPHandler iapHandler;

    private final String TAG = "IAPListener";

    private jjdll context  = null;

    /**
     * Constructor
     */
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The Context must be a jjdll, or this cast throws ClassCastException; billing results are
		// reported through that activity.
		this.context = (jjdll) context;
		this.iapHandler = iapHandler;
	}


    @Override
    public void onInitFinish(int code) {
        Log.d(TAG, "Init finish, status code = "+code);
        // Message 10000 carries the readable init result text in obj to the handler's thread.
        Message message = iapHandler.obtainMessage(10000);
        String result = "初始化结果："+ SMSPurchase.getReason(code);
        message.obj = result;
        message.sendToTarget();
    }

    @Override
    public void onBillingFinish(int code, HashMap orderInfo) {
        Log.d(TAG, "billing finish, status code = " + code);
        String result = "订购结果：订购成\ufffd?";
        iapHandler.obtainMessage(10001);
        // A purchase counts as successful only when the code is 1001 and orderInfo is non-null; a
        // null orderInfo is reported as a failure even with 1001.
        if (code == 1001) {
            if(orderInfo != null){
                String paycode = (String) orderInfo.get("Paycode");
                // Paycode and TradeID are added to the logged text only when present and not
                // blank.
                if(paycode != null && paycode.trim().length() != 0){
                    result += ",Paycode:" + paycode;
                }
                String tradeid = (String) orderInfo.get("TradeID");
                if (tradeid != null && tradeid.trim().length() != 0) {
                    result += ",tradeid:" + tradeid;
                }
                context.purchaseSuccess();
            }else{
                context.purchaseFailed();
            }
        } else {
            // Any other code replaces the text with the SDK's reason for that code.
            result = "订购结果:" + SMSPurchase.getReason(code);
            context.purchaseFailed();
        }
        Log.e("hssml",result);
    }

}

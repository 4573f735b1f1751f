// Stand-in for the SMS billing SDK (no billing service here): init reports that the stand-in is
// ready, and every order answers unpaid. Left open so that a test can subclass it.
package mm.sms.purchasesdk;

import android.content.Context;

public class SMSPurchase {

	public static final int INIT_DONE = 100;
	public static final int NOT_PAID = 1002;

	private static SMSPurchase instance = null;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_DONE:
			return "billing stand-in ready";
		case NOT_PAID:
			return "not paid: no SMS billing here";
		default:
			return "code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey, int type) {
		// No billing service to register with.
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_DONE);
	}

	public void smsOrder(Context context, String payAlias, OnSMSPurchaseListener listener) {
		listener.onBillingFinish(NOT_PAID, null);
	}
}

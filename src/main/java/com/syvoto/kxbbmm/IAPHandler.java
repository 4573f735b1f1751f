/*
 * Turns messages posted to it into short toasts: only a message whose what is 10000 is shown, with
 * its obj cast to String and displayed through the stored context.
 */
package com.syvoto.kxbbmm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the person the readable results that IAPListener sends (message 10000: the init result).
 */
public class IAPHandler extends Handler {

	private Context context;

	public IAPHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10000) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Keeps the activity ComponentFactory passes in and gives it to AliGameSdk with each pay. buyVip
 * only logs, since this channel has none.
 */
package com.bribenex.sdk.aligame;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.IPay;
import com.bribenex.sdk.PayParams;

/**
 * The UC channel's pay component: pay goes to AliGameSdk.
 */
public class AliGamePay implements IPay {

	private static final String TAG = "AliGamePay";
	private Activity context;

	public AliGamePay(Activity context) {
		this.context = context;
	}

	@Override
	public void pay(PayParams data) {
		AliGameSdk.getInstance().pay(context, data);
	}

	@Override
	public void buyVip() {
		Log.d(TAG, "buyVip: not in this channel");
	}
}

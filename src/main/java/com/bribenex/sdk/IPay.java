/*
 * AliGamePay forwards pay to AliGameSdk and only logs buyVip.
 */
package com.bribenex.sdk;

/**
 * A channel's pay component; ComponentFactory makes the one the configuration names.
 */
public interface IPay {

	void pay(PayParams data);

	void buyVip();
}

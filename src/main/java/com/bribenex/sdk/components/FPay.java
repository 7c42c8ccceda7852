/*
 * Singleton facade over the payment component: init fetches it from ComponentFactory, and pay and
 * buyVip forward to it, silently doing nothing until init has set a non-null component.
 */
package com.bribenex.sdk.components;

import com.bribenex.sdk.ComponentFactory;
import com.bribenex.sdk.IPay;
import com.bribenex.sdk.PayParams;

public class FPay {

	private static FPay instance;
	private IPay payComponent;

	private FPay() {

	}

	public static FPay getInstance() {
		if (instance == null)
			instance = new FPay();

		return instance;
	}

	/**
	 * @Description: 初始化支付模块
	 */
	public void init() {
		// Casts whatever initComponent(2) returns to IPay, so an object of another type throws
		// ClassCastException here.
		payComponent = (IPay) ComponentFactory.getInstance().initComponent(2);
	}

	/**
	 * @Description: 支付
	 */
	public void pay(PayParams data) {
		if (payComponent == null) {
			return;
		}
		payComponent.pay(data);
	}

	/**
	 * @Description: 购买VIP
	 */
	public void buyVip() {
		if (payComponent == null) {
			return;
		}
		payComponent.buyVip();
	}
}

/*
 * Tests the pay path that starts with Lua's SDKManager.pay. The order is signed by the app server
 * through the stub server, passed to UCGameSdk, and answered to Lua when UCGameSdk closes the pay
 * screen. No payment ever completes, so every finished pay answers code -1. The tests then search
 * the stub server's request log from a mark taken just before the pay. Other cases cover a pay
 * before init, without network, before any login and with the server unreachable, plus the release
 * of a pending callback on destroy and channel features that only log.
 */
package com.sincetimes.hqsdk;

import static com.sincetimes.hqsdk.GameHost.await;
import static com.sincetimes.hqsdk.GameHost.logged;
import static com.sincetimes.hqsdk.GameHost.lua;
import static com.sincetimes.hqsdk.GameHost.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.uc.gamesdk.UCGameSdk;

import com.bribenex.sdk.aligame.AliGameSdk;
import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;
import com.sincetimes.SDK.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The fields map onto UCGameSdk's keys as SIGN_TEXT and the field list below expect: price 6
	 * becomes amount "6.00", orderId becomes cpOrderId, roleLevel becomes grade and extension
	 * becomes callbackInfo.
	 */
	private static final String PAY = "{\"price\":6,\"orderId\":\"o-1\",\"roleId\":\"r7\",\"roleName\":\"tank\",\"roleLevel\":3,\"extension\":\"ext\"}";
	/**
	 * The text is built from the pay keys in alphabetical order, each written as key=value with no
	 * separator between pairs, leaving out signType and sign; serverId comes out as 0.
	 */
	private static final String SIGN_TEXT = "accountId=1001amount=6.00callbackInfo=extcpOrderId=o-1grade=3"
			+ "notifyUrl=http://127.0.0.1:18931/pay/notify/ucroleId=r7roleName=tankserverId=0";

	/**
	 * Starts the pay and waits until Lua gets the answer on this callback, then parses it.
	 */
	private static JSONObject pay(int callback) throws Exception {
		SDKManager.pay(PAY, callback);
		await(() -> lua(callback) != null);
		return new JSONObject(lua(callback));
	}

	@Test
	public void payIsSignedByTheAppServerAndClosesUnpaid() throws Exception {
		GameHost.startGame();
		GameHost.login("sid-uc-1001", 41);
		// The mark is taken after login, so only this pay's traffic is searched.
		int mark = GameHost.server().requests().size();
		JSONObject paid = pay(42);
		assertEquals(-1, paid.getInt("code"));
		assertEquals("支付退出", paid.getString("msg"));
		// The closing brace right after SIGN_TEXT means the logged request must end its sign value
		// exactly there; any extra character fails.
		assertTrue(requests(mark, "/pay/token/getUCPaySign").get(0).contains("sign=" + SIGN_TEXT + "}"));
		// Each field must show up in a UCGameSdk log line, and signType must be MD5.
		for (String field : new String[] { "accountId=1001", "amount=6.00", "callbackInfo=ext", "cpOrderId=o-1", "grade=3",
				"roleId=r7", "roleName=tank", "serverId=0", "signType=MD5", "notifyUrl=http://127.0.0.1:18931/pay/notify/uc" })
			assertTrue(field, logged("UCGameSdk", field));
		assertTrue(logged("UCGameSdk", "sign="));
		// settle gives background threads time to report; with the screen closed unpaid, no
		// paySuccess event is expected.
		GameHost.settle();
		assertFalse(requests(mark, "/sdk/statistics").toString().contains("event=paySuccess"));
	}

	@Test
	public void aCreatedOrderSendsPaySuccess() throws Exception {
		GameHost.startGame();
		GameHost.login("sid-uc-1001", 43);
		int mark = GameHost.server().requests().size();
		// The next pay posts an order-created event ahead of the close, so statistics are expected
		// to report both pay and paySuccess.
		UCGameSdk.defaultSdk().createOrderOnNextPay();
		assertEquals(-1, pay(44).getInt("code"));
		// The "}" is needed because "event=pay" is also the start of "event=paySuccess"; with it,
		// each string matches only its own event.
		await(() -> requests(mark, "/sdk/statistics").toString().contains("event=pay}")
				&& requests(mark, "/sdk/statistics").toString().contains("event=paySuccess}"));
	}

	@Test
	public void payMistakes() throws Exception {
		// before init
		GameHost.createGame();
		// The mark is taken before the first pay, so the check on getUCPaySign further down covers
		// every pay in this test.
		int mark = GameHost.server().requests().size();
		SDKManager.pay(PAY, 45);
		// Before init, SDKManager is expected to log onResult 2 rather than go ahead with the pay.
		assertTrue(logged("SDKManager", "onResult 2"));

		// no network
		GameHost.startGame();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the no-network case.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, SDKManager is expected to log onResult 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SDKManager.pay(PAY, 46);
		assertTrue(logged("SDKManager", "onResult 0"));
		shadowOf(connectivity).setActiveNetworkInfo(online);

		// before any login: the process has not seen one
		ReflectionHelpers.setStaticField(AliGameSdk.class, "result", null);
		// With AliGameSdk's static result cleared by reflection, the pay is expected to answer -1
		// and never ask the app server for a signature.
		assertEquals(-1, pay(47).getInt("code"));
		GameHost.settle();
		assertTrue(requests(mark, "/pay/token/getUCPaySign").isEmpty());
		// Callbacks 45 and 46, which failed before init and without network, are expected never to
		// reach Lua.
		assertNull(lua(45));
		assertNull(lua(46));

		// the app server does not sign: it cannot be reached
		GameHost.login("sid-uc-1001", 48);
		// Pointing https.proxyPort at a closed port makes the signing request fail to connect; the
		// pay is then expected to answer -1 and show a network-failure toast.
		String proxyPort = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", String.valueOf(GameHost.closedPort()));
		try {
			JSONObject refused = pay(49);
			assertEquals(-1, refused.getInt("code"));
			assertEquals("支付退出", refused.getString("msg"));
			assertEquals("网络连接失败，请重新尝试", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("https.proxyPort", proxyPort);
		}
	}

	@Test
	public void destroyReleasesAPendingPayCallback() throws Exception {
		GameHost.startGame();
		GameHost.login("sid-uc-1001", 51);
		// onDestroy runs before the main looper is idled, so the pay is still pending when the
		// bridge is expected to log release 50 and Lua never gets 50.
		SDKManager.pay(PAY, 50);
		SDKManager.onDestroy();
		assertTrue(logged("Cocos2dxLuaJavaBridge", "release 50"));
		assertNull(lua(50));
	}

	@Test
	public void whatThisChannelLacksIsOnlyLogged() throws Exception {
		GameHost.startGame();
		// The log is cleared here, so the count at the end covers only these four calls and
		// whatever settle lets through.
		ShadowLog.clear();
		FPay.getInstance().buyVip();
		FUser.getInstance().userCenter();
		FUser.getInstance().show();
		FUser.getInstance().hide();
		GameHost.settle();
		assertTrue(logged("AliGamePay", "buyVip: not in this channel"));
		for (String call : new String[] { "userCenter", "show", "hide" })
			assertTrue(call, logged("AliGameUser", call + ": not in this channel"));
		// Exactly four lines are expected, so these calls must not log anything else, even after
		// settle.
		assertEquals(4, ShadowLog.getLogs().size());
	}
}

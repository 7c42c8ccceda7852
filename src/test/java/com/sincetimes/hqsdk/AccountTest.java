/*
 * Robolectric tests that drive the game through SDKManager, FUser and SDK with GameHost's helpers.
 * They check what Lua received, what the server was sent and what UCGameSdk counted or logged.
 * Most tests first take the server's request count as mark and later look only at requests after
 * it. Checks on work done off the calling thread go through await.
 */
package com.sincetimes.hqsdk;

import static com.sincetimes.hqsdk.GameHost.await;
import static com.sincetimes.hqsdk.GameHost.count;
import static com.sincetimes.hqsdk.GameHost.logged;
import static com.sincetimes.hqsdk.GameHost.lua;
import static com.sincetimes.hqsdk.GameHost.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.UCGameSdk;

import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.AndroidURLHandler;
import com.bribenex.sdk.utils.URLModel;
import com.sincetimes.SDK.SDKManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void loginReachesLuaWithTheSdkToken() throws Exception {
		GameHost.startGame();
		// Counted before login, so the checks below, given mark, skip requests from earlier steps.
		int mark = GameHost.server().requests().size();
		JSONObject login = GameHost.login("sid-uc-1001", 21);
		assertEquals(1, login.getInt("code"));
		// The channel's sid-uc-1001 comes back to Lua as UC_1001 with uid 1001 and channel 1006.
		// The raw sid goes to getUCUserInfo and the mapped one to the token server.
		assertEquals("UC_1001", login.getString("sid"));
		assertEquals("1001", login.getString("uid"));
		assertEquals("1006", login.getString("channel"));
		// 32 lower-case hex digits, the same shape as MD5.getMD5 output.
		assertTrue(login.getString("token").matches("[0-9a-f]{32}"));
		assertTrue(requests(mark, "/pay/token/getUCUserInfo").get(0).contains("sid=sid-uc-1001"));
		assertTrue(requests(mark, "/sdk/token").get(0).contains("sid=UC_1001"));
		// The closing brace pins the value: event=loginSuccess also contains event=login, but only
		// an entry ending in event=login matches event=login}.
		await(() -> statistics(mark).contains("event=loginSuccess") && statistics(mark).contains("event=login}")
				&& requests(mark, "/sdk/loginlog").size() == 1);
	}

	private static String statistics(int mark) {
		return requests(mark, "/sdk/statistics").toString();
	}

	@Test
	public void aWandoujiaCreatorLogsInOnItsOwnChannel() throws Exception {
		GameHost.startGame();
		JSONObject login = GameHost.login("sid-wdj-2002", 22);
		// A Wandoujia sid maps to the WANDOUJIA_ prefix and channel 1005 instead of UC's 1006.
		assertEquals("WANDOUJIA_2002", login.getString("sid"));
		assertEquals("1005", login.getString("channel"));
	}

	@Test
	public void loginMistakes() throws Exception {
		// before init: init starts again, then the login
		GameHost.createGame();
		// Login succeeds without startGame, and initSdk has run twice in all by the time it
		// answers.
		assertEquals(1, GameHost.login("sid-uc-1001", 23).getInt("code"));
		assertEquals(2, count("UCGameSdk", "initSdk"));

		// nobody signs in
		JSONObject failed = GameHost.login(null, 24);
		// A null sid ends as code 5, the failed-login answer SDKManager passes to Lua.
		assertEquals(5, failed.getInt("code"));

		// a sid the app server does not know
		int mark = GameHost.server().requests().size();
		assertEquals(5, GameHost.login("sid-unknown", 25).getInt("code"));
		assertTrue(requests(mark, "/pay/token/getUCUserInfo").get(0).contains("sid=sid-unknown"));
		// The user-info lookup fails, so no token is ever asked for.
		assertTrue(requests(mark, "/sdk/token").isEmpty());

		// the token server cannot be reached
		Properties config = ReflectionHelpers.getField(SDK.getInstance().getSDKParams(), "configs");
		config.setProperty("tokenUrl", "http://127.0.0.1:" + GameHost.closedPort() + "/sdk/token");
		assertEquals(5, GameHost.login("sid-uc-1001", 31).getInt("code"));

		// no network
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int logins = count("UCGameSdk", "login");
		int offline = GameHost.server().requests().size();
		// Offline, the login logs onResult 0, and neither a channel login nor a login statistic
		// follows.
		SDKManager.login(26);
		assertTrue(logged("SDKManager", "onResult 0"));
		GameHost.settle();
		assertEquals(logins, count("UCGameSdk", "login"));
		assertFalse(statistics(offline).contains("event=login}"));
	}

	@Test
	public void logoutAnswersLua() throws Exception {
		GameHost.startGame();
		GameHost.login("sid-uc-1001", 27);
		SDKManager.logout(28);
		await(() -> lua(28) != null);
		// The saved logout id 28 gets code 1.
		assertEquals(1, new JSONObject(lua(28)).getInt("code"));
	}

	@Test
	public void switchingAccountInTheChannelMenuRestartsTheGameAsTheNewPlayer() throws Exception {
		GameHost.startGame();
		GameHost.login("sid-uc-1001", 29);
		int restarts = ShadowTankActivity.restarts;
		int mark = GameHost.server().requests().size();
		// The account changes inside the channel, with no logout asked for by the game. The new
		// sid must reach the token server as WANDOUJIA_2002, the activity must restart once, and
		// the channel must log account 2002.
		UCGameSdk.defaultSdk().switchAccount("sid-wdj-2002");
		await(() -> requests(mark, "/sdk/token").size() == 1);
		assertTrue(requests(mark, "/sdk/token").get(0).contains("sid=WANDOUJIA_2002"));
		assertEquals(restarts + 1, ShadowTankActivity.restarts);
		assertTrue(logged("UCGameSdk", "account_id=2002"));

		// no new sid: a fresh login starts
		int logins = count("UCGameSdk", "login");
		// A null sid starts a fresh channel login and a second restart.
		UCGameSdk.defaultSdk().switchAccount(null);
		await(() -> count("UCGameSdk", "login") == logins + 1);
		assertEquals(restarts + 2, ShadowTankActivity.restarts);
	}

	@Test
	public void exitEndsTheGameOnTheGlThread() throws Exception {
		GameHost.startGame();
		int exits = ShadowTankActivity.exits;
		SDKManager.exit();
		// exit has no Lua callback, so the test waits on ShadowTankActivity's exit count instead.
		await(() -> ShadowTankActivity.exits == exits + 1);
		assertTrue(logged("UCGameSdk", "exit"));
	}

	@Test
	public void roleInfoReachesTheChannel() throws Exception {
		GameHost.startGame();
		PlayerParams role = new PlayerParams();
		role.setRoleId("r7");
		role.setRoleName("tank");
		role.setRoleLevel(3);
		role.setDeviceInfo("1700000000");
		role.setServerId("s1");
		role.setServerName("one");
		FUser.getInstance().upLoadRoleInfo(role);
		FUser.getInstance().createPlayer(role);
		FUser.getInstance().upgrade(role);
		// upLoadRoleInfo, createPlayer and upgrade each submit once, so every field appears three
		// times, including roleCTime from deviceInfo and zoneId from serverId.
		assertEquals(3, count("UCGameSdk", "submitRoleData"));
		for (String field : new String[] { "roleId=r7", "roleName=tank", "roleLevel=3", "roleCTime=1700000000", "zoneId=s1", "zoneName=one" })
			assertEquals(field, 3, count("UCGameSdk", field));
	}

	@Test
	public void antiAddictionGivesTheAgeOnceLoggedIn() throws Exception {
		GameHost.createGame();
		FUser.getInstance().doSdkAntiAddictionQuery();
		// Before the game starts, the query is refused with code 2.
		assertTrue(logged("SDKManager", "onResult 2"));

		// a login on its way
		GameHost.startGame();
		FUser.getInstance().login();
		FUser.getInstance().doSdkAntiAddictionQuery();
		// The query fails with code 5 and that message until the pending login completes.
		assertTrue(logged("SDKManager", "onResult 5: The sdk is not Login"));

		GameHost.login("sid-wdj-2002", 30);
		FUser.getInstance().doSdkAntiAddictionQuery();
		// After a login, the age arrives through antiAddictionCallBack with code 1 and a message
		// starting with 16 and a comma.
		await(() -> logged("SDKManager", "antiAddictionCallBack 1: 16,"));
	}

	@Test
	public void postsCarryTheCallersFieldsInUtf8() throws Exception {
		GameHost.startGame();
		int mark = GameHost.server().requests().size();
		Map<String, String> role = new HashMap<String, String>();
		role.put("roleName", "坦克");
		// Three routes each carry 坦克: the statistics queue, a direct post on this thread, and the
		// token exchange. All must reach the server unchanged as UTF-8.
		AndroidURLHandler.getInstance().put(new URLModel(SDK.getInstance().getSDKParams().getString("statisticsUrl"), role));
		// sendPostUrl gets its own copy of the map, so the queued URLModel's map is not shared
		// with it.
		AndroidURLHandler.sendPostUrl(SDK.getInstance().getSDKParams().getString("loginLogUrl"), new HashMap<String, String>(role));
		LoginResult player = new LoginResult();
		player.setSid("UC_坦克");
		SDK.getInstance().onLoginResult(player);
		await(() -> statistics(mark).contains("roleName=坦克") && requests(mark, "/sdk/loginlog").toString().contains("roleName=坦克")
				&& requests(mark, "/sdk/token").toString().contains("sid=UC_坦克"));
	}

	@Test
	public void statisticsReachTheServerSigned() throws Exception {
		GameHost.startGame();
		int mark = GameHost.server().requests().size();
		// Five events in a row. Each must reach the statistics path, matched by event=name} so
		// that login and loginSuccess stay apart.
		SDK.getInstance().datasInit();
		SDK.getInstance().datasLogin();
		SDK.getInstance().datasLoginSuccess();
		SDK.getInstance().datasPay();
		SDK.getInstance().datasPaySuccess();
		String[] events = { "init", "login", "loginSuccess", "pay", "paySuccess" };
		await(() -> Arrays.stream(events).allMatch(event -> statistics(mark).contains("event=" + event + "}")));
		List<String> sent = requests(mark, "/sdk/statistics");
		// Each request must carry a 32-digit hex auth_sign, a numeric auth_time and channel=1006
		// ahead of the other fields, in that order.
		for (String request : sent)
			assertTrue(request, request.matches(".*auth_sign=[0-9a-f]{32}, auth_time=\\d+, channel=1006, .*"));
	}
}

/*
 * Helpers the test classes share to bring the game up and watch it. startGame starts the stub
 * server, fakes the running task that channel init reads, drives the activity to visible and waits
 * for init. What Lua receives is read back from ShadowLog entries of the Cocos2dxLuaJavaBridge tag
 * of the form "call <n> <payload>". await and settle keep idling the main looper while background
 * threads run, because UCGameSdk posts its events to that looper. Permissions are simulated by
 * renaming entries in place in the package's requested-permission list.
 */
package com.sincetimes.hqsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.bribenex.sdk.aligame.AliGameSdk;
import com.sincetimes.SDK.SDKManager;
import com.st.tank.TankActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The host's part in the tests: the stub server, the running task, the player's permissions, the
 * waits, and what Lua got.
 */
class GameHost {

	/**
	 * Appending this suffix leaves the entry where it is, so setGranted(true, ...) can find it and
	 * strip the suffix again.
	 */
	private static final String NOT_GRANTED = ".not-granted";

	/**
	 * requests() calls this again and reads the returned server's log, so it depends on start()
	 * handing back the running server that already holds the test's traffic.
	 */
	static StubServer server() {
		try {
			return StubServer.start();
		} catch (IOException e) {
			// The checked exception is wrapped, so callers and lambdas need not declare
			// IOException.
			throw new UncheckedIOException(e);
		}
	}

	/** The task that AliGameSdk.initSDK reads, with the game on top. */
	static void setRunningTask() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, TankActivity.class);
		// A single task is given, with TankActivity on top.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Creates the game activity; the UC SDK's init event is still on its way. */
	static ActivityController<TankActivity> createGame() throws Exception {
		// The server is started before the activity is created, so anything the activity sends
		// during create has something to reach.
		server();
		setRunningTask();
		return Robolectric.buildActivity(TankActivity.class).create();
	}

	/** Creates and shows the game activity and waits for the UC SDK's init. */
	static ActivityController<TankActivity> startGame() throws Exception {
		// The activity is driven through the whole start to visible; init arrives later on the
		// main looper, so await idles it until AliGameSdk reports inited.
		ActivityController<TankActivity> game = createGame().start().postCreate(null).resume().visible();
		await(() -> AliGameSdk.getInstance().isInited());
		return game;
	}

	/** The player signs in when Lua logs in; waits for what Lua gets. */
	static JSONObject login(String player, int callback) throws Exception {
		// UCGameSdk's login signs in whichever sid was set last; with null it posts a failure
		// instead.
		UCGameSdk.defaultSdk().setPlayer(player);
		SDKManager.login(callback);
		await(() -> lua(callback) != null);
		return new JSONObject(lua(callback));
	}

	/** Lua enters the game, all its permissions granted. */
	static void enterGame() {
		// Uses callback 1, so tests that enter the game keep their own callbacks away from 1.
		TankActivity.requestPermission(1);
		await(() -> lua(1) != null);
	}

	/**
	 * The player grants these permissions, or has not granted them yet. The host grants each one the
	 * package asks for, so one not granted is hidden under another name in its list.
	 */
	static void setGranted(boolean granted, String... permissions) {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Each listed permission is swapped to the other form. For example, setGranted(false,
		// SEND_SMS) turns "android.permission.SEND_SMS" into
		// "android.permission.SEND_SMS.not-granted", and setGranted(true, SEND_SMS) turns it back.
		// An entry that is missing or already in the wanted form is left alone, so a repeated call
		// changes nothing. The PackageInfo is the shadow's live copy, so the edit takes effect at
		// once.
		for (int i = 0; i < info.requestedPermissions.length; i++) {
			for (String permission : permissions) {
				if (info.requestedPermissions[i].equals(granted ? permission + NOT_GRANTED : permission))
					info.requestedPermissions[i] = granted ? permission : permission + NOT_GRANTED;
			}
		}
	}

	/** Idles the main looper until done, while the background threads work. */
	static void await(BooleanSupplier done) {
		// Ten-second deadline for the whole wait.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check, so work posted to the main thread runs before
			// the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// Once the deadline passes, the test fails with "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The 20 ms sleep gives background threads time to post their work between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of ending the wait early.
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the background threads finish what they would send. */
	static void settle() {
		long end = System.currentTimeMillis() + 1500;
		// The condition turns true only after 1.5 s, so the main looper keeps being idled for that
		// whole span.
		await(() -> System.currentTimeMillis() > end);
	}

	/** What the Lua function got, or null. */
	static String lua(int callback) {
		// The trailing space keeps callback 1 from matching a line such as "call 10 {}".
		String prefix = "call " + callback + " ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			// The first match wins, so a later call with the same number is not seen.
			if (item.msg.startsWith(prefix))
				return item.msg.substring(prefix.length());
		}
		return null;
	}

	/** How many messages that contain the text this tag logged. */
	static int count(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text))
				n++;
		}
		return n;
	}

	static boolean logged(String tag, String text) {
		return count(tag, text) > 0;
	}

	/** A port that nothing listens on. */
	static int closedPort() throws IOException {
		// Port 0 lets the system choose a free port; once the socket is closed, connections to
		// that port are refused unless another socket takes it in between.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		return closed.getLocalPort();
	}

	/** The stub server's requests from the mark on, to this path. */
	static List<String> requests(int mark, String path) {
		List<String> all = server().requests();
		List<String> found = new ArrayList<String>();
		// Entries before mark are skipped; mark must not exceed the current size. Requiring path
		// plus a space keeps "/sdk/statistics" from matching longer paths that start with it.
		for (String request : all.subList(mark, all.size())) {
			if (request.startsWith(path + " "))
				found.add(request);
		}
		return found;
	}
}

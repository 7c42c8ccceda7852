/*
 * Walks the launch path in a single test that prints each step instead of asserting. It resolves
 * the launcher activity from the manifest's launch intent and withholds READ_PHONE_STATE so that
 * the launcher asks for it. It then answers with a grant for every permission asked and builds
 * TankActivity from the intent the launcher starts next. Last, it waits for channel init and plays
 * the Lua side through callback 1 (enter the game) and callback 2 (login).
 */
package com.sincetimes.hqsdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.sincetimes.hqsdk.GameHost.await;
import static com.sincetimes.hqsdk.GameHost.lua;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.uc.gamesdk.UCGameSdk;

import com.bribenex.sdk.aligame.AliGameSdk;
import com.sincetimes.SDK.SDKManager;
import com.st.tank.TankActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * The README's start (mvn -q test -Dtest=GameStart): the stub server, the launcher that the
 * manifest names, the player's part and the Lua side, printing what Lua got.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		GameHost.server();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		GameHost.setGranted(false, READ_PHONE_STATE);
		// The launcher class is loaded by name from the launch intent, so the test follows
		// whichever activity the manifest names.
		Activity gate = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
		System.out.println("launcher " + gate.getLocalClassName() + " asks for " + String.join(", ", request.requestedPermissions));

		// the player grants them
		GameHost.setGranted(true, READ_PHONE_STATE);
		// The grant array is sized to whatever the launcher asked for, with every entry granted.
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PERMISSION_GRANTED);
		// This takes the permission-request intent off the started queue (LaunchTest shows it
		// lands there), so the next read returns the game's intent.
		shadowOf(gate).getNextStartedActivity();
		gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		Intent game = shadowOf(gate).getNextStartedActivity();
		System.out.println("launcher starts " + game.getComponent().getClassName());

		// The running task is set only now, after the launcher and just before the game's create,
		// which reads it.
		GameHost.setRunningTask();
		Robolectric.buildActivity(TankActivity.class, game).setup();
		await(() -> AliGameSdk.getInstance().isInited());
		System.out.println("UC SDK inited");

		// Lua: enter the game, then log in as the player the UC SDK signs in
		TankActivity.requestPermission(1);
		await(() -> lua(1) != null);
		System.out.println("Lua requestPermission got " + lua(1));
		// The sid is set before login(2), so UCGameSdk signs that player in and Lua gets the
		// result.
		UCGameSdk.defaultSdk().setPlayer("sid-uc-1001");
		SDKManager.login(2);
		await(() -> lua(2) != null);
		System.out.println("Lua login got " + lua(2));
	}
}

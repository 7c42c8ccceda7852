/*
 * Robolectric tests of the game activity after GameHost has started it: channel init and the GL
 * view on create, the permission flow Lua asks for (grant, denial and the settings dialog), the
 * answer codes for a single permission, the back-key callback, and when lifecycle events reach the
 * channel. Each test calls one of TankActivity's static Lua entry points with a callback number.
 * It then waits with GameHost.await until that number shows up in the Cocos2dxLuaJavaBridge log,
 * which GameHost.lua reads back as what Lua got. Permission answers are delivered by calling
 * onRequestPermissionsResult directly, with the code and names the activity shadow recorded.
 */
package com.sincetimes.hqsdk;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.sincetimes.hqsdk.GameHost.await;
import static com.sincetimes.hqsdk.GameHost.logged;
import static com.sincetimes.hqsdk.GameHost.lua;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.bribenex.sdk.aligame.AliGameSdk;
import com.st.tank.TankActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameEntryTest {

	@Test
	public void createInitsTheChannelAndShowsTheImmersiveGlView() throws Exception {
		// startGame returns only once AliGameSdk reports itself inited, so the next assertion does
		// not race the posted init event.
		TankActivity game = GameHost.startGame().get();
		assertTrue(AliGameSdk.getInstance().isInited());
		ViewGroup content = game.findViewById(android.R.id.content);
		// The GL surface view is expected to be the content frame's first child; the cast fails if
		// the activity adds anything ahead of it.
		Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		// The whole flag set is compared, so adding or dropping any one flag in the activity
		// changes this number and fails the test.
		assertEquals(5894, view.getSystemUiVisibility());
	}

	@Test
	public void grantedPermissionsEnterTheGame() throws Exception {
		GameHost.startGame();
		// No permission is withheld here, because GameHost changes nothing unless setGranted is
		// called, so the request is expected to answer callback 7 with an empty JSON object.
		TankActivity.requestPermission(7);
		await(() -> lua(7) != null);
		assertEquals("{}", lua(7));
	}

	@Test
	public void missingPermissionsAreRequestedAndTheGrantEntersTheGame() throws Exception {
		// Renames ACCESS_WIFI_STATE in the package's list, so the game no longer holds it and has
		// to ask for it.
		GameHost.setGranted(false, ACCESS_WIFI_STATE);
		TankActivity game = GameHost.startGame().get();
		TankActivity.requestPermission(8);
		// The shadow keeps the last request the activity made; its code and names are reused below
		// to deliver the player's answer.
		PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertArrayEquals(new String[] { ACCESS_WIFI_STATE }, request.requestedPermissions);
		// settle idles for 1.5 s, so the null that follows shows that no answer reaches Lua before
		// the player answers.
		GameHost.settle();
		assertNull(lua(8));

		// The package is granted the permission before the result arrives, so the package state
		// and the delivered result agree, as they do after a real grant.
		GameHost.setGranted(true, ACCESS_WIFI_STATE);
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PERMISSION_GRANTED });
		await(() -> lua(8) != null);
		assertEquals("{}", lua(8));
	}

	@Test
	public void aDenialShowsTheSettingsDialog() throws Exception {
		GameHost.setGranted(false, ACCESS_NETWORK_STATE);
		TankActivity game = GameHost.startGame().get();
		TankActivity.requestPermission(9);
		PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		int[] denied = { PERMISSION_DENIED };

		// The first denial is expected to open the dialog; its negative button is then expected to
		// finish the activity.
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要开启权限才能使用此功能", shadowOf(dialog).getMessage());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// await idles the main looper on each pass, so a finish that the click posts there is also
		// seen.
		await(game::isFinishing);

		// The same denial is delivered again and a new dialog is fetched; this time the positive
		// button is expected to open the app's settings.
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.settle();
		Intent settings = shadowOf(game).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		// The settings intent names this package through a package: URI, so it opens this app's
		// own details page.
		assertEquals("package:com.sincetimes.hqsdk", settings.getDataString());
		// Neither button answers Lua, so callback 9 stays unanswered.
		assertNull(lua(9));
	}

	@Test
	public void onePermissionAnswersLuaWithItsCode() throws Exception {
		// Only READ_CONTACTS is withheld; ACCESS_WIFI_STATE stays granted, so the first call below
		// needs no request.
		GameHost.setGranted(false, READ_CONTACTS);
		TankActivity game = GameHost.startGame().get();
		// A permission that is already held is expected to answer code "0" at once, without a
		// request.
		TankActivity.requestAPermission(ACCESS_WIFI_STATE, 10);
		await(() -> lua(10) != null);
		assertEquals("{\"code\":\"0\"}", lua(10));

		// READ_CONTACTS stays withheld in the package for the rest of the test, so callback 12
		// below has to ask again as well.
		TankActivity.requestAPermission(READ_CONTACTS, 11);
		PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertArrayEquals(new String[] { READ_CONTACTS }, request.requestedPermissions);
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PERMISSION_GRANTED });
		TankActivity.requestAPermission(READ_CONTACTS, 12);
		// The denial for 12 is delivered with the first request's code and names; the test expects
		// the grant to go to 11 (code "0") and the denial to 12 (code "1").
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PERMISSION_DENIED });
		// Only 12 is awaited; by then 11, whose result was delivered first, is expected to be
		// answered too.
		await(() -> lua(12) != null);
		assertEquals("{\"code\":\"0\"}", lua(11));
		assertEquals("{\"code\":\"1\"}", lua(12));
	}

	@Test
	public void backCallsTheLuaFunctionThatLuaSet() throws Exception {
		TankActivity game = GameHost.startGame().get();
		// Lua registers callback 13, and the back press that follows is expected to call it with
		// an empty object.
		TankActivity.setBackPressedCallback(13);
		game.onBackPressed();
		await(() -> lua(13) != null);
		assertEquals("{}", lua(13));
	}

	@Test
	public void lifecycleReachesTheChannelOnlyOnceTheGameIsEntered() throws Exception {
		// AliGameSdk's activity callback logs each event it gets while mRepeatCreate is set.
		AliGameSdk.getInstance().mRepeatCreate = true;
		// The finally block clears mRepeatCreate even when an assertion fails.
		try {
			ActivityController<TankActivity> game = GameHost.startGame();
			// Before the game is entered, pause and stop are expected to log nothing from the
			// channel.
			game.pause().stop();
			assertFalse(logged("AliGameSdk", "repeat activity"));

			game.restart().start();
			assertFalse(logged("AliGameSdk", "repeat activity"));
			// Entering the game (Lua's requestPermission answered) is what lets later lifecycle
			// events reach the channel.
			GameHost.enterGame();
			// Each of these events comes after enterGame, and each is expected to leave a
			// repeat-activity line under the AliGameSdk tag.
			game.resume().pause().stop().restart().start().newIntent(new Intent());
			for (String event : new String[] { "onRestart", "onStart", "onPause", "onStop", "onNewIntent" })
				assertTrue(event, logged("AliGameSdk", event + " is repeat activity!"));
			// The onResume line is looked up under the tag onResume, not AliGameSdk, so the test
			// expects it to be logged with that tag.
			assertTrue(logged("onResume", "onResume is repeat activity!"));
		} finally {
			AliGameSdk.getInstance().mRepeatCreate = false;
		}
	}
}

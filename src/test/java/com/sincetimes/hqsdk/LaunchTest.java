/*
 * Tests the process start and the permission activity that comes before the game. The application
 * is expected to load channel 1006 and log it. Built with setup(), the permission activity either
 * starts TankActivity and finishes at once when nothing is missing, or requests just the missing
 * permissions and then starts the game whatever the answer, even two denials.
 */
package com.sincetimes.hqsdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.SEND_SMS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.bribenex.sdk.SDK;
import com.st.tank.RequestReadphonePermissionActivity;
import com.st.tank.TankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void applicationLoadsTheChannelConfiguration() {
		// Robolectric creates the application before the test body runs, so the channel is already
		// loaded here.
		assertEquals("1006", SDK.getInstance().getCurrChannel());
		assertTrue(GameHost.logged("TankApplication", "channelId:1006"));
	}

	@Test
	public void gateWithEveryPermissionStartsTheGameAndFinishes() {
		RequestReadphonePermissionActivity gate = Robolectric.buildActivity(RequestReadphonePermissionActivity.class).setup().get();
		assertEquals(TankActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gate.isFinishing());
	}

	@Test
	public void gateRequestsJustTheMissingPermissionsAndTheAnswerStartsTheGame() {
		GameHost.setGranted(false, READ_PHONE_STATE, SEND_SMS);
		RequestReadphonePermissionActivity gate = Robolectric.buildActivity(RequestReadphonePermissionActivity.class).setup().get();
		// While its request is pending, the permission activity stays open.
		assertFalse(gate.isFinishing());
		PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
		assertArrayEquals(new String[] { READ_PHONE_STATE, SEND_SMS }, request.requestedPermissions);

		// The first started intent is expected to be the permission request itself; reading it
		// clears the way for the game's intent.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gate).getNextStartedActivity().getAction());
		// Both permissions are denied, yet the game is still expected to start and the permission
		// activity to finish.
		gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PERMISSION_DENIED, PERMISSION_DENIED });
		assertEquals(TankActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gate.isFinishing());
	}
}

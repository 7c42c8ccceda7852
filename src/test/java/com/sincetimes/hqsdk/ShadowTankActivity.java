/*
 * A Robolectric shadow for TankActivity that replaces its static exitGame and restartGame with
 * counters, so a test can check how often each ran. The counters are static, and nothing in this
 * class ever resets them.
 */
package com.sincetimes.hqsdk;

import com.st.tank.TankActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Counts the engine's native exitGame and restartGame, which the host otherwise leaves empty.
 */
@Implements(TankActivity.class)
public class ShadowTankActivity extends ShadowActivity {
	static int exits;
	static int restarts;

	@Implementation
	protected static void exitGame() {
		exits++;
	}

	@Implementation
	protected static void restartGame() {
		restarts++;
	}
}

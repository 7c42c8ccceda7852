/*
 * Every hook is empty, so a channel subclass overrides just the events it needs. SDK calls them
 * only after setActivityCallback has stored an adapter, when SDKManager passes on the activity's
 * lifecycle.
 */
package com.bribenex.sdk;

import android.content.Intent;

/**
 * The activity's lifecycle as SDK hands it on to a channel; override what the channel needs.
 */
public class ActivityCallbackAdapter {

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onStop() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}

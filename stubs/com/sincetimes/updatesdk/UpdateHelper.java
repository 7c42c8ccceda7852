/* Stand-in for the game's update SDK (not part of this build): there is no update service here. */
package com.sincetimes.updatesdk;

import android.app.Activity;
import android.util.Log;

public class UpdateHelper {
    public static void init(Activity activity) {
        Log.i("UpdateHelper", "no update service in this build");
    }
}

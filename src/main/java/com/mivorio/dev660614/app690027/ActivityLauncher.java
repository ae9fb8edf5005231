/*
 * Starts an activity by handing the intent straight to the given activity's startActivity. The
 * class keeps no state and cannot be instantiated.
 */
package com.mivorio.dev660614.app690027;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's activities. */
public final class ActivityLauncher {

  private ActivityLauncher() {
  }

  public static void launch(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}

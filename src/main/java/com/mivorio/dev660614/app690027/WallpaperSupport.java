/*
 * Both checks rest only on DeviceChecks.isWallpaperRestricted; neither asks the package manager
 * whether an activity handles the intent.
 */
package com.mivorio.dev660614.app690027;

import android.app.Activity;
import android.content.Intent;

/** Ways this device offers to set the wallpaper. */
public final class WallpaperSupport {

  private WallpaperSupport() {
  }

  /** "Set as" (ACTION_ATTACH_DATA) is handed on wherever apps may set the wallpaper. */
  public static boolean supportsAttachData() {
    return !DeviceChecks.isWallpaperRestricted();
  }

  /** The system wallpaper picker is there wherever apps may set the wallpaper. */
  public static boolean hasWallpaperHandler() {
    return !DeviceChecks.isWallpaperRestricted();
  }

  /** Starts the system wallpaper picker. */
  public static void openWallpaperHandler(Activity activity) {
    // startActivity throws ActivityNotFoundException if no activity handles ACTION_SET_WALLPAPER.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}

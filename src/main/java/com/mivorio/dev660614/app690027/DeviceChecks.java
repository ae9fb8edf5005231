/*
 * Reads the device manufacturer from Build and compares it, ignoring case, with one fixed name.
 */
package com.mivorio.dev660614.app690027;

import android.os.Build;

/** Device facts read from Build. */
public final class DeviceChecks {

  private DeviceChecks() {
  }

  /** Amazon's devices do not let apps set the wallpaper. */
  public static boolean isWallpaperRestricted() {
    return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
  }
}

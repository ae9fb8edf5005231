/*
 * Static fields shared by every caller. Readers treat a non-positive width or height as not yet
 * recorded.
 */
package com.mivorio.dev660614.app690027;

/** GPU texture limits recorded on the first hardware-accelerated draw; 0 until then. */
public final class TextureLimits {

  public static int maxWidth = 0;
  public static int maxHeight = 0;

  private TextureLimits() {
  }
}

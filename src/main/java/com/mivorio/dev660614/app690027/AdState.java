/*
 * Integer codes, 0 to 3 without gaps, for when a helper runs the caller's action around an
 * interstitial. InterstitialHelperBaseTest loops over this range.
 */
package com.mivorio.dev660614.app690027;

/** When an interstitial's caller action runs (InterstitialHelperBase.getShowState). */
public final class AdState {

  public static final int ACTION_BEFORE_AD = 0;
  public static final int ACTION_WITH_AD = 1;
  public static final int ACTION_AFTER_CLOSE = 2;
  public static final int ACTION_AFTER_CLOSE_OR_FAIL = 3;

  private AdState() {
  }
}

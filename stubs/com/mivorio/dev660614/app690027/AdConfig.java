// Stand-in for the ad service's settings: only the banner positions that the app names.
package com.mivorio.dev660614.app690027;

public final class AdConfig {

  private AdConfig() {
  }

  public enum BannerPosition {
    CONTENT
  }
}

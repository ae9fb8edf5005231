// Stand-in for the ad service's banner loader: no ad network is part of this app, so it loads no
// banner and leaves the ad layout empty.
package com.mivorio.dev660614.app690027;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {

  private AdBannerLoader() {
  }

  public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.BannerPosition position) {
  }

  /** Resumes banners paused for an interstitial; there are none. */
  public static void resume() {
  }
}

// Stand-in for the ad service's loader: no ad network is part of this app, so it loads no ad.
package com.mivorio.dev660614.app690027;

import android.content.Context;

public final class AdLoader {

  private static AdLoader instance = null;

  private AdLoader() {
  }

  public static synchronized AdLoader getInstance(Context context) {
    if (instance == null) {
      instance = new AdLoader();
    }
    return instance;
  }
}

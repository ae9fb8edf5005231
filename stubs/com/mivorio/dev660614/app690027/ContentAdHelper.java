// Stand-in for the ad service's content-ad helper: no ad network is part of this app, so it shows
// no ad and leaves the ad layout empty.
package com.mivorio.dev660614.app690027;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ContentAdHelper {

  private ContentAdHelper() {
  }

  public static void setup(Activity activity, LinearLayout adLayout) {
  }
}

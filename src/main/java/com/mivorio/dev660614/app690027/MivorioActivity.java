/*
 * Subclasses supply the title, content view, ad switch and activity class names. setupActivity
 * runs the licence check first and only then builds the screen.
 */
package com.mivorio.dev660614.app690027;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/** Base class of the app's activities: licence gate, content view and title. */
public abstract class MivorioActivity extends AppCompatActivity {

  public abstract String[] getActivityClassNames();

  protected abstract boolean shouldShowAds();

  protected abstract String getTitleText();

  protected abstract void setupContentView();

  /** An activity without a licence check of its own passes. */
  protected boolean checkLicense() {
    return true;
  }

  protected boolean captionsSupported() {
    return false;
  }

  /** Without a licence the activity finishes and shows nothing; else it sets its content and title. */
  protected void setupActivity() {
    if (!checkLicense()) {
      finish();
      return;
    }
    // The content view comes after the check, so a refused activity inflates nothing. The title is
    // set after the content view.
    setupContentView();
    setTitle(getTitleText());
  }

  static class AdHelper {
    /** Ads are on for an activity unless its ad network is "none". */
    boolean isEnabledFor(Activity activity, String adNetwork) {
      // Only the exact string "none" turns ads off; null or any other value leaves them on.
      return !"none".equals(adNetwork);
    }
  }
}

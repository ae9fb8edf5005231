/*
 * Decides the licence gate from the licence type string alone; the activity argument is not read.
 */
package com.mivorio.dev660614.app690027;

import android.app.Activity;

/**
 * Licence check. The type "none" means the app has no licensing and passes. Any other type needs
 * a licence server; none is part of this app, so such a check always refuses.
 */
public class LicenseChecker {

  public boolean check(Activity activity, String licenseType) {
    return "none".equals(licenseType);
  }
}

/*
 * Base for interstitial ad helpers that decides when a caller's follow-up action runs relative to
 * an ad, based on the subclass's getShowState. requestAd stores the action and runs it before
 * loading, right after the load attempt, or leaves it for onAdClosed or onAdFailed, which
 * subclasses call from their ad callbacks. Each path also resumes AdBannerLoader. A nested
 * receiver stores an AudioItem into static fields shared by all helpers when a broadcast reports
 * Paused while awaitingAudioItem is set.
 */
package com.mivorio.dev660614.app690027;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

  static Context appContext = null;
  static AudioServiceReceiver audioReceiver = null;
  boolean adsEnabled = true;

  private Runnable pendingAction = null;

  static AudioItem lastAudioItem = null;
  static boolean awaitingAudioItem = false;

  /**
   * Clears the action after running it, so a stored action runs at most once.
   */
  private void runPendingAction() {
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  protected abstract int getShowState();

  protected abstract boolean canShowAd(Activity ownerActivity);

  public final boolean requestAd(Runnable successAction) {
    pendingAction = successAction;
    if (getShowState() == AdState.ACTION_BEFORE_AD) {
      runPendingAction();
      AdBannerLoader.resume();
    }

    boolean bAdLoaded = tryLoad();

    // A failed load runs the action now so the caller isn't left waiting. In ACTION_BEFORE_AD the
    // action was already run and cleared above, so this second call does nothing.
    if (!bAdLoaded || getShowState() == AdState.ACTION_WITH_AD) {
      runPendingAction();
      AdBannerLoader.resume();
    }
    return bAdLoaded;
  }

  protected void onActivityReady(Activity activity) {

  }

  protected abstract boolean isLoaded();

  protected abstract boolean tryLoad();

  protected final void onAdClosed() {
    if (getShowState() == AdState.ACTION_AFTER_CLOSE || getShowState() == AdState.ACTION_AFTER_CLOSE_OR_FAIL) {
      runPendingAction();
    }
    AdBannerLoader.resume();
  }

  /**
   * Only ACTION_AFTER_CLOSE_OR_FAIL runs the action on failure; under ACTION_AFTER_CLOSE the
   * action stays pending.
   */
  protected final void onAdFailed() {
    if (getShowState() == AdState.ACTION_AFTER_CLOSE_OR_FAIL) {
      runPendingAction();
    }
    AdBannerLoader.resume();
  }
  public static class AudioServiceReceiver extends BroadcastReceiver {

    public AudioServiceReceiver() {
      super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

      if (intent != null && "".equals(intent.getAction())) {

        String broadcast = intent.getStringExtra("");
        AudioSession.State state = AudioSession.State.valueOf(broadcast);

        switch (state) {
          case Paused: {
            if (awaitingAudioItem) {
              lastAudioItem = intent.getParcelableExtra("");
              awaitingAudioItem = false;
            }
            break;
          }
        }
        return;
      }
    }
  }
}

/*
 * Unit tests of when InterstitialHelperBase runs the caller's action. A fake network fixes the
 * show state and whether an ad loads. Each request is followed by closes and failures, which shows
 * that the action runs at most once.
 */
package com.mivorio.dev660614.app690027;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InterstitialHelperBaseTest {

  /** An ad network as the helper sees it: a show state and whether an ad loads. */
  private static final class Network extends InterstitialHelperBase {
    /**
     * loads answers canShowAd, isLoaded and tryLoad alike, so one flag decides whether an ad is
     * shown.
     */
    final int showState;
    final boolean loads;

    Network(int showState, boolean loads) {
      this.showState = showState;
      this.loads = loads;
    }

    @Override
    protected int getShowState() {
      return showState;
    }

    @Override
    protected boolean canShowAd(Activity ownerActivity) {
      return loads;
    }

    @Override
    protected boolean isLoaded() {
      return loads;
    }

    @Override
    protected boolean tryLoad() {
      return loads;
    }
  }

  private int runs;

  /** Requests an ad, then closes or fails it; returns how often the action ran at request time. */
  private int request(Network network, boolean closed) {
    runs = 0;
    assertEquals(network.loads, network.requestAd(() -> runs++));
    int atRequest = runs;
    if (closed) {
      network.onAdClosed();
    } else {
      network.onAdFailed();
    }
    // Extra close and failure callbacks after the first one; any second run would push runs past
    // 1.
    network.onAdClosed();
    network.onAdFailed();
    assertTrue("ran " + runs + " times", runs <= 1);
    return atRequest;
  }

  @Test
  public void theActionRunsOnceAtTheMomentItsShowStateNames() {
    assertEquals(1, request(new Network(AdState.ACTION_BEFORE_AD, true), true));
    // ACTION_WITH_AD also runs the action during requestAd.
    assertEquals(1, request(new Network(AdState.ACTION_WITH_AD, true), true));

    assertEquals(0, request(new Network(AdState.ACTION_AFTER_CLOSE, true), true));
    // The close ran it: 0 runs at request time, 1 afterwards.
    assertEquals(1, runs);
    // ACTION_AFTER_CLOSE waits for a close: a failure does not run it.
    Network afterClose = new Network(AdState.ACTION_AFTER_CLOSE, true);
    runs = 0;
    afterClose.requestAd(() -> runs++);
    afterClose.onAdFailed();
    assertEquals(0, runs);

    // A failure alone is enough for ACTION_AFTER_CLOSE_OR_FAIL.
    assertEquals(0, request(new Network(AdState.ACTION_AFTER_CLOSE_OR_FAIL, true), false));
    assertEquals(1, runs);

    // When nothing loads the action runs at once, whatever the show state.
    for (int state = AdState.ACTION_BEFORE_AD; state <= AdState.ACTION_AFTER_CLOSE_OR_FAIL; state++) {
      assertEquals(1, request(new Network(state, false), true));
    }
  }
}

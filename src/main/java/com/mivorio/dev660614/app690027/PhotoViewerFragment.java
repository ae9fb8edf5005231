/*
 * Builds one viewer page from its arguments: the title and caption text, the caption visibility,
 * and a Glide load of the asset photo. newInstance must be used so the arguments exist, because
 * onCreateView and setCaptionsVisible both read them. The caption visibility is written back into
 * the arguments, so a page whose view is rebuilt later starts in the last state set. The GPU
 * limits in TextureLimits, once recorded, bound the size Glide is asked for.
 */
package com.mivorio.dev660614.app690027;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/** One page of the photo viewer: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {

  private static final String ARG_ASSET_PATH = "assetPath";
  private static final String ARG_TITLE = "title";
  private static final String ARG_CAPTION = "caption";
  private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

  /**
   * Null whenever no view exists; in that case setCaptionsVisible only records the state.
   */
  private TextView captionView = null;

  /** The page shows no ad: no ad network is part of this app, so adLoader is not used. */
  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
      boolean captionsVisible, AdLoader adLoader) {
    Bundle args = new Bundle();
    args.putString(ARG_ASSET_PATH, assetPath);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CAPTION, caption);
    args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_page, container, false);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
    captionView = view.findViewById(R.id.caption);
    captionView.setText(args.getString(ARG_CAPTION));
    // Applied without animation, so a freshly built page simply shows the stored state.
    setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

    DrawableRequestBuilder<String> request =
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_ASSET_PATH));
    // Once recorded, the GPU texture limits cap the photo (as does the screen).
    if (TextureLimits.maxWidth > 0 && TextureLimits.maxHeight > 0) {
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      // Example: limits of 64 x 48 on a 320 x 470 screen ask Glide for 64 x 48. Until both limits
      // are recorded, no size is forced.
      request.override(Math.min(TextureLimits.maxWidth, metrics.widthPixels),
          Math.min(TextureLimits.maxHeight, metrics.heightPixels));
    }
    request.into((ImageView) view.findViewById(R.id.photo));

    // A long press anywhere on the page opens the activity's context menu.
    getActivity().registerForContextMenu(view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the reference so a destroyed view is never animated or changed.
    captionView = null;
  }

  /** Shows or hides the caption, fading it when animate is set; a page not yet shown keeps the state. */
  public void setCaptionsVisible(boolean visible, boolean animate) {
    // Written before the null check, so the state also reaches a page whose view is built later.
    getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
    if (captionView == null) {
      return;
    }
    if (animate) {
      captionView.startAnimation(AnimationUtils.loadAnimation(captionView.getContext(),
          visible ? android.R.anim.fade_in : android.R.anim.fade_out));
    }
    captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}

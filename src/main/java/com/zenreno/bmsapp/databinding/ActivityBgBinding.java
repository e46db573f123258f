/*
 * Wraps the root of the activity_bg layout, which has no child views bound, so the binding only
 * exposes that root through getRoot.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenreno.bmsapp.R;

public final class ActivityBgBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private ActivityBgBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is the addView below, and parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBgBinding bind(@NonNull View rootView) {
    // Checked explicitly because, with no child lookups, nothing else would reject a null root:
    // casting null succeeds and the constructor would store it, while a non-null view of another
    // type still fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityBgBinding((LinearLayoutCompat) rootView);
  }
}

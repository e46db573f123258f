/*
 * Binds the device choice layout, whose FrameLayout root holds two LinearLayoutCompat views that
 * bind looks up by id. inflate builds the tree and delegates to bind, which returns a binding only
 * if both views exist and otherwise throws a NullPointerException naming the missing id.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;

public final class ActivityDeviceChoiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat llLocalDevice;

  @NonNull
  public final LinearLayoutCompat llRemoteDevice;

  private ActivityDeviceChoiceBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat llLocalDevice, @NonNull LinearLayoutCompat llRemoteDevice) {
    this.rootView = rootView;
    this.llLocalDevice = llLocalDevice;
    this.llRemoteDevice = llRemoteDevice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params and never attaches there; addView below does
    // that only when requested, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceChoiceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With two lookups, a missing llLocalDevice stops the search at once, so llRemoteDevice is
    // reported only when the first one is present.
    missingId: {
      id = R.id.llLocalDevice;
      LinearLayoutCompat llLocalDevice = ViewBindings.findChildViewById(rootView, id);
      if (llLocalDevice == null) {
        break missingId;
      }

      id = R.id.llRemoteDevice;
      LinearLayoutCompat llRemoteDevice = ViewBindings.findChildViewById(rootView, id);
      if (llRemoteDevice == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a tree with another root type throws
      // ClassCastException.
      return new ActivityDeviceChoiceBinding((FrameLayout) rootView, llLocalDevice,
          llRemoteDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

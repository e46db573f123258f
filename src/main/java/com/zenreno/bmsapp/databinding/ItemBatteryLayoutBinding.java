/*
 * Binds item_battery_layout, a ConstraintLayout with an icon and two AppCompatTextViews, to typed
 * fields. The three-argument inflate lets a parent supply layout params while leaving the view
 * unattached unless attachToParent asks for it. bind validates the three children in order and
 * throws, naming the first one missing. Otherwise it returns a binding whose fields the caller
 * fills in.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;

public final class ItemBatteryLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBatteryIcon;

  @NonNull
  public final AppCompatTextView tvBatteryCode;

  @NonNull
  public final AppCompatTextView tvBatteryV;

  private ItemBatteryLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBatteryIcon, @NonNull AppCompatTextView tvBatteryCode,
      @NonNull AppCompatTextView tvBatteryV) {
    this.rootView = rootView;
    this.ivBatteryIcon = ivBatteryIcon;
    this.tvBatteryCode = tvBatteryCode;
    this.tvBatteryV = tvBatteryV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBatteryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBatteryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is fixed. The attachToParent flag controls only the addView below, which
    // appends the root as the parent's last child.
    View root = inflater.inflate(R.layout.item_battery_layout, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatteryLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ivBatteryIcon;
      // If a view with this id is not an AppCompatImageView, this assignment throws
      // ClassCastException instead of reaching the missing-view report.
      AppCompatImageView ivBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryIcon == null) {
        break missingId;
      }

      id = R.id.tvBatteryCode;
      AppCompatTextView tvBatteryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryCode == null) {
        break missingId;
      }

      id = R.id.tvBatteryV;
      AppCompatTextView tvBatteryV = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryV == null) {
        break missingId;
      }

      // All three children exist at this point. The root must be a ConstraintLayout, or the cast
      // throws.
      return new ItemBatteryLayoutBinding((ConstraintLayout) rootView, ivBatteryIcon, tvBatteryCode,
          tvBatteryV);
    }
    // For example, a layout without tvBatteryV passes the first two checks and breaks with id
    // still set to R.id.tvBatteryV. The message then ends with that id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

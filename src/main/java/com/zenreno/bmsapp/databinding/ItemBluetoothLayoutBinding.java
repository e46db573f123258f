/*
 * Holds the inflated item_bluetooth_layout tree and typed references to its three required
 * children, so adapter code can set them without repeated lookups. Both inflate overloads build
 * the tree and pass it to bind, which can also be called on its own for a tree inflated elsewhere.
 * An instance is created only in bind, and bind throws rather than return a binding with a missing
 * view.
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

public final class ItemBluetoothLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBluetoothSpeed;

  @NonNull
  public final AppCompatTextView tvBluetoothAddress;

  @NonNull
  public final AppCompatTextView tvBluetoothName;

  private ItemBluetoothLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBluetoothSpeed, @NonNull AppCompatTextView tvBluetoothAddress,
      @NonNull AppCompatTextView tvBluetoothName) {
    this.rootView = rootView;
    this.ivBluetoothSpeed = ivBluetoothSpeed;
    this.tvBluetoothAddress = tvBluetoothAddress;
    this.tvBluetoothName = tvBluetoothName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBluetoothLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBluetoothLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater uses parent only to build layout parameters. The view is
    // added afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bluetooth_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBluetoothLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing only the first one is
      // reported: ivBluetoothSpeed before the two text views.
      id = R.id.ivBluetoothSpeed;
      AppCompatImageView ivBluetoothSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetoothSpeed == null) {
        break missingId;
      }

      id = R.id.tvBluetoothAddress;
      AppCompatTextView tvBluetoothAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothAddress == null) {
        break missingId;
      }

      id = R.id.tvBluetoothName;
      AppCompatTextView tvBluetoothName = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed, which matches the type
      // getRoot returns.
      return new ItemBluetoothLayoutBinding((ConstraintLayout) rootView, ivBluetoothSpeed,
          tvBluetoothAddress, tvBluetoothName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

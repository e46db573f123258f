/*
 * Binds the item_history_layout tree to an object holding its root and its three required
 * children, named ivBluetoothSpeed, tvBluetoothAddress and tvBluetoothName. Callers either inflate
 * the layout through one of the two inflate methods or pass an existing tree to bind. Both routes
 * end in bind, which resolves each child by id and builds the instance through the private
 * constructor.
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

public final class ItemHistoryLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBluetoothSpeed;

  @NonNull
  public final AppCompatTextView tvBluetoothAddress;

  @NonNull
  public final AppCompatTextView tvBluetoothName;

  private ItemHistoryLayoutBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container. attachToParent must
    // stay false here, or the next overload would call addView on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted only for layout parameters. Attaching is done explicitly below, so
    // bind always receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.item_history_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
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

      return new ItemHistoryLayoutBinding((ConstraintLayout) rootView, ivBluetoothSpeed,
          tvBluetoothAddress, tvBluetoothName);
    }
    // For example, if the layout lacks tvBluetoothName, id still holds that id when the block is
    // left, and the exception message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

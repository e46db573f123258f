/*
 * Binds the fragment_basic layout, a ConstraintLayout root, to an image view, a LinearLayoutCompat
 * and a RecyclerView. inflate builds the view tree and delegates to bind. bind resolves the three
 * children in declaration order and returns a binding only after all of them exist; otherwise it
 * throws with the resource name of the first missing id. Because bind accepts any view that is
 * already inflated, it can also wrap a view tree created elsewhere.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;

public final class FragmentBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivSetting;

  @NonNull
  public final LinearLayoutCompat llBasic;

  @NonNull
  public final RecyclerView rvUserOperation;

  private FragmentBasicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivSetting, @NonNull LinearLayoutCompat llBasic,
      @NonNull RecyclerView rvUserOperation) {
    this.rootView = rootView;
    this.ivSetting = ivSetting;
    this.llBasic = llBasic;
    this.rvUserOperation = rvUserOperation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to generate layout params from, so layout_*
    // attributes on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasicBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ivSetting;
      // findChildViewById searches the descendants of rootView, not rootView itself. If a view
      // with this id exists but is not an AppCompatImageView, this assignment throws
      // ClassCastException instead of taking the missing-view path.
      AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.llBasic;
      LinearLayoutCompat llBasic = ViewBindings.findChildViewById(rootView, id);
      if (llBasic == null) {
        break missingId;
      }

      id = R.id.rvUserOperation;
      RecyclerView rvUserOperation = ViewBindings.findChildViewById(rootView, id);
      if (rvUserOperation == null) {
        break missingId;
      }

      // Reaching this point means all three lookups succeeded. If the root is not a
      // ConstraintLayout, the cast throws ClassCastException.
      return new FragmentBasicBinding((ConstraintLayout) rootView, ivSetting, llBasic,
          rvUserOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the history layout, a LinearLayoutCompat root with five required views: a refresh layout
 * with its header, a progress bar, a list and an included title bar. Either inflate overload
 * builds the tree and passes it to bind. bind checks the views in the order header, includedTitle,
 * mRefreshLayout, progressBar, rvBluetoothList and throws a NullPointerException naming the first
 * one missing. Fields are final and set once, so a binding always points at one view tree.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ClassicsHeader header;

  /**
   * Holds the title bar's own binding, created from the included layout's root during bind.
   */
  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  @NonNull
  public final SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvBluetoothList;

  private ActivityHistoryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ClassicsHeader header, @NonNull IncludeTitleBarBinding includedTitle,
      @NonNull SmartRefreshLayout mRefreshLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvBluetoothList) {
    this.rootView = rootView;
    this.header = header;
    this.includedTitle = includedTitle;
    this.mRefreshLayout = mRefreshLayout;
    this.progressBar = progressBar;
    this.rvBluetoothList = rvBluetoothList;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for layout params; addView attaches the root when requested and
    // then needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id tracks the current lookup, so a break reports exactly that id. With header present but
    // includedTitle absent, the message names includedTitle.
    missingId: {
      id = R.id.header;
      ClassicsHeader header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.includedTitle;
      View includedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedTitle == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged, since nothing here catches it.
      IncludeTitleBarBinding binding_includedTitle = IncludeTitleBarBinding.bind(includedTitle);

      id = R.id.mRefreshLayout;
      SmartRefreshLayout mRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mRefreshLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvBluetoothList;
      RecyclerView rvBluetoothList = ViewBindings.findChildViewById(rootView, id);
      if (rvBluetoothList == null) {
        break missingId;
      }

      // The cast requires the bound tree's root to be a LinearLayoutCompat, or a
      // ClassCastException is thrown.
      return new ActivityHistoryBinding((LinearLayoutCompat) rootView, header, binding_includedTitle,
          mRefreshLayout, progressBar, rvBluetoothList);
    }
    // The numeric id becomes its package:type/entry resource name, so the exception identifies the
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_bluetooth layout. Ten required children are resolved under a
 * LinearLayoutCompat root and kept as final fields, with the included title bar wrapped in its own
 * IncludeTitleBarBinding. inflate inflates the layout, optionally adds it to a parent and hands
 * the root to bind, and bind can also be called on a tree inflated elsewhere. Lookups run in field
 * order, and the first absent id ends binding with a NullPointerException carrying that id's
 * resource name, so an instance exists only when every field is non-null.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityBluetoothBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnScan;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final ImageView btnUser;

  @NonNull
  public final ClassicsHeader header;

  /**
   * Holds a nested binding, not a view; bind builds it from the view found at R.id.includedTitle.
   */
  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  @NonNull
  public final SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvBluetoothList;

  /**
   * Typed AppCompatEditText, so the view at R.id.txtKeyword must be one; a view of another type
   * there fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatEditText txtKeyword;

  /**
   * Private and called only from bind; parameter order must match that call, because several
   * ImageView parameters are adjacent and a swap would go unnoticed by the compiler.
   */
  private ActivityBluetoothBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView btnAdd,
      @NonNull ImageView btnScan, @NonNull ImageView btnSearch, @NonNull ImageView btnUser,
      @NonNull ClassicsHeader header, @NonNull IncludeTitleBarBinding includedTitle,
      @NonNull SmartRefreshLayout mRefreshLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvBluetoothList, @NonNull AppCompatEditText txtKeyword) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnScan = btnScan;
    this.btnSearch = btnSearch;
    this.btnUser = btnUser;
    this.header = header;
    this.includedTitle = includedTitle;
    this.mRefreshLayout = mRefreshLayout;
    this.progressBar = progressBar;
    this.rvBluetoothList = rvBluetoothList;
    this.txtKeyword = txtKeyword;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is the addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Each id is stored before its lookup so the code after the block can name it; for example,
      // if btnSearch is absent, id is R.id.btnSearch there, and btnUser and the later ids are
      // never looked up.
      id = R.id.btnAdd;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnScan;
      ImageView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnUser;
      ImageView btnUser = ViewBindings.findChildViewById(rootView, id);
      if (btnUser == null) {
        break missingId;
      }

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
      // Built before mRefreshLayout and the remaining ids are checked, so an exception from the
      // nested bind stops binding early.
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

      id = R.id.txtKeyword;
      AppCompatEditText txtKeyword = ViewBindings.findChildViewById(rootView, id);
      if (txtKeyword == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; rootView is cast here, so a root that is not
      // a LinearLayoutCompat fails with ClassCastException only after every child was found.
      return new ActivityBluetoothBinding((LinearLayoutCompat) rootView, btnAdd, btnScan, btnSearch,
          btnUser, header, binding_includedTitle, mRefreshLayout, progressBar, rvBluetoothList,
          txtKeyword);
    }
    // Reached only through a break, with id still holding the failed id; getResourceName turns it
    // into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of activity_user_login to typed fields: inflate loads the layout and hands its
 * root to bind, which looks up the two text fields, the included title bar and the confirm row by
 * id, wraps the include in its own IncludeTitleBarBinding and fails with the resource name of the
 * first id it cannot find. The root must be a LinearLayoutCompat, since bind casts it to one.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;

/**
 * Binding for activity_user_login: the account login form with the shared title bar include.
 */
public final class ActivityUserLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText etUserPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  @NonNull
  public final LinearLayoutCompat llConfirm;

  private ActivityUserLoginBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EditText etUserPassword, @NonNull EditText etUsername,
      @NonNull IncludeTitleBarBinding includedTitle, @NonNull LinearLayoutCompat llConfirm) {
    this.rootView = rootView;
    this.etUserPassword = etUserPassword;
    this.etUsername = etUsername;
    this.includedTitle = includedTitle;
    this.llConfirm = llConfirm;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; when attachToParent is true the root is added below
    // instead, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_user_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.etUserPassword;
      EditText etUserPassword = ViewBindings.findChildViewById(rootView, id);
      if (etUserPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.includedTitle;
      // The include is found as a plain View and handed to IncludeTitleBarBinding.bind, which
      // gives the title bar its own binding object.
      View includedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedTitle == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includedTitle = IncludeTitleBarBinding.bind(includedTitle);

      id = R.id.llConfirm;
      LinearLayoutCompat llConfirm = ViewBindings.findChildViewById(rootView, id);
      if (llConfirm == null) {
        break missingId;
      }

      return new ActivityUserLoginBinding((LinearLayoutCompat) rootView, etUserPassword, etUsername,
          binding_includedTitle, llConfirm);
    }
    // id still holds the last id tried, so the message names the first missing view, with a name
    // such as com.zenreno.bmsapp:id/etUsername when only that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

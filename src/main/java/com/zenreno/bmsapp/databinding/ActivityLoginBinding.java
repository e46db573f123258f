/*
 * Binds the login layout's views once by id and keeps them as final fields, so callers reach the
 * two text fields, the login container and the title bar without further lookups. inflate builds
 * the view tree and passes its root to bind. bind checks each required id in turn and wraps the
 * include in its own binding. It then either constructs the object or throws NullPointerException
 * naming the first missing id.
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
 * Binding for activity_login: the code login form with the shared title bar include.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  @NonNull
  public final LinearLayoutCompat llLogin;

  /**
   * Private, so every instance comes from bind with all five references present.
   */
  private ActivityLoginBinding(@NonNull LinearLayoutCompat rootView, @NonNull EditText etAccount,
      @NonNull EditText etPassword, @NonNull IncludeTitleBarBinding includedTitle,
      @NonNull LinearLayoutCompat llLogin) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.includedTitle = includedTitle;
    this.llLogin = llLogin;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and then adds the view itself, so bind receives the
    // layout's own root. Inflating with attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.etAccount;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.includedTitle;
      View includedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedTitle == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includedTitle = IncludeTitleBarBinding.bind(includedTitle);

      id = R.id.llLogin;
      LinearLayoutCompat llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayoutCompat; any other class
      // throws ClassCastException here instead of the missing-view error.
      return new ActivityLoginBinding((LinearLayoutCompat) rootView, etAccount, etPassword,
          binding_includedTitle, llLogin);
    }
    // getResourceName gives package:type/name text, so a missing etPassword yields a message
    // ending in com.zenreno.bmsapp:id/etPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

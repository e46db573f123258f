/*
 * Binds the firmware upgrade layout: bind resolves eleven required views below a
 * LinearLayoutCompat root and stores them in final fields. One of them is an included title bar,
 * wrapped in its own binding. Both inflate overloads create the tree and end in bind, which either
 * returns a complete binding or throws a NullPointerException naming the first id that could not
 * be found. Callers read the public fields, and nothing changes after construction.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;

public final class ActivityFirmwareUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnStartUpgrade;

  /**
   * Typed as AppCompatEditText, so the view with this id must be that class or a subclass, or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final AppCompatEditText etDeviceModel;

  /**
   * A nested binding, not a view; the title bar's children are reached through it.
   */
  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvNewVersion;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvSupportedModel;

  @NonNull
  public final TextView tvUpgradeStatus;

  @NonNull
  public final TextView tvUpgradeTips;

  /**
   * Private so that instances come only from bind, after every view has been checked for null.
   */
  private ActivityFirmwareUpgradeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnStartUpgrade,
      @NonNull AppCompatEditText etDeviceModel, @NonNull IncludeTitleBarBinding includedTitle,
      @NonNull ProgressBar progressBar, @NonNull TextView tvCurrentVersion,
      @NonNull TextView tvNewVersion, @NonNull TextView tvProgress,
      @NonNull TextView tvSupportedModel, @NonNull TextView tvUpgradeStatus,
      @NonNull TextView tvUpgradeTips) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnStartUpgrade = btnStartUpgrade;
    this.etDeviceModel = etDeviceModel;
    this.includedTitle = includedTitle;
    this.progressBar = progressBar;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvNewVersion = tvNewVersion;
    this.tvProgress = tvProgress;
    this.tvSupportedModel = tvSupportedModel;
    this.tvUpgradeStatus = tvUpgradeStatus;
    this.tvUpgradeTips = tvUpgradeTips;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container-specific layout params are created for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done afterwards by addView, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_firmware_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so after a break it holds the failing id. If
    // tvProgress is missing, the first seven lookups have succeeded and id equals R.id.tvProgress.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnStartUpgrade;
      TextView btnStartUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnStartUpgrade == null) {
        break missingId;
      }

      id = R.id.etDeviceModel;
      AppCompatEditText etDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceModel == null) {
        break missingId;
      }

      id = R.id.includedTitle;
      View includedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedTitle == null) {
        break missingId;
      }
      // The included root is bound by its own class, and any exception thrown there leaves this
      // method unchanged.
      IncludeTitleBarBinding binding_includedTitle = IncludeTitleBarBinding.bind(includedTitle);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCurrentVersion;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tvNewVersion;
      TextView tvNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersion == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvSupportedModel;
      TextView tvSupportedModel = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportedModel == null) {
        break missingId;
      }

      id = R.id.tvUpgradeStatus;
      TextView tvUpgradeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeStatus == null) {
        break missingId;
      }

      id = R.id.tvUpgradeTips;
      TextView tvUpgradeTips = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeTips == null) {
        break missingId;
      }

      // Arguments are passed in constructor order. Most of them are TextViews, so a swapped pair
      // would still compile but wire the wrong view to a field.
      return new ActivityFirmwareUpgradeBinding((LinearLayoutCompat) rootView, btnCancel,
          btnStartUpgrade, etDeviceModel, binding_includedTitle, progressBar, tvCurrentVersion,
          tvNewVersion, tvProgress, tvSupportedModel, tvUpgradeStatus, tvUpgradeTips);
    }
    // getResourceName gives the package:type/entry form, which makes the exception message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

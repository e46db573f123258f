/*
 * Binds the fragment_home layout, whose root is a LinearLayoutCompat, to typed references for its
 * panels, image views, text views and the nested title bar. inflate creates the view tree and
 * passes the root to bind. bind walks the ids one by one in a fixed order, stops at the first one
 * that is absent and throws an exception naming it. The includedTitle entry differs from the rest:
 * bind finds it as a plain View and wraps it with IncludeTitleBarBinding.bind, so the title bar's
 * own children are validated within this same bind. The resulting object holds only final
 * references and updates nothing itself.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;

/**
 * Instances hold one final reference per bound view plus the root, and none is reassigned after
 * construction. A binding therefore stays tied to the tree it was built from, and a newly inflated
 * tree needs a new binding.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clTime;

  /**
   * Unlike the other fields, this is a nested binding, not a View. Its root is reached through
   * includedTitle.getRoot(), and its ivBack, ivShare and tvTitle through its own fields.
   */
  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  @NonNull
  public final AppCompatImageView ivAlert;

  @NonNull
  public final AppCompatImageView ivBatteryBig;

  @NonNull
  public final AppCompatImageView ivChargingTime;

  @NonNull
  public final AppCompatImageView ivUseTime;

  @NonNull
  public final ConstraintLayout panElectricity;

  @NonNull
  public final ConstraintLayout panModel;

  /**
   * This field is declared as AppCompatTextView, while most text fields below are plain TextView.
   * The declared class must match the class the layout creates, so changing a widget's class in
   * the layout means changing its field type, constructor parameter and lookup together.
   */
  @NonNull
  public final AppCompatTextView tvAddress;

  @NonNull
  public final AppCompatTextView tvAlert;

  @NonNull
  public final TextView tvBMSTimeValue;

  @NonNull
  public final TextView tvCapacityValue;

  @NonNull
  public final TextView tvChargingTime;

  @NonNull
  public final TextView tvCurrentValue;

  @NonNull
  public final TextView tvDiffVoltageValue;

  @NonNull
  public final TextView tvElectric;

  @NonNull
  public final TextView tvElectricity;

  @NonNull
  public final TextView tvM1;

  @NonNull
  public final TextView tvM2;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvModelValue;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvSOC;

  @NonNull
  public final TextView tvStateValue;

  @NonNull
  public final TextView tvSurplus;

  @NonNull
  public final TextView tvT1;

  @NonNull
  public final TextView tvT2;

  @NonNull
  public final TextView tvT3;

  @NonNull
  public final TextView tvT4;

  @NonNull
  public final TextView tvUseTime;

  @NonNull
  public final TextView tvVoltage;

  @NonNull
  public final TextView tvVoltageValue;

  /**
   * Takes the views in the same order as the fields, and bind passes its locals by position. When
   * adding a view, update the parameter list and the call in bind in the same order: many
   * neighbours share the TextView type, so a swap would still compile and silently bind the wrong
   * views.
   */
  private FragmentHomeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clTime, @NonNull IncludeTitleBarBinding includedTitle,
      @NonNull AppCompatImageView ivAlert, @NonNull AppCompatImageView ivBatteryBig,
      @NonNull AppCompatImageView ivChargingTime, @NonNull AppCompatImageView ivUseTime,
      @NonNull ConstraintLayout panElectricity, @NonNull ConstraintLayout panModel,
      @NonNull AppCompatTextView tvAddress, @NonNull AppCompatTextView tvAlert,
      @NonNull TextView tvBMSTimeValue, @NonNull TextView tvCapacityValue,
      @NonNull TextView tvChargingTime, @NonNull TextView tvCurrentValue,
      @NonNull TextView tvDiffVoltageValue, @NonNull TextView tvElectric,
      @NonNull TextView tvElectricity, @NonNull TextView tvM1, @NonNull TextView tvM2,
      @NonNull TextView tvModel, @NonNull TextView tvModelValue, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvSOC, @NonNull TextView tvStateValue, @NonNull TextView tvSurplus,
      @NonNull TextView tvT1, @NonNull TextView tvT2, @NonNull TextView tvT3, @NonNull TextView tvT4,
      @NonNull TextView tvUseTime, @NonNull TextView tvVoltage, @NonNull TextView tvVoltageValue) {
    this.rootView = rootView;
    this.clTime = clTime;
    this.includedTitle = includedTitle;
    this.ivAlert = ivAlert;
    this.ivBatteryBig = ivBatteryBig;
    this.ivChargingTime = ivChargingTime;
    this.ivUseTime = ivUseTime;
    this.panElectricity = panElectricity;
    this.panModel = panModel;
    this.tvAddress = tvAddress;
    this.tvAlert = tvAlert;
    this.tvBMSTimeValue = tvBMSTimeValue;
    this.tvCapacityValue = tvCapacityValue;
    this.tvChargingTime = tvChargingTime;
    this.tvCurrentValue = tvCurrentValue;
    this.tvDiffVoltageValue = tvDiffVoltageValue;
    this.tvElectric = tvElectric;
    this.tvElectricity = tvElectricity;
    this.tvM1 = tvM1;
    this.tvM2 = tvM2;
    this.tvModel = tvModel;
    this.tvModelValue = tvModelValue;
    this.tvName = tvName;
    this.tvSOC = tvSOC;
    this.tvStateValue = tvStateValue;
    this.tvSurplus = tvSurplus;
    this.tvT1 = tvT1;
    this.tvT2 = tvT2;
    this.tvT3 = tvT3;
    this.tvT4 = tvT4;
    this.tvUseTime = tvUseTime;
    this.tvVoltage = tvVoltage;
    this.tvVoltageValue = tvVoltageValue;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the same LinearLayoutCompat that bind cast, typed more narrowly than the View
    // declared by the ViewBinding interface.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout params generated from a parent; whoever
    // displays getRoot() attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater apply the root's layout_* attributes against it. Passing
    // false defers attaching to the explicit addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The labeled block lets every failed lookup jump to a single reporting point. id always holds
    // the id of the lookup in progress, so after a break it names the view that was not found.
    missingId: {
      id = R.id.clTime;
      // If a view with this id exists but is not a ConstraintLayout, the assignment throws
      // ClassCastException rather than breaking out.
      ConstraintLayout clTime = ViewBindings.findChildViewById(rootView, id);
      if (clTime == null) {
        break missingId;
      }

      id = R.id.includedTitle;
      // This lookup uses a plain View because only the view's presence is checked here. Its
      // concrete type is checked by IncludeTitleBarBinding.bind, which casts it to
      // ConstraintLayout.
      View includedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedTitle == null) {
        break missingId;
      }
      // If the title bar lacks ivBack, ivShare or tvTitle, this nested bind throws its own
      // NullPointerException naming the inner id. The message then comes from there, not from the
      // report at the end of this method, and none of the lookups below run.
      IncludeTitleBarBinding binding_includedTitle = IncludeTitleBarBinding.bind(includedTitle);

      id = R.id.ivAlert;
      AppCompatImageView ivAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivAlert == null) {
        break missingId;
      }

      id = R.id.ivBatteryBig;
      AppCompatImageView ivBatteryBig = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryBig == null) {
        break missingId;
      }

      id = R.id.ivChargingTime;
      AppCompatImageView ivChargingTime = ViewBindings.findChildViewById(rootView, id);
      if (ivChargingTime == null) {
        break missingId;
      }

      id = R.id.ivUseTime;
      AppCompatImageView ivUseTime = ViewBindings.findChildViewById(rootView, id);
      if (ivUseTime == null) {
        break missingId;
      }

      id = R.id.panElectricity;
      ConstraintLayout panElectricity = ViewBindings.findChildViewById(rootView, id);
      if (panElectricity == null) {
        break missingId;
      }

      id = R.id.panModel;
      ConstraintLayout panModel = ViewBindings.findChildViewById(rootView, id);
      if (panModel == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      AppCompatTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAlert;
      AppCompatTextView tvAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvAlert == null) {
        break missingId;
      }

      id = R.id.tvBMSTimeValue;
      TextView tvBMSTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBMSTimeValue == null) {
        break missingId;
      }

      id = R.id.tvCapacityValue;
      TextView tvCapacityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCapacityValue == null) {
        break missingId;
      }

      id = R.id.tvChargingTime;
      TextView tvChargingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingTime == null) {
        break missingId;
      }

      id = R.id.tvCurrentValue;
      TextView tvCurrentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentValue == null) {
        break missingId;
      }

      id = R.id.tvDiffVoltageValue;
      TextView tvDiffVoltageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDiffVoltageValue == null) {
        break missingId;
      }

      id = R.id.tvElectric;
      TextView tvElectric = ViewBindings.findChildViewById(rootView, id);
      if (tvElectric == null) {
        break missingId;
      }

      id = R.id.tvElectricity;
      TextView tvElectricity = ViewBindings.findChildViewById(rootView, id);
      if (tvElectricity == null) {
        break missingId;
      }

      id = R.id.tvM1;
      TextView tvM1 = ViewBindings.findChildViewById(rootView, id);
      if (tvM1 == null) {
        break missingId;
      }

      id = R.id.tvM2;
      TextView tvM2 = ViewBindings.findChildViewById(rootView, id);
      if (tvM2 == null) {
        break missingId;
      }

      id = R.id.tvModel;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tvModelValue;
      TextView tvModelValue = ViewBindings.findChildViewById(rootView, id);
      if (tvModelValue == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSOC;
      AppCompatTextView tvSOC = ViewBindings.findChildViewById(rootView, id);
      if (tvSOC == null) {
        break missingId;
      }

      id = R.id.tvStateValue;
      TextView tvStateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStateValue == null) {
        break missingId;
      }

      id = R.id.tvSurplus;
      TextView tvSurplus = ViewBindings.findChildViewById(rootView, id);
      if (tvSurplus == null) {
        break missingId;
      }

      // Only the first gap is reported. For example, if both tvT2 and tvVoltage are absent, the
      // break at tvT2 skips every later lookup, so tvVoltage surfaces only after tvT2 is restored.
      id = R.id.tvT1;
      TextView tvT1 = ViewBindings.findChildViewById(rootView, id);
      if (tvT1 == null) {
        break missingId;
      }

      id = R.id.tvT2;
      TextView tvT2 = ViewBindings.findChildViewById(rootView, id);
      if (tvT2 == null) {
        break missingId;
      }

      id = R.id.tvT3;
      TextView tvT3 = ViewBindings.findChildViewById(rootView, id);
      if (tvT3 == null) {
        break missingId;
      }

      id = R.id.tvT4;
      TextView tvT4 = ViewBindings.findChildViewById(rootView, id);
      if (tvT4 == null) {
        break missingId;
      }

      id = R.id.tvUseTime;
      TextView tvUseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTime == null) {
        break missingId;
      }

      id = R.id.tvVoltage;
      TextView tvVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvVoltage == null) {
        break missingId;
      }

      id = R.id.tvVoltageValue;
      TextView tvVoltageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVoltageValue == null) {
        break missingId;
      }

      // This is reached only after every lookup has succeeded, so each argument is non-null, as
      // the @NonNull fields promise. The cast throws ClassCastException if the layout root is not
      // a LinearLayoutCompat.
      return new FragmentHomeBinding((LinearLayoutCompat) rootView, clTime, binding_includedTitle,
          ivAlert, ivBatteryBig, ivChargingTime, ivUseTime, panElectricity, panModel, tvAddress,
          tvAlert, tvBMSTimeValue, tvCapacityValue, tvChargingTime, tvCurrentValue,
          tvDiffVoltageValue, tvElectric, tvElectricity, tvM1, tvM2, tvModel, tvModelValue, tvName,
          tvSOC, tvStateValue, tvSurplus, tvT1, tvT2, tvT3, tvT4, tvUseTime, tvVoltage,
          tvVoltageValue);
    }
    // getResourceName returns package:type/entry. For example, a missing tvSOC is reported as
    // "com.zenreno.bmsapp:id/tvSOC".
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on failure, so no caller can hold a binding in which some views are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

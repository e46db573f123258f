/*
 * Holds typed references to the views of the controller screen layout so callers can reach them
 * without repeated id lookups. Either inflate overload builds the layout and hands its root to
 * bind, or a caller passes an already inflated root to bind directly. bind resolves all 26
 * required views by id in a fixed order. It either returns a filled binding or throws, naming the
 * first id it could not find. Every field is final and set once in the private constructor, so a
 * binding instance always reflects the single view tree it was built from.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ActivityControllerBinding implements ViewBinding {
  /**
   * The root of the inflated tree, kept private and exposed through getRoot with the layout's
   * concrete root type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnForcedHeating;

  @NonNull
  public final TextView btnForcedStart;

  @NonNull
  public final TextView btnHeatingTemp1;

  @NonNull
  public final TextView btnHeatingTemp2;

  @NonNull
  public final TextView btnHeatingTime1;

  @NonNull
  public final TextView btnHeatingTime2;

  @NonNull
  public final CheckBox cbCharging;

  @NonNull
  public final CheckBox cbDischarge;

  @NonNull
  public final CheckBox cbHeating;

  @NonNull
  public final ConstraintLayout clCharging;

  @NonNull
  public final ConstraintLayout clDischarge;

  @NonNull
  public final ConstraintLayout clHeating;

  @NonNull
  public final ClassicsHeader header;

  /**
   * A nested binding rather than a view: bind wraps the included layout's root so that its own
   * children are reachable through this field.
   */
  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  @NonNull
  public final SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final LinearLayoutCompat panForcedHeating;

  @NonNull
  public final LinearLayoutCompat panForcedStart;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvBatteryList;

  @NonNull
  public final TextView tvCheckText;

  @NonNull
  public final TextView tvDischargeCheck;

  @NonNull
  public final TextView tvHeatingText;

  @NonNull
  public final EditText txtHeatingTemp1;

  @NonNull
  public final EditText txtHeatingTemp2;

  @NonNull
  public final EditText txtHeatingTime1;

  @NonNull
  public final EditText txtHeatingTime2;

  /**
   * Only bind calls this, after each argument has been checked for null, which is what makes the
   * NonNull annotations on the fields hold.
   */
  private ActivityControllerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView btnForcedHeating, @NonNull TextView btnForcedStart,
      @NonNull TextView btnHeatingTemp1, @NonNull TextView btnHeatingTemp2,
      @NonNull TextView btnHeatingTime1, @NonNull TextView btnHeatingTime2,
      @NonNull CheckBox cbCharging, @NonNull CheckBox cbDischarge, @NonNull CheckBox cbHeating,
      @NonNull ConstraintLayout clCharging, @NonNull ConstraintLayout clDischarge,
      @NonNull ConstraintLayout clHeating, @NonNull ClassicsHeader header,
      @NonNull IncludeTitleBarBinding includedTitle, @NonNull SmartRefreshLayout mRefreshLayout,
      @NonNull LinearLayoutCompat panForcedHeating, @NonNull LinearLayoutCompat panForcedStart,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvBatteryList,
      @NonNull TextView tvCheckText, @NonNull TextView tvDischargeCheck,
      @NonNull TextView tvHeatingText, @NonNull EditText txtHeatingTemp1,
      @NonNull EditText txtHeatingTemp2, @NonNull EditText txtHeatingTime1,
      @NonNull EditText txtHeatingTime2) {
    this.rootView = rootView;
    this.btnForcedHeating = btnForcedHeating;
    this.btnForcedStart = btnForcedStart;
    this.btnHeatingTemp1 = btnHeatingTemp1;
    this.btnHeatingTemp2 = btnHeatingTemp2;
    this.btnHeatingTime1 = btnHeatingTime1;
    this.btnHeatingTime2 = btnHeatingTime2;
    this.cbCharging = cbCharging;
    this.cbDischarge = cbDischarge;
    this.cbHeating = cbHeating;
    this.clCharging = clCharging;
    this.clDischarge = clDischarge;
    this.clHeating = clHeating;
    this.header = header;
    this.includedTitle = includedTitle;
    this.mRefreshLayout = mRefreshLayout;
    this.panForcedHeating = panForcedHeating;
    this.panForcedStart = panForcedStart;
    this.progressBar = progressBar;
    this.rvBatteryList = rvBatteryList;
    this.tvCheckText = tvCheckText;
    this.tvDischargeCheck = tvDischargeCheck;
    this.tvHeatingText = tvHeatingText;
    this.txtHeatingTemp1 = txtHeatingTemp1;
    this.txtHeatingTemp2 = txtHeatingTemp2;
    this.txtHeatingTime1 = txtHeatingTime1;
    this.txtHeatingTime2 = txtHeatingTime2;
  }

  /**
   * Returns the same LinearLayoutCompat that bind received, narrowed from View to the layout's
   * actual root type.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is left
   * detached; placing the returned root is up to the caller.
   */
  @NonNull
  public static ActivityControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout params suited to that container, while the false
   * flag keeps the inflater itself from attaching the root.
   */
  @NonNull
  public static ActivityControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_controller, parent, false);
    // Attaching happens here only when asked; with attachToParent true and a null parent, the
    // addView call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout. It is cast to LinearLayoutCompat at the end, so
   * another root type throws ClassCastException.
   */
  @NonNull
  public static ActivityControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so on a break it still holds the id that failed. For
    // example, if the first six buttons resolve but cbCharging does not, id equals R.id.cbCharging
    // when control leaves the block.
    missingId: {
      id = R.id.btnForcedHeating;
      // findChildViewById searches the views below rootView. Its generic return type takes the
      // type of the local variable, so a view with this id but an unrelated class fails here with
      // ClassCastException rather than later.
      TextView btnForcedHeating = ViewBindings.findChildViewById(rootView, id);
      if (btnForcedHeating == null) {
        break missingId;
      }

      id = R.id.btnForcedStart;
      TextView btnForcedStart = ViewBindings.findChildViewById(rootView, id);
      if (btnForcedStart == null) {
        break missingId;
      }

      id = R.id.btn_heating_temp1;
      TextView btnHeatingTemp1 = ViewBindings.findChildViewById(rootView, id);
      if (btnHeatingTemp1 == null) {
        break missingId;
      }

      id = R.id.btn_heating_temp2;
      TextView btnHeatingTemp2 = ViewBindings.findChildViewById(rootView, id);
      if (btnHeatingTemp2 == null) {
        break missingId;
      }

      id = R.id.btn_heating_time1;
      TextView btnHeatingTime1 = ViewBindings.findChildViewById(rootView, id);
      if (btnHeatingTime1 == null) {
        break missingId;
      }

      id = R.id.btn_heating_time2;
      TextView btnHeatingTime2 = ViewBindings.findChildViewById(rootView, id);
      if (btnHeatingTime2 == null) {
        break missingId;
      }

      id = R.id.cbCharging;
      CheckBox cbCharging = ViewBindings.findChildViewById(rootView, id);
      if (cbCharging == null) {
        break missingId;
      }

      id = R.id.cbDischarge;
      CheckBox cbDischarge = ViewBindings.findChildViewById(rootView, id);
      if (cbDischarge == null) {
        break missingId;
      }

      id = R.id.cbHeating;
      CheckBox cbHeating = ViewBindings.findChildViewById(rootView, id);
      if (cbHeating == null) {
        break missingId;
      }

      id = R.id.clCharging;
      ConstraintLayout clCharging = ViewBindings.findChildViewById(rootView, id);
      if (clCharging == null) {
        break missingId;
      }

      id = R.id.clDischarge;
      ConstraintLayout clDischarge = ViewBindings.findChildViewById(rootView, id);
      if (clDischarge == null) {
        break missingId;
      }

      id = R.id.clHeating;
      ConstraintLayout clHeating = ViewBindings.findChildViewById(rootView, id);
      if (clHeating == null) {
        break missingId;
      }

      id = R.id.header;
      ClassicsHeader header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.includedTitle;
      // Looked up as a plain View because only its presence is checked here; the typed children
      // are resolved by IncludeTitleBarBinding.bind on the next step.
      View includedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedTitle == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates out of this method unchanged, since
      // nothing here catches it.
      IncludeTitleBarBinding binding_includedTitle = IncludeTitleBarBinding.bind(includedTitle);

      id = R.id.mRefreshLayout;
      SmartRefreshLayout mRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mRefreshLayout == null) {
        break missingId;
      }

      id = R.id.panForcedHeating;
      LinearLayoutCompat panForcedHeating = ViewBindings.findChildViewById(rootView, id);
      if (panForcedHeating == null) {
        break missingId;
      }

      id = R.id.panForcedStart;
      LinearLayoutCompat panForcedStart = ViewBindings.findChildViewById(rootView, id);
      if (panForcedStart == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvBatteryList;
      RecyclerView rvBatteryList = ViewBindings.findChildViewById(rootView, id);
      if (rvBatteryList == null) {
        break missingId;
      }

      id = R.id.tvCheckText;
      TextView tvCheckText = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckText == null) {
        break missingId;
      }

      id = R.id.tvDischargeCheck;
      TextView tvDischargeCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvDischargeCheck == null) {
        break missingId;
      }

      id = R.id.tvHeatingText;
      TextView tvHeatingText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeatingText == null) {
        break missingId;
      }

      id = R.id.txt_heating_temp1;
      EditText txtHeatingTemp1 = ViewBindings.findChildViewById(rootView, id);
      if (txtHeatingTemp1 == null) {
        break missingId;
      }

      id = R.id.txt_heating_temp2;
      EditText txtHeatingTemp2 = ViewBindings.findChildViewById(rootView, id);
      if (txtHeatingTemp2 == null) {
        break missingId;
      }

      id = R.id.txt_heating_time1;
      EditText txtHeatingTime1 = ViewBindings.findChildViewById(rootView, id);
      if (txtHeatingTime1 == null) {
        break missingId;
      }

      id = R.id.txt_heating_time2;
      EditText txtHeatingTime2 = ViewBindings.findChildViewById(rootView, id);
      if (txtHeatingTime2 == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded. The argument order must match the
      // constructor's parameter order, because many neighbours share a type and a swapped pair
      // would still compile while wiring the wrong view to a field.
      return new ActivityControllerBinding((LinearLayoutCompat) rootView, btnForcedHeating,
          btnForcedStart, btnHeatingTemp1, btnHeatingTemp2, btnHeatingTime1, btnHeatingTime2,
          cbCharging, cbDischarge, cbHeating, clCharging, clDischarge, clHeating, header,
          binding_includedTitle, mRefreshLayout, panForcedHeating, panForcedStart, progressBar,
          rvBatteryList, tvCheckText, tvDischargeCheck, tvHeatingText, txtHeatingTemp1,
          txtHeatingTemp2, txtHeatingTime1, txtHeatingTime2);
    }
    // Converts the numeric id to its full resource name in the package:type/entry form, so the
    // message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to every view of the activity_params layout that callers use, resolved
 * once by id so callers never search the tree themselves. inflate creates the view tree and hands
 * its root to bind. bind looks each id up in name order and builds the nested title-bar binding
 * from the include's root. It then passes all 66 views to the private constructor, or throws
 * NullPointerException naming the first id not found. Instances never change after construction,
 * and nothing here attaches listeners or reads view state; callers do that.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for activity_params: the parameter panels with their save buttons, the switch rows and
 * the shared title bar include. WiFiParamsActivity and ParamsActivity share it.
 */
public final class ActivityParamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The 43 TextView fields from btn10 down to btnsetvlg hold the panels' buttons, numbered ones
   * first. Typed as TextView, they give callers click listeners and text. A layout that used an
   * incompatible view class for one of these ids would make bind fail with ClassCastException.
   */
  @NonNull
  public final TextView btn10;

  @NonNull
  public final TextView btn11;

  @NonNull
  public final TextView btn12;

  @NonNull
  public final TextView btn19;

  @NonNull
  public final TextView btn20;

  @NonNull
  public final TextView btn21;

  @NonNull
  public final TextView btn22;

  @NonNull
  public final TextView btn23;

  @NonNull
  public final TextView btn24;

  @NonNull
  public final TextView btn25;

  @NonNull
  public final TextView btn26;

  @NonNull
  public final TextView btn27;

  @NonNull
  public final TextView btn28;

  @NonNull
  public final TextView btn30;

  @NonNull
  public final TextView btn32;

  @NonNull
  public final TextView btn33;

  @NonNull
  public final TextView btn35;

  @NonNull
  public final TextView btn36;

  @NonNull
  public final TextView btn37;

  @NonNull
  public final TextView btn38;

  @NonNull
  public final TextView btn39;

  @NonNull
  public final TextView btn40;

  @NonNull
  public final TextView btn41;

  @NonNull
  public final TextView btn42;

  /**
   * btn5 to btn9 come after btn42 because fields are ordered by name as text. The character 5
   * sorts after 4, so btn5 follows btn42, and uppercase A (65) sorts after 9 (57), so btnActivate
   * follows btn9.
   */
  @NonNull
  public final TextView btn5;

  @NonNull
  public final TextView btn6;

  @NonNull
  public final TextView btn7;

  @NonNull
  public final TextView btn8;

  @NonNull
  public final TextView btn9;

  /**
   * The named buttons start here. Uppercase letters sort before lowercase, so btnSY precedes
   * btnShutdown (Y is 89, h is 104) and btnXH precedes btnrestart.
   */
  @NonNull
  public final TextView btnActivate;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnForcedHeating;

  @NonNull
  public final TextView btnForcedStart;

  @NonNull
  public final TextView btnSY;

  @NonNull
  public final TextView btnShutdown;

  @NonNull
  public final TextView btnTL;

  @NonNull
  public final TextView btnXH;

  @NonNull
  public final TextView btnrestart;

  @NonNull
  public final TextView btnsetcap;

  @NonNull
  public final TextView btnsetcur;

  @NonNull
  public final TextView btnsetloop;

  @NonNull
  public final TextView btnsetrcap;

  @NonNull
  public final TextView btnsetvlg;

  /**
   * Seven switch rows each have a CheckBox (cb), a ConstraintLayout (cl) and a TextView (tv):
   * Charging, ChargingMOS, DischargeMOS, Restart, Sleep, Temp and TypeC. The binding keeps these
   * 21 views as unrelated fields, so pairing a checkbox with its row and label is left to callers.
   */
  @NonNull
  public final CheckBox cbCharging;

  @NonNull
  public final CheckBox cbChargingMOS;

  @NonNull
  public final CheckBox cbDischargeMOS;

  @NonNull
  public final CheckBox cbRestart;

  @NonNull
  public final CheckBox cbSleep;

  @NonNull
  public final CheckBox cbTemp;

  @NonNull
  public final CheckBox cbTypeC;

  @NonNull
  public final ConstraintLayout clCharging;

  @NonNull
  public final ConstraintLayout clChargingMOS;

  @NonNull
  public final ConstraintLayout clDischargeMOS;

  @NonNull
  public final ConstraintLayout clRestart;

  @NonNull
  public final ConstraintLayout clSleep;

  @NonNull
  public final ConstraintLayout clTemp;

  @NonNull
  public final ConstraintLayout clTypeC;

  /**
   * Not a view but the nested binding of the include, so the title bar's own views are reached as
   * fields of includedTitle. Its root is the include's view that bind found.
   */
  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  /**
   * Pull-to-refresh container from the SmartRefresh library; what a refresh does is set by callers
   * through its listener methods, not here.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * The row labels follow no single naming pattern (tvChargingMOS but tvChargingText and
   * tvRestartCheck), so callers must use each name exactly as spelled.
   */
  @NonNull
  public final TextView tvChargingMOS;

  @NonNull
  public final TextView tvChargingText;

  @NonNull
  public final TextView tvDischargeMOS;

  @NonNull
  public final TextView tvRestartCheck;

  @NonNull
  public final TextView tvSleepText;

  @NonNull
  public final TextView tvTempText;

  @NonNull
  public final TextView tvTypeCText;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   * Arguments must match this parameter order exactly: most parameters share the type TextView, so
   * a swapped pair would still compile and bind the wrong views.
   */
  private ActivityParamsBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btn10,
      @NonNull TextView btn11, @NonNull TextView btn12, @NonNull TextView btn19,
      @NonNull TextView btn20, @NonNull TextView btn21, @NonNull TextView btn22,
      @NonNull TextView btn23, @NonNull TextView btn24, @NonNull TextView btn25,
      @NonNull TextView btn26, @NonNull TextView btn27, @NonNull TextView btn28,
      @NonNull TextView btn30, @NonNull TextView btn32, @NonNull TextView btn33,
      @NonNull TextView btn35, @NonNull TextView btn36, @NonNull TextView btn37,
      @NonNull TextView btn38, @NonNull TextView btn39, @NonNull TextView btn40,
      @NonNull TextView btn41, @NonNull TextView btn42, @NonNull TextView btn5,
      @NonNull TextView btn6, @NonNull TextView btn7, @NonNull TextView btn8,
      @NonNull TextView btn9, @NonNull TextView btnActivate, @NonNull TextView btnClear,
      @NonNull TextView btnForcedHeating, @NonNull TextView btnForcedStart, @NonNull TextView btnSY,
      @NonNull TextView btnShutdown, @NonNull TextView btnTL, @NonNull TextView btnXH,
      @NonNull TextView btnrestart, @NonNull TextView btnsetcap, @NonNull TextView btnsetcur,
      @NonNull TextView btnsetloop, @NonNull TextView btnsetrcap, @NonNull TextView btnsetvlg,
      @NonNull CheckBox cbCharging, @NonNull CheckBox cbChargingMOS,
      @NonNull CheckBox cbDischargeMOS, @NonNull CheckBox cbRestart, @NonNull CheckBox cbSleep,
      @NonNull CheckBox cbTemp, @NonNull CheckBox cbTypeC, @NonNull ConstraintLayout clCharging,
      @NonNull ConstraintLayout clChargingMOS, @NonNull ConstraintLayout clDischargeMOS,
      @NonNull ConstraintLayout clRestart, @NonNull ConstraintLayout clSleep,
      @NonNull ConstraintLayout clTemp, @NonNull ConstraintLayout clTypeC,
      @NonNull IncludeTitleBarBinding includedTitle, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvChargingMOS, @NonNull TextView tvChargingText,
      @NonNull TextView tvDischargeMOS, @NonNull TextView tvRestartCheck,
      @NonNull TextView tvSleepText, @NonNull TextView tvTempText, @NonNull TextView tvTypeCText) {
    // Only references are stored; the views stay in the hierarchy under rootView and are not
    // copied.
    this.rootView = rootView;
    this.btn10 = btn10;
    this.btn11 = btn11;
    this.btn12 = btn12;
    this.btn19 = btn19;
    this.btn20 = btn20;
    this.btn21 = btn21;
    this.btn22 = btn22;
    this.btn23 = btn23;
    this.btn24 = btn24;
    this.btn25 = btn25;
    this.btn26 = btn26;
    this.btn27 = btn27;
    this.btn28 = btn28;
    this.btn30 = btn30;
    this.btn32 = btn32;
    this.btn33 = btn33;
    this.btn35 = btn35;
    this.btn36 = btn36;
    this.btn37 = btn37;
    this.btn38 = btn38;
    this.btn39 = btn39;
    this.btn40 = btn40;
    this.btn41 = btn41;
    this.btn42 = btn42;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnActivate = btnActivate;
    this.btnClear = btnClear;
    this.btnForcedHeating = btnForcedHeating;
    this.btnForcedStart = btnForcedStart;
    this.btnSY = btnSY;
    this.btnShutdown = btnShutdown;
    this.btnTL = btnTL;
    this.btnXH = btnXH;
    this.btnrestart = btnrestart;
    this.btnsetcap = btnsetcap;
    this.btnsetcur = btnsetcur;
    this.btnsetloop = btnsetloop;
    this.btnsetrcap = btnsetrcap;
    this.btnsetvlg = btnsetvlg;
    this.cbCharging = cbCharging;
    this.cbChargingMOS = cbChargingMOS;
    this.cbDischargeMOS = cbDischargeMOS;
    this.cbRestart = cbRestart;
    this.cbSleep = cbSleep;
    this.cbTemp = cbTemp;
    this.cbTypeC = cbTypeC;
    this.clCharging = clCharging;
    this.clChargingMOS = clChargingMOS;
    this.clDischargeMOS = clDischargeMOS;
    this.clRestart = clRestart;
    this.clSleep = clSleep;
    this.clTemp = clTemp;
    this.clTypeC = clTypeC;
    this.includedTitle = includedTitle;
    this.refreshLayout = refreshLayout;
    this.tvChargingMOS = tvChargingMOS;
    this.tvChargingText = tvChargingText;
    this.tvDischargeMOS = tvDischargeMOS;
    this.tvRestartCheck = tvRestartCheck;
    this.tvSleepText = tvSleepText;
    this.tvTempText = tvTempText;
    this.tvTypeCText = tvTypeCText;
  }

  /**
   * Returns the view bind received, which is the layout's own root and never a parent it was added
   * to.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityParamsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller then places getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view separately. LayoutInflater would return
    // the parent when attaching, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_params, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind throws, the partly unusable root stays
      // attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParamsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A normal return leaves from inside this block. Every break skips to the throw below with id
    // still holding the id that failed.
    missingId: {
      // Ids are checked in name order, so when several are missing only the first is reported.
      // With btn5 and btn10 both absent, the message names btn10 because it is checked first.
      id = R.id.btn10;
      TextView btn10 = ViewBindings.findChildViewById(rootView, id);
      if (btn10 == null) {
        break missingId;
      }

      id = R.id.btn11;
      TextView btn11 = ViewBindings.findChildViewById(rootView, id);
      if (btn11 == null) {
        break missingId;
      }

      id = R.id.btn12;
      TextView btn12 = ViewBindings.findChildViewById(rootView, id);
      if (btn12 == null) {
        break missingId;
      }

      id = R.id.btn19;
      TextView btn19 = ViewBindings.findChildViewById(rootView, id);
      if (btn19 == null) {
        break missingId;
      }

      id = R.id.btn20;
      TextView btn20 = ViewBindings.findChildViewById(rootView, id);
      if (btn20 == null) {
        break missingId;
      }

      id = R.id.btn21;
      TextView btn21 = ViewBindings.findChildViewById(rootView, id);
      if (btn21 == null) {
        break missingId;
      }

      id = R.id.btn22;
      TextView btn22 = ViewBindings.findChildViewById(rootView, id);
      if (btn22 == null) {
        break missingId;
      }

      id = R.id.btn23;
      TextView btn23 = ViewBindings.findChildViewById(rootView, id);
      if (btn23 == null) {
        break missingId;
      }

      id = R.id.btn24;
      TextView btn24 = ViewBindings.findChildViewById(rootView, id);
      if (btn24 == null) {
        break missingId;
      }

      id = R.id.btn25;
      TextView btn25 = ViewBindings.findChildViewById(rootView, id);
      if (btn25 == null) {
        break missingId;
      }

      id = R.id.btn26;
      TextView btn26 = ViewBindings.findChildViewById(rootView, id);
      if (btn26 == null) {
        break missingId;
      }

      id = R.id.btn27;
      TextView btn27 = ViewBindings.findChildViewById(rootView, id);
      if (btn27 == null) {
        break missingId;
      }

      id = R.id.btn28;
      TextView btn28 = ViewBindings.findChildViewById(rootView, id);
      if (btn28 == null) {
        break missingId;
      }

      // Only listed ids are looked up. Numbers such as btn29 or btn31 are never requested, so
      // their presence or absence in the layout changes nothing.
      id = R.id.btn30;
      TextView btn30 = ViewBindings.findChildViewById(rootView, id);
      if (btn30 == null) {
        break missingId;
      }

      id = R.id.btn32;
      TextView btn32 = ViewBindings.findChildViewById(rootView, id);
      if (btn32 == null) {
        break missingId;
      }

      id = R.id.btn33;
      TextView btn33 = ViewBindings.findChildViewById(rootView, id);
      if (btn33 == null) {
        break missingId;
      }

      id = R.id.btn35;
      TextView btn35 = ViewBindings.findChildViewById(rootView, id);
      if (btn35 == null) {
        break missingId;
      }

      id = R.id.btn36;
      TextView btn36 = ViewBindings.findChildViewById(rootView, id);
      if (btn36 == null) {
        break missingId;
      }

      id = R.id.btn37;
      TextView btn37 = ViewBindings.findChildViewById(rootView, id);
      if (btn37 == null) {
        break missingId;
      }

      id = R.id.btn38;
      TextView btn38 = ViewBindings.findChildViewById(rootView, id);
      if (btn38 == null) {
        break missingId;
      }

      id = R.id.btn39;
      TextView btn39 = ViewBindings.findChildViewById(rootView, id);
      if (btn39 == null) {
        break missingId;
      }

      id = R.id.btn40;
      TextView btn40 = ViewBindings.findChildViewById(rootView, id);
      if (btn40 == null) {
        break missingId;
      }

      id = R.id.btn41;
      TextView btn41 = ViewBindings.findChildViewById(rootView, id);
      if (btn41 == null) {
        break missingId;
      }

      id = R.id.btn42;
      TextView btn42 = ViewBindings.findChildViewById(rootView, id);
      if (btn42 == null) {
        break missingId;
      }

      // Runs after btn42 because lookups follow field order. Where these views sit in the layout
      // does not matter, since each is found by id.
      id = R.id.btn5;
      TextView btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      TextView btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      TextView btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn8;
      TextView btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn9;
      TextView btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      // Each named-button check stands alone, so adding a field needs its own lookup here, a
      // constructor parameter and an argument in the matching position.
      id = R.id.btnActivate;
      TextView btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnForcedHeating;
      TextView btnForcedHeating = ViewBindings.findChildViewById(rootView, id);
      if (btnForcedHeating == null) {
        break missingId;
      }

      id = R.id.btnForcedStart;
      TextView btnForcedStart = ViewBindings.findChildViewById(rootView, id);
      if (btnForcedStart == null) {
        break missingId;
      }

      id = R.id.btnSY;
      TextView btnSY = ViewBindings.findChildViewById(rootView, id);
      if (btnSY == null) {
        break missingId;
      }

      id = R.id.btnShutdown;
      TextView btnShutdown = ViewBindings.findChildViewById(rootView, id);
      if (btnShutdown == null) {
        break missingId;
      }

      id = R.id.btnTL;
      TextView btnTL = ViewBindings.findChildViewById(rootView, id);
      if (btnTL == null) {
        break missingId;
      }

      id = R.id.btnXH;
      TextView btnXH = ViewBindings.findChildViewById(rootView, id);
      if (btnXH == null) {
        break missingId;
      }

      id = R.id.btnrestart;
      TextView btnrestart = ViewBindings.findChildViewById(rootView, id);
      if (btnrestart == null) {
        break missingId;
      }

      id = R.id.btnsetcap;
      TextView btnsetcap = ViewBindings.findChildViewById(rootView, id);
      if (btnsetcap == null) {
        break missingId;
      }

      id = R.id.btnsetcur;
      TextView btnsetcur = ViewBindings.findChildViewById(rootView, id);
      if (btnsetcur == null) {
        break missingId;
      }

      id = R.id.btnsetloop;
      TextView btnsetloop = ViewBindings.findChildViewById(rootView, id);
      if (btnsetloop == null) {
        break missingId;
      }

      id = R.id.btnsetrcap;
      TextView btnsetrcap = ViewBindings.findChildViewById(rootView, id);
      if (btnsetrcap == null) {
        break missingId;
      }

      id = R.id.btnsetvlg;
      TextView btnsetvlg = ViewBindings.findChildViewById(rootView, id);
      if (btnsetvlg == null) {
        break missingId;
      }

      id = R.id.cbCharging;
      // Only presence is checked: each checkbox keeps whatever checked state the layout gives it
      // until a caller sets it.
      CheckBox cbCharging = ViewBindings.findChildViewById(rootView, id);
      if (cbCharging == null) {
        break missingId;
      }

      id = R.id.cbChargingMOS;
      CheckBox cbChargingMOS = ViewBindings.findChildViewById(rootView, id);
      if (cbChargingMOS == null) {
        break missingId;
      }

      id = R.id.cbDischargeMOS;
      CheckBox cbDischargeMOS = ViewBindings.findChildViewById(rootView, id);
      if (cbDischargeMOS == null) {
        break missingId;
      }

      id = R.id.cbRestart;
      CheckBox cbRestart = ViewBindings.findChildViewById(rootView, id);
      if (cbRestart == null) {
        break missingId;
      }

      id = R.id.cbSleep;
      CheckBox cbSleep = ViewBindings.findChildViewById(rootView, id);
      if (cbSleep == null) {
        break missingId;
      }

      id = R.id.cbTemp;
      CheckBox cbTemp = ViewBindings.findChildViewById(rootView, id);
      if (cbTemp == null) {
        break missingId;
      }

      id = R.id.cbTypeC;
      CheckBox cbTypeC = ViewBindings.findChildViewById(rootView, id);
      if (cbTypeC == null) {
        break missingId;
      }

      // The row containers are found independently by id; nothing checks that each checkbox or
      // label actually sits inside its row.
      id = R.id.clCharging;
      ConstraintLayout clCharging = ViewBindings.findChildViewById(rootView, id);
      if (clCharging == null) {
        break missingId;
      }

      id = R.id.clChargingMOS;
      ConstraintLayout clChargingMOS = ViewBindings.findChildViewById(rootView, id);
      if (clChargingMOS == null) {
        break missingId;
      }

      id = R.id.clDischargeMOS;
      ConstraintLayout clDischargeMOS = ViewBindings.findChildViewById(rootView, id);
      if (clDischargeMOS == null) {
        break missingId;
      }

      id = R.id.clRestart;
      ConstraintLayout clRestart = ViewBindings.findChildViewById(rootView, id);
      if (clRestart == null) {
        break missingId;
      }

      id = R.id.clSleep;
      ConstraintLayout clSleep = ViewBindings.findChildViewById(rootView, id);
      if (clSleep == null) {
        break missingId;
      }

      id = R.id.clTemp;
      ConstraintLayout clTemp = ViewBindings.findChildViewById(rootView, id);
      if (clTemp == null) {
        break missingId;
      }

      id = R.id.clTypeC;
      ConstraintLayout clTypeC = ViewBindings.findChildViewById(rootView, id);
      if (clTypeC == null) {
        break missingId;
      }

      id = R.id.includedTitle;
      // Held as a plain View because the include's root is wrapped in a binding below. An id on an
      // include tag replaces its root's id, so this lookup finds the included layout's root.
      View includedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedTitle == null) {
        break missingId;
      }
      // Nothing here catches exceptions, so any failure from IncludeTitleBarBinding.bind leaves
      // this method unchanged instead of producing the missing-view message.
      IncludeTitleBarBinding binding_includedTitle = IncludeTitleBarBinding.bind(includedTitle);

      id = R.id.refreshLayout;
      // findChildViewById searches below rootView and never rootView itself, so the refresh layout
      // must be a descendant of the root LinearLayoutCompat.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvChargingMOS;
      TextView tvChargingMOS = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingMOS == null) {
        break missingId;
      }

      id = R.id.tvChargingText;
      TextView tvChargingText = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingText == null) {
        break missingId;
      }

      id = R.id.tvDischargeMOS;
      TextView tvDischargeMOS = ViewBindings.findChildViewById(rootView, id);
      if (tvDischargeMOS == null) {
        break missingId;
      }

      id = R.id.tvRestartCheck;
      TextView tvRestartCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvRestartCheck == null) {
        break missingId;
      }

      id = R.id.tvSleepText;
      TextView tvSleepText = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepText == null) {
        break missingId;
      }

      id = R.id.tvTempText;
      TextView tvTempText = ViewBindings.findChildViewById(rootView, id);
      if (tvTempText == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 66 views were found.
      id = R.id.tvTypeCText;
      TextView tvTypeCText = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeCText == null) {
        break missingId;
      }

      // The arguments repeat the lookup order, which is also the constructor's parameter order and
      // the field order.
      return new ActivityParamsBinding((LinearLayoutCompat) rootView, btn10, btn11, btn12, btn19,
          btn20, btn21, btn22, btn23, btn24, btn25, btn26, btn27, btn28, btn30, btn32, btn33, btn35,
          btn36, btn37, btn38, btn39, btn40, btn41, btn42, btn5, btn6, btn7, btn8, btn9,
          btnActivate, btnClear, btnForcedHeating, btnForcedStart, btnSY, btnShutdown, btnTL, btnXH,
          btnrestart, btnsetcap, btnsetcur, btnsetloop, btnsetrcap, btnsetvlg, cbCharging,
          cbChargingMOS, cbDischargeMOS, cbRestart, cbSleep, cbTemp, cbTypeC, clCharging,
          clChargingMOS, clDischargeMOS, clRestart, clSleep, clTemp, clTypeC, binding_includedTitle,
          refreshLayout, tvChargingMOS, tvChargingText, tvDischargeMOS, tvRestartCheck, tvSleepText,
          tvTempText, tvTypeCText);
    }
    // getResourceName turns the numeric id into package:type/name text. A missing tvTypeCText, for
    // example, gives "Missing required view with ID: com.zenreno.bmsapp:id/tvTypeCText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_about layout, so callers reach them as
 * fields instead of repeated id lookups. Callers either use inflate, which inflates the layout and
 * then calls bind, or pass an already inflated tree straight to bind. bind looks up each id under
 * the root in a fixed order. If an id is absent it stops and throws with that id's resource name;
 * otherwise it hands every result to the private constructor. The included title bar is kept as
 * its own IncludeTitleBarBinding rather than as a view, and because all fields are final and set
 * once, a binding always reflects the tree it was built from.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenreno.bmsapp.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implements ViewBinding so getRoot exposes the top view; every public field is non-null once an
 * instance exists, because bind builds one only after all lookups succeeded.
 */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts the passed view to LinearLayoutCompat, so a root of any
   * other type fails with ClassCastException instead of being stored.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The nine EditText fields from EtxtMDDH to EtxtZB are resolved from ids whose names carry an
   * underscore, such as R.id.Etxt_MDDH, while the field names drop it.
   */
  @NonNull
  public final EditText EtxtMDDH;

  @NonNull
  public final EditText EtxtMDDZ;

  @NonNull
  public final EditText EtxtMDMC;

  @NonNull
  public final EditText EtxtSJRL;

  @NonNull
  public final EditText EtxtXFZCP;

  @NonNull
  public final EditText EtxtXFZDZ;

  @NonNull
  public final EditText EtxtXFZSJ;

  @NonNull
  public final EditText EtxtXH;

  @NonNull
  public final EditText EtxtZB;

  @NonNull
  public final TextView appversion;

  @NonNull
  public final TextView btn0;

  @NonNull
  public final TextView btn1;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final TextView btn3;

  @NonNull
  public final TextView btn4;

  @NonNull
  public final TextView btn5;

  @NonNull
  public final TextView btn6;

  @NonNull
  public final TextView btnActivate;

  @NonNull
  public final TextView btnDeleteDevice;

  @NonNull
  public final TextView btnOnekey;

  @NonNull
  public final TextView btnUpgrade;

  @NonNull
  public final TextView btnXH;

  @NonNull
  public final TextView firmwareversion;

  /**
   * Header view type from the SmartRefreshLayout library, found by R.id.header like any other
   * child.
   */
  @NonNull
  public final ClassicsHeader header;

  /**
   * Unlike the other fields this is a nested binding: bind finds the included root by
   * R.id.includedTitle and wraps it with IncludeTitleBarBinding.bind, so the title bar's children
   * are reached through this object.
   */
  @NonNull
  public final IncludeTitleBarBinding includedTitle;

  /**
   * The four panels panDeleteDevice, panJH, panUpgrade and panXFZ are held as containers, so a
   * change to one of them, such as its visibility, applies to all of its children together.
   */
  @NonNull
  public final LinearLayoutCompat panDeleteDevice;

  @NonNull
  public final LinearLayoutCompat panJH;

  @NonNull
  public final LinearLayoutCompat panUpgrade;

  @NonNull
  public final LinearLayoutCompat panXFZ;

  @NonNull
  public final TextView privacy;

  /**
   * A separate child inside the tree; the root itself is typed LinearLayoutCompat, not
   * SmartRefreshLayout.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView txtBMSname;

  @NonNull
  public final TextView txtBMSsn;

  @NonNull
  public final TextView txtHW;

  @NonNull
  public final TextView txtPACKname;

  @NonNull
  public final TextView txtPACKsn;

  @NonNull
  public final TextView txtPC;

  @NonNull
  public final TextView txtSW;

  @NonNull
  public final TextView txtXH;

  @NonNull
  public final TextView txtZB;

  /**
   * Only bind calls this private constructor, after every lookup returned non-null, so it copies
   * the references with no checks of its own; argument order must match bind's call exactly, since
   * many parameters share a type and a swap would still compile.
   */
  private ActivityAboutBinding(@NonNull LinearLayoutCompat rootView, @NonNull EditText EtxtMDDH,
      @NonNull EditText EtxtMDDZ, @NonNull EditText EtxtMDMC, @NonNull EditText EtxtSJRL,
      @NonNull EditText EtxtXFZCP, @NonNull EditText EtxtXFZDZ, @NonNull EditText EtxtXFZSJ,
      @NonNull EditText EtxtXH, @NonNull EditText EtxtZB, @NonNull TextView appversion,
      @NonNull TextView btn0, @NonNull TextView btn1, @NonNull TextView btn2, @NonNull TextView btn3,
      @NonNull TextView btn4, @NonNull TextView btn5, @NonNull TextView btn6,
      @NonNull TextView btnActivate, @NonNull TextView btnDeleteDevice, @NonNull TextView btnOnekey,
      @NonNull TextView btnUpgrade, @NonNull TextView btnXH, @NonNull TextView firmwareversion,
      @NonNull ClassicsHeader header, @NonNull IncludeTitleBarBinding includedTitle,
      @NonNull LinearLayoutCompat panDeleteDevice, @NonNull LinearLayoutCompat panJH,
      @NonNull LinearLayoutCompat panUpgrade, @NonNull LinearLayoutCompat panXFZ,
      @NonNull TextView privacy, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView txtBMSname, @NonNull TextView txtBMSsn, @NonNull TextView txtHW,
      @NonNull TextView txtPACKname, @NonNull TextView txtPACKsn, @NonNull TextView txtPC,
      @NonNull TextView txtSW, @NonNull TextView txtXH, @NonNull TextView txtZB) {
    this.rootView = rootView;
    this.EtxtMDDH = EtxtMDDH;
    this.EtxtMDDZ = EtxtMDDZ;
    this.EtxtMDMC = EtxtMDMC;
    this.EtxtSJRL = EtxtSJRL;
    this.EtxtXFZCP = EtxtXFZCP;
    this.EtxtXFZDZ = EtxtXFZDZ;
    this.EtxtXFZSJ = EtxtXFZSJ;
    this.EtxtXH = EtxtXH;
    this.EtxtZB = EtxtZB;
    this.appversion = appversion;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btnActivate = btnActivate;
    this.btnDeleteDevice = btnDeleteDevice;
    this.btnOnekey = btnOnekey;
    this.btnUpgrade = btnUpgrade;
    this.btnXH = btnXH;
    this.firmwareversion = firmwareversion;
    this.header = header;
    this.includedTitle = includedTitle;
    this.panDeleteDevice = panDeleteDevice;
    this.panJH = panJH;
    this.panUpgrade = panUpgrade;
    this.panXFZ = panXFZ;
    this.privacy = privacy;
    this.refreshLayout = refreshLayout;
    this.txtBMSname = txtBMSname;
    this.txtBMSsn = txtBMSsn;
    this.txtHW = txtHW;
    this.txtPACKname = txtPACKname;
    this.txtPACKsn = txtPACKsn;
    this.txtPC = txtPC;
    this.txtSW = txtSW;
    this.txtXH = txtXH;
    this.txtZB = txtZB;
  }

  /**
   * Returns the same object that was passed to bind, narrowed to LinearLayoutCompat.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with a null parent and attachToParent false, leaving the
   * caller to place the returned root.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_about and binds it; when attachToParent is true, parent must be non-null
   * because parent.addView is then called on it.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build matching layout params and never attaches by itself;
    // attaching is done by the addView below, and only when asked.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required view is missing the exception is
    // thrown with the root already added to parent.
    return bind(root);
  }

  /**
   * Resolves each required view under rootView and returns a binding, or throws
   * NullPointerException naming the first absent id; it inflates nothing, so it also works on a
   * tree inflated elsewhere.
   */
  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // id is assigned before each lookup so that at any break it still holds the id that failed;
      // lookups run in field order, so if both Etxt_XH and btn3 were absent only Etxt_XH would be
      // reported.
      id = R.id.Etxt_MDDH;
      EditText EtxtMDDH = ViewBindings.findChildViewById(rootView, id);
      if (EtxtMDDH == null) {
        break missingId;
      }

      id = R.id.Etxt_MDDZ;
      EditText EtxtMDDZ = ViewBindings.findChildViewById(rootView, id);
      if (EtxtMDDZ == null) {
        break missingId;
      }

      id = R.id.Etxt_MDMC;
      EditText EtxtMDMC = ViewBindings.findChildViewById(rootView, id);
      if (EtxtMDMC == null) {
        break missingId;
      }

      id = R.id.Etxt_SJRL;
      EditText EtxtSJRL = ViewBindings.findChildViewById(rootView, id);
      if (EtxtSJRL == null) {
        break missingId;
      }

      id = R.id.Etxt_XFZCP;
      EditText EtxtXFZCP = ViewBindings.findChildViewById(rootView, id);
      if (EtxtXFZCP == null) {
        break missingId;
      }

      id = R.id.Etxt_XFZDZ;
      EditText EtxtXFZDZ = ViewBindings.findChildViewById(rootView, id);
      if (EtxtXFZDZ == null) {
        break missingId;
      }

      id = R.id.Etxt_XFZSJ;
      EditText EtxtXFZSJ = ViewBindings.findChildViewById(rootView, id);
      if (EtxtXFZSJ == null) {
        break missingId;
      }

      id = R.id.Etxt_XH;
      EditText EtxtXH = ViewBindings.findChildViewById(rootView, id);
      if (EtxtXH == null) {
        break missingId;
      }

      id = R.id.Etxt_ZB;
      EditText EtxtZB = ViewBindings.findChildViewById(rootView, id);
      if (EtxtZB == null) {
        break missingId;
      }

      id = R.id.appversion;
      TextView appversion = ViewBindings.findChildViewById(rootView, id);
      if (appversion == null) {
        break missingId;
      }

      id = R.id.btn0;
      TextView btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn1;
      TextView btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      TextView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      TextView btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      TextView btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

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

      id = R.id.btnActivate;
      TextView btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnDeleteDevice;
      TextView btnDeleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteDevice == null) {
        break missingId;
      }

      id = R.id.btnOnekey;
      TextView btnOnekey = ViewBindings.findChildViewById(rootView, id);
      if (btnOnekey == null) {
        break missingId;
      }

      id = R.id.btnUpgrade;
      TextView btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.btnXH;
      TextView btnXH = ViewBindings.findChildViewById(rootView, id);
      if (btnXH == null) {
        break missingId;
      }

      id = R.id.firmwareversion;
      TextView firmwareversion = ViewBindings.findChildViewById(rootView, id);
      if (firmwareversion == null) {
        break missingId;
      }

      id = R.id.header;
      ClassicsHeader header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.includedTitle;
      // Looked up as a plain View because only the included root is needed here; its own children
      // are resolved by IncludeTitleBarBinding.bind.
      View includedTitle = ViewBindings.findChildViewById(rootView, id);
      if (includedTitle == null) {
        break missingId;
      }
      // Runs before panDeleteDevice and the later ids are checked, so if the nested bind throws,
      // those remaining lookups never happen.
      IncludeTitleBarBinding binding_includedTitle = IncludeTitleBarBinding.bind(includedTitle);

      id = R.id.panDeleteDevice;
      LinearLayoutCompat panDeleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (panDeleteDevice == null) {
        break missingId;
      }

      id = R.id.panJH;
      LinearLayoutCompat panJH = ViewBindings.findChildViewById(rootView, id);
      if (panJH == null) {
        break missingId;
      }

      id = R.id.panUpgrade;
      LinearLayoutCompat panUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (panUpgrade == null) {
        break missingId;
      }

      id = R.id.panXFZ;
      LinearLayoutCompat panXFZ = ViewBindings.findChildViewById(rootView, id);
      if (panXFZ == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.txtBMSname;
      TextView txtBMSname = ViewBindings.findChildViewById(rootView, id);
      if (txtBMSname == null) {
        break missingId;
      }

      id = R.id.txtBMSsn;
      TextView txtBMSsn = ViewBindings.findChildViewById(rootView, id);
      if (txtBMSsn == null) {
        break missingId;
      }

      id = R.id.txtHW;
      TextView txtHW = ViewBindings.findChildViewById(rootView, id);
      if (txtHW == null) {
        break missingId;
      }

      id = R.id.txtPACKname;
      TextView txtPACKname = ViewBindings.findChildViewById(rootView, id);
      if (txtPACKname == null) {
        break missingId;
      }

      id = R.id.txtPACKsn;
      TextView txtPACKsn = ViewBindings.findChildViewById(rootView, id);
      if (txtPACKsn == null) {
        break missingId;
      }

      id = R.id.txtPC;
      TextView txtPC = ViewBindings.findChildViewById(rootView, id);
      if (txtPC == null) {
        break missingId;
      }

      id = R.id.txtSW;
      TextView txtSW = ViewBindings.findChildViewById(rootView, id);
      if (txtSW == null) {
        break missingId;
      }

      id = R.id.txtXH;
      TextView txtXH = ViewBindings.findChildViewById(rootView, id);
      if (txtXH == null) {
        break missingId;
      }

      id = R.id.txtZB;
      TextView txtZB = ViewBindings.findChildViewById(rootView, id);
      if (txtZB == null) {
        break missingId;
      }

      // Reached only when all forty lookups succeeded; the cast of rootView happens here, after
      // the lookups, so a wrong root type is reported only when no view was missing.
      return new ActivityAboutBinding((LinearLayoutCompat) rootView, EtxtMDDH, EtxtMDDZ, EtxtMDMC,
          EtxtSJRL, EtxtXFZCP, EtxtXFZDZ, EtxtXFZSJ, EtxtXH, EtxtZB, appversion, btn0, btn1, btn2,
          btn3, btn4, btn5, btn6, btnActivate, btnDeleteDevice, btnOnekey, btnUpgrade, btnXH,
          firmwareversion, header, binding_includedTitle, panDeleteDevice, panJH, panUpgrade,
          panXFZ, privacy, refreshLayout, txtBMSname, txtBMSsn, txtHW, txtPACKname, txtPACKsn,
          txtPC, txtSW, txtXH, txtZB);
    }
    // Reached only through a break; the numeric id becomes its full package:type/entry resource
    // name, so the message shows which view is absent, for example one ending in btn3 when that
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

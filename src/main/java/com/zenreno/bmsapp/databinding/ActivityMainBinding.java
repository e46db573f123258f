/*
 * Binds the main screen layout: a ViewPager2, four tab containers and a settings icon, each
 * resolved once by id into a final field. inflate creates the tree and hands its root to bind.
 * bind looks the six ids up in name order and builds the instance, or throws NullPointerException
 * with the name of the first id it could not find. Nothing here sets adapters or listeners, so the
 * pager shows no pages and the tabs react to nothing until a caller wires them.
 */
package com.zenreno.bmsapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zenreno.bmsapp.R;

/**
 * Binding for activity_main: the page pager and the tab bar below it. MainActivity and
 * WiFiMainActivity share it.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed AppCompatImageView; if the layout's view with this id were another class, bind would
   * fail with ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final AppCompatImageView ivSetting;

  /**
   * The four tabs are bound only as their container groups. Any icon or label inside them has no
   * field of its own and must be reached through the container.
   */
  @NonNull
  public final LinearLayoutCompat llTabBasic;

  @NonNull
  public final LinearLayoutCompat llTabBluetooth;

  @NonNull
  public final LinearLayoutCompat llTabHome;

  @NonNull
  public final LinearLayoutCompat llTabParameters;

  /**
   * A ViewPager2 displays nothing until a caller sets an adapter on it.
   */
  @NonNull
  public final ViewPager2 viewPage;

  private ActivityMainBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivSetting, @NonNull LinearLayoutCompat llTabBasic,
      @NonNull LinearLayoutCompat llTabBluetooth, @NonNull LinearLayoutCompat llTabHome,
      @NonNull LinearLayoutCompat llTabParameters, @NonNull ViewPager2 viewPage) {
    this.rootView = rootView;
    this.ivSetting = ivSetting;
    this.llTabBasic = llTabBasic;
    this.llTabBluetooth = llTabBluetooth;
    this.llTabHome = llTabHome;
    this.llTabParameters = llTabParameters;
    this.viewPage = viewPage;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_width and layout_height attributes are not
    // applied at inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding the view afterwards means bind always receives the
    // layout root, never the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow field name order, so with ivSetting and viewPage both absent the message
      // names ivSetting, which is checked first.
      id = R.id.ivSetting;
      AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.llTabBasic;
      LinearLayoutCompat llTabBasic = ViewBindings.findChildViewById(rootView, id);
      if (llTabBasic == null) {
        break missingId;
      }

      id = R.id.llTabBluetooth;
      LinearLayoutCompat llTabBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (llTabBluetooth == null) {
        break missingId;
      }

      id = R.id.llTabHome;
      LinearLayoutCompat llTabHome = ViewBindings.findChildViewById(rootView, id);
      if (llTabHome == null) {
        break missingId;
      }

      id = R.id.llTabParameters;
      LinearLayoutCompat llTabParameters = ViewBindings.findChildViewById(rootView, id);
      if (llTabParameters == null) {
        break missingId;
      }

      id = R.id.viewPage;
      ViewPager2 viewPage = ViewBindings.findChildViewById(rootView, id);
      if (viewPage == null) {
        break missingId;
      }

      // Reaching this point means all six views were found; the cast also demands that the
      // layout's root element be a LinearLayoutCompat.
      return new ActivityMainBinding((LinearLayoutCompat) rootView, ivSetting, llTabBasic,
          llTabBluetooth, llTabHome, llTabParameters, viewPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

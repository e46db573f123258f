/*
 * Runs the main screen for Wi-Fi mode, using the same ActivityMainBinding layout as MainActivity.
 * onCreate inflates it, sets the refresh header texts, attaches WiFiMainPagerAdapter, and wires
 * the tabs. Every tab opens its Wi-Fi screen directly with no check on GlobaleValue.RunStatus, and
 * the home tab returns the pager to page 0.
 */
package com.zenreno.bmsapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.zenreno.bmsapp.adapter.WiFiMainPagerAdapter;
import com.zenreno.bmsapp.databinding.ActivityMainBinding;
import com.zenreno.bmsapp.ui.about.WiFiAboutActivity;
import com.zenreno.bmsapp.ui.control.WiFiControllerActivity;
import com.zenreno.bmsapp.ui.history.WiFiHistoryActivity;
import com.zenreno.bmsapp.ui.params.WiFiParamsActivity;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class WiFiMainActivity extends AppCompatActivity {

    /**
     * This is set in onCreate before any helper runs; the helpers and click handlers all
     * dereference it.
     */
    private ActivityMainBinding mMainBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mMainBinding.getRoot());
        // The header texts are set before the pager adapter is attached and before any tab can be
        // clicked.
        initRefreshConfig();
        initViewPage();
        addOnClickListener();
    }

    private void initViewPage() {
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), mMainBinding.getRoot());
        // Passing false gives light status bar icons, which suit the black status bar color set on
        // the next line.
        windowInsetsController.setAppearanceLightStatusBars(false);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        WiFiMainPagerAdapter pagerAdapter = new WiFiMainPagerAdapter(this);
        mMainBinding.viewPage.setAdapter(pagerAdapter);
    }

    private void addOnClickListener() {
        mMainBinding.llTabHome.setOnClickListener(v -> showHomePage());
        // These screens open at once, even before any reading has arrived.
        mMainBinding.llTabBluetooth.setOnClickListener(v -> startActivity(new Intent(this, WiFiHistoryActivity.class)));
        mMainBinding.ivSetting.setOnClickListener(v -> startActivity(new Intent(this, WiFiControllerActivity.class)));
        mMainBinding.llTabParameters.setOnClickListener(v -> startActivity(new Intent(this, WiFiParamsActivity.class)));
        mMainBinding.llTabBasic.setOnClickListener(v -> startActivity(new Intent(this, WiFiAboutActivity.class)));
    }

    /**
     * This method is public, so other code holding the activity can return to the first page; it
     * re-applies the status bar color too.
     */
    public void showHomePage() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        mMainBinding.viewPage.setCurrentItem(0);
    }

    /**
     * The strings go into static ClassicsHeader fields shared by every classic header in the
     * process, which are the same fields MainActivity writes.
     */
    private void initRefreshConfig() {
        // 下拉刷新头部的全局文字
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.drop_down_to_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING =  getString(R.string.refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING =  getString(R.string.loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.release_to_refresh);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_complete);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_failed);
        ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.last_updated_today_hh_mm);
    }

}

/*
 * Runs the main screen: onCreate inflates the layout binding, sets the pull-to-refresh header
 * texts, attaches MainPagerAdapter to the pager, and wires the tab clicks. The home tab returns
 * the pager to page 0. The history and settings entries open only after GlobaleValue.RunStatus
 * holds data. The parameters and basic tabs open LoginActivity and AboutActivity with no check.
 */
package com.zenreno.bmsapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.zenreno.bmsapp.adapter.MainPagerAdapter;
import com.zenreno.bmsapp.databinding.ActivityMainBinding;
import com.zenreno.bmsapp.ui.about.AboutActivity;
import com.zenreno.bmsapp.ui.control.ControllerActivity;
import com.zenreno.bmsapp.ui.history.HistoryActivity;
import com.zenreno.bmsapp.ui.login.LoginActivity;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class MainActivity extends AppCompatActivity {

    /**
     * This is assigned first in onCreate, and the other private methods dereference it, so they
     * must run after inflation.
     */
    private ActivityMainBinding mMainBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mMainBinding.getRoot());
        // The header texts are set before the pager adapter is attached and before any click can
        // open another screen.
        initRefreshConfig();
        initViewPage();
        addOnClickListener();
    }

    private void initViewPage() {
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), mMainBinding.getRoot());
        // Passing false asks for light status bar icons, which suit the black status bar color set
        // on the next line.
        windowInsetsController.setAppearanceLightStatusBars(false);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(this);
        mMainBinding.viewPage.setAdapter(pagerAdapter);
    }

    private void addOnClickListener() {
        mMainBinding.llTabHome.setOnClickListener(v -> showHomePage());
        mMainBinding.llTabBluetooth.setOnClickListener(v -> {
            // isEmpty returns true for both null and "", so until a reading is stored the user
            // gets a toast and stays on this screen.
            if (TextUtils.isEmpty(GlobaleValue.RunStatus)) {
                Toast.makeText(this,getString(R.string.data_loading_wait),Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(this, HistoryActivity.class));
        });

        mMainBinding.ivSetting.setOnClickListener(v -> {
            if (TextUtils.isEmpty(GlobaleValue.RunStatus)) {
                Toast.makeText(this,getString(R.string.data_loading_wait),Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(this, ControllerActivity.class));
        });
        mMainBinding.llTabParameters.setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        mMainBinding.llTabBasic.setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }

    public void showHomePage() {
        // This method is public, so other code holding this activity can return to the first page;
        // it also re-applies the black status bar color.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        mMainBinding.viewPage.setCurrentItem(0);
    }

    /**
     * The ClassicsHeader fields are static, so these strings apply to every classic header in the
     * process. WiFiMainActivity writes the same fields, and whichever activity ran last wins.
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

/*
 * Shows the app's version and the board details that the home screen stored in GlobaleValue, and
 * links to the project page, the privacy page and the firmware upgrade screen. onCreate inflates
 * the layout, records the version in GlobaleValue.appVer, wires the title bar, links and refresh
 * in initViews, then fills the text in updateUI. Pulling to refresh runs updateUI again, so it
 * only shows newer values if the home screen has changed them meanwhile.
 */
package com.zenreno.bmsapp.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.ActivityAboutBinding;
import com.zenreno.bmsapp.ui.upgrade.FirmwareUpgradeActivity;
import com.zenreno.bmsapp.utils.ShareUtil;

import java.util.Locale;

/**
 * About the BLE board, the twin of WiFiAboutActivity: the app version and what the home screen
 * read from the board into GlobaleValue (model and versions 0x20, serial 0x21, pack 0x25), with
 * the entry to the firmware upgrade instead of the delete button.
 */
public class AboutActivity extends AppCompatActivity {

    private ActivityAboutBinding mAboutBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAboutBinding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(mAboutBinding.getRoot());
        String versionName;
        try {
            // Any failure to read the installed version falls back to "1.0.0", which then also
            // goes into GlobaleValue.appVer.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "1.0.0";
        }
        mAboutBinding.appversion.setText(String.format(getString(R.string.about_setting_6), versionName));
        // The upgrade screen sends it to the server with the model lookup.
        GlobaleValue.appVer = versionName;
        initViews();
        updateUI();
    }

    private void initViews() {
        mAboutBinding.includedTitle.ivBack.setOnClickListener(v -> finish());
        mAboutBinding.includedTitle.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(this));
        mAboutBinding.includedTitle.tvTitle.setText(getString(R.string.title_about_bms));

        mAboutBinding.appversion.setOnClickListener(v -> openUrl(getString(R.string.share_url)));
        // Any default language whose code contains "zh" gets the first page; all others get the
        // English one.
        mAboutBinding.privacy.setOnClickListener(v -> openUrl(Locale.getDefault().getLanguage().contains("zh")
                ? "https://www.vendor.example/Files/privacy.html"
                : "https://www.vendor.example/Files/privacy_en.html"));

        mAboutBinding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            updateUI();
            // The spinner stays for one second even though updateUI returns at once.
            mAboutBinding.refreshLayout.postDelayed(() -> mAboutBinding.refreshLayout.finishRefresh(), 1000);
        });

        mAboutBinding.btnUpgrade.setOnClickListener(v -> startActivity(new Intent(this, FirmwareUpgradeActivity.class)));
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void updateUI() {
        mAboutBinding.txtHW.setText(getString(R.string.about_bms_hw) + GlobaleValue.BMSHW);
        mAboutBinding.txtSW.setText(getString(R.string.about_bms_sw) + "\n" + GlobaleValue.BMSSW);
        mAboutBinding.txtBMSname.setText(getString(R.string.about_bms_name) + "\n" + GlobaleValue.BMSname);
        mAboutBinding.txtBMSsn.setText(getString(R.string.about_bms_sn) + GlobaleValue.BMSsn);
        mAboutBinding.txtPACKname.setText(getString(R.string.about_pack_name) + GlobaleValue.Packname);
        mAboutBinding.txtPACKsn.setText(getString(R.string.about_pack_sn) + "\n" + GlobaleValue.Packsn);
        // The model line reuses BMSname, the same value shown under the BMS name.
        mAboutBinding.txtXH.setText(getString(R.string.about_setting_12) + GlobaleValue.BMSname);
        // P_Capacity is scaled by 0.1 with one decimal, so 1000 shows as "100.0"; the format uses
        // the default locale, so some locales show "100,0".
        mAboutBinding.EtxtSJRL.setText(String.format("%.1f", GlobaleValue.P_Capacity * 0.1));

        // Of the three panels this screen shows only the upgrade one.
        mAboutBinding.panXFZ.setVisibility(View.GONE);
        mAboutBinding.panUpgrade.setVisibility(View.VISIBLE);
        mAboutBinding.panDeleteDevice.setVisibility(View.GONE);
    }
}

/*
 * Sends a firmware zip chosen by the user to the board whose name and address are held in
 * GlobaleValue, using the Nordic DFU library. The picker's result sets firmwareUri, the start
 * button hands that Uri to DfuServiceInitiator, and DfuService then runs the transfer apart from
 * the activity. The library reports back through progressListener, which is registered only from
 * onResume to onPause, so tvDfuStatus shows only the events delivered while the screen is in
 * front.
 */
package com.zenreno.bmsapp.ui.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreno.bmsapp.GlobaleValue;
import com.zenreno.bmsapp.R;
import com.zenreno.bmsapp.databinding.IncludeTitleBarBinding;
import com.zenreno.bmsapp.utils.ShareUtil;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Updates the connected board's firmware with the Nordic DFU library: the user picks the firmware
 * zip, DfuService sends it, and the library's progress is shown in tvDfuStatus.
 */
public class NordicDFUActivity extends AppCompatActivity {

    /**
     * Request code that ties the result in onActivityResult to the picker opened from
     * tvSelectedFile.
     */
    private static final int REQUEST_PICK_FIRMWARE = 1;
    private TextView tvSelectedFile;
    private TextView tvDfuStatus;
    /**
     * Null until a zip is picked, and startDfu refuses to start while it stays null; a later pick
     * replaces it.
     */
    private Uri firmwareUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nordic_dfu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // DfuService shows its progress in a notification of this channel
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }

        IncludeTitleBarBinding title = IncludeTitleBarBinding.bind(findViewById(R.id.includedTitle));
        title.ivBack.setOnClickListener(v -> finish());
        title.ivShare.setOnClickListener(v -> ShareUtil.openSysShare(this));
        title.tvTitle.setText(getString(R.string.firmware_upgrade_title));

        TextView tvDeviceInfo = findViewById(R.id.tvDeviceInfo);
        // Name and address of the connected board as stored in GlobaleValue; startDfu targets the
        // same pair.
        tvDeviceInfo.setText(getString(R.string.device_info, GlobaleValue.BTname, GlobaleValue.BTaddress));
        TextView tvFirmwareInfo = findViewById(R.id.tvFirmwareInfo);
        tvFirmwareInfo.setText(getString(R.string.current_version, GlobaleValue.BMSSW));
        tvSelectedFile = findViewById(R.id.tvSelectedFile);
        tvDfuStatus = findViewById(R.id.tvDfuStatus);

        tvSelectedFile.setOnClickListener(v -> {
            // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, and
            // the MIME type narrows it to zip archives.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");
            startActivityForResult(intent, REQUEST_PICK_FIRMWARE);
        });
        findViewById(R.id.btnStartDfu).setOnClickListener(v -> startDfu());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a Uri keeps the earlier choice and label.
        if (requestCode == REQUEST_PICK_FIRMWARE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            firmwareUri = data.getData();
            tvSelectedFile.setText(firmwareUri.getLastPathSegment());
        }
    }

    private void startDfu() {
        if (firmwareUri == null) {
            Toast.makeText(this, getString(R.string.function_12), Toast.LENGTH_SHORT).show();
            return;
        }
        // Targets GlobaleValue.BTaddress; start launches DfuService with the zip Uri.
        new DfuServiceInitiator(GlobaleValue.BTaddress)
                .setDeviceName(GlobaleValue.BTname)
                .setZip(firmwareUri)
                .start(this, DfuService.class);
        // Shown until the listener's first progress or result event overwrites it.
        tvDfuStatus.setText(getString(R.string.preparing_upgrade));
    }

    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed,
                                      int currentPart, int partsTotal) {
            // At 42 percent, for example, the status reads the upgrade_in_progress text followed
            // by " 42%".
            tvDfuStatus.setText(getString(R.string.upgrade_in_progress) + " " + percent + "%");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            tvDfuStatus.setText(getString(R.string.upgrade_complete));
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            tvDfuStatus.setText(getString(R.string.upgrade_cancelled));
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            // The library's error message fills the upgrade_failed format string.
            tvDfuStatus.setText(getString(R.string.upgrade_failed, message));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
    }
}

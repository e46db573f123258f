package com.zenreno.bmsapp.utils;

import android.content.Context;
import android.content.Intent;

import com.zenreno.bmsapp.R;

/**
 * Shares the app through the system share sheet.
 */
public class ShareUtil {
    /**
     * Opens the system chooser with the app's share text: its title and download link.
     */
    public static void openSysShare(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
        send.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.share_title) + " " + context.getString(R.string.share_url));
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share_title)));
    }
}

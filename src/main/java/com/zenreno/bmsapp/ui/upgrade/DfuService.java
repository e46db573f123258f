/*
 * Runs Nordic firmware updates; its notifications open NordicDFUActivity when tapped.
 */
package com.zenreno.bmsapp.ui.upgrade;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
    public Class getNotificationTarget() {
        return NordicDFUActivity.class;
    }
}

package com.ralvetix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ralvetix.Helpers.Utils;

/**
 * Shows the power saver notification when battery saver turns on and clears it when it turns off.
 */
public class PowerSaverEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(intent.getAction())) {
            Utils.verifyAndCreatePowerSaverNotification(context);
        }
    }
}

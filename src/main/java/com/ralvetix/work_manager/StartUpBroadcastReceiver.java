/*
 * On any received broadcast, without checking the intent, schedules DownloadRetryService and
 * starts an alarm through a new AlarmManagerService instance.
 */
package com.ralvetix.work_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartUpBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "StartUpBroadcastReceive";

    @Override
    public void onReceive(Context context, Intent intent) {

        DownloadRetryService.schedule(context);

        AlarmManagerService alarmManagerService = new AlarmManagerService();
        alarmManagerService.startAlarm(context);

     }
}

/*
 * Runs a repeating wake-up alarm that starts ImageDetectingJobService each time it fires, as long
 * as the stored Settings enable upload and give a nonzero interval; otherwise the alarm cancels
 * itself. startAlarm and stopAlarm build the same broadcast PendingIntent (request code 0, with
 * this receiver as target), so a cancel matches the alarm that start registered.
 * startAutoSchedulingAlarm chooses between the two from a React Native map. Settings are read
 * lazily from AppDatabase into a field, and the SharedPreference flag
 * isImageServiceFromAlarmManager records whether the alarm path is active.
 */
package com.ralvetix.work_manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.facebook.react.bridge.ReadableMap;
import com.ralvetix.Helpers.SharedPreference;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.Settings;

public class AlarmManagerService extends BroadcastReceiver {

    private static final String TAG = "AlarmManagerService";
    private AppDatabase appDatabase;
    private Settings settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (settings == null) {
            initializeDatabase(context);
        }
        String interval = settings != null ? settings.getScheduleInterval() : null;
        // A null interval or "0" means scheduling is off, so the alarm is cancelled rather than
        // left firing.
        if (settings != null && interval != null && settings.isUploadEnabled() && !interval.equals("0")) {
            SharedPreference sharedPreference = new SharedPreference(context);
            sharedPreference.putBoolean("isImageServiceFromAlarmManager", true);
            ImageDetectingJobService.schedule(context, true);
        } else {
            stopAlarm(context);
        }
    }

    public void startAutoSchedulingAlarm(Context context, ReadableMap map) {
        // A map with no start key is treated like start=false and stops the alarm.
        if (map.hasKey("start") && map.getBoolean("start")) {
            startAlarm(context);
        } else {
            stopAlarm(context);
        }
    }

    public void startAlarm(Context context) {
        // Cancelling first clears any earlier alarm and resets the flag before a new schedule is
        // set, even when nothing is then scheduled.
        stopAlarm(context);
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerService.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        if (settings == null) {
            initializeDatabase(context);
        }
        if (settings != null && settings.isUploadEnabled()) {
            String startFrom = settings.getScheduleStartFrom();
            String interval = settings.getScheduleInterval();
            if (interval != null && !interval.equals("0")) {
                if (startFrom == null) {
                    startFrom = String.valueOf(System.currentTimeMillis());
                    settings.setScheduleStartFrom(startFrom);
                }
                // Both strings are parsed as doubles and then truncated to long, so an interval of
                // "900000.0" becomes a 900000 ms repeat (fifteen minutes) starting at the epoch
                // millisecond in startFrom; inexact repeats may drift.
                alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, (long) Double.parseDouble(startFrom), (long) Double.parseDouble(interval), alarmIntent);
            }
        }
    }

    public void stopAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerService.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(alarmIntent);
        SharedPreference sharedPreference = new SharedPreference(context);
        sharedPreference.putBoolean("isImageServiceFromAlarmManager", false);
    }

    /**
     * Initialize the database instance here.
     */
    private void initializeDatabase(Context context) {
        appDatabase = AppDatabase.getAppDatabase(context);
        settings = appDatabase.getSettingDAO().getAllSetting();
    }
}

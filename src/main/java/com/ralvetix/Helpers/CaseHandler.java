package com.ralvetix.Helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;

import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.Settings;

/**
 * Decides whether a download may run now, from the network, the Settings row and the battery.
 */
public class CaseHandler {
    private static volatile CaseHandler INSTANCE;
    private final Context context;

    private CaseHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CaseHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (CaseHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CaseHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns null when the item may run now, otherwise the pause reason: "notConnected" without a
     * network, "network" on mobile data when the item or the settings ask for Wi-Fi and the download
     * is not forced, "roaming" while roaming is not enabled in the settings, and "battery" below the
     * settings' battery limit while not charging. Runs a database query on the calling thread.
     */
    public String isRestricted(boolean isForcedDownload, boolean isOnlyOnWifi, boolean isCharging) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return "notConnected";
        }
        Settings settings = AppDatabase.getAppDatabase(context).getSettingDAO().getAllSetting();
        boolean onMobileData = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        boolean wifiOnly = isOnlyOnWifi || (settings != null && "WiFi".equals(settings.getNetworkMode()));
        if (onMobileData && wifiOnly && !isForcedDownload) {
            return "network";
        }
        if (activeNetwork.isRoaming() && (settings == null || settings.getRoamingEnabled() != 1)) {
            return "roaming";
        }
        if (settings != null && !isCharging && !isPluggedIn()) {
            int level = getBatteryPercent();
            if (level >= 0 && level < settings.getBatteryLimit()) {
                return "battery";
            }
        }
        return null;
    }

    private boolean isPluggedIn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return batteryManager != null && batteryManager.isCharging();
        }
        return false;
    }

    /**
     * Battery level in percent from BatteryManager, else from the last battery broadcast; -1 when
     * neither knows it.
     */
    private int getBatteryPercent() {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            int capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            if (capacity > 0 && capacity <= 100) return capacity;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) return level * 100 / scale;
        }
        return -1;
    }
}

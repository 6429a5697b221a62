package com.ralvetix.Helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralvetix.DownloadService;
import com.ralvetix.R;

/**
 * Builds and shows DownloadService's notification (id 924): preparing, in progress and paused, with
 * pause, resume and download actions that broadcast to the service's control receiver.
 */
public class NotificationUtils {
    public static final int NOTIFICATION_ID = 924;
    private static final String CHANNEL_ID = "downloads";
    /**
     * Builder extra naming the plural used for its count text, so changeDownloadQueuedCount can
     * rewrite it; absent on the preparing notification, which shows no count.
     */
    private static final String EXTRA_COUNT_PLURAL = "com.ralvetix.countPlural";
    private static final int REQUEST_PAUSE = 1;
    private static final int REQUEST_PLAY = 2;
    private static final int REQUEST_DOWNLOAD = 3;

    private static NotificationUtils INSTANCE;

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Last notification shown; its count is rewritten by changeDownloadQueuedCount.
     */
    private NotificationCompat.Builder shown;
    private boolean destroyed = false;

    private NotificationUtils(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * One instance until destroy(); the next call after that makes a new one.
     */
    public static synchronized NotificationUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NotificationUtils(context);
        }
        return INSTANCE;
    }

    /**
     * @param progress percent done, or -1 for an indeterminate bar
     */
    public synchronized NotificationCompat.Builder createInProgressNotification(Bitmap bitmap, String countText, int progress, NotificationCompat.Action action) {
        NotificationCompat.Builder builder = base(android.R.drawable.stat_sys_download, bitmap)
                .setContentText(countText)
                .setOngoing(true)
                .setProgress(100, Math.max(progress, 0), progress < 0);
        builder.getExtras().putInt(EXTRA_COUNT_PLURAL, R.plurals.item_remain);
        if (action != null) builder.addAction(action);
        return builder;
    }

    public synchronized NotificationCompat.Builder createManualPausedNotification(String title, String countText, Bitmap bitmap, NotificationCompat.Action action) {
        NotificationCompat.Builder builder = createAutoPausedNotification(title, countText, bitmap);
        if (action != null) builder.addAction(action);
        return builder;
    }

    /**
     * Paused by a restriction (battery, network, roaming): no action, the service resumes by itself.
     */
    public synchronized NotificationCompat.Builder createAutoPausedNotification(String title, String countText, Bitmap bitmap) {
        NotificationCompat.Builder builder = base(android.R.drawable.ic_media_pause, bitmap)
                .setContentTitle(title)
                .setContentText(countText);
        builder.getExtras().putInt(EXTRA_COUNT_PLURAL, R.plurals.item_queue);
        return builder;
    }

    public synchronized NotificationCompat.Builder createPreparingNotification(String title) {
        return base(android.R.drawable.stat_sys_download, null)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(0, 0, true);
    }

    public NotificationCompat.Action getPauseAction(int id) {
        Intent intent = controlIntent(DownloadService.PAUSE).putExtra("id", id);
        return new NotificationCompat.Action(android.R.drawable.ic_media_pause, "Pause", broadcast(REQUEST_PAUSE, intent));
    }

    public NotificationCompat.Action getResumeAction(int id) {
        Intent intent = controlIntent(DownloadService.PLAY).putExtra("id", id);
        return new NotificationCompat.Action(android.R.drawable.ic_media_play, "Resume", broadcast(REQUEST_PLAY, intent));
    }

    /**
     * For an item paused before Fetch gave it a job id: the service finds it by its resource.
     */
    public NotificationCompat.Action getDownloadAction(String resource) {
        Intent intent = controlIntent(DownloadService.DOWNLOAD).putExtra("resource", resource);
        return new NotificationCompat.Action(android.R.drawable.ic_media_play, "Download", broadcast(REQUEST_DOWNLOAD, intent));
    }

    /**
     * Shows the notification, unless this instance was destroyed (late calls from the service's
     * threads must not bring it back).
     */
    public synchronized void notifyNow(NotificationCompat.Builder builder) {
        if (destroyed || builder == null) return;
        shown = builder;
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Rewrites the count of the notification shown last ("remaining" while in progress, "in queue"
     * while paused) and shows it again.
     */
    public synchronized void changeDownloadQueuedCount(int count) {
        if (destroyed || shown == null) return;
        int plural = shown.getExtras().getInt(EXTRA_COUNT_PLURAL, 0);
        if (plural == 0) return;
        shown.setContentText(context.getResources().getQuantityString(plural, count, count));
        notificationManager.notify(NOTIFICATION_ID, shown.build());
    }

    /**
     * Stops this instance from showing anything; the service calls it in onDestroy.
     */
    public synchronized void destroy() {
        destroyed = true;
        shown = null;
        synchronized (NotificationUtils.class) {
            if (INSTANCE == this) INSTANCE = null;
        }
    }

    private NotificationCompat.Builder base(int smallIcon, Bitmap bitmap) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setOnlyAlertOnce(true)
                .setShowWhen(false);
        if (bitmap != null) builder.setLargeIcon(bitmap);
        return builder;
    }

    private Intent controlIntent(String action) {
        return new Intent(action)
                .setPackage(context.getPackageName())
                .putExtra("package", context.getPackageName());
    }

    private PendingIntent broadcast(int requestCode, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}

package com.ralvetix.uploader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.ralvetix.Callbacks;
import com.ralvetix.Helpers.Utils;
import com.ralvetix.R;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.FileUploads;
import com.ralvetix.database.FirebaseUploader;
import com.ralvetix.database.Metadata;
import com.ralvetix.exceptions.CancelledException;
import com.ralvetix.exceptions.ServerOutOfStorageException;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Foreground service that uploads the queued upload rows one at a time through FirebaseUploader.
 * It pauses, resumes and cancels them on the module's broadcasts and stops when nothing is left to
 * upload, or when the next row is paused manually or for lack of server storage.
 */
public class BackgroundUploadService extends Service implements Callbacks {
    public static final String ACTION_PAUSE_RESUME = "com.example.action.pause_resume_upload";
    public static final String ACTION_CANCEL = "com.example.action.cancel_upload";
    private static final String TAG = "BackgroundUploadService";
    private static final String CHANNEL_ID = "upload_channel";
    private static final int NOTIFICATION_ID = 925;
    private static final String PAUSE_MESSAGE = "Backup paused";

    private AppDatabase appDatabase;
    private FirebaseUploader uploader;
    private NotificationManager notificationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Database work and queue moves, one at a time so two of them never pick the same row.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True from a manual pause until the resume; while set, the next row is paused instead of
     * started.
     */
    private volatile boolean pausedByUser = false;
    private volatile boolean stopping = false;
    private volatile int remainingCount = 1;

    private final BroadcastReceiver uploadActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts naming this app's package are handled.
            if (intent.getStringExtra("package") == null || !intent.getStringExtra("package").equals(context.getPackageName())) {
                return;
            }
            if (ACTION_PAUSE_RESUME.equals(intent.getAction())) {
                if (pausedByUser) {
                    resumeUpload();
                } else {
                    pauseUpload();
                }
            } else if (ACTION_CANCEL.equals(intent.getAction())) {
                String resource = intent.getStringExtra("resource");
                if (resource != null) cancelUpload(resource);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appDatabase = AppDatabase.getAppDatabase(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Foreground is entered before any work, as required soon after startForegroundService.
        startForegroundService();
        try {
            uploader = FirebaseUploader.getInstance(this);
        } catch (Exception e) {
            // not initialized yet: nothing can be uploaded
            e.printStackTrace();
            stopForegroundService(true);
            return;
        }
        uploader.addServiceCallback(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAUSE_RESUME);
        filter.addAction(ACTION_CANCEL);
        // The module's broadcasts come from inside the app only.
        ContextCompat.registerReceiver(this, uploadActionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        startNextUpload();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it; start() is the entry point.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopping = true;
        try {
            unregisterReceiver(uploadActionReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (uploader != null) uploader.unsetPropertiesOnDestroy();
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Takes the next upload row on the executor: the row in progress, then a paused one, then a
     * queued one. A row paused manually or for lack of storage (or any row while the user has
     * paused the queue) is left paused and the service stops; so it does when none is left.
     */
    private void startNextUpload() {
        if (stopping) return;
        inBackground(() -> {
            if (stopping) return;
            FileUploads next = appDatabase.getFileUploadDAO().getNextFile();
            if (next == null) {
                stopForegroundService(true);
                return;
            }
            remainingCount = appDatabase.getFileUploadDAO().getAllUploadMetadataWithStatusNonObservable("queued").size()
                    + ("queued".equals(next.getStatus()) ? 0 : 1);
            String pauseReason = next.getPauseReason();
            if ("paused".equals(next.getStatus()) && ("manual".equals(pauseReason) || "outOfStorage".equals(pauseReason))) {
                notifyPaused("outOfStorage".equals(pauseReason) ? "Backup paused: out of storage" : PAUSE_MESSAGE);
                stopForegroundService(false);
                return;
            }
            if (pausedByUser) {
                next.setStatus("paused");
                next.setPauseReason("manual");
                next.update(this);
                notifyPaused(PAUSE_MESSAGE);
                stopForegroundService(false);
                return;
            }
            next.setStatus("uploading");
            next.setPauseReason("");
            next.update(this);
            mainHandler.post(() -> {
                if (!stopping) uploader.upload(next);
            });
        });
    }

    private void pauseUpload() {
        pausedByUser = true;
        uploader.setIsToBePaused(true);
        uploader.pause(PAUSE_MESSAGE);
        FileUploads active = uploader.getActiveUpload();
        if (active != null && !"uploaded".equals(active.getStatus()) && !"failed".equals(active.getStatus())) {
            active.setStatus("paused");
            active.setPauseReason("manual");
            inBackground(() -> active.update(this));
        }
        notifyPaused(PAUSE_MESSAGE);
    }

    private void resumeUpload() {
        pausedByUser = false;
        FileUploads active = uploader.getActiveUpload();
        if (active != null && "paused".equals(active.getStatus())) {
            active.setStatus("uploading");
            active.setPauseReason("");
            inBackground(() -> active.update(this));
        }
        // A pause that was asked for but not reached yet is followed by an immediate resume.
        if (!uploader.resume() && uploader.getUploadTask() != null && uploader.getUploadTask().isPaused()) {
            uploader.setToBeResumeNext(true);
        }
        notifyProgress(-1);
    }

    /**
     * The active upload is canceled through its task (FirebaseUploader then reports a
     * CancelledException); any other row that is not uploaded yet is simply marked failed.
     */
    private void cancelUpload(String resource) {
        FileUploads active = uploader.getActiveUpload();
        if (active != null && resource.equals(active.getResource())) {
            uploader.setToCancelUploadResource(resource);
            uploader.cancelUpload();
            return;
        }
        inBackground(() -> {
            List<Metadata> rows = appDatabase.getMetadataDAO().execMetadataRawQuery(new SimpleSQLiteQuery(
                    "SELECT * FROM Metadata WHERE _id = ? AND actionType = 'upload'", new Object[]{resource}));
            if (rows == null || rows.isEmpty() || rows.get(0) == null) return;
            FileUploads row = rows.get(0).getFileUploadsInstance();
            if ("uploaded".equals(row.getStatus()) || "failed".equals(row.getStatus())) return;
            row.setStatus("failed");
            row.setPauseReason("");
            row.update(this);
            uploader.callFailedFor(new CancelledException(), row);
        });
    }

    @Override
    public void onQueued(FileUploads... uploads) {
    }

    @Override
    public void onStart(FileUploads uploads) {
        notifyProgress(0);
    }

    @Override
    public void onProgress(int progress, FileUploads uploads) {
        notifyProgress(progress);
    }

    /**
     * A pause the user asked for keeps the service waiting for the resume. Any other pause comes
     * from a storage failure without an answer (no connection): the row is left paused for the
     * retry job and the service stops.
     */
    @Override
    public void onPaused(boolean isPaused, String reasonForPause, FileUploads uploads) {
        if (pausedByUser) {
            if (uploads != null && !"paused".equals(uploads.getStatus())) {
                uploads.setStatus("paused");
                uploads.setPauseReason("manual");
                inBackground(() -> uploads.update(this));
            }
            notifyPaused(reasonForPause != null ? reasonForPause : PAUSE_MESSAGE);
            return;
        }
        pauseForNetworkAndStop(uploads);
    }

    @Override
    public void onResumed(boolean isResumed, FileUploads uploads) {
        if (uploads != null && !"uploading".equals(uploads.getStatus())) {
            uploads.setStatus("uploading");
            uploads.setPauseReason("");
            inBackground(() -> uploads.update(this));
        }
        notifyProgress(-1);
    }

    @Override
    public void onSuccess(FileUploads uploads) {
        if (uploads != null) {
            uploads.setStatus("uploaded");
            uploads.setPauseReason("");
            inBackground(() -> uploads.update(this));
        }
        startNextUpload();
    }

    /**
     * Out of server storage pauses the row (reason "outOfStorage"), which then stops the queue; a
     * lost connection pauses it for the retry job; anything else marks it failed (reported to
     * the backend unless the user canceled it). The queue then goes on.
     */
    @Override
    public void onFailure(Exception e, FileUploads uploads) {
        if (uploads == null) {
            startNextUpload();
            return;
        }
        if (e instanceof ServerOutOfStorageException) {
            uploads.setStatus("paused");
            uploads.setPauseReason("outOfStorage");
        } else if (uploads.isByException()) {
            pauseForNetworkAndStop(uploads);
            return;
        } else {
            uploads.setStatus("failed");
            uploads.setPauseReason("");
            if (!(e instanceof CancelledException)) {
                uploader.markUploadFailOnServer(uploads.getResource(), e.getMessage() != null ? e.getMessage() : e.toString(), () -> {
                });
            }
        }
        inBackground(() -> uploads.update(this));
        startNextUpload();
    }

    @Override
    public void onAdded() {
        inBackground(() -> {
            remainingCount = appDatabase.getFileUploadDAO().getAllUploadMetadataWithStatusNonObservable("queued").size()
                    + (uploader.getActiveUpload() != null ? 1 : 0);
            if (!stopping && !pausedByUser) notifyProgress(-1);
        });
    }

    /**
     * Runs on the executor; work that arrives after onDestroy is dropped.
     */
    private void inBackground(Runnable work) {
        try {
            executor.execute(work);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    private void pauseForNetworkAndStop(FileUploads uploads) {
        if (uploads != null) {
            uploads.setStatus("paused");
            uploads.setPauseReason("notConnected");
            inBackground(() -> uploads.update(this));
        }
        notifyPaused("Backup paused: no internet connection");
        stopForegroundService(false);
    }

    private void startForegroundService() {
        NotificationCompat.Builder notification = createNotification("Preparing backup", 0, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification.build());
        }
    }

    /**
     * Leaves the foreground on the main thread and stops; the last notification stays unless
     * removeNotification.
     */
    private void stopForegroundService(boolean removeNotification) {
        stopping = true;
        mainHandler.post(() -> {
            stopForeground(removeNotification);
            stopSelf();
        });
    }

    /**
     * progress -1 shows an indeterminate bar.
     */
    private void notifyProgress(int progress) {
        if (stopping) return;
        notificationManager.notify(NOTIFICATION_ID, createNotification("Uploading", progress, progress < 0).build());
    }

    private void notifyPaused(String message) {
        NotificationCompat.Builder builder = createNotification(message, 0, false);
        builder.setProgress(0, 0, false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private NotificationCompat.Builder createNotification(String title, int progress, boolean indeterminate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Uploads", NotificationManager.IMPORTANCE_LOW));
        }
        int count = Math.max(remainingCount, 1);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(title)
                .setContentText(getResources().getQuantityString(R.plurals.item_remain, count, count))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, Math.max(progress, 0), indeterminate);
    }

    public static void start(Context context) {
        if (!Utils.isServiceRunning(context, BackgroundUploadService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a background start must use startForegroundService, which onCreate
                // satisfies by calling startForeground.
                context.startForegroundService(new Intent(context, BackgroundUploadService.class));
            } else {
                context.startService(new Intent(context, BackgroundUploadService.class));
            }
        }
    }
}

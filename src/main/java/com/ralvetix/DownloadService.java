/*
 * Runs a foreground Android service that works through a database queue of file downloads one at a
 * time, using the Fetch instance held by FetchImpl. startNextDownload takes the next row from the
 * DAO. It either resumes that row's existing Fetch job or, through startFirebaseDownloading,
 * checks restrictions, obtains an encryption key and IV, and enqueues a new request. Fetch
 * callbacks then move the row through "downloading", "downloaded" or "failed" and chain into the
 * next download. Broadcast receivers for user actions, low battery, power and connectivity pause
 * or resume the current job, recording a pause reason. All paths share onGoingDownload,
 * FetchImpl's pause-on-start flag, isPausedDueToRestriction and the current thumbnail.
 */
package com.ralvetix;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvetix.Helpers.CaseHandler;
import com.ralvetix.Helpers.NotificationUtils;
import com.ralvetix.Helpers.OnAsyncTaskComplete;
import com.ralvetix.Helpers.Utils;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.FileDownloads;
import com.ralvetix.database.FirebaseUploader;
import com.ralvetix.database.Settings;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.net.ssl.SSLException;

public class DownloadService extends Service implements FetchListener, OnRefreshListener {
    /**
     * Action strings handled by playPauseDownload. registerListener registers that receiver as not
     * exported, so these actions only arrive from within the app.
     */
    public static final String PLAY = "com.example.play";
    public static final String PAUSE = "com.example.pause";
    public static final String DOWNLOAD = "com.example.download";
    public static final String CANCEL = "com.example.cancel";
    private static final String TAG = "DownloadService";
    private FetchImpl fetchImpl;
    private AppDatabase appDatabase;
    /**
     * Row currently being driven. startNextDownload and the DOWNLOAD action set it; completion,
     * failure, a failed key fetch and cancellation clear it. Receivers on the main thread, worker
     * threads and Fetch callbacks all read it.
     */
    private FileDownloads onGoingDownload;
    private NotificationUtils notificationUtils;
    /**
     * Thumbnail of the last row passed to startFirebaseDownloading, reused by every notification
     * until another thumbnail arrives. It stays null until the first one loads.
     */
    private Bitmap currentBitmap = null;
    /**
     * One SSL retry per started download. onStarted resets it to 1. In onError the post-decrement
     * lets the first SSLException retry (1 > 0, now 0), and the second falls through to failure.
     */
    private int sslRetriesLeft = 1;
    /**
     * Last value read by count(). getProgressQueueCount reuses it, so progress updates do not
     * query the database each time.
     */
    private int itemQueueCount = 1;
    /**
     * Set when startFirebaseDownloading holds a row back because of a restriction before any Fetch
     * job exists. The charging and connectivity receivers clear it and retry the start.
     * onCompleted skips its notification while it is set.
     */
    private boolean isPausedDueToRestriction = false;

    /**
     * Handles the four user actions. Each action identifies its row by Fetch job id or by resource
     * string.
     */
    private BroadcastReceiver playPauseDownload = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a "package" extra are dropped as well as those naming another
            // package.
            if (intent.getStringExtra("package") == null || !intent.getStringExtra("package").equals(context.getPackageName())) {
                return;
            }
            // PLAY clears the pause-on-start flag first, so a later start is not held paused. An
            // id of 0 means no Fetch job and stops here.
            if (intent.getAction() != null && intent.getAction().equals(PLAY)) {
                fetchImpl.setToBePausedOnStart(false);
                int id = intent.getIntExtra("id", 0);
                if (id == 0)
                    return;
                // The row lookup and the resume run on a new thread rather than on the receiver's
                // thread.
                new Thread(() -> {
                    FileDownloads fileDownload = appDatabase.getFileDAO().getFileDownloadWithJobId(id);
                    if (fileDownload != null) resumeDownload(fileDownload);
                }).start();
            } else if (intent.getAction() != null && intent.getAction().equals(PAUSE)) {
                int id = intent.getIntExtra("id", 0);
                // The flag and the paused notification are set before the id check. Even with id
                // 0, the next download to start is held paused by startFirebaseDownloading,
                // onAdded or onProgress.
                fetchImpl.setToBePausedOnStart(true);
                NotificationCompat.Builder notification = notificationUtils.createManualPausedNotification(getString(R.string.download_pause), getQueuedCount(), currentBitmap, notificationUtils.getResumeAction(id));
                notificationUtils.notifyNow(notification);
                if (id == 0) {
                    return;
                }
                // Fetch pauses the job, then the row is marked as manually paused unless it
                // already finished, so a completed file never shows as paused.
                fetchImpl.getFetch().pause(id);
                new Thread(() -> {
                    FileDownloads fileDownload = appDatabase.getFileDAO().getFileDownloadWithJobId(id);
                    if (fileDownload != null) {
                        if (fileDownload.getStatus() == null || !fileDownload.getStatus().equals("downloaded")) {
                            fileDownload.setStatus("paused");
                            fileDownload.setPauseReason("manual");
                            fileDownload.update(DownloadService.this);
                        }
                    }
                }).start();
            } else if (intent.getAction() != null && intent.getAction().equals(DOWNLOAD)) {
                // DOWNLOAD restarts a row found by resource, and only if it is currently paused;
                // any other status returns. This is the action behind the download button on the
                // manual-pause notification from startFirebaseDownloading.
                String resource = intent.getStringExtra("resource");
                if (resource == null)
                    return;
                new Thread(() -> {
                    FileDownloads fileDownload = appDatabase.getFileDAO().getFileDownloadUsingResource(resource);
                    if (fileDownload != null) {
                        if (fileDownload.getStatus() == null || !fileDownload.getStatus().equals("paused")) {
                            return;
                        }
                        // The row is re-queued with its reason cleared. The refresh callback runs
                        // once the update has finished, and startFirebaseDownloading then enqueues
                        // a fresh Fetch request for it.
                        fileDownload.setPauseReason("");
                        fileDownload.setStatus("queued");
                        fileDownload.update(DownloadService.this, () -> fetchImpl.callRefresh());
                        notificationUtils.notifyNow(notificationUtils.createInProgressNotification(currentBitmap, getRemainingCount(), 0, notificationUtils.getPauseAction(fileDownload.getJobId())));
                        // The row becomes the ongoing download, so its job id reaches the receivers
                        // and the Fetch callbacks.
                        onGoingDownload = fileDownload;
                        startFirebaseDownloading(fileDownload);
                    }
                }).start();
            } else if (intent.getAction() != null && intent.getAction().equals(CANCEL)) {
                // CANCEL chooses its row by the jobId extra first, then by the resource extra,
                // then by the DAO's next download. Each branch keeps the old status and pause
                // reason, and marks the row failed with job id 0.
                int jobId = 0;
                String status = null;
                String resource = intent.getStringExtra("resource");
                int intentJobId = intent.getIntExtra("jobId", 0);
                String pauseReason = null;
                if (intentJobId != 0) {
                    FileDownloads fileDownloadWithJobId = appDatabase.getFileDAO().getFileDownloadWithJobId(intentJobId);
                    if (fileDownloadWithJobId != null) {
                        status = fileDownloadWithJobId.getStatus();
                        pauseReason = fileDownloadWithJobId.getPauseReason();
                        jobId = intentJobId;
                        fileDownloadWithJobId.setJobId(0);
                        fileDownloadWithJobId.setStatus("failed");
                        fileDownloadWithJobId.setPauseReason("");
                        fileDownloadWithJobId.update(getApplicationContext());
                    }
                } else if (!TextUtils.isEmpty(resource)) {
                    FileDownloads fileDownloadUsingResource = appDatabase.getFileDAO().getFileDownloadUsingResource(resource);
                    if (fileDownloadUsingResource != null) {
                        status = fileDownloadUsingResource.getStatus();
                        pauseReason = fileDownloadUsingResource.getPauseReason();
                        fileDownloadUsingResource.setStatus("failed");
                        fileDownloadUsingResource.setPauseReason("");
                        // jobId ends up as the row's Fetch id, or 0 when the row never got a job.
                        jobId = fileDownloadUsingResource.getJobId() != 0 ? fileDownloadUsingResource.getJobId() : 0;
                        fileDownloadUsingResource.setJobId(0);
                        fileDownloadUsingResource.update(getApplicationContext());
                    }
                } else {
                    FileDownloads nextDownload = appDatabase.getFileDAO().getNextDownload();
                    if (nextDownload != null) {
                        status = nextDownload.getStatus();
                        pauseReason = nextDownload.getPauseReason();
                        nextDownload.setStatus("failed");
                        nextDownload.setPauseReason("");
                        jobId = nextDownload.getJobId() != 0 ? nextDownload.getJobId() : 0;
                        nextDownload.setJobId(0);
                        nextDownload.update(getApplicationContext());
                    }
                }
                // When the cancelled row had been paused by hand, that pause is copied onto the
                // row the DAO now returns and the flag is set. This keeps the queue from starting
                // just because the paused item went away.
                if (!TextUtils.isEmpty(status) && "paused".equals(status) && "manual".equals(pauseReason)) {
                    FileDownloads fileDownload = appDatabase.getFileDAO().getNextDownload();
                    if (fileDownload != null) {
                        fileDownload.setStatus(status);
                        fileDownload.setPauseReason(pauseReason);
                        fileDownload.update(DownloadService.this);
                        fetchImpl.setToBePausedOnStart(true);
                    }
                }
                // With a job id, Fetch's cancel leads to onCancelled, which deletes the partial
                // file and starts the next download. Without one, the next download is started
                // here directly.
                if (jobId != 0) {
                    fetchImpl.getFetch().cancel(jobId);
                } else
                    startNextDownload();
            }
        }
    };
    /**
     * Reacts to ACTION_BATTERY_LOW. Only a current row that has a Fetch job and is downloading or
     * queued is paused, with reason "battery".
     */
    private BroadcastReceiver batteryStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (onGoingDownload == null)
                return;
            if (onGoingDownload.getJobId() == 0)
                return;
            FileDownloads downloads = onGoingDownload;
            if (downloads.getStatus() != null && (downloads.getStatus().equals("downloading") || downloads.getStatus().equals("queued"))) {
                downloads.setPauseReason("battery");
                downloads.setStatus("paused");
                downloads.update(DownloadService.this);
                NotificationCompat.Builder notification = notificationUtils.createAutoPausedNotification(getString(R.string.download_battery), getQueuedCount(), currentBitmap);
                notificationUtils.notifyNow(notification);
                fetchImpl.getFetch().pause(onGoingDownload.getJobId());
            }
        }
    };
    /**
     * Reacts to ACTION_POWER_CONNECTED. A start held back by a restriction is retried with
     * isCharging true, so CaseHandler sees the charger. Otherwise a job paused for "battery" is
     * resumed, again with isCharging true.
     */
    private BroadcastReceiver batteryChargingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (onGoingDownload == null)
                return;
            if (isPausedDueToRestriction) {
                isPausedDueToRestriction = false;
                startFirebaseDownloading(onGoingDownload, true);
                return;
            }
            FileDownloads downloads = onGoingDownload;
            new Thread(() -> {
                if (downloads.getJobId() != 0 && downloads.getStatus().equals("paused") && downloads.getPauseReason().equals("battery")) {
                    resumeDownload(downloads, true);
                }
            }).start();
        }
    };
    /**
     * Handles both CONNECTIVITY_ACTION and the app's settings-changed action. Unlike
     * playPauseDownload, it only drops intents whose "package" extra is present and different, so
     * system broadcasts without the extra get through.
     */
    private BroadcastReceiver connectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("package") != null && !intent.getStringExtra("package").equals(context.getPackageName())) {
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // On a connected network, a start held back by restriction is retried. If
            // onGoingDownload is null here, startFirebaseDownloading just refreshes and calls
            // startNextDownload.
            if (isPausedDueToRestriction && activeNetwork != null && activeNetwork.isConnected()) {
                isPausedDueToRestriction = false;
                startFirebaseDownloading(onGoingDownload);
                return;
            }
            FileDownloads downloads = onGoingDownload;
            if (downloads == null)
                return;
            int jobId = onGoingDownload.getJobId();
            if (jobId == 0)
                return;
            // With some active network, the decision depends on the stored network mode and the
            // connection type. It runs on a worker thread because Settings are read from the
            // database.
            if (activeNetwork != null) {
                new Thread(() -> {
                    boolean isForcedDownload = downloads.isForcedDownload();
                    Settings settings = appDatabase.getSettingDAO().getAllSetting();
                    if (settings == null)
                        return;
                    // In "WiFi" mode, Wi-Fi resumes any network-related pause. On mobile, a
                    // running download that is not forced is paused with reason "network", while
                    // pauses for "notConnected" or "roaming" are resumed. resumeDownload re-checks
                    // restrictions, so it may pause again with a new reason.
                    if (settings.getNetworkMode().equals("WiFi")) {
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (downloads.getStatus().equals("paused") && (downloads.getPauseReason().equals("network") || downloads.getPauseReason().equals("roaming") || downloads.getPauseReason().equals("notConnected"))) {
                                resumeDownload(downloads);
                            }
                        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (!isForcedDownload && downloads.getStatus().equals("downloading")) {
                                fetchImpl.getFetch().pause(jobId);
                                downloads.setStatus("paused");
                                notificationUtils.notifyNow(notificationUtils.createAutoPausedNotification(getString(R.string.download_wifi), getQueuedCount(), currentBitmap));
                                downloads.setPauseReason("network");
                                downloads.update(DownloadService.this);
                            } else if (downloads.getStatus().equals("paused") && (downloads.getPauseReason().equals("notConnected") || downloads.getPauseReason().equals("roaming"))) {
                                resumeDownload(downloads);
                            }
                        }
                    } else {
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (downloads.getStatus().equals("paused") && (downloads.getPauseReason().equals("network") || downloads.getPauseReason().equals("roaming") || downloads.getPauseReason().equals("notConnected"))) {
                                resumeDownload(downloads);
                            }
                        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // In any other mode, mobile data resumes every pause except a manual
                            // one.
                            if (downloads.getStatus().equals("paused") && !downloads.getPauseReason().equals("manual")) {
                                resumeDownload(downloads);
                                return;
                            }
                            if (downloads.getStatus().equals("downloading")) {
                                // A running download is paused for roaming only while the device
                                // roams and the roaming setting is anything other than 1.
                                boolean isMobileRoaming = activeNetwork.isRoaming() && (settings.getRoamingEnabled() != 1);
                                if (isMobileRoaming) {
                                    fetchImpl.getFetch().pause(jobId);
                                    downloads.setPauseReason("roaming");
                                    downloads.setStatus("paused");
                                    notificationUtils.notifyNow(notificationUtils.createAutoPausedNotification(getString(R.string.download_roaming), getQueuedCount(), currentBitmap));
                                    downloads.update(DownloadService.this);
                                }
                            }
                        }
                    }
                }).start();
            } else {
                // With no active network, a downloading or queued row becomes paused with reason
                // "notConnected". Only a downloading row has a running Fetch job to pause.
                new Thread(() -> {
                    // The status is captured before it is overwritten, so the check below can
                    // still see that the row had been queued.
                    String currentStatus = downloads.getStatus();
                    if (downloads.getStatus() != null && (downloads.getStatus().equals("downloading") || downloads.getStatus().equals("queued"))) {
                        if (downloads.getStatus().equals("downloading")) {
                            fetchImpl.getFetch().pause(jobId);
                        }
                        downloads.setPauseReason("notConnected");
                        downloads.setStatus("paused");
                        downloads.update(DownloadService.this);
                        notificationUtils.notifyNow(notificationUtils.createAutoPausedNotification(getString(R.string.download_internet), getQueuedCount(), currentBitmap));
                        if (currentStatus.equals("queued")) {
                            fetchImpl.callRefresh();
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * The database must exist before any receiver fires, and notificationUtils before
     * startForegroundService, which builds the preparing notification with it. The first download
     * is only picked after the service is already in the foreground.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appDatabase = AppDatabase.getAppDatabase(this);
        registerListener();
        fetchImpl = FetchImpl.getInstance(this);
        fetchImpl.setRefreshCountCallback(this);
        fetchImpl.getFetch().addListener(this, false);
        notificationUtils = NotificationUtils.getInstance(this);
        startForegroundService();
        startNextDownload();
    }

    /**
     * Overloads default isCharging to false and the completion callback to a no-op.
     */
    private void startFirebaseDownloading(FileDownloads downloads) {
        startFirebaseDownloading(downloads, false);
    }

    private void startFirebaseDownloading(FileDownloads downloads, boolean isCharging) {
        startFirebaseDownloading(downloads, isCharging, () -> {
        });
    }

    /**
     * A null or invalid row is deleted (when present) and skipped. Otherwise the thumbnail loads
     * in the background, and its callback runs the restriction check, the pending manual pause,
     * the key fetch and the enqueue, in that order.
     */
    private void startFirebaseDownloading(FileDownloads downloads, boolean isCharging, OnAsyncTaskComplete asyncTaskComplete) {
        if (downloads == null || downloads.isNotValid()) {
            if (downloads != null) downloads.delete(this);
            fetchImpl.callRefresh();
            startNextDownload();
            return;
        }
        Utils.getThumbnailInBackground(DownloadService.this, downloads, bitmap -> {
            currentBitmap = bitmap;
            boolean isOnlyOnWifi = downloads.isOnlyOnWifi();
            boolean isForcedDownload = downloads.isForcedDownload();
            // CaseHandler returns null when the download may run. Otherwise it returns a reason
            // string, stored as the pause reason and mapped to a title by
            // getNotificationTitleByReason.
            String reason = CaseHandler.getInstance(this).isRestricted(isForcedDownload, isOnlyOnWifi, isCharging);
            if (reason != null) {
                isPausedDueToRestriction = true;
                NotificationCompat.Builder notification = notificationUtils.createAutoPausedNotification(getNotificationTitleByReason(this, reason), getQueuedCount(), currentBitmap);
                notificationUtils.notifyNow(notification);
                downloads.setPauseReason(reason);
                downloads.setStatus("paused");
                downloads.update(this, () -> fetchImpl.callRefresh());
                return;
            }
            // The pause-on-start flag is consumed here. It is cleared, and the row is paused by
            // hand before any Fetch job exists. That is why the notification offers the
            // resource-keyed DOWNLOAD action instead of a job-id PLAY action.
            if (fetchImpl.isToBePausedOnStart()) {
                fetchImpl.setToBePausedOnStart(false);
                downloads.setStatus("paused");
                downloads.setPauseReason("manual");
                downloads.update(this, () -> fetchImpl.callRefresh());
                NotificationCompat.Builder notification = notificationUtils.createManualPausedNotification(getString(R.string.download_pause), getQueuedCount(), currentBitmap, notificationUtils.getDownloadAction(downloads.getResource()));
                notificationUtils.notifyNow(notification);
                return;
            }
            String path = getDownloadPath(downloads.getFileType(), downloads.getFileName());
            // The key and IV are looked up for the row's creator uid and collection id. On
            // failure, whatever row onGoingDownload holds is marked failed and cleared before the
            // queue moves on.
            FirebaseUploader.fetchEncryptionKeyAndIV(DownloadService.this, downloads.get_createdBy_firebaseUid(), downloads.getCollection___id(), (exception, key, iv) -> {
                if (exception != null) {
                    if (onGoingDownload != null) {
                        onGoingDownload.setStatus("failed");
                        onGoingDownload.update(DownloadService.this);
                        onGoingDownload = null;
                    }
                    startNextDownload();
                    return;
                }
                // The request id becomes the row's job id. This links the Fetch callbacks and the
                // receivers' id extras back to the row through getFileDownloadWithJobId.
                Request request = fetchImpl.enqueueDownload(downloads.getPath(), path, downloads.isEncrypted(), key, iv);
                downloads.setUri("file://" + path);
                downloads.setJobId(request.getId());
                downloads.update(DownloadService.this);
                // When a pause was requested meanwhile, the in-progress notification is skipped,
                // and onAdded or onProgress pause the new job instead.
                if (!fetchImpl.isToBePausedOnStart()) {
                    fetchImpl.callRefresh();
                    NotificationCompat.Builder notification = notificationUtils.createInProgressNotification(currentBitmap, getRemainingCount(), 0, notificationUtils.getPauseAction(request.getId()));
                    notificationUtils.notifyNow(notification);
                }
                // The callback runs only on this success path. The restriction, manual-pause and
                // key-failure paths return without calling it.
                asyncTaskComplete.onTaskComplete();
            });
        });
    }

    /**
     * Called from onCreate, receivers and Fetch callbacks, and runs on the caller's thread. A
     * resumable row reuses its Fetch job through resumeDownload, while any other row gets a new
     * request.
     */
    private void startNextDownload() {
        onGoingDownload = appDatabase.getFileDAO().getNextDownload();
        if (onGoingDownload != null) {
            if (onGoingDownload.isResumable(this)) {
                resumeDownload(onGoingDownload);
                fetchImpl.callRefresh();
            } else {
                startFirebaseDownloading(onGoingDownload, false, () -> {
                    fetchImpl.callRefresh();
                });
            }
        } else {
            // An empty queue ends the service. stopForeground(false) leaves the last notification
            // showing.
            stopForegroundService();
            fetchImpl.callRefresh();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // The running Fetch job is cancelled on destroy only when no Firebase user is signed in
        // and the row has a job that has not finished. Otherwise the job is left as it is.
        if (onGoingDownload != null && !onGoingDownload.getStatus().equals("downloaded") && onGoingDownload.getJobId() != 0 && FirebaseAuth.getInstance().getCurrentUser() == null) {
            fetchImpl.getFetch().cancel(onGoingDownload.getJobId());
        }
        onGoingDownload = null;
        if (fetchImpl != null) {
            // The flag is reset and the listener removed, so a later service instance does not
            // start paused or receive duplicate callbacks.
            fetchImpl.setToBePausedOnStart(false);
            fetchImpl.getFetch().removeListener(this);
        }
        if (notificationUtils != null) notificationUtils.destroy();
        unRegisterListener();
        super.onDestroy();
    }

    public void startForegroundService() {
        NotificationCompat.Builder notification = notificationUtils.createPreparingNotification(getString(R.string.download_preparing));

        // From Android Q on, the data-sync foreground service type is declared along with the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NotificationUtils.NOTIFICATION_ID, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NotificationUtils.NOTIFICATION_ID, notification.build());
        }
    }

    public void stopForegroundService() {
        stopForeground(false);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work starts from onCreate, not from start commands. The system will not recreate the
        // service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onRefresh() {
        if (notificationUtils != null) {
            notificationUtils.changeDownloadQueuedCount(count());
        }
    }

    @Override
    public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
    }

    @Override
    public void onWaitingNetwork(@NonNull Download download) {
    }

    @Override
    public void onAdded(@NonNull Download download) {
        // A pause requested before Fetch added the job takes effect as soon as the job appears.
        if (fetchImpl.isToBePausedOnStart()) {
            fetchImpl.getFetch().pause(download.getId());
            setManualPauseAndCreateNotification(download);
        }
    }

    /**
     * Maps "audio", "image" and "video" to the Music, Pictures and Movies public folders; anything
     * else goes to Downloads. From Android R on, without all-files access, Downloads is always
     * used. For example, ("video", "a.mp4") gives Movies/a.mp4 with that access and
     * Downloads/a.mp4 without it.
     */
    private String getDownloadPath(String docType, String filename) {
        String dirType;
        switch (docType) {
            case "audio":
                dirType = Environment.DIRECTORY_MUSIC;
                break;
            case "image":
                dirType = Environment.DIRECTORY_PICTURES;
                break;
            case "video":
                dirType = Environment.DIRECTORY_MOVIES;
                break;
            default:
                dirType = Environment.DIRECTORY_DOWNLOADS;
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager())
            dirType = Environment.DIRECTORY_DOWNLOADS;

        String path = Environment.getExternalStoragePublicDirectory(dirType).getPath() + File.separator;
        createDirIfNotExist(path);
        return path + filename;
    }

    /**
     * mkdir creates only the last directory of the path. The result is true only when it had to
     * create it and succeeded.
     */
    private boolean createDirIfNotExist(String path) {
        boolean ret = false;
        File file = new File(path);
        if (!file.exists()) {
            ret = file.mkdir();
        }
        return ret;
    }

    @Override
    public void onCompleted(@NonNull Download download) {
        // A completion with no current row still advances the queue.
        if (onGoingDownload == null) {
            startNextDownload();
            return;
        }
        // Fetch's record of the job is removed, and the row is marked downloaded and released
        // before the next download is picked.
        fetchImpl.getFetch().remove(download.getId());
        onGoingDownload.setStatus("downloaded");
        onGoingDownload.update(this);
        onGoingDownload = null;
        // The media scanner broadcast makes the finished file visible to media apps.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, download.getFileUri()));
        startNextDownload();
        // A start held by a restriction posts its own paused notification, so none is posted here.
        if (isPausedDueToRestriction) {
            return;
        }
        if (!fetchImpl.isToBePausedOnStart()) {
            // Id 0 in these actions means no job. A PLAY with id 0 is ignored, and a PAUSE with id
            // 0 only sets the pause-on-start flag.
            NotificationCompat.Builder notification = notificationUtils.createInProgressNotification(currentBitmap, getRemainingCount(), 0, notificationUtils.getPauseAction(0));
            notificationUtils.notifyNow(notification);
        } else {
            NotificationCompat.Builder notification = notificationUtils.createManualPausedNotification(getString(R.string.download_pause), getQueuedCount(), currentBitmap, notificationUtils.getResumeAction(0));
            notificationUtils.notifyNow(notification);
        }
    }

    /**
     * The row lookup and update run on a one-off single-thread executor while get() blocks the
     * Fetch callback that called it. The row is therefore marked paused by hand before onAdded or
     * onProgress returns. Failures are printed, and the executor is always shut down.
     */
    private void setManualPauseAndCreateNotification(Download download) {
        FutureTask<Void> manualPauseTask = new FutureTask<>(() -> {
            FileDownloads fileDownload = appDatabase.getFileDAO().getFileDownloadWithJobId(download.getId());
            if (fileDownload != null) {

                fileDownload.setStatus("paused");
                fileDownload.setPauseReason("manual");
                NotificationCompat.Builder notification = notificationUtils.createManualPausedNotification(getString(R.string.download_pause), getQueuedCount(), currentBitmap, notificationUtils.getResumeAction(download.getId()));
                notificationUtils.notifyNow(notification);
                fileDownload.update(this);
                return null;
            }
            return null;
        });
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(manualPauseTask);
        try {
            manualPauseTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            executorService.shutdown();
        }
    }

    @Override
    public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
        // For example, the first SSLException after onStarted retries the same job. A second one
        // before the next onStarted marks the row failed.
        if (throwable instanceof SSLException && sslRetriesLeft-- > 0) {
            fetchImpl.getFetch().retry(download.getId());
            return;
        }
        // Errors with no current row just advance the queue. Otherwise the row becomes failed and
        // the next download starts.
        if (onGoingDownload == null) {
            startNextDownload();
            return;
        }
        onGoingDownload.setStatus("failed");
        onGoingDownload.update(this);
        onGoingDownload = null;
        startNextDownload();
    }

    @Override
    public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int totalBlocks) {

    }

    @Override
    public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
        // Every start restores the single SSL retry and marks the row downloading with no pause
        // reason.
        sslRetriesLeft = 1;
        if (onGoingDownload == null) {
            startNextDownload();
            return;
        }
        if (!fetchImpl.isToBePausedOnStart()) {
            NotificationCompat.Builder notification = notificationUtils.createInProgressNotification(currentBitmap, getRemainingCount(), 0, notificationUtils.getPauseAction(download.getId()));
            notificationUtils.notifyNow(notification);
        }
        onGoingDownload.setStatus("downloading");
        onGoingDownload.setPauseReason("");
        onGoingDownload.update(this);
    }

    /**
     * Re-reads the queue size and caches it in itemQueueCount. The database is opened lazily in
     * case this runs before onCreate has set it.
     */
    private int count() {
        if (appDatabase == null) appDatabase = AppDatabase.getAppDatabase(this);
        itemQueueCount = appDatabase.getFileDAO().getCount();
        return itemQueueCount;
    }

    /**
     * Both helpers re-count the queue and format it with a plural resource. They differ only in
     * which resource, "remaining" or "queued", they use.
     */
    private String getRemainingCount() {
        int count = count();
        return this.getResources().getQuantityString(R.plurals.item_remain, count, count);
    }

    private String getQueuedCount() {
        int count = count();
        return this.getResources().getQuantityString(R.plurals.item_queue, count, count);
    }

    /**
     * Uses the cached count so frequent progress updates avoid a database query.
     */
    private String getProgressQueueCount() {
        return this.getResources().getQuantityString(R.plurals.item_remain, itemQueueCount, itemQueueCount);
    }

    @Override
    public void onProgress(@NonNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
        // Every progress tick checks the pause-on-start flag, so a PAUSE action stops the job at
        // the next update even when the id was unknown at the time.
        if (fetchImpl.isToBePausedOnStart()) {
            fetchImpl.getFetch().pause(download.getId());
            setManualPauseAndCreateNotification(download);
            return;
        }
        notificationUtils.notifyNow(notificationUtils.createInProgressNotification(currentBitmap, getProgressQueueCount(), download.getProgress(), notificationUtils.getPauseAction(download.getId())));
    }

    @Override
    public void onPaused(@NonNull Download download) {
        // Once Fetch reports a pause or a resume, the flag has done its job and is cleared, so it
        // only affects the next transition.
        fetchImpl.setToBePausedOnStart(false);
    }

    @Override
    public void onResumed(@NonNull Download download) {
        fetchImpl.setToBePausedOnStart(false);
    }

    @Override
    public void onCancelled(@NonNull Download download) {
        // The partial file at the job's uri is deleted before the next download starts. A uri
        // without a path returns before the queue advances.
        String path = download.getFileUri().getPath();
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        onGoingDownload = null;
        startNextDownload();
    }

    @Override
    public void onRemoved(@NonNull Download download) {
    }

    @Override
    public void onDeleted(@NonNull Download download) {
    }

    /**
     * The app's own actions and the connectivity and settings intents use non-exported
     * registrations. Battery-low and power-connected are system broadcasts registered without
     * flags.
     */
    private void registerListener() {
        IntentFilter playPauseFilter = new IntentFilter();
        playPauseFilter.addAction(PLAY);
        playPauseFilter.addAction(PAUSE);
        playPauseFilter.addAction(DOWNLOAD);
        playPauseFilter.addAction(CANCEL);
        ContextCompat.registerReceiver(this, playPauseDownload, playPauseFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter batteryLowFilter = new IntentFilter();
        batteryLowFilter.addAction(Intent.ACTION_BATTERY_LOW);
        this.registerReceiver(batteryStateReceiver, batteryLowFilter);

        IntentFilter batteryCharingFilter = new IntentFilter();
        batteryCharingFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        this.registerReceiver(batteryChargingReceiver, batteryCharingFilter);

        IntentFilter networkStateFilter = new IntentFilter();
        networkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStateFilter.addAction(Constants.ACTION_APP_SETTING_CHANGED);
        ContextCompat.registerReceiver(this, connectivityChangeReceiver, networkStateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each unregister has its own try block, so one receiver that fails to unregister does not
     * stop the others from being released.
     */
    private void unRegisterListener() {
        try {
            this.unregisterReceiver(playPauseDownload);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.unregisterReceiver(batteryStateReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.unregisterReceiver(connectivityChangeReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.unregisterReceiver(batteryChargingReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a pause reason into a notification title. Unknown reasons, including "manual", get the
     * generic paused title, and a null context gives an empty string.
     */
    public static String getNotificationTitleByReason(Context context, String reason) {
        if (context == null) return "";
        Resources resource = context.getResources();
        if (reason.equals("battery")) return resource.getString(R.string.download_battery);
        if (reason.equals("notConnected")) return resource.getString(R.string.download_internet);
        if (reason.equals("network")) return resource.getString(R.string.download_wifi);
        if (reason.equals("roaming")) return resource.getString(R.string.download_roaming);
        return resource.getString(R.string.download_pause);
    }

    private void resumeDownload(FileDownloads downloads) {
        resumeDownload(downloads, false);
    }

    /**
     * Re-checks restrictions before resuming. A blocked row has its Fetch job paused and the
     * reason recorded. Otherwise Fetch is asked for the job asynchronously: an unfinished job is
     * marked downloading and resumed. A completed job, or one Fetch no longer knows (null), is
     * marked downloaded, and the queue moves on.
     */
    private void resumeDownload(FileDownloads downloads, boolean isCharging) {
        boolean isOnlyOnWifi = downloads.isOnlyOnWifi();
        boolean isForcedDownload = downloads.isForcedDownload();
        String reason = CaseHandler.getInstance(DownloadService.this).isRestricted(isForcedDownload, isOnlyOnWifi, isCharging);
        if (reason != null) {
            fetchImpl.getFetch().pause(downloads.getJobId());
            NotificationCompat.Builder notification = notificationUtils.createAutoPausedNotification(getNotificationTitleByReason(this, reason), getQueuedCount(), currentBitmap);
            notificationUtils.notifyNow(notification);
            downloads.setPauseReason(reason);
            downloads.setStatus("paused");
            downloads.update(this, () -> fetchImpl.callRefresh());
            return;
        }

        notificationUtils.notifyNow(notificationUtils.createInProgressNotification(currentBitmap, getRemainingCount(), -1, notificationUtils.getPauseAction(downloads.getJobId())));
        fetchImpl.getFetch().getDownload(downloads.getJobId(), download -> {
            if (download != null && download.getStatus() != Status.COMPLETED) {
                downloads.setStatus("downloading");
                downloads.setPauseReason("");
                downloads.update(DownloadService.this);
                fetchImpl.getFetch().resume(downloads.getJobId());
            } else {
                downloads.setStatus("downloaded");
                downloads.setPauseReason("");
                downloads.update(DownloadService.this);
                startNextDownload();
            }
        });
    }

    /**
     * Starts the service only when it is not already running. On Android O and later,
     * startForegroundService requires startForeground to be called soon after, which onCreate
     * does.
     */
    public static void start(Context context) {
        if (!Utils.isServiceRunning(context, DownloadService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, DownloadService.class));
            } else {
                context.startService(new Intent(context, DownloadService.class));
            }
        }
    }
}

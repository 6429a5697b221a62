/*
 * WorkManager job that, on each run, restarts stalled download and upload processing. schedule
 * replaces any pending run with one request delayed by 2 seconds, and only for a signed-in
 * Firebase user with storage permission. startWork loads the two DAOs and then runs retryDownload
 * and retryUpload on separate threads. Each thread checks whether its service is already running,
 * picks the next item, and starts the matching service unless that item is paused for an excluded
 * reason.
 */
package com.ralvetix.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvetix.DownloadService;
import com.ralvetix.FetchImpl;
import com.ralvetix.Helpers.Utils;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.FileDownloadDAO;
import com.ralvetix.database.FileDownloads;
import com.ralvetix.database.FileUploads;
import com.ralvetix.database.FileUploadsDAO;
import com.ralvetix.uploader.BackgroundUploadService;

import java.util.concurrent.TimeUnit;

public class DownloadRetryService extends ListenableWorker {

    private static final String TAG = "DownloadRetryService";

    public DownloadRetryService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private static final String WORK_MANAGER_TAG = "Download-Service";

    private FileDownloadDAO fileDownloadDAO;
    private FileUploadsDAO fileUploadDAO;

    public static void schedule(Context context) {
        // Cancelling the unique work and then enqueueing with REPLACE leaves at most one pending
        // request under this name; when the checks below fail, nothing stays queued.
        WorkManager.getInstance(context).cancelUniqueWork(WORK_MANAGER_TAG);
        if (FirebaseAuth.getInstance().getCurrentUser() != null && !Utils.isServiceRunning(context, DownloadRetryService.class)) {
            if (Utils.isStoragePermissionGranted(context)) {
                OneTimeWorkRequest downloadRetryWorkRequest =
                        new OneTimeWorkRequest.Builder(DownloadRetryService.class).setInitialDelay(2, TimeUnit.SECONDS)
                                .build();
                WorkManager.getInstance(context).enqueueUniqueWork(WORK_MANAGER_TAG,
                        ExistingWorkPolicy.REPLACE , downloadRetryWorkRequest);
            }
        }
    }

    private void retryUpload() {
        if (Utils.isServiceRunning(getApplicationContext(), BackgroundUploadService.class)) {
            return;
        }
        FileUploads fileUploads;
        try {
            // If the query fails, the upload retry ends quietly after printing the stack trace.
            fileUploads = fileUploadDAO.getNextFile();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (fileUploads != null) {
            // Uploads paused for "manual" or "outOfStorage" stay paused; any other status or pause
            // reason is reset and restarted.
            if (fileUploads.getStatus() != null && fileUploads.getStatus().equals("paused") && (
                    fileUploads.getPauseReason().equals("manual") ||
                            fileUploads.getPauseReason().equals("outOfStorage")
            )) {
            } else {
                restartUpload(fileUploads);
            }
        }
    }

    private void retryDownload() {
        // Invalid records are cleaned up and the fetcher is refreshed even when DownloadService is
        // already running; only the start decision is skipped.
        fileDownloadDAO.performCleanUpOfInvalidData();
        FetchImpl.getInstance(getApplicationContext()).callRefresh();
        if (Utils.isServiceRunning(getApplicationContext(), DownloadService.class)) {
            return;
        }
        FileDownloads fileDownloads = fileDownloadDAO.getNextDownload();
        if (fileDownloads != null) {
            // Only a manual pause blocks the restart; any other state of the next download starts
            // DownloadService.
            if (fileDownloads.getStatus().equals("paused") && fileDownloads.getPauseReason().equals("manual")) {
            } else {
                DownloadService.start(getApplicationContext());
            }
        }
    }

    private void restartUpload(FileUploads fileUploads) {
        // The item is stored as queued with an empty pause reason before BackgroundUploadService
        // is started.
        fileUploads.setStatus("queued");
        fileUploads.setPauseReason("");
        fileUploads.update(getApplicationContext());
        BackgroundUploadService.start(getApplicationContext());
    }

    private void initialiseDatabase() {
        AppDatabase appDatabase = AppDatabase.getAppDatabase(getApplicationContext());
        fileDownloadDAO = appDatabase.getFileDAO();
        fileUploadDAO = appDatabase.getFileUploadDAO();
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            if (Utils.isStoragePermissionGranted(getApplicationContext())) {
                initialiseDatabase();
                // The two threads run independently, so the download and upload checks proceed in
                // parallel, and the DAOs must be set before either thread starts.
                new Thread(this::retryDownload).start();
                new Thread(this::retryUpload).start();
            }
            // The future completes with success as soon as the threads are launched, and also when
            // storage permission is missing, so WorkManager does not wait for the retries.
            completer.set(Result.success());
            return "Download Upload Thread Started";
        });
    }
}

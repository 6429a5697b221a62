/*
 * Finds media in the folders returned by Utils.getSyncedFolderUris that are not yet recorded,
 * stores them as metadata and upload entries, and starts BackgroundUploadService, all as a
 * WorkManager worker. schedule enqueues the worker under one unique name, as either a one-time or
 * a periodic request. startWork calls onStartJob, which checks sign-in, the upload setting, the
 * porting flag and storage permission, then has populateFoldersToRead fill bucketData and
 * bucketIds on a background task. readDataAndUpload then pages through the first bucket one chunk
 * at a time. Each chunk ends by calling readDataAndUpload again, so the loop runs until bucketIds
 * is empty and reschedule runs, or until isDestroyed or sign-out stops it.
 */
package com.ralvetix.work_manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ralvetix.Helpers.Logger;
import com.ralvetix.Helpers.SharedPreference;
import com.ralvetix.Helpers.Utils;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.FileUploads;
import com.ralvetix.database.FirebaseUploader;
import com.ralvetix.database.Metadata;
import com.ralvetix.database.Settings;
import com.ralvetix.uploader.BackgroundUploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ImageDetectingJobService extends ListenableWorker 
{
    /**
     * Page size passed to Utils.getImages; a chunk shorter than this marks the end of a bucket.
     */
    private static final int CHUNK_SIZE = 50;
    private static final String TAG = "ImageDetectingJob";
    private static final String WORK_MANAGER_TAG = "Image-Detection";

    /**
     * Static, so every worker instance in the process shares it; reset to 0 in onStartJob and
     * whenever a bucket returns no items. After three full chunks it is 150.
     */
    private static int offset = 0;

    private Logger logger;

    Context mContext;

    /**
     * Set by onStopped; readDataAndUpload, processChunkAndUpdateDatabase and
     * updateDatabaseAndStartService return early when it is true, which ends the chunk loop.
     */
    private boolean isDestroyed = false;

    private boolean isTaskComplete = false;

    /**
     * Bucket id to last synced date, in the order the folders were listed; 0 when no date was
     * stored.
     */
    private LinkedHashMap<String, Long> bucketData;

    /**
     * Same keys as bucketData; index 0 is the bucket being paged, and it is removed once it
     * returns no items.
     */
    private ArrayList<String> bucketIds;

    /**
     * Carries the "user" uid and "isManual" flag put in by schedule.
     */
    private Data inputData;

    public ImageDetectingJobService(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);

        mContext = context;
        inputData = workerParameters.getInputData();
    }

    /**
     * One-time and periodic requests share WORK_MANAGER_TAG, so this cancels whichever is
     * enqueued.
     */
    public static void cancelSchedules(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_MANAGER_TAG);
    }

    /**
     * Cancels first, so if auto-upload is off or nobody is signed in the method returns with
     * nothing scheduled. With forceSchedule it enqueues a single run after 2 seconds; otherwise a
     * periodic run.
     */
    public static void schedule(Context context, boolean forceSchedule) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_MANAGER_TAG);
        
        Settings settings = AppDatabase.getAppDatabase(context).getSettingDAO().getAllSetting();
        boolean autoUpload = false;
        if (settings != null && settings.isUploadEnabled()) {
            autoUpload = true;
        }

        if (!autoUpload) {
            return;
        }

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser == null) {
            return;
        }

        Data input = new Data.Builder()
                .putString("user", currentUser.getUid())
                .putBoolean("isManual", forceSchedule)
                .build();

        if (forceSchedule) {
            OneTimeWorkRequest imageDetectionWorkRequest = new OneTimeWorkRequest.Builder(ImageDetectingJobService.class)
                    .setInputData(input)
                    .setInitialDelay(2, TimeUnit.SECONDS)
                    .build();

            WorkManager.getInstance(context)
                    .enqueueUniqueWork(WORK_MANAGER_TAG, ExistingWorkPolicy.REPLACE, imageDetectionWorkRequest);
            
        } else {
            // On Android N and later the period is 20 minutes, with content URI triggers on image
            // and video media (descendants included); below N the period is 1 day and there are no
            // constraints.
            int repeatInterval = 20;
            TimeUnit repeatIntervalTimeUnit = TimeUnit.MINUTES;
            Constraints constraints = new Constraints.Builder().build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                constraints = new Constraints.Builder()
                        .addContentUriTrigger(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true)
                        .addContentUriTrigger(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true)
                        .build();
            } else {
                repeatInterval = 1;
                repeatIntervalTimeUnit = TimeUnit.DAYS;
            }

            PeriodicWorkRequest imageDetectionPeriodicWorkRequest = new PeriodicWorkRequest
                    .Builder(ImageDetectingJobService.class, repeatInterval, repeatIntervalTimeUnit)
                    .setInputData(input)
                    .setInitialDelay(2, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .build();

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_MANAGER_TAG,
                ExistingPeriodicWorkPolicy.REPLACE, imageDetectionPeriodicWorkRequest);
        }
    }

    /**
     * When the "isImageServiceFromAlarmManager" preference is set, it clears the flag and cancels
     * the schedule rather than rescheduling; otherwise it reschedules only when asked.
     */
    private void jobFinish(boolean reschedule) {
        SharedPreference sharedPreference = new SharedPreference(mContext);
        boolean isImageServiceFromAlarmManager = sharedPreference.getBoolean("isImageServiceFromAlarmManager", false);
        if (isImageServiceFromAlarmManager) {
            sharedPreference.putBoolean("isImageServiceFromAlarmManager", false);
            cancelSchedules(mContext);
        } else if (reschedule) {
            isTaskComplete = true;
            reschedule();
        }
    }

    /**
     * The background step resolves each folder to a bucket id and reads its stored date.
     * onPostExecute then reports isEmpty as true when no bucket resolved. A duplicate bucket id
     * overwrites the date but keeps its first position in the LinkedHashMap.
     */
    private void populateFoldersToRead(OnAsyncTaskComplete onAsyncTaskComplete){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                SharedPreference sharedPreference = new SharedPreference(mContext);

                bucketData = new LinkedHashMap<>();
                List<String> folderPaths = Utils.getSyncedFolderUris(mContext);
                for (String folderUri : folderPaths) {

                    if(folderUri.equals("")) continue;

                    folderUri = folderUri.replace("file://", "");

                    String bucketId = Utils.getBucketId(mContext, folderUri);

                    if(bucketId == null) {
                        continue;
                    }

                    long lastSyncedDate = sharedPreference.getLong(bucketId, 0);

                    bucketData.put(bucketId, lastSyncedDate);
                }

                // Copied into a list so readDataAndUpload can index and remove from the front.
                bucketIds = new ArrayList<>(bucketData.keySet());

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (bucketIds == null || bucketIds.isEmpty()) {
                    onAsyncTaskComplete.onTaskComplete(true);
                } else {
                    onAsyncTaskComplete.onTaskComplete(false);
                }
            }
        }.execute();
    }

    private void log(String text){
        // Created on demand because onStartJob only sets logger after several early returns.
        if (logger == null) logger = Logger.getLogger(mContext, TAG);
        logger.log(text);
    }

    private void reschedule() {
        // With no signed-in user, isUserNull has already cancelled the schedule, so nothing is
        // enqueued.
        if (isUserNull()) return;

        // Re-enqueues periodic work, which replaces the current unique work.
        schedule(mContext, false);
    }

    /**
     * The result means "retry needed" to startWork. It is true while legacy rows remain unported
     * or storage permission is missing. It is false on no user, upload disabled, a uid mismatch,
     * or once the async scan has started, which keeps running after return.
     */
    public boolean onStartJob() {

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if(currentUser == null) {
            return false;
        }

        AppDatabase appDatabase = AppDatabase.getAppDatabase(mContext);
        Settings settings = appDatabase.getSettingDAO().getAllSetting();

        boolean autoUpload = false;
        if (settings != null && settings.isUploadEnabled()) {
            autoUpload = true;
        }

        if (!autoUpload) {
            return false;
        }

        SharedPreference sharedPreference = new SharedPreference(mContext);
        boolean isMetadataPorted = sharedPreference.getBoolean("metadataPorted", false);

        if(!isMetadataPorted) {

            // With 3 upload rows and 0 download rows the sum is 3, so it returns true and the flag
            // stays unset; the flag is written only when both counts are 0.
            int unportedRowCount = appDatabase.getFileUploadDAO().getFileUploadsTableCount() + appDatabase.getFileDAO().getFileDownloadsTableCount();

            if(unportedRowCount > 0) return true;

            sharedPreference.putBoolean("metadataPorted", true);
        }

        logger = Logger.getLogger(mContext, TAG);

        if (!Utils.isStoragePermissionGranted(mContext)) {
            return true;
        }

        // Reset before a new scan so paging starts at the first item of the first bucket.
        offset = 0;
        isDestroyed = false;

        String userId = getInputData().getString("user");
        // The request was built for one uid; if another user is signed in now, the run ends with
        // success and does nothing.
        if (!currentUser.getUid().equals(userId)) return false;

        populateFoldersToRead(isEmpty -> {
            if(isEmpty){
                reschedule();
            } else {
                readDataAndUpload();
            }
        });

        return false;
    }

    /**
     * Side effect: cancels the schedule whenever no user is signed in.
     */
    private boolean isUserNull(){

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser == null) {
            cancelSchedules(mContext);
        }

        return (currentUser == null);
    }

    /**
     * One step of the chunk loop. It loads one chunk of bucketIds[0] off the main thread, and
     * onPostExecute, directly or through updateDatabaseAndStartService, calls this again. The loop
     * ends with reschedule once bucketIds is empty.
     */
    private void readDataAndUpload(){

        if(isUserNull()) return;

        if(bucketIds == null || bucketIds.isEmpty()) {
            reschedule();
            return;
        }

        if (isDestroyed) return;

        new AsyncTask<Void, Void, Map<String, List<FileUploads>>>() {
            @Override
            protected Map<String, List<FileUploads>> doInBackground(Void... voids) {

                String bucketId = bucketIds.get(0);

                List<FileUploads> images = Utils.getImages(mContext, bucketId, bucketData.get(bucketId), CHUNK_SIZE, offset);

                Map<String, List<FileUploads>> responseMap = new HashMap<>();
                responseMap.put("ALL", images);

                // Advanced before the result is known; the empty branch below resets it.
                offset = offset + CHUNK_SIZE;

                if (images != null && !images.isEmpty()) {
                    List<FileUploads> filteredData = filterFileUploads(images);
                    responseMap.put("FILTERED", filteredData);
                } else {
                    // since it returned zero for offset images, reset it again for new bucket
                    offset = 0;

                    bucketIds.remove(0);
                    bucketData.remove(bucketId);
                }

                return responseMap;
            }

            @Override
            protected void onPostExecute(Map<String, List<FileUploads>> response) {

                List<FileUploads> images = response.get("ALL");
                // An empty chunk means the background step already dropped the bucket, so continue
                // with the next one.
                if(images == null || images.isEmpty()){
                    readDataAndUpload();
                    return;
                }

                int imagesCount = images.size();
                // Its bucket id and date become the bucket's new synced point.
                FileUploads lastFileUploadItem = images.get((imagesCount-1));

                List<FileUploads> filteredUploads = response.get("FILTERED");

                if(filteredUploads == null || filteredUploads.isEmpty()) {
                    // Every item in the chunk is already recorded, so only the synced date moves
                    // forward before the next chunk.
                    updateLastSyncedValue(lastFileUploadItem.getBucketId(), lastFileUploadItem.getDateAdded());

                    readDataAndUpload();
                } else {

                    // Example: 50 requested and 23 returned gives isEndOfBucket true.
                    processChunkAndUpdateDatabase(filteredUploads, (images.size() < CHUNK_SIZE), lastFileUploadItem);
                }

                super.onPostExecute(response);
            }
        }.execute();
    }

    /**
     * Null items are left out of the metadata list but the whole array goes to callQueued. A
     * callQueued failure is logged; an insertMetadata failure is not caught here.
     */
    private synchronized void insertFileUploads(Context context, FileUploads... fileUploads) {

        List<Metadata> metadata = new ArrayList<>();
        for (FileUploads item: fileUploads) {
            if (item != null) {
                metadata.add(item.getMetadataInstance(context));
            }
        }

        AppDatabase appDatabase = AppDatabase.getAppDatabase(context);
        appDatabase.getMetadataDAO().insertMetadata(metadata.toArray(new Metadata[0]));

        try {
            FirebaseUploader firebaseUploader = FirebaseUploader.getInstance(context);
            firebaseUploader.callQueued(fileUploads);
        } catch (Exception e) {
            log("database insert: " + e);
            e.printStackTrace();
        }
    }

    private void updateLastSyncedValue(String bucketId, long dateAdded){
        SharedPreference sharedPreference = new SharedPreference(mContext);
        // Keyed by bucket id; populateFoldersToRead reads it back as the bucket's start date on
        // the next run.
        sharedPreference.putLong(bucketId, dateAdded);
    }

    private void updateDatabaseAndStartService(List<FileUploads> fileUploads, boolean isEndOfBucket, FileUploads bucketLastItem) {

        Context context = mContext;
        FileUploads[] fileUploadsArray = fileUploads.toArray(new FileUploads[0]);

        if (isUserNull()) return;

        if (isDestroyed) return;

        insertFileUploads(context, fileUploadsArray);

        long lastUploadedDate = bucketLastItem.getDateAdded();

        long currentTimeInSeconds = System.currentTimeMillis()/1000;
        // Compared against the current time in seconds. Example: end of bucket, last item added at
        // 1000, now 1100, so the gap of 100 exceeds 10 and 1001 is stored; an item added within
        // the last 10 seconds is stored unchanged.
        if (isEndOfBucket && (currentTimeInSeconds - lastUploadedDate) > 10) {
            lastUploadedDate += 1;
        }

        updateLastSyncedValue(bucketLastItem.getBucketId(), lastUploadedDate);

        // Whether any upload is paused decides between starting the service directly and
        // requeuing.
        List<FileUploads> pausedFileUploads = AppDatabase.getAppDatabase(context).getFileUploadDAO().getAllFileUploadsWithStatusNonObservable("paused");

        // With no paused items, start the upload service directly;
        // otherwise requeue the first paused item when that is allowed.
        if (pausedFileUploads.isEmpty()) {
            BackgroundUploadService.start(context);

            try {
                final FirebaseUploader firebaseUploader = FirebaseUploader.getInstance(context);
                firebaseUploader.callOnAdded();
            } catch (Exception e) {
                log("call on added " + e);
                e.printStackTrace();
            }

            readDataAndUpload();

            return;
        }

        // Only the first paused item's reason is looked at.
        String pauseReason = pausedFileUploads.get(0).getPauseReason();

        if (Utils.isServiceRunning(context, BackgroundUploadService.class)
                || pauseReason.equals("manual")
                || pauseReason.equals("outOfStorage")) {

            // service already running or pause is manual / out of storage: leave the queue as is
        } else {
            // Only this one item is moved back to queued; the service starts after the database
            // update completes.
            FileUploads firstPausedFileUploads = pausedFileUploads.get(0);
            firstPausedFileUploads.setStatus("queued");
            firstPausedFileUploads.setPauseReason("");

            // update the db first, then start the service from the callback
            firstPausedFileUploads.update(context, () -> BackgroundUploadService.start(context));
        }

        // Runs whether or not a paused item was requeued, then the loop continues with the next
        // chunk.
        try {
            final FirebaseUploader firebaseUploader = FirebaseUploader.getInstance(context);
            firebaseUploader.callOnAdded();
        } catch (Exception e) {
            log("callOnAdded : " + e);
            e.printStackTrace();
        }

        readDataAndUpload();
    }

    /**
     * Checks sign-in and isDestroyed again because the chunk arrives asynchronously after earlier
     * checks.
     */
    private void processChunkAndUpdateDatabase(List<FileUploads> fileUploads, boolean isEndOfBucket, FileUploads bucketLastItem){

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            cancelSchedules(mContext);
            return;
        }

        if (isDestroyed) return;

        updateDatabaseAndStartService(fileUploads, isEndOfBucket, bucketLastItem);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Ends this run's chunk loop, so it stops uploading and leaves the static offset alone.
        isDestroyed = true;
    }

    private List<FileUploads> filterFileUploads(List<FileUploads> fileUploadsList) {

        List<FileUploads> filteredUploads = new ArrayList<>();

        List<String> uris = getExistingUris(fileUploadsList);

        // keep only items whose uri is not already stored
        for (FileUploads fileUploads : fileUploadsList) {
            boolean isPresent = false;
            for (String item : uris) {
                if (item.startsWith("file://")) {
                    item = item.replace("file://", "");
                }

                if (fileUploads.getUri().equals("file://" + item)) {
                    isPresent = true;
                    break;
                }
            }
            if (!isPresent) filteredUploads.add(fileUploads);
        }

        return filteredUploads;
    }

    private List<String> getExistingUris(List<FileUploads> fileUploadsList) {

        ArrayList<String> uris = new ArrayList<>();
        for (FileUploads fileUploads: fileUploadsList) {
            if (fileUploads == null) continue;
            String uri = fileUploads.getUri();
            if (uri == null) continue;

            uri = uri.replace("file://", "");
            uri = "file://" + uri;

            uris.add(uri);
        }

        // filterFileUploads treats the DAO's returned list as the uris already recorded.
        return AppDatabase.getAppDatabase(mContext).getFileUploadDAO().getExistingUris(uris);
    }

    /**
     * The future is completed from onStartJob's return value, before the async folder scan and
     * chunk loop finish. A manual run that needs a retry is reported as success and replaced by a
     * periodic schedule, while a scheduled run asks for a retry; the returned string only labels
     * the future.
     */
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            boolean isManual = false;

            if (inputData != null) {
                isManual = inputData.getBoolean("isManual", false);
            }

            String task;
            boolean isRetryNeeded = onStartJob();
            if (isRetryNeeded) {
                if (isManual) {
                    isTaskComplete = true;
                    completer.set(Result.success());
                    reschedule();
                    task = "Process Manualli Completed";
                } else {
                    completer.set(Result.retry());
                    task = "Process Retry";
                }
            } else {
                completer.set(Result.success());
                task = "Process Completed";
            }

            return task;
        });
    }
}

/*
 * Bridges a JavaScript app to native download and upload queues, a local database, shared
 * preferences and device file helpers. Each @ReactMethod does one of three things: runs a
 * database, preference or file task and settles a Promise; sends a package-tagged broadcast to the
 * download or upload service when that service is running; or edits queue rows and starts the
 * service itself. Events travel the other way: Fetch download callbacks and uploader callbacks are
 * turned into WritableMaps and emitted through RCTDeviceEventEmitter. The constructor registers
 * the download listener. The lifecycle initialize() sets the logger and database helper that
 * executeQuery needs. The JavaScript initialize(url, ...) stores the URLs and hooks up upload
 * callbacks, so upload events reach JavaScript only after that call.
 */
package com.ralvetix;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ralvetix.Helpers.Logger;
import com.ralvetix.Helpers.NotificationUtils;
import com.ralvetix.Helpers.PathResolver;
import com.ralvetix.Helpers.SharedPreference;
import com.ralvetix.Helpers.Theme;
import com.ralvetix.Helpers.Utils;
import com.ralvetix.Helpers.VolleySingleton;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.DatabaseUtils;
import com.ralvetix.database.FileDownloadDAO;
import com.ralvetix.database.FileDownloads;
import com.ralvetix.database.FileUploads;
import com.ralvetix.database.FileUploadsDAO;
import com.ralvetix.database.FirebaseUploader;
import com.ralvetix.exceptions.CancelledException;
import com.ralvetix.receivers.PowerSaverEventReceiver;
import com.ralvetix.uploader.BackgroundUploadService;
import com.ralvetix.work_manager.AlarmManagerService;
import com.ralvetix.work_manager.DownloadRetryService;
import com.ralvetix.work_manager.ImageDetectingJobService;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ralvetix.Constants.Tables.FILE_DOWNLOADS;
import static com.ralvetix.Constants.Tables.FILE_UPLOADS;
import static com.ralvetix.Constants.Tables.METADATA;
import static com.ralvetix.Constants.Tables.SETTINGS;
import static com.ralvetix.Constants.Tables.SYNC_DIRECTORIES;

/**
 * Acts as the Fetch listener for downloads and as the event source for uploads, so one module
 * instance produces every event the JavaScript side listens for. All events go out on the global
 * device event emitter, so listeners match them by event name only.
 */
public class RNFirebaseDownloadAndroidModule extends ReactContextBaseJavaModule implements FetchListener, LifecycleEventListener {
    private static final String TAG = "FirebaseDownloadAndroid";
    /**
     * Public static fields that no code in this class assigns; any code that sets them shares one
     * value across every instance of the module.
     */
    public static String KEY, IV, UID;
    private final ReactApplicationContext reactContext;
    /**
     * Created lazily in stopServices the first time it is needed, and then reused by the delayed
     * notification cancel.
     */
    private NotificationManager notificationManager;
    /**
     * Set only in the lifecycle initialize(). If executeQuery runs before that, it throws a
     * NullPointerException, which its catch block turns into a rejected promise.
     */
    private DatabaseUtils databaseUtils;
    /**
     * Watches the external storage root recursively from the moment initialize() calls
     * startWatching.
     */
    private FileObserver fileObserver;
    /**
     * May still be null when log() runs, so log() creates it on demand.
     */
    private Logger logger;
    /**
     * Turns uploader events into JavaScript events. Each handler wraps the upload with
     * FileUploads.convertToMap under the key "data" and sends it through fireEvent. The object is
     * registered with the uploader only inside initialize(url, themeData, urlData).
     */
    private Callbacks callbacks=new Callbacks() {
        @Override
        public void onQueued(FileUploads... uploads) {
            // All uploads queued together go out as one "onUploadQueued" event whose "data" is an
            // array. An empty varargs call still fires, with an empty array.
            WritableArray array = Arguments.createArray();
            for (FileUploads upload : uploads) {
                array.pushMap(FileUploads.convertToMap(upload));
            }
            WritableMap data = Arguments.createMap();
            data.putArray("data", array);
            fireEvent("onUploadQueued", data);
        }

        @Override
        public void onProgress(int progress, FileUploads uploads) {
            // The progress value is passed through exactly as the uploader reports it, next to the
            // converted upload.
            WritableMap data = Arguments.createMap();
            data.putInt("progress", progress);
            data.putMap("data", FileUploads.convertToMap(uploads));
            fireEvent("onUploadProgress", data);
        }

        @Override
        public void onPaused(boolean isPaused, String reasonForPause, FileUploads uploads) {
            // The upload can be null here when a pause does not concern one file; the event then
            // carries only "isPaused". The reasonForPause argument is not copied into the event.
            WritableMap data = Arguments.createMap();
            if (uploads != null) {
                data.putMap("data", FileUploads.convertToMap(uploads));
            }
            data.putBoolean("isPaused", isPaused);
            fireEvent("onUploadPaused", data);
        }

        @Override
        public void onResumed(boolean isResumed, FileUploads uploads) {
            // The resumed upload is converted before the map is built and sent as "data" together
            // with the isResumed flag.
            WritableMap mapUpload = FileUploads.convertToMap(uploads);
            WritableMap data = Arguments.createMap();
            data.putBoolean("isResumed", isResumed);
            data.putMap("data", mapUpload);
            fireEvent("onUploadResumed", data);
        }

        @Override
        public void onFailure(Exception e, FileUploads uploads) {
            // The JavaScript side receives only the exception's localized message, not its type. A
            // cancellation reported through callFailedFor therefore looks like any other failure,
            // apart from its message.
            WritableMap mapData = Arguments.createMap();
            mapData.putMap("data", FileUploads.convertToMap(uploads));
            mapData.putString("error", e.getLocalizedMessage());
            fireEvent("onUploadFailed", mapData);
        }

        @Override
        public void onSuccess(FileUploads uploads) {
            // A finished upload is reported as "onUploadCompleted" with the upload's final state
            // under "data".
            WritableMap mapUpload = FileUploads.convertToMap(uploads);
            WritableMap map = Arguments.createMap();
            map.putMap("data", mapUpload);
            fireEvent("onUploadCompleted", map);
        }

        @Override
        public void onStart(FileUploads uploads) {
            // Sent when the uploader begins work on a file, before any "onUploadProgress" for it.
            WritableMap mapUpload = FileUploads.convertToMap(uploads);
            WritableMap data = Arguments.createMap();
            data.putMap("data",mapUpload);
            fireEvent("onUploadStarted", data);
        }

        @Override
        public void onAdded() {
            // Sends an empty map: "onUploadAdded" only tells JavaScript that the upload queue
            // changed, so it can reload whatever it shows.
            WritableMap data = Arguments.createMap();
            fireEvent("onUploadAdded", data);
        }
    };

    public RNFirebaseDownloadAndroidModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Adds this instance as a Fetch listener unless the shared Fetch already holds it. The
        // check compares against this very instance, so it stops only this object from being added
        // twice.
        if (!FetchImpl.getInstance(getReactApplicationContext()).getFetch().getListenerSet().contains(this)) {
            FetchImpl.getInstance(getReactApplicationContext()).getFetch().addListener(this);
        }
    }

    @ReactMethod
    public void decryptAndDownload(ReadableMap data, Promise promise) {
        // Runs the decrypting download as an AsyncTask with the raw map. That task settles the
        // promise; this method returns at once.
        new DecryptedFileDownloader(promise).execute(data);
    }

    @ReactMethod
    public void addPrivacyConsent(String url, String encryptedTemplate, boolean value, Promise promise) {
        // A Volley POST whose success listener resolves the promise with the response body string
        // and whose error listener rejects it with the VolleyError.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, promise::resolve, promise::reject) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the body as form-encoded, to match the key/value pairs that getParams
                // supplies.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("encryptedTemplate", encryptedTemplate);
                // The boolean is sent as the text "true" or "false", because form parameters are
                // strings.
                params.put("value", String.valueOf(value));
                return params;
            }
        };
        VolleySingleton.getInstance(getReactApplicationContext()).addToRequestQueue(stringRequest);
    }

    @ReactMethod
    public void setBooleanInSharedPreference(String key, boolean value, Promise promise) {
        try {
            // A null key is turned into a thrown exception so that the catch block below rejects
            // the promise instead of writing under a null key.
            if (key == null)
                throw new Exception("null key while setting data in shared preference");
            SharedPreference preference = new SharedPreference(getReactApplicationContext());
            preference.putBoolean(key, value);
            promise.resolve("Done");
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getBooleanFromSharedPreference(String key, boolean defaultValue, Promise promise) {
        try {
            if (key == null)
                throw new Exception("null key while reading from shared preference");
            SharedPreference preference = new SharedPreference(getReactApplicationContext());
            // Resolves with the stored boolean, or with defaultValue when the key has never been
            // set.
            promise.resolve(preference.getBoolean(key, defaultValue));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getFileUriFromContentUri(String fileUri, Promise promise) {
        try {
            if (fileUri == null)
                throw new Exception("content uri is null");
            // The input is parsed as a URI and handed to PathResolver. A null result is turned
            // into a rejection rather than resolving with null.
            Uri uri = Uri.parse(fileUri);
            String filePath = PathResolver.getRealPathFromURI(getReactApplicationContext(), uri);
            if (filePath == null)
                throw new Exception("Could't retrieve filepath");
            promise.resolve(filePath);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * React lifecycle hook that runs once when the module is created, unlike the
     * JavaScript-callable initialize overload below. It prepares the logger and database helper
     * that later calls use, and it starts the file observer.
     */
    @Override
    public void initialize() {
        logger = Logger.getLogger(getReactApplicationContext(), TAG);
        databaseUtils = DatabaseUtils.with(getReactApplicationContext());
        // The observer is rooted at the external storage directory path and begins delivering
        // events as soon as startWatching returns.
        fileObserver = new RecursiveFileObserver(getReactApplicationContext(), Environment.getExternalStorageDirectory().getPath());
        fileObserver.startWatching();
        // The power-save receiver is registered on the current activity, so it is registered only
        // when an activity exists at this moment and the API level is 21 or higher; otherwise no
        // receiver is registered.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PowerSaverEventReceiver batterySaverReceiver = new PowerSaverEventReceiver();
                IntentFilter batterySaverFilter = new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
                currentActivity.registerReceiver(batterySaverReceiver, batterySaverFilter);
            }
        }
        super.initialize();
    }

    /**
     * Called from JavaScript to configure the module. A null or blank url throws before anything
     * is stored. The url is set as the uploader's static API and saved to preferences.
     */
    @ReactMethod
    public void initialize(String url, ReadableMap themeData, ReadableMap urlData) throws Exception {
        if (url == null || url.trim().length() == 0) {
            throw new Exception("url is not valid");
        } else {
            FirebaseUploader.API = url;
            Theme.getInstance().createData(themeData);
            SharedPreference preference = new SharedPreference(getReactApplicationContext());
            // Optional values are saved only when present as strings; a missing or non-string
            // entry leaves any earlier stored value in place. clearSharedPreference later keeps
            // exactly these keys, plus the metadata flag.
            if (themeData.hasKey("brand") && themeData.getType("brand") == ReadableType.String) {
                preference.putString("brand", themeData.getString("brand"));
            }
            if (urlData.hasKey("fetchKeyIvUrl") && urlData.getType("fetchKeyIvUrl") == ReadableType.String) {
                preference.putString("fetchKeyIvUrl", urlData.getString("fetchKeyIvUrl"));
            }
            if (urlData.hasKey("uploadErrorUrl") && urlData.getType("uploadErrorUrl") == ReadableType.String) {
                preference.putString("uploadErrorUrl", urlData.getString("uploadErrorUrl"));
            }
            preference.putString("url", url);
            // FetchImpl calls back here when it wants JavaScript to refresh, and this module
            // forwards that as an empty "onRefresh" event.
            FetchImpl.getInstance(getReactApplicationContext()).setRefreshCallback(() -> {
                fireEvent("onRefresh", Arguments.createMap());
            });
            Utils.verifyAndCreatePowerSaverNotification(getReactApplicationContext());
            // Only after this call do uploader events reach JavaScript, through the callbacks
            // field.
            FirebaseUploader.getInstance(getReactApplicationContext()).addModuleCallback(callbacks);
        }
    }

    /**
     * Asks Fetch for all of its downloads. Fetch returns the list through a callback, and the
     * promise resolves there with one map per download: file, id, downloaded bytes and numeric
     * status.
     */
    @ReactMethod
    @Deprecated
    public void getDownloads(final Promise promise) {
        FetchImpl.getInstance(getReactApplicationContext()).getFetch().getDownloads(list -> {
            WritableArray array = Arguments.createArray();
            for (Download download : list) {
                WritableMap map = Arguments.createMap();
                map.putString("file", download.getFile());
                map.putInt("id", download.getId());
                map.putDouble("downloaded", download.getDownloaded());
                map.putInt("status", download.getStatus().getValue());
                array.pushMap(map);
            }
            promise.resolve(array);
        });
    }

    /**
     * Converts bridge arguments into bind values for SQL. Each entry is read by its bridge type
     * and added to the list in order, so bind positions line up with the JavaScript array.
     */
    private Object[] parseArray(ReadableArray array) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.size(); i++) {
            // Only strings, numbers, booleans and nulls produce entries. Maps and arrays add
            // nothing to the returned array.
            if (array.getType(i) == ReadableType.String) {
                list.add(array.getString(i));
            } else if (array.getType(i) == ReadableType.Boolean) {
                list.add(array.getBoolean(i));
            } else if (array.getType(i) == ReadableType.Number) {
                // numbers that fit in an int are bound as int, larger ones as long
                try {
                    // Example: 42.0 casts to 42, which is below Integer.MAX_VALUE, so an Integer
                    // 42 is added. 3000000000.0 is not below it, so a Long is added. Exactly
                    // 2147483647 also becomes a Long, because the test is strictly less-than.
                    if ((long) array.getDouble(i) < Integer.MAX_VALUE) {
                        list.add(array.getInt(i));
                    } else
                        list.add((long) array.getDouble(i));
                } catch (Exception e) {
                    // If reading the value as an int throws, the value is added as a long taken
                    // from the double.
                    list.add((long) array.getDouble(i));
                }
            } else if (array.getType(i) == ReadableType.Null) {
                list.add(null);
            }
        }
        return list.toArray();
    }

    /**
     * Picks the target table by plain substring search, and the first match wins in the order
     * shown. A query that names both file downloads and settings is therefore treated as a
     * file-downloads query. Returns null when no known name occurs.
     */
    private String getTableName(String query) {
        // sqlite_master is matched only with a space on each side, so a query that merely contains
        // the text without the spaces falls through to the other tests.
        if (query.contains(" sqlite_master ")) {
            return "sqlite_master";
        } else if (query.contains(FILE_DOWNLOADS)) {
            return FILE_DOWNLOADS;
        } else if (query.contains(SETTINGS)) {
            return SETTINGS;
        } else if (query.contains(FILE_UPLOADS)) {
            return FILE_UPLOADS;
        } else if (query.contains(SYNC_DIRECTORIES)) {
            return SYNC_DIRECTORIES;
        } else if (query.contains(METADATA)) {
            return METADATA;
        }
        return null;
    }

    /**
     * Creates the logger on first use, because this can run before the lifecycle initialize() has
     * set it.
     */
    private void log(String message) {
        if (logger == null) {
            logger = Logger.getLogger(getReactApplicationContext(), TAG);
        }
        logger.log(message);
    }

    /**
     * Routes SQL by plain text matching. A query without the exact uppercase text "SELECT" goes to
     * the general executor. A SELECT containing "count(*)" goes to the count executor. Any other
     * SELECT goes to the typed reader chosen by getTableName. Every executor resolves the promise
     * through its callback, and any exception thrown here rejects it.
     */
    @ReactMethod
    public void executeQuery(String query, ReadableArray args, final Promise promise) {
        try {
            if (query == null) {
                throw new Exception("query can't be null");
            } else if (!query.contains("SELECT")) {
                // A lowercase "select ..." contains no "SELECT", so it takes this path too,
                // because the match is case-sensitive.
                databaseUtils.executeQuery(query, parseArray(args), promise::resolve);
            } else if (query.contains("count(*)")) {
                // The count test comes before the table lookup, so "SELECT count(*) FROM ..." on
                // any table uses the count executor.
                databaseUtils.executeCountQuery(query, parseArray(args), promise::resolve);
            } else {
                String tableName = getTableName(query);
                if (tableName != null) {
                    if (tableName.equalsIgnoreCase(FILE_DOWNLOADS)) {
                        databaseUtils.executeFileDownloadSelectQuery(query, parseArray(args), promise::resolve);
                    } else if (tableName.equalsIgnoreCase(FILE_UPLOADS)) {
                        databaseUtils.executeFileUploadSelectQuery(query, parseArray(args), promise::resolve);
                    } else if (tableName.equalsIgnoreCase(SETTINGS)) {
                        databaseUtils.executeSettingsSelectQuery(query, parseArray(args), promise::resolve);
                    } else if (tableName.equalsIgnoreCase(SYNC_DIRECTORIES)) {
                        databaseUtils.executeSyncedDirRawQuery(query, parseArray(args), promise::resolve);
                    } else if (tableName.equalsIgnoreCase(METADATA)) {
                        databaseUtils.executeMetadataSelectQuery(query, parseArray(args), promise::resolve);
                    } else {
                        // Reached only for sqlite_master. The result is a one-element array
                        // holding {empty: 0}, not an empty array, so callers get a non-empty
                        // placeholder.
                        WritableArray array = Arguments.createArray();
                        WritableMap map = Arguments.createMap();
                        map.putInt("empty", 0);
                        array.pushMap(map);
                        promise.resolve(array);
                    }
                } else {
                    // Thrown here and caught below, so a SELECT on an unknown table rejects the
                    // promise.
                    throw new Exception("table name null in sqlite query");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void fetchGalleryFolders(Promise promise) {
        // Reads the gallery folders on a background thread in doInBackground. onPostExecute runs
        // on the main thread, which is where the promise is resolved.
        new AsyncTask<Void, Void, WritableArray>() {
            @Override
            protected WritableArray doInBackground(Void... voids) {
                // Calls the gallery helper with null and 0 as its last two arguments.
                return Utils.getGalleryFoldersData(getReactApplicationContext(), null, 0);
            }

            @Override
            protected void onPostExecute(WritableArray writableArray) {
                super.onPostExecute(writableArray);
                promise.resolve(writableArray);
            }
        }.execute();
    }

    @ReactMethod
    public void generateMd5Checksum(String uri, Promise promise) {
        // Computes the checksum off the calling thread and resolves with whatever the helper
        // returns.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return Utils.generateFileChecksum(uri);
            }

            @Override
            protected void onPostExecute(String checksum) {
                super.onPostExecute(checksum);
                promise.resolve(checksum);
            }
        }.execute();
    }

    @ReactMethod
    public void scheduleImageDetectionService(ReadableArray array) {
        // A null array changes nothing, an empty array cancels the schedules, and any non-empty
        // array schedules the job. The array's contents are not read.
        if (array == null) return;
        if (array.size() == 0) {
            ImageDetectingJobService.cancelSchedules(getReactApplicationContext());
            return;
        }
        ImageDetectingJobService.schedule(getReactApplicationContext(),
                true);
    }

    @ReactMethod
    public void showPowerSaverNotification() {
        Utils.verifyAndCreatePowerSaverNotification(getReactApplicationContext());
    }

    @ReactMethod
    public void setNetwork(int network) {
        // Maps the code to a global Fetch network type: -1 turns downloads off, 1 allows Wi-Fi
        // only, and any other value, such as 0 or 2, allows all networks.
        if (network != -1) {
            if (network == 1) {
                FetchImpl.getInstance(getReactApplicationContext()).getFetch().setGlobalNetworkType(NetworkType.WIFI_ONLY);
            } else {
                FetchImpl.getInstance(getReactApplicationContext()).getFetch().setGlobalNetworkType(NetworkType.ALL);

            }
        } else {
            FetchImpl.getInstance(getReactApplicationContext()).getFetch().setGlobalNetworkType(NetworkType.GLOBAL_OFF);

        }
    }

    /**
     * Kicks the download queue. With no paused rows the service is simply started; the early
     * return also skips refreshCount. Otherwise only the first paused row is looked at.
     */
    @ReactMethod
    public void downloadFile(String url, String resource, String destination, String downloadId, String cancelId) {
        final FileDownloadDAO fileDAO = AppDatabase.getAppDatabase(reactContext).getFileDAO();
        List<FileDownloads> list = fileDAO.getAllFileDownloadsWithStatusNonObservable("paused");

        if (list.isEmpty()) {
            DownloadService.start(getReactApplicationContext());
            return;
        }
        if (!Utils.isServiceRunning(getReactApplicationContext(), DownloadService.class)) {
            // A row paused for the "manual" reason stays paused. Any other pause reason is reset
            // to queued with an empty reason before the service is started, so the service finds
            // it as pending work.
            if (!list.get(0).getPauseReason().equals("manual")) {
                FileDownloads download = list.get(0);
                download.setStatus("queued");
                download.setPauseReason("");
                download.update(getReactApplicationContext());
                DownloadService.start(getReactApplicationContext());
            }
        }
        // Refreshes the download count, even when the service was already running or the first
        // paused row was a manual pause.
        FetchImpl.getInstance(getReactApplicationContext()).refreshCount();
    }

    /**
     * Sends the pause/resume broadcast with this app's package name. resumeUpload sends the same
     * action while the service runs, so the receiver treats it as a toggle.
     */
    @ReactMethod
    public void pauseUpload() throws Exception {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.example.action.pause_resume_upload");
        broadcastIntent.putExtra("package", getReactApplicationContext().getPackageName());
        getReactApplicationContext().sendBroadcast(broadcastIntent);
    }

    /**
     * When the upload service is running, cancellation is handed to it by broadcast with the
     * resource id. Otherwise the database is edited here, and only when the id matches the head of
     * the queue returned by getNextFile.
     */
    @ReactMethod
    public void cancelUpload(String id) throws Exception {
        if (Utils.isServiceRunning(getReactApplicationContext(), BackgroundUploadService.class)) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.example.action.cancel_upload");
            broadcastIntent.putExtra("package", getReactApplicationContext().getPackageName());
            broadcastIntent.putExtra("resource", id);
            getReactApplicationContext().sendBroadcast(broadcastIntent);
        } else {
            boolean needToStartNextUpload = true;
            FileUploadsDAO fileUploadDAO = AppDatabase.getAppDatabase(getReactApplicationContext()).getFileUploadDAO();
            FileUploads fileUpload = fileUploadDAO.getNextFile();
            FirebaseUploader uploader = FirebaseUploader.getInstance(getReactApplicationContext());
            // Example: the head upload is "r1", paused with reason "manual", and
            // cancelUpload("r1") is called while no service runs. r1 is saved as "failed". The
            // next file then becomes paused/manual, and the service is not restarted, so the queue
            // stays paused.
            if ((fileUpload != null) && fileUpload.getResource().equals(id)) {
                String currentStatus = fileUpload.getStatus();
                String currentPauseReason = fileUpload.getPauseReason();
                fileUpload.setStatus("failed");
                fileUpload.setPauseReason("");
                fileUpload.update(getReactApplicationContext());
                if (!TextUtils.isEmpty(currentStatus) && "paused".equals(currentStatus) && "manual".equals(currentPauseReason)) {
                    // The next file is read only after the cancelled row has been saved as failed.
                    FileUploads nextFileUpload = fileUploadDAO.getNextFile();
                    if (nextFileUpload != null) {
                        nextFileUpload.setStatus(currentStatus);
                        nextFileUpload.setPauseReason(currentPauseReason);
                        nextFileUpload.update(getReactApplicationContext());
                    }
                    needToStartNextUpload = false;
                }

                // Reports the cancel through the uploader as a failure with a CancelledException,
                // which reaches JavaScript as "onUploadFailed".
                uploader.callFailedFor(new CancelledException(), fileUpload);
            }
            // Runs even when the id did not match the head of the queue. In that case nothing is
            // changed, but the uploader is still told to refresh and the service is still started.
            uploader.callOnAdded();
            if (needToStartNextUpload) {
                BackgroundUploadService.start(getReactApplicationContext());
            }
        }
    }

    @ReactMethod
    public void refreshUploadNotification() throws Exception {
        FirebaseUploader.getInstance(getReactApplicationContext()).callOnAdded();
    }

    /**
     * Resumes through the running service with the same toggle broadcast that pauseUpload uses. If
     * the service is not running, the uploader is asked to resume directly.
     */
    @ReactMethod
    private void resumeUpload() throws Exception {
        boolean isRunning = Utils.isServiceRunning(getReactApplicationContext(), BackgroundUploadService.class);
        FirebaseUploader uploader = FirebaseUploader.getInstance(getReactApplicationContext());
        if (isRunning) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.example.action.pause_resume_upload");
            broadcastIntent.putExtra("package", getReactApplicationContext().getPackageName());
            getReactApplicationContext().sendBroadcast(broadcastIntent);
        } else {
            uploader.resume();
        }
    }

    @ReactMethod
    public void startRetryJobService() {
        DownloadRetryService.schedule(getReactApplicationContext());
    }

    @ReactMethod
    public void startAlarmService(ReadableMap readableMap) {
        // Passes the JavaScript schedule map unchanged to a newly created AlarmManagerService.
        new AlarmManagerService().startAutoSchedulingAlarm(getReactApplicationContext(), readableMap);
    }

    /**
     * The promise always resolves with an empty map. It confirms only that a request was sent or
     * that the service was started, not that the download resumed.
     */
    @ReactMethod
    public void resumeDownload(int fetchId, String resourceId, Promise promise) {
        if (Utils.isServiceRunning(getReactApplicationContext(), DownloadService.class)) {
            Intent intent = new Intent();
            intent.putExtra("package", getReactApplicationContext().getPackageName());
            // A non-zero Fetch id takes priority and sends the "play" action. Otherwise a non-null
            // resource sends the "download" action. With an id of 0 and a null resource, no action
            // is set and nothing is broadcast.
            if (fetchId != 0) {
                intent.setAction("com.example.play");
                intent.putExtra("id", fetchId);
            } else if (resourceId != null) {
                intent.setAction("com.example.download");
                intent.putExtra("resource", resourceId);
            }
            if (intent.getAction() != null) getReactApplicationContext().sendBroadcast(intent);
            promise.resolve(Arguments.createMap());
        } else {
            // When the service is not running, both ids are ignored and the service is just
            // started.
            DownloadService.start(getReactApplicationContext());
            promise.resolve(Arguments.createMap());
        }
    }

    @ReactMethod
    public void pauseDownload(int fetchId, Promise promise) {
        // The flag is set before the pause broadcast. While it is set, onStarted, onProgress,
        // onCompleted and onError emit nothing. No code in this class clears it.
        FetchImpl.getInstance(getReactApplicationContext()).setToBePausedOnStart(true);
        Intent intent = new Intent();
        intent.setAction("com.example.pause");
        intent.putExtra("id", fetchId);
        intent.putExtra("package", getReactApplicationContext().getPackageName());
        getReactApplicationContext().sendBroadcast(intent);
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    public void stopDownload(int fetchId) {
        // Removes the job from Fetch directly by its Fetch id; the download service is not
        // involved.
        FetchImpl.getInstance(getReactApplicationContext()).getFetch().remove(fetchId);
    }

    @ReactMethod
    public void resumeAllDownloadS() {
        // Acts on every Fetch download at once, without going through the download service.
        FetchImpl.getInstance(getReactApplicationContext()).getFetch().resumeAll();
    }

    @ReactMethod
    public void pauseAllDownlaads() {
        FetchImpl.getInstance(getReactApplicationContext()).getFetch().pauseAll();
    }

    @ReactMethod
    public void isFileExist(String path, Promise promise) {
        promise.resolve(Utils.isFileExist(path));
    }

    @ReactMethod
    public void isFileArrayExist(ReadableArray keys, Promise promise) {
        WritableMap map = Arguments.createMap();
        int length = keys.size();
        for (int i = 0; i < length; i++) {
            if (keys.getType(i) == ReadableType.Map) {
                ReadableMap readableMap = keys.getMap(i);
                if (readableMap.hasKey("uri") && readableMap.getType("uri") == ReadableType.String) {
                    String key = readableMap.getString("uri");
                    if (key == null) {
                        continue;
                    }
                    String filepath = key.replace("file://", "").trim();
                    if (!map.hasKey(key)) {
                        boolean exist = Utils.isFileExist(filepath);
                        map.putBoolean(key, exist);
                    }
                }
            }
        }
        promise.resolve(map);
    }

    @ReactMethod
    public void getSharedText(Callback callback) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        Intent intent = currentActivity.getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            try {
                Uri data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                WritableArray array = Arguments.createArray();
                if (data != null) {
                    String filePath = "file".equals(data.getScheme()) ? data.getPath() : data.toString();
                    if (filePath.contains("content://")) {
                        filePath = Utils.getFileUriUsingContentUri(getReactApplicationContext(), filePath);
                    }
                    WritableMap map = Arguments.createMap();
                    try {
                        // The callback is invoked only when this entry is built successfully. If
                        // prepareData throws, the single share produces no callback at all.
                        map.putMap("file://" + filePath, RecursiveFileObserver.prepareData(getReactApplicationContext(), filePath));
                        array.pushMap(map);
                        callback.invoke(array);
                    } catch (Exception e) {
                        log("error in getSharedText (SINGLE) while preparing data: " + e);
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                log("error in getSharedText (SINGLE): " + e);
                e.printStackTrace();
            }
            // The stream extra is removed afterwards. A later call on the same intent then finds
            // no data, and the callback is not invoked again for the same share.
            clearSharedText();
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            try {
                ArrayList<Uri> files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                WritableArray array = Arguments.createArray();
                if (files != null) {
                    for (Uri file : files) {
                        if (file != null) {
                            String filePath = "file".equals(file.getScheme()) ? file.getPath() : file.toString();
                            if (filePath.contains("content://")) {
                                filePath = Utils.getFileUriUsingContentUri(getReactApplicationContext(), filePath);
                            }
                            WritableMap map = Arguments.createMap();
                            try {
                                map.putMap("file://" + filePath, RecursiveFileObserver.prepareData(getReactApplicationContext(), filePath));
                                array.pushMap(map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Invoked once with every entry that was built successfully, which may be an
                    // empty array if all of them failed. It is not invoked when the extra list is
                    // null.
                    callback.invoke(array);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log("error in getSharedText (MULTIPLE): " + e);
            }
            clearSharedText();
        }
    }

    @ReactMethod
    public void clearSharedText() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        Intent intent = currentActivity.getIntent();
        if (intent != null) {
            // Only EXTRA_STREAM is removed and the action stays on the intent, so getSharedText
            // still enters its SEND branches but finds no stream.
            intent.removeExtra(Intent.EXTRA_STREAM);
        }
    }

    @ReactMethod
    public void appSettingsChanged() {
        // Tells listeners that settings changed. The package extra is included, as in every
        // broadcast sent from this class.
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_APP_SETTING_CHANGED);
        intent.putExtra("package", getReactApplicationContext().getPackageName());
        getReactApplicationContext().sendBroadcast(intent);
    }

    /**
     * Only DownloadService is stopped here. The notification is cancelled 500 ms later through a
     * Handler rather than at once, and the preferences are then cleared except for the
     * configuration keys.
     */
    @ReactMethod
    public void stopServices() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getReactApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        getReactApplicationContext().stopService(new Intent(getReactApplicationContext(), DownloadService.class));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(NotificationUtils.NOTIFICATION_ID);
            }
        }, 500);
        clearSharedPreference();
    }

    /**
     * Removes all Fetch downloads directly; the download queue rows are not touched here.
     */
    @ReactMethod
    public void stopAllDownlaads() {
        FetchImpl.getInstance(getReactApplicationContext()).getFetch().removeAll();
    }

    /**
     * Acts only when the resource is the head of the queue returned by getNextDownload. A non-zero
     * jobId means a Fetch job exists. If the service is running, the cancel is broadcast by jobId
     * or by resource. Otherwise the row is marked failed here, a manual pause is handed to the
     * next download, and the local file is deleted. Unlike cancelUpload, no service is restarted.
     */
    @ReactMethod
    public void cancelDownload(String resource) {
        boolean downloadServiceRunning = Utils.isServiceRunning(getReactApplicationContext(), DownloadService.class);
        FileDownloadDAO fileDownloadDAO = AppDatabase.getAppDatabase(getReactApplicationContext()).getFileDAO();
        FileDownloads download = fileDownloadDAO.getNextDownload();
        if ((download != null) && download.getResource().equals(resource)) {
            int jobId = download.getJobId();
            String currentStatus = download.getStatus();
            String currentPauseReason = download.getPauseReason();
            if (jobId != 0) {
                if (downloadServiceRunning) {
                    Intent intent = new Intent();
                    intent.putExtra("package", getReactApplicationContext().getPackageName());
                    intent.putExtra("jobId", jobId);
                    intent.setAction("com.example.cancel");
                    getReactApplicationContext().sendBroadcast(intent);
                } else {
                    download.setStatus("failed");
                    download.setPauseReason("");
                    // The job id is reset together with the failed status, so the stored row no
                    // longer points at the Fetch job that is cancelled below.
                    download.setJobId(0);
                    download.update(getReactApplicationContext());
                    FileDownloads nextDownload = fileDownloadDAO.getNextDownload();
                    // A manual pause of the cancelled download is handed on to the new next
                    // download, which takes its status and reason.
                    if (nextDownload != null && "paused".equals(currentStatus) && "manual".equals(currentPauseReason)) {
                        nextDownload.setStatus(currentStatus);
                        nextDownload.setPauseReason(currentPauseReason);
                        nextDownload.update(getReactApplicationContext());
                    }
                    FetchImpl.getInstance(getReactApplicationContext()).getFetch().cancel(jobId);
                    String uriString = download.getUri();
                    if (uriString != null) {
                        String path = uriString.replace("file://", "");
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } else {
                if (downloadServiceRunning) {
                    Intent intent = new Intent();
                    intent.putExtra("package", getReactApplicationContext().getPackageName());
                    intent.putExtra("resource", resource);
                    intent.setAction("com.example.cancel");
                    getReactApplicationContext().sendBroadcast(intent);
                } else {
                    download.setStatus("failed");
                    download.setPauseReason("");
                    download.update(getReactApplicationContext());
                    FileDownloads nextDownload = fileDownloadDAO.getNextDownload();
                    // The same hand-on of a manual pause as in the jobId branch. No Fetch cancel
                    // is needed here, because no Fetch job id is recorded.
                    if (nextDownload != null && "paused".equals(currentStatus) && "manual".equals(currentPauseReason)) {
                        nextDownload.setStatus(currentStatus);
                        nextDownload.setPauseReason(currentPauseReason);
                        nextDownload.update(getReactApplicationContext());
                    }
                    String uriString = download.getUri();
                    if (uriString != null) {
                        String path = uriString.replace("file://", "");
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    @ReactMethod
    public void refreshDownloadNotification() throws Exception {
        // Asks FetchImpl to recount its downloads, as downloadFile does at its end.
        FetchImpl.getInstance(getReactApplicationContext()).refreshCount();
    }

    /**
     * Shared shape for every download event: file path, Fetch id, bytes downloaded as a double
     * (the bridge map has no long type), and the numeric value of the Fetch status.
     */
    private WritableMap convertToMap(Download download) {
        final WritableMap map = Arguments.createMap();
        map.putString("file", download.getFile());
        map.putInt("id", download.getId());
        map.putDouble("downloaded", download.getDownloaded());
        map.putInt("status", download.getStatus().getValue());
        return map;
    }

    @ReactMethod
    public void getDataOfFile(String file, Promise promise) {
        WritableMap map = Arguments.createMap();
        if (file == null) {
            promise.reject(new Exception("filePath is null"));
            return;
        }
        if (file.contains("file://")) {
            file = file.replace("file://", "");
        }
        if (file.contains("content://")) {
            file = Utils.getFileUriUsingContentUri(getReactApplicationContext(), file);
        }
        try {
            map.putMap("file://" + file, RecursiveFileObserver.prepareData(getReactApplicationContext(), file));
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @Override
    public void onAdded(@NonNull Download download) {
        final WritableMap map = convertToMap(download);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("newDownload", map);
    }

    /**
     * Cancellation is emitted under "onError", the same event name as a real failure, so
     * JavaScript can tell them apart only from the status in the map.
     */
    @Override
    public void onCancelled(@NonNull Download download) {
        final WritableMap map = convertToMap(download);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onError", map);
    }

    @Override
    public void onCompleted(@NonNull Download download) {
        // No completion event is sent while FetchImpl reports the pause-on-start flag set by
        // pauseDownload.
        if (FetchImpl.getInstance(getReactApplicationContext()).isToBePausedOnStart()) {
            return;
        }
        final WritableMap map = convertToMap(download);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onComplete", map);
    }

    /**
     * Fetch deletion produces no JavaScript event. onDownloadBlockUpdated, onQueued and onRemoved
     * below are empty in the same way.
     */
    @Override
    public void onDeleted(@NonNull Download download) {

    }

    @Override
    public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int totalBlocks) {

    }

    @Override
    public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, Throwable throwable) {
        // Errors are not emitted while the pause-on-start flag is set.
        if (FetchImpl.getInstance(getReactApplicationContext()).isToBePausedOnStart()) {
            return;
        }
        final WritableMap map = convertToMap(download);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onError", map);
    }

    @Override
    public void onPaused(@NonNull Download download) {
        // Pause events are not gated by the pause-on-start flag, so a pause caused by
        // pauseDownload still reaches JavaScript.
        final WritableMap map = convertToMap(download);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onPaused", map);
    }

    @Override
    public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {

    }

    @Override
    public void onRemoved(@NonNull Download download) {

    }

    /**
     * Kicks the upload queue, mirroring downloadFile. Rows paused for "manual" or "outOfStorage"
     * stay paused. Any other first paused row is requeued, and the service starts in the update
     * callback, after the row has been saved.
     */
    @ReactMethod
    public void uploadFile(String resource) {
        final FileUploadsDAO fileDAO = AppDatabase.getAppDatabase(reactContext).getFileUploadDAO();
        List<FileUploads> list = fileDAO.getAllFileUploadsWithStatusNonObservable("paused");

        if (list.isEmpty()) {
            BackgroundUploadService.start(getReactApplicationContext());
            try {
                // The uploader is told to refresh in both paths. Any exception is printed and
                // ignored, so this method never fails toward JavaScript.
                FirebaseUploader.getInstance(getReactApplicationContext()).callOnAdded();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
        String pauseReason = list.get(0).getPauseReason();
        if (!Utils.isServiceRunning(getReactApplicationContext(), BackgroundUploadService.class)) {
            if (!pauseReason.equals("manual") && !pauseReason.equals("outOfStorage")) {
                FileUploads upload = list.get(0);
                upload.setStatus("queued");
                upload.setPauseReason("");
                upload.update(getReactApplicationContext(), () -> {
                    BackgroundUploadService.start(getReactApplicationContext());
                });
            }
        }
        try {
            FirebaseUploader.getInstance(getReactApplicationContext()).callOnAdded();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @ReactMethod
    public void getAudioCodec(String path, Promise promise) {
        try {
            promise.resolve(Utils.getAudioCodec(path));
        } catch (Exception e) {
            promise.reject(e);
        }
    }


    @Override
    public void onResumed(@NonNull Download download) {
        // Resume events are sent whether or not the pause-on-start flag is set.
        final WritableMap map = convertToMap(download);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onResumed", map);
    }


    /**
     * Common emitter for upload callbacks and the refresh callback. The event name given here is
     * exactly what JavaScript must subscribe to.
     */
    private void fireEvent(String event, WritableMap map) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, map);

    }


    @Override
    public void onProgress(@NonNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
        // Like onStarted, onCompleted and onError, this sends nothing while the pause-on-start
        // flag is set.
        if (FetchImpl.getInstance(getReactApplicationContext()).isToBePausedOnStart()) {
            return;
        }
        final WritableMap map = Arguments.createMap();
        map.putDouble("progress", download.getProgress());
        // The id is sent as a double here, whereas convertToMap sends it as an int; JavaScript
        // sees a number either way.
        map.putDouble("id", download.getId());
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onProgress", map);
    }

    @Override
    public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
        if (FetchImpl.getInstance(getReactApplicationContext()).isToBePausedOnStart()) {
            return;
        }
        final WritableMap map = convertToMap(download);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onStart", map);
    }

    @Override
    public void onWaitingNetwork(@NonNull Download download) {
        // Sent as "waitingForNetwork" when Fetch holds a download until the allowed network type
        // is available.
        final WritableMap map = convertToMap(download);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("waitingForNetwork", map);
    }

    @ReactMethod
    public void refreshGallery(String imageUrl) {
        try {
            // Asks the media scanner to index the file at the given URI string. A parse or send
            // error is only printed.
            Intent ping = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imageUrl));
            getReactApplicationContext().sendBroadcast(ping);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every preference except the configuration keys and the metadata flag. Those are read
     * before clear() and written back afterwards, so a key that was absent is written back with
     * whatever getString returned for it.
     */
    @ReactMethod
    public void clearSharedPreference() {
        SharedPreference preference = new SharedPreference(getReactApplicationContext());

        String url = preference.getString("url");
        String brand = preference.getString("brand");
        String fetchKeyIvUrl = preference.getString("fetchKeyIvUrl");
        String uploadErrorUrl = preference.getString("uploadErrorUrl");
        boolean metadataPorted = preference.getBoolean("metadataPorted", false);

        preference.clear();

        preference.putString("url", url);
        preference.putString("brand", brand);
        preference.putString("fetchKeyIvUrl", fetchKeyIvUrl);
        preference.putString("uploadErrorUrl", uploadErrorUrl);
        preference.putBoolean("metadataPorted", metadataPorted);

    }

    /**
     * The host lifecycle hooks do nothing.
     */
    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    @ReactMethod
    public void openFingerprintSettings() {
        try {
            Intent intent = new Intent();
            // On API 28 and above this opens fingerprint enrollment; below that it opens the
            // general settings screen.
            String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Settings.ACTION_FINGERPRINT_ENROLL : Settings.ACTION_SETTINGS;
            // NEW_TASK is required because the activity is started from the React application
            // context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(action);
            reactContext.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Always returns the SDK version. "status" is "undetermined" unless a check was asked for on
     * API 30 or higher. Otherwise it is "authorized" or "denied", and it becomes "requested" once
     * the settings screen is opened.
     */
    @ReactMethod
    public void manageStoragePermission(ReadableMap data, Promise promise) {
        try {
            WritableMap map = Arguments.createMap();
            map.putInt("version", Build.VERSION.SDK_INT);
            boolean requestPermission = false;
            boolean checkPermission = false;
            if (data.hasKey("checkPermission")) {
                checkPermission = data.getBoolean("checkPermission");
            }
            if (data.hasKey("requestPermission")) {
                // Passing the requestPermission key turns checking on as well, whatever its value,
                // so a request always includes a check.
                checkPermission = true;
                requestPermission = data.getBoolean("requestPermission");
            }

            if (checkPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Boolean isPermitted = Environment.isExternalStorageManager();
                if (isPermitted) {
                    map.putString("status", "authorized");
                } else map.putString("status", "denied");

                // Example: on API 33, without access and with requestPermission true, the status
                // moves from "denied" to "requested". packageName is then set to the "package:"
                // URI for this app.
                if (!isPermitted && requestPermission) {
                    try {
                        Uri uri = Uri.fromParts("package", reactContext.getPackageName(), null);
                        map.putString("packageName", uri + "");
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                uri
                        );
                        getReactApplicationContext().startActivityForResult(intent, 100, Bundle.EMPTY);
                    } catch (Exception e) {
                        // If the app-specific screen cannot be started, the general all-files
                        // access screen is opened instead, and "error" is set to true in the
                        // result.
                        map.putBoolean("error", true);
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        getReactApplicationContext().startActivityForResult(intent, 100, Bundle.EMPTY);
                    }
                    map.putString("status", "requested");
                }
            } else map.putString("status", "undetermined");
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        // The name under which JavaScript finds this module in NativeModules.
        return "FirebaseDownloadAndroid";
    }
}

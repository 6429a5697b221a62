/*
 * Runs one file upload at a time to Firebase Storage through a single shared instance, and reports
 * each stage of the upload to two optional listeners: a service callback and a module callback. An
 * upload first gets a Firebase ID token. Unless space is already reserved, it then asks the
 * backend for a storage path, metadata and a space reservation. Only after that does setUploadTask
 * start the task: a putFile for plain files, or a putStream over an AES/CTR stream for encrypted
 * ones, using a key fetched and cached per user. The task's progress, pause, success, failure and
 * cancel events come back to this object, which turns them into callbacks. Pause, resume and
 * cancel requests are stored in shared flags that are read at the next network response or task
 * event, so they take effect asynchronously.
 */
package com.ralvetix.database;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.ralvetix.Callbacks;
import com.ralvetix.CustomRequest;
import com.ralvetix.Helpers.Logger;
import com.ralvetix.Helpers.OnAsyncTaskComplete;
import com.ralvetix.Helpers.OnEncryptionKeyFetched;
import com.ralvetix.Helpers.SharedPreference;
import com.ralvetix.Helpers.Theme;
import com.ralvetix.Helpers.Utils;
import com.ralvetix.Helpers.VolleySingleton;
import com.ralvetix.JsonArrayResponseRequest;
import com.ralvetix.exceptions.CancelledException;
import com.ralvetix.exceptions.ServerOutOfStorageException;
import com.ralvetix.uploader.BackgroundUploadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every UploadTask listener itself, so setUploadTask can register this same instance on
 * each new task and all task events update the fields below.
 */
public class FirebaseUploader implements
        OnProgressListener<UploadTask.TaskSnapshot>,
        OnPausedListener<UploadTask.TaskSnapshot>,
        OnSuccessListener<UploadTask.TaskSnapshot>,
        OnFailureListener, OnCanceledListener {
    /**
     * Backend endpoint for the reservation POST in upload(). It is read from the "url" preference
     * by getInstance whenever it is still null.
     */
    public static String API;
    private static final String TAG = "FirebaseUploader";
    /**
     * Single instance, built with the Context passed to the first successful getInstance call;
     * Contexts passed later are ignored.
     */
    private static volatile FirebaseUploader INSTANCE;
    /**
     * Cache of key and IV pairs keyed by Firebase uid, filled by fetchEncryptionKeyAndIV. It is
     * static, so unsetPropertiesOnDestroy does not clear it.
     */
    private static Map<String, Pair<String,String>> encData;

    private Context mCtx;
    private Logger logger;


    /**
     * Uid of the user who started an earlier upload. upload() fails with "firebase user has been
     * changed" when the signed-in uid differs from it.
     */
    private String prevUserUid = null;

    private StorageReference storageReference;
    private UploadTask uploadTask;
    /**
     * Upload whose events are being reported; every call* helper passes this object to the
     * callbacks.
     */
    private FileUploads activeUpload;

    /**
     * Set by callPaused and cleared by the first progress event after it, which then reports a
     * resume.
     */
    private boolean isPaused = false;
    //Maintains message for pause
    private String pauseNotificationMsg = "Backup Paused";

    private boolean isToBePausedNext = false; // when set, the running upload is paused at its next progress event
    /**
     * resource of the upload the user asked to cancel; uploads matching it are marked canceled
     * instead of being started or continued.
     * */
    private String toCancelUploadResource = null;

    private FirebaseAuth firebaseAuth;
    private SharedPreference sharedPreference;

    /**
     * Byte count used as the progress divisor when the snapshot's total is not positive; -1 means
     * unknown. It is set only on the encrypted path of setUploadTask.
     */
    private long fileSize = -1;
    private Callbacks cModule;
    private Callbacks cService;
    /**
     * Cleared by pause(), by onPaused once it has been acted on, and by a progress event that
     * reports a resume.
     */
    private boolean isToBeResumeNext = false;
    private boolean finalizing = false;
    /**
     * True while a pause accepted by uploadTask.pause() has not yet produced a paused, success or
     * failure event. While it is set, a second pause request is blocked and progress reports are
     * suppressed.
     */
    private boolean firebasePauseInProgress = false;

    /**
     * Private, so instances come only from getInstance; the logger and the preference wrapper are
     * bound to the Context given here.
     */
    private FirebaseUploader(Context context) {
        mCtx = context;
        logger = Logger.getLogger(mCtx,TAG);
        firebaseAuth = FirebaseAuth.getInstance();
        sharedPreference = new SharedPreference(mCtx);
    }


    /**
     * Synchronized, so two threads cannot each create an instance. While API is null it is loaded
     * from preferences, and the call throws if the stored value is "default".
     */
    public synchronized static FirebaseUploader getInstance(Context mCtx) throws Exception {

        if(API == null){
            API = new SharedPreference(mCtx).getString("url");
            if(API.equals("default")) {
                Logger.getLogger(mCtx, TAG).log("firebase getInstance: FirebaseUploader couldn't initialized correctly");
                throw new Exception("Looks like you forgot to inilialize");
            }
        }

        if (INSTANCE == null)
            INSTANCE = new FirebaseUploader(mCtx);
        return INSTANCE;

    }


    /**
     * Does nothing when no Context is set; otherwise the logger is recreated lazily if needed.
     */
    public void log(String message){
        if(mCtx == null) return;
        if(logger == null) logger = Logger.getLogger(mCtx, TAG);

        logger.log(message);
    }

    /**
     * Resets per-upload state and drops the service callback. The module callback,
     * storageReference, fileSize, finalizing and firebasePauseInProgress keep their values.
     */
    public void unsetPropertiesOnDestroy() {
        prevUserUid = null;
        uploadTask = null;
        activeUpload = null;
        isPaused = false;
        pauseNotificationMsg = "Backup Paused";
        isToBePausedNext = false;
        toCancelUploadResource = null;
        isToBeResumeNext = false;
        cService = null;
    }

    public boolean isPaused(){
        return isPaused;
    }

    public FileUploads getActiveUpload() {
        return activeUpload;
    }

    /**
     * The task has stopped, so any pause still in flight no longer applies; callFailed may still
     * report this failure as a pause.
     */
    @Override
    public void onFailure(Exception e) {
        firebasePauseInProgress = false;
        callFailed(e);
    }

    /**
     * Task completed; the in-flight pause flag is cleared before success is reported.
     */
    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
        firebasePauseInProgress = false;
        callSuccess();
    }

    /**
     * Copies the field first so a concurrent reset cannot null it between the check and the call.
     * The cancel result arrives later through onCanceled.
     */
    public void cancelUpload(){
        UploadTask task = uploadTask;
        if(task != null){
            task.cancel();
        }
    }

    @Override
    public void onCanceled() {
        markUploadCanceled();
    }

    /**
     * Clears the pending cancel resource so the next upload is not treated as canceled, then
     * reports a CancelledException. callFailed lets that exception reach the module callback even
     * while a pause is pending.
     */
    public void markUploadCanceled(){
        try {
            toCancelUploadResource = null;
            callFailed(new CancelledException());
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reached when the task has actually stopped. If a resume was requested while the pause was in
     * flight, the task resumes at once and no pause is reported. Otherwise the callbacks get the
     * message last given to pause().
     */
    @Override
    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
        isToBePausedNext = false;
        firebasePauseInProgress = false;
        if(isToBeResumeNext){
            if(Utils.isNotNull(uploadTask))
                uploadTask.resume();

            isToBeResumeNext = false;
            return;
        }
        callPaused(true, pauseNotificationMsg);
    }

    @Override
    public void onProgress(UploadTask.TaskSnapshot snapshot) {

        //Pauses the running task when a pause was requested
        if(isToBePausedNext && !firebasePauseInProgress){
            // The status write is skipped when the row is already marked paused, so progress
            // events that arrive before the pause lands do not update the database again.
            if(Utils.isNotNull(uploadTask) ){
                if(Utils.isNotNull(activeUpload) && (activeUpload.getStatus() == null || !activeUpload.getStatus().equals("paused"))){
                    activeUpload.setStatus("paused");
                    activeUpload.setPauseReason("manual");
                    activeUpload.update(mCtx);
                }
                // pause() returns whether Firebase accepted the request. Only when it did are
                // later progress events ignored until onPaused, onSuccess or onFailure clears the
                // flag.
                firebasePauseInProgress = uploadTask.pause();
            }

            return;
        }

        if(firebasePauseInProgress) return;

        // Example: 300 of 1200 bytes gives 0.25, which rounds to 25. When the snapshot total is
        // not positive, fileSize from setUploadTask is used as the divisor instead.
        long maxByteCount = snapshot.getTotalByteCount() > 0 ? snapshot.getTotalByteCount() : fileSize;
        double fraction = ((double)snapshot.getBytesTransferred())/maxByteCount;
        int progress = (int) Math.round(fraction*100);
        // The first progress event after a reported pause means the task is running again, so a
        // resume is reported before the progress value.
        if(isPaused){
            isToBeResumeNext = false;
            callResume();
            isPaused = false;
        }
        callProgress(progress);
    }

    public UploadTask getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    /**
     * Gives the listener exactly one outcome: an error for a missing user, otherwise either the
     * token or the failure from getIdToken(false), which does not force a refresh.
     */
    public static void getFirebaseUploadToken(FirebaseUser firebaseUser, OnTokenFetchedListener onTokenFetchedListener){
        if(firebaseUser == null){
            onTokenFetchedListener.onTokenFetched(new Exception("firebase user is null"), null);
            return;
        }

        firebaseUser.getIdToken(false).addOnSuccessListener(getTokenResult -> {
            onTokenFetchedListener.onTokenFetched(null, getTokenResult.getToken());
        }).addOnFailureListener(exception -> {
            onTokenFetchedListener.onTokenFetched(exception, null);
        });
    }

    /**
     * Starts an upload and returns at once; the outcome arrives through the callbacks. A reserved
     * upload goes straight to setUploadTask. Any other upload first fetches a token and asks the
     * backend for a path, metadata and reservation.
     */
    public FirebaseUploader upload(FileUploads fileUploads){

        activeUpload = fileUploads;
        // A pending pause is dropped when the previous attempt ended in a network error, so the
        // retry is not paused; the flag is then cleared for this attempt.
        if(isToBePausedNext && fileUploads.isByException())
            isToBePausedNext = false;

        fileUploads.setByException(false);



        // Taken fresh on each call; setUploadTask resolves the upload's path relative to this root
        // reference.
        storageReference = FirebaseStorage.getInstance().getReference();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if(firebaseUser == null) {
            callFailed(new Exception("firebase user is null"));
            return this;
        }

        // Only the first upload after a reset records the uid. A later change of user fails every
        // upload until unsetPropertiesOnDestroy clears prevUserUid.
        if(prevUserUid != null && !firebaseAuth.getCurrentUser().getUid().equals(prevUserUid)){
            callFailed(new Exception("firebase user has been changed"));
            return this;
        }
        prevUserUid = firebaseAuth.getCurrentUser().getUid(); // current user saved


        if(fileUploads.isSpaceReserved()){  //space is already reserved, upload directly
            setUploadTask(fileUploads);
            return this;
        }

        getFirebaseUploadToken(firebaseUser, (exception, token) -> {
            if(exception != null) {
                callFailed(exception);
                return;
            }

            if(!fileUploads.isReadyToUpload()){ // we'll get path and metadata from server in this case

                // getJSONUploadRequest handles the array response: it stores the server's answer
                // on the upload and then calls setUploadTask.
                JsonArrayResponseRequest jsonArrayRequest = getJSONUploadRequest(Utils.getUploadRequestUrl(mCtx), token, fileUploads);
                jsonArrayRequest.setHeaders(token);
                VolleySingleton.getInstance(mCtx).addToRequestQueue(jsonArrayRequest); // the response starts the firebase upload

            }else {

                JSONObject jsonObject = createJSONObject(fileUploads, token);
                if(fileUploads.isSpaceReserved()){ // if space is reserved, upload directly
                    setUploadTask(fileUploads);
                }
                else {
                    // Reserves space on the backend at API. The body comes from createJSONObject,
                    // and the token is also sent as a header.
                    CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST,
                            API,
                            jsonObject.toString(),
                            response -> {
                                try {
                                    // A cancel requested while the request was in flight takes
                                    // priority over anything in the response.
                                    if(isCurrentUploadCanceledByUser(fileUploads)){
                                        markUploadCanceled();
                                        return;
                                    }

                                    // Example: an error object with code "uploader/limit-exceeds"
                                    // yields a ServerOutOfStorageException, which callFailed keeps
                                    // from the module callback. Any other code gives a plain
                                    // Exception carrying the server's message.
                                    if(response.has("error")){
                                        String errorMessage = response.getJSONObject("error").getString("message");
                                        String errorCode = response.getJSONObject("error").getString("code");
                                        if(errorCode.equals("uploader/limit-exceeds")) {
                                            callFailed(new ServerOutOfStorageException(errorMessage));
                                        }else {
                                            callFailed(new Exception(errorMessage));
                                        }
                                        return;
                                    }


                                    // The token is optional in the response; without it, the
                                    // upload's stored auth token stays as it was.
                                    if(response.has("token")) {
                                        String authToken = response.getString("token");
                                        fileUploads.setAuthToken(authToken);
                                    }

                                    fileUploads.setPath(response.getString("path"));

                                    //adding metadata in the local database
                                    fileUploads.setMetadataAsString(response.getString("customMetadata"));


                                    // Saving the reservation lets a later upload() call skip this
                                    // request and go straight to setUploadTask.
                                    fileUploads.setSpaceReserved(1);
                                    fileUploads.setSpaceReservedOn(System.currentTimeMillis());
                                    fileUploads.update(mCtx);


                                    setUploadTask(fileUploads);

                                } catch (JSONException e) {
                                    if(isCurrentUploadCanceledByUser(fileUploads)){
                                        markUploadCanceled();
                                        return;
                                    }
                                    log("JSON Exception in "+API+": error: "+e);
                                    callFailed(e);
                                    e.printStackTrace();
                                }
                            },
                            error -> {
                                if(isCurrentUploadCanceledByUser(fileUploads)){
                                    markUploadCanceled();
                                    return;
                                }

                                callFailed(error);
                            }
                    );

                    jsonObjectRequest.setHeaders(token);
                    VolleySingleton.getInstance(mCtx).addToRequestQueue(jsonObjectRequest);
                }
            }

        });

        return this;
    }


    /**
     * Wraps the file in a cipher stream, so bytes are encrypted as Firebase reads them and no
     * encrypted copy is written. CTR mode without padding keeps the output the same length as the
     * input.
     */
    private InputStream encryptFile(String sourcePath,
                                byte[] key,
                                byte[] iv) throws FileNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException {

        FileInputStream fis = new FileInputStream(sourcePath);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        // available() is taken from the file stream rather than the cipher stream's own buffer, so
        // setUploadTask can use it as a size estimate when the content resolver gives none.
        return new CipherInputStream(fis, cipher){
            @Override
            public int available() throws IOException {
                return fis.available();
            }
        };

    }


    /**
     * Checks the key's length in characters, and a null key fails the same way. Thirty-two
     * single-byte characters give a 32-byte key.
     */
    private static void ensureAES256KeyValidation(String key) throws Exception {
        if (key == null || key.length() != 32) {
            // AES 256 needs a 256 bit key
            throw new Exception("AES KEY or IV Validation Failed");
        }
    }

    /**
     * Fetches the key for the signed-in user, with no collection.
     */
    public static void fetchEncryptionKeyAndIV(final Context mCtx, OnEncryptionKeyFetched onEncryptionKeyFetched) {
        fetchEncryptionKeyAndIV(mCtx, null, null, onEncryptionKeyFetched);
    }

    /**
     * Calls onKeyFetched exactly once: straight away from the cache, or later from the network
     * response. Failures before the token request, such as a missing URL or user, are reported
     * through the listener rather than thrown.
     */
    public static void fetchEncryptionKeyAndIV(final Context mCtx, String userUid, String collectionId, OnEncryptionKeyFetched onEncryptionKeyFetched) {

        try {

            String encKeyIvUrl = Utils.getEncKeyIvUrl(mCtx);
            if (encKeyIvUrl == null) {
                throw new Exception("URL is null");
            }
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser == null) {
                throw new Exception("current user is null");
            }

            //defaults to the current firebase user's uid; key and iv are cached per uid
            userUid = userUid == null ? firebaseUser.getUid() : userUid;

            if(encData == null)
                encData = new HashMap<>();
            Pair<String, String> keyIVPair = encData.get(userUid);

            // A cached pair skips the network call. The cache key is the resolved uid, which may
            // differ from the signed-in user whose token would be sent.
            if(keyIVPair != null && keyIVPair.first != null && keyIVPair.second != null){
                onEncryptionKeyFetched.onKeyFetched(null, keyIVPair.first, keyIVPair.second);
                return;
            }

            String finalUserUid = userUid;
            getFirebaseUploadToken(firebaseUser, (exception, token) -> {
                if(exception != null) {
                    onEncryptionKeyFetched.onKeyFetched(exception, null, null);
                    return;
                }

                JSONObject data = new JSONObject();
                try {
                    JSONObject versionData = Theme.getInstance().getVersionData();
                    JSONObject context = Utils.getContextJSON("token", token, new SharedPreference(mCtx).getString("brand", null), versionData);
                    data.put("context", context);

                    // The data block naming the uid and the collection is sent only when a
                    // collection id is given; otherwise the body holds only the context.
                    if(collectionId != null){
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("firebaseUid", finalUserUid)
                                .put("collectionId", collectionId);
                        data.put("data", jsonData);
                    }


                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                            encKeyIvUrl,
                            data,
                            response -> {
                                // Example: a 32-character EC value passes validation, and its
                                // first 16 characters become the IV. A value of any other length
                                // throws, the error reaches the listener, and nothing is cached.
                                if (response != null && response.has("EC")) {
                                    String sKey;
                                    try {
                                        sKey = response.getString("EC");
                                        ensureAES256KeyValidation(sKey);
                                        String sIV = sKey.substring(0, 16);
                                        Pair<String,String> keyIVpair = new Pair<>(sKey, sIV);
                                        // Cached only after validation succeeds, so an invalid
                                        // response leads to a new request on the next call.
                                        encData.put(finalUserUid, keyIVpair);
                                        onEncryptionKeyFetched.onKeyFetched(null, sKey, sIV);
                                    } catch (Exception e) {
                                        onEncryptionKeyFetched.onKeyFetched(e, null, null);
                                    }
                                } else {
                                    onEncryptionKeyFetched.onKeyFetched(new Exception("No key in the answer"), null, null);
                                }
                            },
                            error -> {
                                onEncryptionKeyFetched.onKeyFetched(error, null, null);
                            }
                    ) {
                        // Sends the ID token in a "token" header, in addition to the token inside
                        // the body's context.
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("token", token);

                            return headers;
                        }
                    };


                    VolleySingleton.getInstance(mCtx).addToRequestQueue(jsonObjectRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onEncryptionKeyFetched.onKeyFetched(e, null, null);
                }

            });

        } catch (Exception e) {
            onEncryptionKeyFetched.onKeyFetched(e, null, null);
        }

    }

    /**
     * Reads the size from the content resolver's file descriptor. A NullPointerException sets
     * fileSize to -1; an IOException leaves the previous value in place.
     */
    private void setFileSize(Uri uri) {
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = mCtx.getContentResolver().openFileDescriptor(uri, "r");
            if(descriptor != null){
                fileSize = descriptor.getStatSize();
                descriptor.close();
            }

        } catch (NullPointerException e) {
            fileSize = -1;
        } catch (IOException e) {
        }
    }

    /**
     * Starts the Firebase task for an upload whose path and metadata are known. Plain files go
     * through putFile; encrypted files wait for the key and go through putStream over encryptFile.
     * Both branches check for a cancel before starting the task and again after the listeners are
     * attached.
     */
    private void setUploadTask(FileUploads fileUploads){

        Uri uri = fileUploads.getUriAsUri();
        StorageMetadata storageMetadata = fileUploads.getMetadataAsStorageMetadata();
        String uriString = uri.toString();
        // Strips the scheme so the rest of the string can back a File; any other URI form fails
        // the existence check below.
        if(uriString.startsWith("file://"))
            uriString = uriString.replace("file://", "");

        File file = new File(uriString);
        if(!file.exists() || !file.isFile()) {
            callFailed(new FileNotFoundException((uriString + " doesn't exist")));
            return;
        }

        if(!fileUploads.isEncrypted()){
            uri = Uri.fromFile(file);
            if(isCurrentUploadCanceledByUser(fileUploads)){
                markUploadCanceled();
                return;
            }
            try {
                if(storageMetadata == null)
                    uploadTask = storageReference.child(fileUploads.getPath()).putFile(uri);
                else
                    uploadTask = storageReference.child(fileUploads.getPath()).putFile(uri, storageMetadata);

                // callStart is skipped while a pause is pending; the first progress event then
                // pauses the task instead.
                if(!isToBePausedNext) callStart();

                //guard against a missing upload task
                if(uploadTask == null){
                    callFailed(new Exception("Upload task is null"));
                    return;
                }

                // Registering this instance for every event means onProgress, onPaused, onSuccess,
                // onFailure and onCanceled drive all later callbacks.
                uploadTask.addOnSuccessListener(this)
                        .addOnProgressListener(this)
                        .addOnPausedListener(this)
                        .addOnFailureListener(this)
                        .addOnCanceledListener(this);

                // A cancel set while the task was being created cancels it now, and onCanceled
                // then reports it.
                if(isCurrentUploadCanceledByUser(fileUploads)){
                    uploadTask.cancel();
                }

            }catch (Exception e){
                callFailed(e);
            }
        }else{
            fetchEncryptionKeyAndIV(mCtx, (e, sKey, sIV) -> {
                if(e != null){
                    callFailed(e);
                    return;
                }

                try {
                    Uri fileUri = Uri.fromFile(file);

                    if(isCurrentUploadCanceledByUser(fileUploads)){
                        markUploadCanceled();
                        return;
                    }
                    // The key and IV strings are turned into bytes using the platform default
                    // charset.
                    InputStream encryptedStream = encryptFile(fileUri.getPath(), sKey.getBytes(), sIV.getBytes());

                    setFileSize(fileUri);
                    // Fallback order: the descriptor size first, then the stream's available() if
                    // positive. A result of zero becomes -1, so zero is not used as the progress
                    // divisor.
                    if(fileSize == -1) {
                        long streamAvailable = encryptedStream.available();
                        if (streamAvailable > 0) fileSize = streamAvailable;
                    }

                    if(fileSize == 0)
                        fileSize = -1;

                    if(storageMetadata == null)
                        uploadTask = storageReference.child(fileUploads.getPath()).putStream(encryptedStream);
                    else
                        uploadTask = storageReference.child(fileUploads.getPath()).putStream(encryptedStream, storageMetadata);

                    if(!isToBePausedNext) callStart();

                    //guard against a missing upload task
                    if(uploadTask == null){
                        callFailed(new Exception("Upload task is null"));
                        return;
                    }

                    uploadTask.addOnSuccessListener(this)
                            .addOnProgressListener(this)
                            .addOnPausedListener(this)
                            .addOnFailureListener(this)
                            .addOnCanceledListener(this);

                    if(isCurrentUploadCanceledByUser(fileUploads)){
                        uploadTask.cancel();
                    }

                } catch (Exception ex) {
                    callFailed(ex);
                    ex.printStackTrace();
                }
            });

        }



    }

    /**
     * Central failure path. A StorageException with HTTP code 0 is reported as a pause instead of
     * a failure. Otherwise the service always hears of the failure. The module always hears of a
     * cancel, but hears of other failures only when no pause is pending and the error is not a
     * ServerOutOfStorageException.
     */
    private void callFailed(Exception e) {
        if(e instanceof StorageException){
            StorageException storageException = (StorageException) e;
            if(storageException.getHttpResultCode() == 0){ //no http result: treated as a pause instead of a failure
                callPaused(true, pauseNotificationMsg);
                return;
            }
        }

        if(activeUpload != null ) {
            // upload() reads this flag on the retry to drop a pending pause after a connection
            // loss.
            activeUpload.setByException(e instanceof NoConnectionError || e instanceof FirebaseNetworkException);
        }

        // Local copies keep each callback target from changing between the null check and the
        // call.
        FileUploads uploads = activeUpload;
        Callbacks cService = this.cService;
        if(cService != null)
            cService.onFailure(e, uploads);
        Callbacks cModule = this.cModule;
        if(cModule != null && (e instanceof CancelledException || (!isToBePausedNext && !(e instanceof ServerOutOfStorageException)) ))
            cModule.onFailure(e, uploads);
    }

    /**
     * Applies the same pause handling and module filtering as callFailed, but for the given
     * upload; it leaves activeUpload alone and does not notify the service callback.
     */
    public void callFailedFor(Exception e, FileUploads uploads) {
        if(e instanceof StorageException){
            StorageException storageException = (StorageException) e;
            if(storageException.getHttpResultCode() == 0){ //no http result: treated as a pause instead of a failure
                callPaused(true, pauseNotificationMsg);
                return;
            }
        }


        if(uploads != null) {
            uploads.setByException(e instanceof NoConnectionError || e instanceof FirebaseNetworkException);
        }

        Callbacks cModule = this.cModule;
        if(cModule != null && (e instanceof CancelledException || (!isToBePausedNext && !(e instanceof ServerOutOfStorageException)) ))
            cModule.onFailure(e, uploads);
    }

    /**
     * The module is not told of success while a pause is pending; the service always is.
     */
    private void callSuccess(){
        FileUploads uploads = activeUpload;
        Callbacks cService = this.cService;
        if(cService != null)
            cService.onSuccess(uploads);
        Callbacks cModule = this.cModule;
        if(cModule != null && !isToBePausedNext)
            cModule.onSuccess(uploads);
    }

    /**
     * Only the module callback hears about queued uploads.
     */
    public void callQueued(FileUploads... uploads){
        Callbacks cModule = this.cModule;
        if(cModule != null)
            cModule.onQueued(uploads);
    }

    /**
     * Skips the filtering in callFailed, so even a ServerOutOfStorageException, or a failure
     * during a pending pause, reaches the module.
     */
    public void callFailForModule(Exception e, FileUploads fileUploads){
        Callbacks cModule = this.cModule;
        if(cModule != null)
            cModule.onFailure(e, fileUploads);
    }


    private void callStart(){
        FileUploads uploads = activeUpload;
        Callbacks cService = this.cService;
        if(cService != null)
            cService.onStart(uploads);
        Callbacks cModule = this.cModule;
        if(cModule != null)
            cModule.onStart(uploads);
    }

    private void callProgress(int progress){
        FileUploads uploads = activeUpload;
        Callbacks cService = this.cService;
        if(cService != null)
            cService.onProgress(progress, uploads);
        Callbacks cModule = this.cModule;
        if(cModule != null)
            cModule.onProgress(progress, uploads);
    }

    /**
     * Marks the uploader paused before notifying, so the next progress event reports a resume.
     * Both callbacks receive true as the manual flag whatever manualPause holds.
     */
    private void callPaused(boolean manualPause, String notificationMessage){
        isPaused = true;
        FileUploads uploads = activeUpload;
        Callbacks cService = this.cService;
        if(cService != null)
            cService.onPaused(true, notificationMessage, uploads);
        Callbacks cModule = this.cModule;
        if(cModule != null)
            cModule.onPaused(true, notificationMessage, uploads);
    }

    private void callResume(){
        FileUploads uploads = activeUpload;
        Callbacks cService = this.cService;
        if(cService != null)
            cService.onResumed(true, uploads);
        Callbacks cModule = this.cModule;
        if(cModule != null)
            cModule.onResumed(true, uploads);
    }

    /**
     * Notifies the module first, then the service.
     */
    public void callOnAdded(){
        Callbacks cModule = this.cModule;
        if(cModule != null)
            cModule.onAdded();

        Callbacks cService = this.cService;
        if(cService != null)
            cService.onAdded();
    }



    // Used to create data object that will be sent to the server
    private JSONObject createJSONObject(FileUploads  fileUploads, String token) {
        // Body for the reservation POST: the upload's own JSON under "data", the token, brand and
        // version data under "context", and skipUploadToken set to true. A JSONException is only
        // logged, and the object built so far is returned.
        JSONObject data = new JSONObject();
        JSONObject uploadJson = fileUploads.getJSON();

        try {

            JSONObject versionData = Theme.getInstance().getVersionData();
            JSONObject context = Utils.getContextJSON("token", token, sharedPreference.getString("brand", null), versionData);
            data.put("data", uploadJson);
            data.put("context", context);
            data.put("skipUploadToken", true);

        } catch (JSONException e) {
            log("createJSONObject JSONException: "+e);
            e.printStackTrace();
        }


        return data;
    }

    /**
     * Stores the message for later pause callbacks and cancels any pending immediate resume.
     * Without a task, the pause is reported at once and false is returned. With a task that is
     * running, online and not already pausing, Firebase is asked to pause, its answer is returned,
     * and the callback comes later from onPaused. In every other case the pause is reported at
     * once and true is returned.
     */
    public boolean pause(String pauseNotificationMsg){
        this.pauseNotificationMsg = pauseNotificationMsg;
        isToBeResumeNext = false;
        if(uploadTask == null) {
            callPaused(true, pauseNotificationMsg);
            return false;
        }
        if(!uploadTask.isPaused() && Utils.isConnected(mCtx) && !firebasePauseInProgress){
            firebasePauseInProgress  = uploadTask.pause();
            return firebasePauseInProgress;
        }

        callPaused(true, this.pauseNotificationMsg);
        return true;
    }

    /**
     * when isToBeResumeNext is on, a pause that completes
     * is followed by an immediate resume of the upload.
     * */

    public boolean isToBeResumeNext() {
        return isToBeResumeNext;
    }

    public void setToBeResumeNext(boolean toBeResumeNext) {
        isToBeResumeNext = toBeResumeNext;
    }

    /**
     * Clears any pending pause. With a task, returns Firebase's resume result. Otherwise it
     * returns false; when there is also no active upload, a background thread requeues a paused
     * upload and starts the background service.
     */
    public boolean resume() {
        isToBePausedNext = false;
        if(Utils.isNotNull(uploadTask))
            return uploadTask.resume();
        else{
            if(!isResumable()){
                new Thread(() -> {
                    for(FileUploads fileUploads: AppDatabase.getAppDatabase(mCtx).getFileUploadDAO().getAllFileUploadsWithStatusNonObservable("paused")){
                        // A pause reason that is null, the literal string "null", or "manual"
                        // counts as a user pause that may be requeued; other reasons are skipped.
                        if(fileUploads.getPauseReason() == null || fileUploads.getPauseReason().equals("null") || fileUploads.getPauseReason().equals("manual"))
                        {
                            activeUpload = fileUploads;
                            fileUploads.setStatus("queued");
                            activeUpload.setPauseReason("");
                            activeUpload.update(mCtx);
                            BackgroundUploadService.start(mCtx);
                            // Stops after the first match, so at most one upload is requeued per
                            // call.
                            break;
                        }
                    }
                }).start();
            }

        }

        return false;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    /**
     * Detaches this instance's success, failure, progress and paused listeners from the current
     * task; uploadTask itself keeps its value.
     */
    public void destroy(){
        if(Utils.isNotNull(uploadTask))
            uploadTask.removeOnSuccessListener(this)
                    .removeOnFailureListener(this)
                    .removeOnProgressListener(this)
                    .removeOnPausedListener(this);
    }

    public FirebaseUploader addModuleCallback(Callbacks callbacks){
        this.cModule = callbacks;
        return this;
    }

    /**
     * Reports an upload error to the backend. It gives up without notice when the URL or user is
     * missing, the token fetch fails, or the request data is null. onAsyncTaskComplete runs only
     * on a successful response, and request errors are only printed.
     */
    public void markUploadFailOnServer(String resourceId, String errorMessage, OnAsyncTaskComplete onAsyncTaskComplete){
        try {
            JSONObject data = new JSONObject();
            data.put("resourceId", resourceId);
            data.put("upload_error", errorMessage);

            final String apiUrl = Utils.getUploadErrorUrl(mCtx);

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if(apiUrl == null || firebaseUser == null) return;

            getFirebaseUploadToken(firebaseUser, (exception, token) -> {
                if(exception != null) return;
                JSONObject jsonObject = Utils.createRequestData(token, data, sharedPreference.getString("brand", null));

                if(jsonObject == null) {
                    return;
                }

                JsonObjectRequest uploadErrorRequest = new JsonObjectRequest(Request.Method.POST,
                        apiUrl,
                        jsonObject,
                        response -> onAsyncTaskComplete.onTaskComplete(),
                        Throwable::printStackTrace) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("token", token);

                        return headers;
                    }
                };

                VolleySingleton.getInstance(mCtx).addToRequestQueue(uploadErrorRequest);

            });

        }catch (Exception e){
            log("markUploadFailOnServer: "+e);
            e.printStackTrace();
        }

    }

    /**
     * Applies the server's reservation answer to the upload and saves it. An error object fails at
     * once unless its code is "6". Example: spaceReserved false with a path and customMetadata
     * present stores them, saves the row, then throws ServerOutOfStorageException; true also
     * records the reservation time.
     */
    private void handleResponse(Context mCtx, JSONObject response, FileUploads fileUploads) throws Exception {
        if(fileUploads == null){
            throw new NullPointerException("Fileupload is null");
        }

        if(response.has("error")) {
            // error code "6" is tolerated; the spaceReserved flag below decides the outcome
            if(!response.getJSONObject("error").has("code") || !"6".equals(response.getJSONObject("error").getString("code"))) {
                throw new Exception(response.getString("error"));
            }
        }


        int spaceReserved = response.getBoolean("spaceReserved") ? 1 : 0;
        String path = response.getString("path");

        JSONObject metaDataObject = response.getJSONObject("customMetadata");

        // The server's metadata decides encryption; a missing flag means unencrypted.
        int isEncrypted = metaDataObject.optBoolean("encrypted", false) ? 1 : 0;


        fileUploads.setMetadata(metaDataObject.toString());
        fileUploads.setEncrypted(isEncrypted);
        fileUploads.setSpaceReserved(spaceReserved);
        if(spaceReserved == 1)
            fileUploads.setSpaceReservedOn(System.currentTimeMillis());

        fileUploads.setPath(path);

        fileUploads.update(mCtx);

        if(spaceReserved == 0){
            throw new ServerOutOfStorageException("Not enough free space");
        }

    }

    /**
     * Wraps the single upload's request JSON in an array, the form sent to the upload-request URL.
     */
    private JSONArray createDataArray(Context mCtx, FileUploads fileUploads){
        JSONArray jsonArray = new JSONArray();

        jsonArray.put(fileUploads.getUploadRequestJSON(mCtx));
        return jsonArray;
    }

    /**
     * checks if given upload is being to be canceled by the user;
     * clears the pending cancel resource when it doesn't match
     * */
    public boolean isCurrentUploadCanceledByUser(FileUploads fileUploads){
        boolean canceled = false;

        if(fileUploads != null){
            if(toCancelUploadResource != null && fileUploads.getResource().equals(toCancelUploadResource)){
                canceled = true;
            }

            // Example: with toCancelUploadResource set to "a", a check for resource "b" returns
            // false and clears it, so a later check for "a" also returns false.
            if(!canceled) toCancelUploadResource = null;
        }

        return canceled;
    }

    /**
     * Builds the request that asks the upload-request endpoint for a path and a reservation, but
     * does not send it. A failure while building the body is reported through callFailed, yet the
     * request is still returned and queued by upload().
     */
    private JsonArrayResponseRequest getJSONUploadRequest(String apiUrl, String firebaseUploadToken, FileUploads fileUploads) {
        JSONObject data = new JSONObject();

        try {

            JSONObject versionData = Theme.getInstance().getVersionData();
            JSONArray dataArray = createDataArray(mCtx, fileUploads);
            JSONObject context = Utils.getContextJSON("token", firebaseUploadToken, sharedPreference.getString("brand", null), versionData);
            data.put("data", dataArray);
            data.put("context", context);
            data.put("skipUploadToken", true);

        } catch (Exception e) {
            log("getJSONUploadRequest: "+e);
            callFailed(e);
        }

        return new JsonArrayResponseRequest(Request.Method.POST, apiUrl,
                data.toString(),
                array -> {
                    if(array == null){
                        callFailed(new Exception("Response in null"));
                        return;
                    }

                    try {
                        if(isCurrentUploadCanceledByUser(fileUploads)){
                            markUploadCanceled();
                            return;
                        }

                        // Only the first element is read, matching the single upload that
                        // createDataArray put in.
                        JSONObject reqResponse = array.getJSONObject(0);
                        handleResponse(mCtx, reqResponse, fileUploads);
                        // Reached only when handleResponse did not throw, that is, when space was
                        // reserved.
                        setUploadTask(fileUploads);

                    } catch (Exception e) {

                        if(isCurrentUploadCanceledByUser(fileUploads)){
                            markUploadCanceled();
                            return;
                        }

                        callFailed(e);
                    }


                },
                error -> {
                    if(isCurrentUploadCanceledByUser(fileUploads)){
                        markUploadCanceled();
                        return;
                    }

                    callFailed(error);
                });

    }

    /**
     * adds callback of the service
     * */
    public void addServiceCallback(Callbacks callbacks){
        this.cService = callbacks;
    }

    /**
     * True once an upload has been set; resume() searches the database for a paused upload only
     * when this is false.
     */
    public boolean isResumable(){
        return activeUpload != null;
    }

    public boolean isToBePausedNext() {
        return isToBePausedNext;
    }

    public void setIsToBePaused(boolean toBePaused) {
        isToBePausedNext = toBePaused;
    }

    public void setToCancelUploadResource(String toCancelFileResource) {
        this.toCancelUploadResource = toCancelFileResource;
    }

    public void setActiveUpload(FileUploads fileUploads) {
        activeUpload = fileUploads;
    }

    public Callbacks getcModule() {
        return cModule;
    }

    public void setcModule(Callbacks cModule) {
        this.cModule = cModule;
    }

    public Callbacks getcService() {
        return cService;
    }

    public void setcService(Callbacks cService) {
        this.cService = cService;
    }

    public boolean isFinalizing() {
        return finalizing;
    }

    public void setFinalizing(boolean finalizing) {
        this.finalizing = finalizing;
    }

    /**
     * Returns the name of the token key, not a token.
     */
    public static String getFsTokenKey(boolean useFirebase){
        return useFirebase ? "fsToken" : "token";
    }
}

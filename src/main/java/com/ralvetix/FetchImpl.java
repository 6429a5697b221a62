package com.ralvetix;

import android.content.Context;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Extras;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's single Fetch instance, which downloads one file at a time and decrypts encrypted
 * downloads through CipherStorageResolver, with the state the module and DownloadService share.
 */
public class FetchImpl {
    private static FetchImpl instance;

    private final Fetch fetch;
    /**
     * When true, the next download Fetch adds, starts or reports progress for is paused.
     */
    private volatile boolean toBePausedOnStart = false;
    /**
     * Tells JS that the download list changed.
     */
    private volatile OnRefreshListener refreshCallback;
    /**
     * Updates the queued count in the download notification.
     */
    private volatile OnRefreshListener refreshCountCallback;

    private FetchImpl(Context context) {
        String downloadDirectory = context.getFilesDir().getPath();
        fetch = new Fetch(context, new CipherStorageResolver(context, downloadDirectory));
    }

    public static synchronized FetchImpl getInstance(Context context) {
        if (instance == null) {
            instance = new FetchImpl(context.getApplicationContext());
        }
        return instance;
    }

    public Fetch getFetch() {
        return fetch;
    }

    /**
     * Queues url to be saved at path. Encrypted downloads carry their key and iv in the request's
     * extras, where CipherStorageResolver reads them.
     */
    public Request enqueueDownload(String url, String path, boolean encrypted, String key, String iv) {
        Request request = new Request(url, path);
        Map<String, String> extras = new HashMap<>();
        extras.put("encrypted", String.valueOf(encrypted));
        extras.put("encKey", key != null ? key : "");
        extras.put("iv", iv != null ? iv : "");
        request.setExtras(new Extras(extras));
        fetch.enqueue(request);
        return request;
    }

    public boolean isToBePausedOnStart() {
        return toBePausedOnStart;
    }

    public void setToBePausedOnStart(boolean toBePausedOnStart) {
        this.toBePausedOnStart = toBePausedOnStart;
    }

    public void setRefreshCallback(OnRefreshListener refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setRefreshCountCallback(OnRefreshListener refreshCountCallback) {
        this.refreshCountCallback = refreshCountCallback;
    }

    public void callRefresh() {
        OnRefreshListener callback = refreshCallback;
        if (callback != null) callback.onRefresh();
    }

    public void refreshCount() {
        OnRefreshListener callback = refreshCountCallback;
        if (callback != null) callback.onRefresh();
    }
}

package com.ralvetix;

import android.os.Binder;

/**
 * Binder returned by DownloadService.onBind; gives a bound client in the same process the service.
 */
public class DownloadServiceBinder extends Binder {
    private final DownloadService service;

    public DownloadServiceBinder(DownloadService service) {
        this.service = service;
    }

    public DownloadService getService() {
        return service;
    }
}

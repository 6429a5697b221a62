/*
 * Binder for DownloadService; its constructor keeps no reference to the service.
 */
package com.ralvetix;

import android.os.Binder;

/**
 * Binder returned by DownloadService.onBind.
 */
public class DownloadServiceBinder extends Binder {

    public DownloadServiceBinder(DownloadService service) {
    }
}

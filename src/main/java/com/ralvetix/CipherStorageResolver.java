/*
 * Picks the output wrapper for each Fetch download. When the request extras mark it encrypted and
 * carry a non-empty key and iv, writes go through CipherOutputResourceWrapper, which decrypts
 * AES-CTR data into the target file. Otherwise, or when that wrapper throws while being built, the
 * default wrapper from DefaultStorageResolver is used.
 */
package com.ralvetix;

import android.content.Context;

import com.tonyodev.fetch2core.DefaultStorageResolver;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.OutputResourceWrapper;

public class CipherStorageResolver extends DefaultStorageResolver {

    private static final String TAG = CipherStorageResolver.class.getSimpleName();

    public CipherStorageResolver(final Context context, final String downloadDirectoryPath) {
        super(context, downloadDirectoryPath);
    }

    @Override
    public String createFile(String filePath, boolean append) {
        return super.createFile(filePath, append);
    }

    @Override
    public OutputResourceWrapper getRequestOutputResourceWrapper(Downloader.ServerRequest request) {
        Extras extras = request.getExtras();
        final boolean encrypted = extras.getBoolean("encrypted",false);
        final String encKey = extras.getString("encKey","");
        final String iv = extras.getString("iv","");

        // Missing extras read as false and empty strings, so a request lacking any one of the
        // three takes the default path.
        if(encrypted && encKey.length() > 0 && iv.length() > 0){
            try {
                return new  CipherOutputResourceWrapper(request.getFile(),encKey,iv);
            }catch (Exception e){
            }
        }
        return super.getRequestOutputResourceWrapper(request);
    }
}

/*
 * Downloads AES-CTR encrypted data over HTTP, decrypts it while streaming, and settles a React
 * Native promise with the result. doInBackground reads fromUrl, key, iv and an optional toUrl from
 * the map, then runs decryptAndDownload on a new thread. Without toUrl, the plaintext is gathered
 * in memory and resolved as Base64. With toUrl, it is written to a partial file beside the target
 * and renamed onto the target once its length checks out. A short reply is retried by calling
 * decryptAndDownload again, and the retry counts live in fields so they carry across those nested
 * calls.
 */
package com.ralvetix;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptedFileDownloader extends AsyncTask<ReadableMap, Void, Void> {
    private static final String TAG = DecryptedFileDownloader.class.getSimpleName();

    /**
     * Limit on retries counted in retryCount, which grows only while replies bring no new bytes.
     */
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Limit on all retries of one download, whether or not they made progress.
     */
    private static final int ULTIMATE_RETRY_COUNT = 10;

    private int retryCount = 0;
    private int ultimateRetryCount = 0;
    private final Promise promise;
    /**
     * Set before the worker thread starts: true means Base64 mode, false means file mode.
     */
    private boolean needOnlyBase64;

    public DecryptedFileDownloader(final Promise promise) {
        this.promise = promise;
    }

    @Override
    protected Void doInBackground(ReadableMap... readableMaps) {
        // Only the first map is read.
        ReadableMap params = readableMaps[0];
        final String fromUrl = params.getString("fromUrl");
        final String key = params.getString("key");
        final String iVector = params.getString("iv");

        final String toUrl;
        if(params.hasKey("toUrl")){
            toUrl = params.getString("toUrl");
        }else{
            toUrl = null;
        }

        needOnlyBase64 = toUrl == null;

        // The work runs on a plain thread, so doInBackground returns null at once and the promise
        // carries the result instead of onPostExecute.
        Thread t = new Thread(new Runnable(){
            public void run(){
                try {
                    promise.resolve(decryptAndDownload(fromUrl, toUrl, key, iVector));
                }catch (Exception e){
                    // Any exception rejects the promise, including the retry-limit one and an HTTP
                    // error status.
                    retryCount = 0;
                    e.printStackTrace();
                    promise.reject(e);
                }
            }
        });
        t.start();
        return null;
    }

    // Name of the partial download file kept next to the target path
    private String getFileName(String path) {
        // For "/data/movie.mp4" the slice is "/movie.mp4", end is 6 and the result is "/movie"; a
        // name without extension, such as "/data/movie", gives "/movie.part".
        if (!TextUtils.isEmpty(path)) {
            final int start = path.lastIndexOf('/');
            final String fileName = path.substring(start);
            final int end = fileName.lastIndexOf('.');
            return end > 1 ? fileName.substring(0, end) : fileName + ".part";
        }
        return null;
    }

    private String decryptAndDownload(String fromUrl, String toUrl, String key, String iv) throws Exception {

        URL url;
        HttpURLConnection httpClient = null;

        File outputFile = null;

        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        CipherInputStream cipherInputStream = null;
        try {
            url = new URL(fromUrl);
            // In Base64 mode both targetFile and outputFile stay null. In file mode, outputFile is
            // the name from getFileName placed in the target's directory.
            File targetFile = toUrl != null ? new File(toUrl) : null;

            if (targetFile != null) {
                outputFile = new File(targetFile.getParent(), getFileName(toUrl));
            }

            httpClient = (HttpURLConnection) url.openConnection();

            // Timeouts are in milliseconds: 5 s to connect and 15 s for each read.
            httpClient.setConnectTimeout(5000);
            httpClient.setReadTimeout(15000);

            httpClient.connect();
            int status = httpClient.getResponseCode();
            // -1 when the server sends no usable length.
            long contentLength = getContentLength(httpClient);
            long alreadyReceivedBytes = 0;

            // Only a 301, 302, 307 or 308 reply leads to a second request, to the Location header.
            // Only that second request can carry a Range header.
            if (status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_MOVED_TEMP || status == 307 || status == 308) {

                String newUrl = httpClient.getHeaderField("Location");
                httpClient.disconnect();

                url = new URL(newUrl);
                httpClient = (HttpURLConnection) url.openConnection();
                httpClient.setConnectTimeout(5000);
                httpClient.setReadTimeout(15000);

                // Resume a partial download from where it stopped
                if(!needOnlyBase64 && outputFile.exists()){
                    // The partial file's length is the plaintext byte count already stored. CTR
                    // output has the same length as its input, so this count is also the
                    // ciphertext offset to request.
                    alreadyReceivedBytes = outputFile.length();
                    httpClient.setRequestProperty("Range", "bytes=" + alreadyReceivedBytes + "-");
                }

                httpClient.connect();
                status = httpClient.getResponseCode();
                contentLength = getContentLength(httpClient);
            }

            // A 206 reply to a Range request falls in this range.
            if (status >= 200 && status < 300) {
                inputStream = httpClient.getInputStream();
                bufferedInputStream = new BufferedInputStream(inputStream);

                // UTF-8 bytes of the strings; AES needs a 16, 24 or 32 byte key and a 16 byte IV.
                byte[] keyBytes      = key.getBytes("UTF-8");
                byte[] ivBytes       = iv.getBytes("UTF-8");
                IvParameterSpec ivParameterSpec  = new IvParameterSpec(ivBytes);
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                if (alreadyReceivedBytes != 0) {
                    // A resumed body starts at the received count, and so does its keystream.
                    CipherOutputResourceWrapper.initAt(cipher, secretKeySpec, ivBytes, alreadyReceivedBytes);
                }
                cipherInputStream = new CipherInputStream(bufferedInputStream,cipher);

                if(needOnlyBase64) {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                }else{
                    // Appends only when resuming; a fresh download overwrites any earlier partial
                    // file.
                    fileOutputStream = new FileOutputStream(outputFile, alreadyReceivedBytes != 0);
                }

                byte[] cipherReadBuf = new byte[8192];
                int cipherLen;
                // Starts at the resumed count, so the length check subtracts it to get this
                // reply's bytes.
                long totalBytes = alreadyReceivedBytes;

                while ((cipherLen = cipherInputStream.read(cipherReadBuf)) != -1) {
                    totalBytes += cipherLen;
                    if (fileOutputStream != null) {
                        fileOutputStream.write(cipherReadBuf, 0, cipherLen);
                    }
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.write(cipherReadBuf, 0, cipherLen);
                    }
                }

                if(fileOutputStream != null){
                    fileOutputStream.flush();
                }

                if(!needOnlyBase64) {
                    // An unknown length (-1) counts as complete; otherwise the bytes of this reply
                    // must match its length before the rename.
                    if (contentLength == -1 || contentLength == totalBytes - alreadyReceivedBytes) {
                        retryCount = 0;
                        ultimateRetryCount = 0;
                        if (outputFile.exists()) {
                            // The partial file takes the target's place only after the check above
                            // passes.
                            outputFile.renameTo(targetFile);
                        }
                    } else {
                        // Trace: a short reply that brought new bytes resets retryCount to 0, and
                        // it then becomes 1. A following short reply with no new bytes raises it
                        // to 2, and the next short reply throws here. Ten short replies of any
                        // kind also end the download.
                        if ( retryCount >= MAX_RETRY_COUNT || ultimateRetryCount >= ULTIMATE_RETRY_COUNT) {
                            throw new IllegalStateException("MAX RETRY COUNT LIMIT REACHED");
                        }
                        if(totalBytes > alreadyReceivedBytes){
                           retryCount = 0;
                        }
                        retryCount++;
                        ultimateRetryCount++;
                        // The retry is a nested call that opens a new connection on the same
                        // thread. When it succeeds, this call still returns null, as file mode
                        // always does.
                        decryptAndDownload(fromUrl, toUrl, key, iv);
                    }
                }

                if(byteArrayOutputStream != null){
                    // NO_WRAP yields one line of Base64 with no line breaks.
                    return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
                }
            } else {
                throw new IOException("HTTP " + status + " for " + url);
            }
        } finally {
            // Runs on every exit, including a throw from a nested retry, so each call closes its
            // own streams and connection.
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (cipherInputStream != null) {
                cipherInputStream.close();
            }
            if (httpClient != null) {
                httpClient.disconnect();
            }
        }
        // File mode resolves the promise with null.
        return null;
    }

    /**
     * getContentLengthLong exists from API 24; the int form used before that returns -1 for
     * lengths above Integer.MAX_VALUE as well as for unknown ones.
     */
    private long getContentLength(final HttpURLConnection urlConnection){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return urlConnection.getContentLengthLong();
        }else{
            return urlConnection.getContentLength();
        }

    }
}

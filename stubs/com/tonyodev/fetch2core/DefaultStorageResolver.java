// Stand-in for the Fetch download library (fetch2core): creates download files and opens a plain
// file output for each request. Subclasses may wrap the output (e.g. to decrypt on the fly).
package com.tonyodev.fetch2core;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class DefaultStorageResolver {
    private final String downloadDirectory;

    /**
     * @param downloadDirectory folder that relative file paths are resolved against
     */
    public DefaultStorageResolver(Context context, String downloadDirectory) {
        this.downloadDirectory = downloadDirectory;
    }

    /**
     * Makes sure the file and its folders exist and returns its absolute path. Without append an
     * existing file is emptied.
     */
    public String createFile(String filePath, boolean append) {
        File file = new File(filePath);
        if (!file.isAbsolute()) file = new File(downloadDirectory, filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new UncheckedIOException(new IOException("Cannot create folder " + parent));
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            if (!append) raf.setLength(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getAbsolutePath();
    }

    /**
     * Opens the request's file for writing without truncating it; setWriteOffset drops whatever
     * lies past the offset.
     */
    public OutputResourceWrapper getRequestOutputResourceWrapper(Downloader.ServerRequest request) {
        final RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(request.getFile(), "rw");
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
        return new OutputResourceWrapper() {
            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                raf.write(buffer, offset, length);
            }

            @Override
            public void setWriteOffset(long offset) throws IOException {
                raf.setLength(offset);
                raf.seek(offset);
            }

            @Override
            public void flush() {
                // RandomAccessFile writes go straight to the file.
            }

            @Override
            public void close() throws IOException {
                raf.close();
            }
        };
    }
}

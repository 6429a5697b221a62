// Stand-in for Firebase Storage's upload task: copies the source into the storage folder on its
// own thread, in chunks, and reports progress, pause, success, failure and cancel to the
// listeners on the main looper. Settings (System properties): "storage.chunkSize" (bytes per
// chunk, default 65536) and "storage.chunkDelayMs" (pause after each chunk, default 0, so that a
// slow upload can be observed). The object's metadata is not kept.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {
    private enum State { RUNNING, PAUSED, SUCCESS, FAILURE, CANCELED }

    /**
     * Opens the bytes to upload, on the upload thread.
     */
    interface Source {
        InputStream open() throws IOException;
    }

    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File target;
    private final long totalByteCount;

    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnCanceledListener> canceledListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final List<OnPausedListener<? super TaskSnapshot>> pausedListeners = new ArrayList<>();

    private State state = State.RUNNING;
    private boolean pauseRequested = false;
    private boolean cancelRequested = false;
    /**
     * Set on the main looper once the end of the task has been handed to the listeners; listeners
     * added later are called on their own.
     */
    private boolean endDelivered = false;
    private Exception failure;
    private volatile long bytesTransferred = 0;

    UploadTask(File target, Source source, long totalByteCount) {
        this.target = target;
        this.totalByteCount = totalByteCount;
        Thread thread = new Thread(() -> run(source), "storage-upload " + target.getName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Bytes sent so far and the total (-1 when uploading a stream of unknown length).
     */
    public class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    /**
     * Asks the upload to stop at the next chunk; the paused listeners are told once it has.
     * Returns false when the task is not running (already paused, pausing, or ended).
     */
    public boolean pause() {
        synchronized (lock) {
            if (state != State.RUNNING || pauseRequested || cancelRequested) return false;
            pauseRequested = true;
            return true;
        }
    }

    /**
     * Continues a paused upload. Returns false when it is not paused, including while a pause is
     * asked for but not reached yet.
     */
    public boolean resume() {
        synchronized (lock) {
            if (state != State.PAUSED || cancelRequested) return false;
            state = State.RUNNING;
            lock.notifyAll();
            return true;
        }
    }

    /**
     * Stops the upload at the next chunk (or at once when paused), deletes the partial object and
     * tells the canceled listeners. Returns false when the task has already ended.
     */
    public boolean cancel() {
        synchronized (lock) {
            if (isEnded() || cancelRequested) return false;
            cancelRequested = true;
            lock.notifyAll();
            return true;
        }
    }

    /**
     * True while paused or while a pause is asked for.
     */
    public boolean isPaused() {
        synchronized (lock) {
            return state == State.PAUSED || pauseRequested;
        }
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        synchronized (lock) {
            if (endDelivered) {
                if (state == State.SUCCESS) {
                    TaskSnapshot snapshot = new TaskSnapshot(bytesTransferred);
                    mainHandler.post(() -> listener.onSuccess(snapshot));
                }
            } else {
                successListeners.add(listener);
            }
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        synchronized (lock) {
            if (endDelivered) {
                if (state == State.FAILURE) {
                    Exception e = failure;
                    mainHandler.post(() -> listener.onFailure(e));
                }
            } else {
                failureListeners.add(listener);
            }
        }
        return this;
    }

    public UploadTask addOnCanceledListener(OnCanceledListener listener) {
        synchronized (lock) {
            if (endDelivered) {
                if (state == State.CANCELED) {
                    mainHandler.post(listener::onCanceled);
                }
            } else {
                canceledListeners.add(listener);
            }
        }
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        synchronized (lock) {
            progressListeners.add(listener);
        }
        return this;
    }

    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        synchronized (lock) {
            pausedListeners.add(listener);
        }
        return this;
    }

    public UploadTask removeOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        synchronized (lock) {
            successListeners.remove(listener);
        }
        return this;
    }

    public UploadTask removeOnFailureListener(OnFailureListener listener) {
        synchronized (lock) {
            failureListeners.remove(listener);
        }
        return this;
    }

    public UploadTask removeOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        synchronized (lock) {
            progressListeners.remove(listener);
        }
        return this;
    }

    public UploadTask removeOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        synchronized (lock) {
            pausedListeners.remove(listener);
        }
        return this;
    }

    private boolean isEnded() {
        return state == State.SUCCESS || state == State.FAILURE || state == State.CANCELED;
    }

    private void run(Source source) {
        File part = new File(target.getPath() + ".part");
        int chunkSize = Math.max(1, Integer.getInteger("storage.chunkSize", 65536));
        long chunkDelayMs = Long.getLong("storage.chunkDelayMs", 0L);
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                in = source.open();
            } catch (IOException e) {
                throw new StorageException("Could not read the upload source: " + e.getMessage(), e, 400);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new StorageException("Could not create " + parent, null, 500);
            }
            try {
                out = new FileOutputStream(part);
            } catch (IOException e) {
                throw new StorageException("Could not write " + part + ": " + e.getMessage(), e, 500);
            }
            postProgress();
            byte[] buffer = new byte[chunkSize];
            while (true) {
                if (!waitWhilePaused()) {
                    closeQuietly(in, out);
                    part.delete();
                    end(State.CANCELED, null);
                    return;
                }
                int read = readChunk(in, buffer);
                if (read < 0) break;
                try {
                    out.write(buffer, 0, read);
                } catch (IOException e) {
                    throw new StorageException("Could not write " + part + ": " + e.getMessage(), e, 500);
                }
                bytesTransferred += read;
                postProgress();
                if (chunkDelayMs > 0) {
                    try {
                        Thread.sleep(chunkDelayMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            try {
                out.close();
                out = null;
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new StorageException("Could not store " + target + ": " + e.getMessage(), e, 500);
            }
            synchronized (lock) {
                // a cancel or pause that arrives after the last byte is too late
                pauseRequested = false;
            }
            end(State.SUCCESS, null);
        } catch (StorageException e) {
            closeQuietly(in, out);
            part.delete();
            end(State.FAILURE, e);
        } finally {
            closeQuietly(in, out);
        }
    }

    /**
     * Reads until the buffer is full or the source ends; -1 when nothing was left.
     */
    private int readChunk(InputStream in, byte[] buffer) throws StorageException {
        int filled = 0;
        try {
            while (filled < buffer.length) {
                int n = in.read(buffer, filled, buffer.length - filled);
                if (n < 0) break;
                filled += n;
            }
        } catch (IOException e) {
            throw new StorageException("Could not read the upload source: " + e.getMessage(), e, 400);
        }
        return filled == 0 ? -1 : filled;
    }

    /**
     * Parks the upload thread while paused. Returns false when the task was canceled.
     */
    private boolean waitWhilePaused() {
        synchronized (lock) {
            if (cancelRequested) return false;
            if (!pauseRequested) return true;
            pauseRequested = false;
            state = State.PAUSED;
            TaskSnapshot snapshot = new TaskSnapshot(bytesTransferred);
            mainHandler.post(() -> {
                synchronized (lock) {
                    // already resumed or canceled: the pause is no news any more
                    if (state != State.PAUSED || cancelRequested) return;
                }
                for (OnPausedListener<? super TaskSnapshot> listener : copy(pausedListeners)) {
                    listener.onPaused(snapshot);
                }
            });
            while (state == State.PAUSED && !cancelRequested) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    cancelRequested = true;
                }
            }
            if (cancelRequested) return false;
        }
        // resumed: tell where the upload stands again
        postProgress();
        return true;
    }

    private void postProgress() {
        TaskSnapshot snapshot = new TaskSnapshot(bytesTransferred);
        mainHandler.post(() -> {
            for (OnProgressListener<? super TaskSnapshot> listener : copy(progressListeners)) {
                listener.onProgress(snapshot);
            }
        });
    }

    private void end(State endState, Exception e) {
        synchronized (lock) {
            state = endState;
            failure = e;
        }
        TaskSnapshot snapshot = new TaskSnapshot(bytesTransferred);
        mainHandler.post(() -> {
            List<OnSuccessListener<? super TaskSnapshot>> onSuccess;
            List<OnFailureListener> onFailure;
            List<OnCanceledListener> onCanceled;
            synchronized (lock) {
                endDelivered = true;
                onSuccess = new ArrayList<>(successListeners);
                onFailure = new ArrayList<>(failureListeners);
                onCanceled = new ArrayList<>(canceledListeners);
            }
            if (endState == State.SUCCESS) {
                for (OnSuccessListener<? super TaskSnapshot> listener : onSuccess) listener.onSuccess(snapshot);
            } else if (endState == State.FAILURE) {
                for (OnFailureListener listener : onFailure) listener.onFailure(e);
            } else {
                for (OnCanceledListener listener : onCanceled) listener.onCanceled();
            }
        });
    }

    private <T> List<T> copy(List<T> listeners) {
        synchronized (lock) {
            return new ArrayList<>(listeners);
        }
    }

    private static void closeQuietly(InputStream in, OutputStream out) {
        try {
            if (in != null) in.close();
        } catch (IOException ignored) {
        }
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
    }
}

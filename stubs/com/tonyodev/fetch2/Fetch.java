// Stand-in for the Fetch download library: a small download manager. It downloads over HTTP(S) on one
// background thread, one download at a time in the order they were enqueued, resumes with a Range
// header from the bytes already written, writes through the storage resolver's output, and reports
// every change to its listeners on the main thread.
package com.tonyodev.fetch2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DefaultStorageResolver;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.OutputResourceWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Fetch {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /** Wall-clock interval between progress reports (System.nanoTime: Robolectric's clock stands still). */
    private static final long PROGRESS_INTERVAL_MS = 500;
    /** How often a queue held for the network looks at the network again. */
    private static final long NETWORK_RECHECK_MS = 1000;

    private final DefaultStorageResolver storageResolver;
    private final ConnectivityManager connectivityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    /** Every download known to this instance, in enqueue order; guarded by itself. */
    private final Map<Integer, Job> jobs = new LinkedHashMap<>();
    private NetworkType globalNetworkType = NetworkType.ALL;
    private Thread worker;

    /** The mutable state of one download. */
    private static final class Job {
        Request request;
        Status status = Status.QUEUED;
        long downloaded;
        long total = -1;
        boolean waitingNetwork;
        /** Open while the transfer runs, so a stop can break a blocked read. */
        HttpURLConnection connection;

        Job(Request request) {
            this.request = request;
        }

        Download snapshot() {
            return new Download(request.getId(), request.getFile(), status, downloaded, total);
        }
    }

    public Fetch(Context context, DefaultStorageResolver storageResolver) {
        this.storageResolver = storageResolver;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public Set<FetchListener> getListenerSet() {
        return Collections.unmodifiableSet(listeners);
    }

    public void addListener(FetchListener listener) {
        addListener(listener, false);
    }

    /**
     * @param notify not read: a listener hears only what happens after it is added
     */
    public void addListener(FetchListener listener, boolean notify) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues the request. The same url and file again (same id) re-queues the known download: a
     * finished one starts over, a paused, failed or cancelled one goes on from the bytes on disk.
     */
    public void enqueue(Request request) {
        synchronized (jobs) {
            Job job = jobs.get(request.getId());
            if (job == null) {
                job = new Job(request);
                jobs.put(request.getId(), job);
                post(job, (l, d) -> l.onAdded(d));
            } else if (job.status == Status.QUEUED || job.status == Status.DOWNLOADING) {
                return;
            } else {
                if (job.status == Status.COMPLETED) {
                    job.downloaded = 0;
                    job.total = -1;
                }
                job.request = request;
                job.status = Status.QUEUED;
            }
            post(job, (l, d) -> l.onQueued(d, false));
            wakeWorker();
        }
    }

    public void pause(int id) {
        synchronized (jobs) {
            Job job = jobs.get(id);
            if (job == null || (job.status != Status.QUEUED && job.status != Status.DOWNLOADING)) return;
            stop(job, Status.PAUSED);
            post(job, (l, d) -> l.onPaused(d));
        }
    }

    public void resume(int id) {
        synchronized (jobs) {
            Job job = jobs.get(id);
            if (job == null || job.status != Status.PAUSED) return;
            job.status = Status.QUEUED;
            post(job, (l, d) -> l.onResumed(d));
            wakeWorker();
        }
    }

    /**
     * Queues a failed or cancelled download again; it goes on from the bytes on disk.
     */
    public void retry(int id) {
        synchronized (jobs) {
            Job job = jobs.get(id);
            if (job == null || (job.status != Status.FAILED && job.status != Status.CANCELLED)) return;
            job.status = Status.QUEUED;
            post(job, (l, d) -> l.onQueued(d, false));
            wakeWorker();
        }
    }

    /**
     * Stops the download for good but keeps it in the list. The file is left as it is.
     */
    public void cancel(int id) {
        synchronized (jobs) {
            Job job = jobs.get(id);
            if (job == null || job.status == Status.COMPLETED || job.status == Status.CANCELLED) return;
            stop(job, Status.CANCELLED);
            post(job, (l, d) -> l.onCancelled(d));
        }
    }

    /**
     * Stops the download and forgets it. The file is left as it is.
     */
    public void remove(int id) {
        synchronized (jobs) {
            Job job = jobs.remove(id);
            if (job == null) return;
            stop(job, Status.REMOVED);
            post(job, (l, d) -> l.onRemoved(d));
        }
    }

    public void pauseAll() {
        for (int id : ids()) pause(id);
    }

    public void resumeAll() {
        for (int id : ids()) resume(id);
    }

    public void removeAll() {
        for (int id : ids()) remove(id);
    }

    /**
     * Hands a snapshot of every download to the callback on the main thread.
     */
    public void getDownloads(Func<List<Download>> callback) {
        final List<Download> downloads = new ArrayList<>();
        synchronized (jobs) {
            for (Job job : jobs.values()) downloads.add(job.snapshot());
        }
        mainHandler.post(() -> callback.call(downloads));
    }

    /**
     * Hands a snapshot of the download, or null when it is unknown, to the callback on the main
     * thread.
     */
    public void getDownload(int id, Func<Download> callback) {
        final Download download;
        synchronized (jobs) {
            Job job = jobs.get(id);
            download = job != null ? job.snapshot() : null;
        }
        mainHandler.post(() -> callback.call(download));
    }

    /**
     * Sets the networks downloads may use. A running download that may not use the current network
     * any more goes back to the queue and waits.
     */
    public void setGlobalNetworkType(NetworkType networkType) {
        synchronized (jobs) {
            globalNetworkType = networkType;
            if (!isNetworkAllowed()) {
                for (Job job : jobs.values()) {
                    if (job.status == Status.DOWNLOADING) stop(job, Status.QUEUED);
                }
            }
            wakeWorker();
        }
    }

    private List<Integer> ids() {
        synchronized (jobs) {
            return new ArrayList<>(jobs.keySet());
        }
    }

    /** Caller holds the jobs lock. */
    private boolean isNetworkAllowed() {
        if (globalNetworkType == NetworkType.GLOBAL_OFF) return false;
        NetworkInfo network = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) return false;
        return globalNetworkType != NetworkType.WIFI_ONLY || network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Moves the job to the given state. A running transfer notices at its next read; the connection is
     * also closed (off the caller's thread) in case that read is blocked. Caller holds the jobs lock.
     */
    private void stop(Job job, Status status) {
        job.status = status;
        final HttpURLConnection connection = job.connection;
        if (connection != null) {
            job.connection = null;
            new Thread(connection::disconnect, "Fetch-stop").start();
        }
    }

    /** Starts the worker thread if needed and wakes it. Caller holds the jobs lock. */
    private void wakeWorker() {
        if (worker == null) {
            worker = new Thread(this::runWorker, "Fetch-worker");
            worker.setDaemon(true);
            worker.start();
        }
        jobs.notifyAll();
    }

    /** Takes the first queued download whenever the network allows, and transfers it. */
    private void runWorker() {
        while (true) {
            Job next;
            try {
                synchronized (jobs) {
                    while ((next = firstQueued()) == null || !isNetworkAllowed()) {
                        if (next != null) {
                            for (Job job : jobs.values()) {
                                if (job.status == Status.QUEUED && !job.waitingNetwork) {
                                    job.waitingNetwork = true;
                                    post(job, (l, d) -> l.onWaitingNetwork(d));
                                }
                            }
                        }
                        jobs.wait(next == null ? 0 : NETWORK_RECHECK_MS);
                    }
                    for (Job job : jobs.values()) job.waitingNetwork = false;
                    next.status = Status.DOWNLOADING;
                }
            } catch (InterruptedException e) {
                return;
            }
            transfer(next);
        }
    }

    private Job firstQueued() {
        for (Job job : jobs.values()) {
            if (job.status == Status.QUEUED) return job;
        }
        return null;
    }

    /**
     * Downloads one job until it completes, fails, or leaves the DOWNLOADING state (paused,
     * cancelled, removed, or held for the network).
     */
    private void transfer(Job job) {
        final Request request = job.request;
        HttpURLConnection connection = null;
        OutputResourceWrapper output = null;
        try {
            String path = storageResolver.createFile(request.getFile(), true);
            // Resume from the bytes counted as written, as far as the file still holds them.
            long offset = Math.min(job.downloaded, new File(path).length());
            if (job.total > 0 && offset >= job.total) {
                complete(job);
                return;
            }

            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
            synchronized (jobs) {
                if (job.status != Status.DOWNLOADING) return;
                job.connection = connection;
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                fail(job, new IOException("HTTP " + code + " for " + request.getUrl()));
                return;
            }
            // Without a partial answer the server sends the whole file again.
            if (code != HttpURLConnection.HTTP_PARTIAL) offset = 0;
            long length = connection.getContentLengthLong();
            InputStream input = connection.getInputStream();

            output = storageResolver.getRequestOutputResourceWrapper(new Downloader.ServerRequest(path, request.getExtras()));
            output.setWriteOffset(offset);
            synchronized (jobs) {
                if (job.status != Status.DOWNLOADING) return;
                job.downloaded = offset;
                job.total = length >= 0 ? offset + length : -1;
                post(job, (l, d) -> l.onStarted(d, Collections.singletonList(new DownloadBlock()), 1));
            }

            byte[] buffer = new byte[8192];
            long lastReportTime = System.nanoTime() / 1000000;
            long lastReportBytes = offset;
            while (true) {
                int read = input.read(buffer);
                if (read == -1) break;
                output.write(buffer, 0, read);
                synchronized (jobs) {
                    if (job.status != Status.DOWNLOADING) return;
                    job.downloaded += read;
                    long now = System.nanoTime() / 1000000;
                    if (now - lastReportTime >= PROGRESS_INTERVAL_MS) {
                        final long bytesPerSecond = (job.downloaded - lastReportBytes) * 1000 / (now - lastReportTime);
                        final long eta = job.total > 0 && bytesPerSecond > 0 ? (job.total - job.downloaded) * 1000 / bytesPerSecond : -1;
                        post(job, (l, d) -> {
                            l.onDownloadBlockUpdated(d, new DownloadBlock(), 1);
                            l.onProgress(d, eta, bytesPerSecond);
                        });
                        lastReportTime = now;
                        lastReportBytes = job.downloaded;
                    }
                }
            }
            output.flush();
            output.close();
            output = null;
            synchronized (jobs) {
                if (job.status != Status.DOWNLOADING) return;
                if (job.total > 0 && job.downloaded < job.total) {
                    throw new IOException("Connection closed after " + job.downloaded + " of " + job.total + " bytes");
                }
            }
            complete(job);
        } catch (Exception e) {
            synchronized (jobs) {
                // A stop closes the connection, which ends up here; it is not a failure.
                if (job.status != Status.DOWNLOADING) return;
                if (!isNetworkAllowed()) {
                    // The network went away: wait in the queue and go on when it is back.
                    job.status = Status.QUEUED;
                    jobs.notifyAll();
                    return;
                }
            }
            fail(job, e);
        } finally {
            synchronized (jobs) {
                if (job.connection == connection) job.connection = null;
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) connection.disconnect();
        }
    }

    private void complete(Job job) {
        synchronized (jobs) {
            if (job.status != Status.DOWNLOADING) return;
            job.status = Status.COMPLETED;
            job.total = job.downloaded;
            post(job, (l, d) -> l.onCompleted(d));
        }
    }

    private void fail(Job job, Throwable throwable) {
        synchronized (jobs) {
            if (job.status != Status.DOWNLOADING) return;
            job.status = Status.FAILED;
            post(job, (l, d) -> l.onError(d, Error.UNKNOWN, throwable));
        }
    }

    /** A listener call with the download's state at this moment. */
    private interface JobEvent {
        void send(FetchListener listener, Download download);
    }

    /**
     * Sends the event with a snapshot taken now to every listener, on the main thread, in the order
     * the events happened. Caller holds the jobs lock.
     */
    private void post(Job job, JobEvent event) {
        final Download download = job.snapshot();
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) event.send(listener, download);
        });
    }
}

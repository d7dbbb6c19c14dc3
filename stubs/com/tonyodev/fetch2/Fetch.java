/*
 * Replacement for Fetch 2's Fetch (com.tonyodev.fetch2), which no registry serves: a download manager.
 * Each instance downloads the enqueued requests' URLs to their files with HttpURLConnection on worker
 * threads (at most the configured number at once, higher priority first), keeps each download's status
 * and bytes, and tells its listeners on the main thread. Paused downloads resume where they stopped when
 * the server honours a Range request. The default instance is made from the configuration the app sets at
 * start (setDefaultInstanceConfiguration); a closed instance rejects further calls, and getDefaultInstance
 * then makes a new one.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Fetch {

    private static FetchConfiguration defaultConfiguration;
    private static Fetch defaultInstance;

    public static synchronized void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Fetch getDefaultInstance() {
        // Fetch 2 throws its own FetchException when no default configuration is set; this stub
        // throws IllegalStateException.
        if (defaultConfiguration == null)
            throw new IllegalStateException("Fetch: the default instance configuration is not set");
        if (defaultInstance == null || defaultInstance.closed)
            defaultInstance = new Fetch(defaultConfiguration);
        return defaultInstance;
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    /** The same factory methods under the name Java callers use. */
    public static class Impl {
        public static Fetch getDefaultInstance() {
            return Fetch.getDefaultInstance();
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return Fetch.getInstance(configuration);
        }
    }

    /** One download's live state; guarded by the Fetch instance's lock. */
    private static final class Entry {
        final Request request;
        final long order;
        Status status = Status.ADDED;
        long downloaded;
        long total = -1;
        Thread worker;

        Entry(Request request, long order) {
            this.request = request;
            this.order = order;
        }
    }

    /**
     * Progress is reported at most once per this fixed interval, whereas Fetch 2 takes the
     * progress reporting interval from its configuration.
     */
    private static final int PROGRESS_INTERVAL_MS = 300;

    private final FetchConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Downloads are kept only in this in-memory map, so another instance or a restarted process
     * knows none of them; Fetch 2 stores its downloads in a database and reports them again after
     * a restart.
     */
    private final Map<Integer, Entry> entries = new LinkedHashMap<>();
    private long nextOrder;
    private int running;
    private volatile boolean closed;

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    public Fetch addListener(FetchListener listener) {
        checkOpen();
        if (!listeners.contains(listener))
            listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        checkOpen();
        listeners.remove(listener);
        return this;
    }

    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        checkOpen();
        Entry entry;
        synchronized (this) {
            Entry old = entries.get(request.getId());
            if (old != null && (old.status == Status.QUEUED || old.status == Status.DOWNLOADING
                    || old.status == Status.ADDED || old.status == Status.PAUSED)) {
                entry = null;
            } else {
                entry = new Entry(request, nextOrder++);
                entries.put(request.getId(), entry);
            }
        }
        if (entry == null) {
            if (func2 != null)
                post(() -> func2.call(Error.REQUEST_ALREADY_EXIST.with(null)));
            return this;
        }
        Download added = snapshot(entry);
        post(() -> {
            for (FetchListener l : listeners) l.onAdded(added);
        });
        synchronized (this) {
            entry.status = Status.QUEUED;
        }
        Download queued = snapshot(entry);
        post(() -> {
            for (FetchListener l : listeners) l.onQueued(queued, false);
            if (func != null)
                func.call(request);
        });
        startNext();
        return this;
    }

    public Fetch getDownloads(Func<List<Download>> func) {
        checkOpen();
        List<Download> list = new ArrayList<>();
        synchronized (this) {
            for (Entry e : entries.values())
                list.add(snapshot(e));
        }
        post(() -> func.call(list));
        return this;
    }

    public Fetch pause(int id) {
        checkOpen();
        Entry e;
        synchronized (this) {
            e = entries.get(id);
            if (e == null || (e.status != Status.QUEUED && e.status != Status.DOWNLOADING))
                return this;
            e.status = Status.PAUSED;
        }
        tell(e, (l, d) -> l.onPaused(d));
        return this;
    }

    public Fetch resume(int id) {
        checkOpen();
        Entry e;
        synchronized (this) {
            e = entries.get(id);
            if (e == null || e.status != Status.PAUSED)
                return this;
            e.status = Status.QUEUED;
        }
        Download d = snapshot(e);
        post(() -> {
            for (FetchListener l : listeners) {
                l.onQueued(d, false);
                l.onResumed(d);
            }
        });
        startNext();
        return this;
    }

    public Fetch remove(int id) {
        checkOpen();
        Entry e;
        synchronized (this) {
            e = entries.remove(id);
            if (e == null)
                return this;
            e.status = Status.REMOVED;
        }
        tell(e, (l, d) -> l.onRemoved(d));
        return this;
    }

    public Fetch cancelAll() {
        checkOpen();
        List<Entry> cancelled = new ArrayList<>();
        synchronized (this) {
            for (Entry e : entries.values()) {
                if (e.status == Status.QUEUED || e.status == Status.DOWNLOADING || e.status == Status.PAUSED
                        || e.status == Status.ADDED) {
                    e.status = Status.CANCELLED;
                    cancelled.add(e);
                }
            }
        }
        for (Entry e : cancelled)
            tell(e, (l, d) -> l.onCancelled(d));
        return this;
    }

    /** Stops this instance's downloads and drops its listeners; later calls are rejected. */
    public void close() {
        synchronized (this) {
            if (closed)
                return;
            closed = true;
            for (Entry e : entries.values())
                if (e.status == Status.QUEUED || e.status == Status.DOWNLOADING)
                    e.status = Status.HALTED;
        }
        listeners.clear();
    }

    private void checkOpen() {
        if (closed)
            throw new IllegalStateException("Fetch: this instance is closed");
    }

    /** Starts queued downloads, highest priority and then oldest first, while slots are free. */
    private synchronized void startNext() {
        while (!closed && running < Math.max(1, configuration.concurrentLimit)) {
            Entry next = null;
            for (Entry e : entries.values()) {
                if (e.status != Status.QUEUED || e.worker != null)
                    continue;
                if (next == null || e.request.getPriority().ordinal() > next.request.getPriority().ordinal())
                    next = e;
            }
            if (next == null)
                return;
            Entry entry = next;
            running++;
            entry.worker = new Thread(() -> {
                try {
                    download(entry);
                } finally {
                    synchronized (Fetch.this) {
                        entry.worker = null;
                        running--;
                    }
                    startNext();
                }
            }, "fetch-" + entry.request.getId());
            entry.worker.start();
        }
    }

    private synchronized boolean hasStatus(Entry e, Status status) {
        return e.status == status;
    }

    private void download(Entry e) {
        boolean waited = false;
        // Any connected network lets the download go ahead, because the request's NetworkType is
        // never read here; Fetch 2 holds a request set to NetworkType.WIFI_ONLY until a Wi-Fi
        // network is connected.
        while (!NetworkUtils.isNetworkAvailable(configuration.context)) {
            if (!hasStatus(e, Status.QUEUED))
                return;
            if (!waited) {
                waited = true;
                tell(e, (l, d) -> l.onWaitingNetwork(d));
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                return;
            }
        }
        File file = new File(e.request.getFile());
        long offset;
        long knownTotal;
        synchronized (this) {
            if (e.status != Status.QUEUED)
                return;
            e.status = Status.DOWNLOADING;
            offset = file.exists() ? Math.min(e.downloaded, file.length()) : 0;
            knownTotal = e.total;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(e.request.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (offset > 0)
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            int code = connection.getResponseCode();
            if (code == 416 && offset > 0 && offset == knownTotal) {
                // The whole file was written before the download was paused.
                synchronized (this) {
                    e.status = Status.COMPLETED;
                }
                tell(e, (l, d) -> l.onCompleted(d));
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
                throw new IOException("HTTP " + code + " for " + e.request.getUrl());
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append)
                offset = 0;
            String lengthHeader = connection.getHeaderField("Content-Length");
            long length = lengthHeader != null ? Long.parseLong(lengthHeader.trim()) : -1;
            synchronized (this) {
                e.downloaded = offset;
                e.total = length < 0 ? -1 : offset + length;
            }
            tell(e, (l, d) -> l.onStarted(d, Collections.<DownloadBlock>emptyList(), 1));
            File parent = file.getParentFile();
            if (parent != null)
                parent.mkdirs();
            long started = System.currentTimeMillis();
            long lastReport = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Paused, cancelled, removed or halted meanwhile (a resumed one starts again from here).
                    if (!hasStatus(e, Status.DOWNLOADING))
                        return;
                    out.write(buffer, 0, n);
                    long done;
                    synchronized (this) {
                        e.downloaded += n;
                        done = e.downloaded;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long elapsed = Math.max(1, now - started);
                        long speed = (done - offset) * 1000 / elapsed;
                        long left = e.total > 0 ? e.total - done : -1;
                        long eta = left >= 0 && speed > 0 ? left * 1000 / speed : -1;
                        tell(e, (l, d) -> l.onProgress(d, eta, speed));
                    }
                }
            }
            synchronized (this) {
                if (e.status != Status.DOWNLOADING)
                    return;
                e.status = Status.COMPLETED;
                e.total = e.downloaded;
            }
            tell(e, (l, d) -> l.onCompleted(d));
        } catch (IOException ex) {
            synchronized (this) {
                if (e.status != Status.DOWNLOADING)
                    return;
                e.status = Status.FAILED;
            }
            Error error = (ex.getMessage() != null && ex.getMessage().startsWith("HTTP ")
                    ? Error.REQUEST_NOT_SUCCESSFUL : Error.CONNECTION_FAILED).with(ex);
            tell(e, (l, d) -> l.onError(d, error, ex));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private interface Call {
        void on(FetchListener listener, Download download);
    }

    /** Tells every listener, on the main thread, about the entry as it is now. */
    private void tell(Entry e, Call call) {
        Download d = snapshot(e);
        post(() -> {
            for (FetchListener l : listeners)
                call.on(l, d);
        });
    }

    private synchronized Download snapshot(Entry e) {
        return new Download(e.request.getId(), e.status, e.downloaded, e.total);
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}

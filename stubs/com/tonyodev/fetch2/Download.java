/*
 * Replacement for Fetch 2's Download (com.tonyodev.fetch2), which no registry serves: a snapshot of one
 * download's state as the manager reports it.
 */
package com.tonyodev.fetch2;

public final class Download {
    private final int id;
    private final Status status;
    private final long downloaded;
    private final long total;

    Download(int id, Status status, long downloaded, long total) {
        this.id = id;
        this.status = status;
        this.downloaded = downloaded;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    /** Bytes written so far. */
    public long getDownloaded() {
        return downloaded;
    }

    /** The file's size in bytes, or -1 while unknown. */
    public long getTotal() {
        return total;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        if (status == Status.COMPLETED)
            return 100;
        if (total <= 0)
            return -1;
        return (int) (downloaded * 100 / total);
    }
}

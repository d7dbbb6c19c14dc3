/*
 * Replacement for Fetch 2's fetch2core.DownloadBlock (com.tonyodev.fetch2core), which no registry serves.
 * A part of a download fetched over its own connection. This download manager fetches each file over one
 * connection, so it reports no blocks; the type exists for the FetchListener signatures the app implements.
 */
package com.tonyodev.fetch2core;

public final class DownloadBlock {
    private DownloadBlock() {
    }
}

/*
 * Replacement for Fetch 2's Error (com.tonyodev.fetch2), which no registry serves: why a request or a
 * download failed, with the exception behind it (set when the error is reported).
 */
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN, REQUEST_ALREADY_EXIST, REQUEST_NOT_SUCCESSFUL, CONNECTION_FAILED;

    private Throwable throwable;

    public Throwable getThrowable() {
        return throwable;
    }

    Error with(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }
}

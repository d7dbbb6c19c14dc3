/*
 * Replacement for Fetch 2's fetch2core.Func (com.tonyodev.fetch2core), which no registry serves:
 * the callback through which the download manager hands back a result.
 */
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}

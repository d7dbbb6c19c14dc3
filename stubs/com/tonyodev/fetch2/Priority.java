/*
 * Replacement for Fetch 2's Priority (com.tonyodev.fetch2), which no registry serves: queued downloads of a
 * higher priority start first.
 */
package com.tonyodev.fetch2;

public enum Priority {
    LOW, NORMAL, HIGH
}

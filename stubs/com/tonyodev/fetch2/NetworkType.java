/*
 * Replacement for Fetch 2's NetworkType (com.tonyodev.fetch2), which no registry serves: the networks a
 * download may use (the app asks for any).
 */
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}

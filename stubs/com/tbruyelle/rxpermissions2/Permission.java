/*
 * Replacement for RxPermissions' Permission (com.tbruyelle.rxpermissions2), which no registry serves: the
 * answer for one asked permission.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final boolean granted;
    /** Not granted, and Android would show the reason for asking before the next request. */
    public final boolean shouldShowRequestPermissionRationale;

    Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}

/*
 * Plain stand-in for Firebase's InstanceIdResult (com.google.firebase.iid): the install's token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}

/*
 * Plain stand-in for Firebase Instance ID (com.google.firebase.iid), a push service that needs Google Play
 * services: the token is an id made once per install (a random UUID) and kept in SharedPreferences. Like the
 * real one it needs the app context that FirebaseInitProvider hands it at start.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid";
    private static final String KEY_ID = "instance_id";
    private static Context appContext;
    private static FirebaseInstanceId instance;

    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Called by FirebaseInitProvider when the app starts. */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        instance = null;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (appContext == null)
            throw new IllegalStateException("Firebase is not initialized: FirebaseInitProvider did not run");
        if (instance == null)
            instance = new FirebaseInstanceId(appContext);
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String id;
        synchronized (this) {
            id = preferences.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_ID, id).apply();
            }
        }
        String token = id;
        return Tasks.forResult(() -> token);
    }
}

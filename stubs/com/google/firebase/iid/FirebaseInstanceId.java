/*
 * Plain stand-in for Firebase Instance ID (com.google.firebase.iid), a push service that needs Google Play
 * services: the token is an id made once per install (a random UUID) and kept in SharedPreferences. Like the
 * real one it needs FirebaseApp.initializeApp to have run at start.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid";
    private static final String KEY_ID = "instance_id";
    private static FirebaseInstanceId instance;

    private final Context context;
    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context)
            instance = new FirebaseInstanceId(context);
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

/*
 * Plain stand-in for Firebase's FirebaseApp (com.google.firebase): the app's start-up code calls
 * initializeApp(context) so that Firebase Instance ID has the app context.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /** The initialised app; throws before initializeApp, as Firebase does. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized: call FirebaseApp.initializeApp(Context) at start");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}

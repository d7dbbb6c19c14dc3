package com.rentevel.studentayandesazan.chat

import android.app.ActivityThread
import android.content.Context
import io.socket.client.IO
import io.socket.client.Socket

object ChatSocket {
    private val opts = IO.Options()
    init{
        // The options must be configured here, before the lazy socket below is first read, because
        // IO.socket takes them when it is created.
        SocketSSL.set(opts)
    }
    // The address the splash stored under "ChatUrl" in the "USER" preferences, else the given one.
    val socket: Socket by lazy {
        IO.socket(ActivityThread.currentApplication().getSharedPreferences("USER", Context.MODE_PRIVATE)
            .getString("ChatUrl", null).takeUnless { it.isNullOrEmpty() } ?: "https://messaging.example",opts)
    }
}

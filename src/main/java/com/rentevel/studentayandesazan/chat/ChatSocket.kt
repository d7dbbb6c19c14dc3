package com.rentevel.studentayandesazan.chat

import io.socket.client.IO
import io.socket.client.Socket

object ChatSocket {
    private val opts = IO.Options()
    init{
        // The options must be configured here, before the lazy socket below is first read, because
        // IO.socket takes them when it is created.
        SocketSSL.set(opts)
    }
    val socket: Socket by lazy {
        IO.socket("https://messaging.example",opts)
    }
}

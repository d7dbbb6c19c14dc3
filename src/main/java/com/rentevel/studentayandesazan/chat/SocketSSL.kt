package com.rentevel.studentayandesazan.chat

import io.socket.client.IO
import okhttp3.OkHttpClient
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS for the chat socket: its polling requests and its web socket go through one OkHttp client
 * whose TLS context trusts the certificates the system trusts. Used for an https address; a plain
 * http address does not touch it.
 */
object SocketSSL {

    fun set(opts: IO.Options) {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManager = trustManagerFactory.trustManagers[0] as X509TrustManager
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        val client = OkHttpClient.Builder()
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .build()
        opts.callFactory = client
        opts.webSocketFactory = client
    }
}

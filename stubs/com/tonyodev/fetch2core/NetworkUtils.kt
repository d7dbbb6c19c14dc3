/*
 * Replacement for Fetch 2's fetch2core network helper (com.tonyodev.fetch2core.isNetworkAvailable),
 * which no registry serves: whether the device has a connected network.
 */
@file:JvmName("NetworkUtils")
package com.tonyodev.fetch2core

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
fun Context.isNetworkAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return manager?.activeNetworkInfo?.isConnected == true
}

/*
 * Declares a broadcast receiver; its onReceive ignores the context and intent.
 */
package com.rentevel.studentayandesazan.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MyCast : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
    }
}

/*
 * Builds and updates one ongoing download notification with a progress bar. setNotifiction must
 * run first, because it sets the lateinit manager and the builder that setProgress, show and close
 * rely on. It creates a low-importance channel on Android O and later, then sets the title, fixed
 * text, progress 0 of 100 and the ongoing flag. setProgress changes the bar and reposts through
 * show.
 */
package com.rentevel.studentayandesazan.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.rentevel.studentayandesazan.R

class EasyNotifiction(private val context: Context) {
    private lateinit var mNotificationManager: NotificationManager
    private  var notification: NotificationCompat.Builder? = null

    fun setNotifiction(title:String){
        mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from Android O. On older versions the builder is
        // created without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                "id_ch",
                "name_ch",
                NotificationManager.IMPORTANCE_LOW
            )

            notification = NotificationCompat.Builder(context, mChannel.id)
            mNotificationManager.createNotificationChannel(mChannel)
        } else {
            notification = NotificationCompat.Builder(context)
        }

        // The small icon is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification!!.setContentTitle(title)
                .setContentText("در حال دانلود")
                .setProgress(100, 0, false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_logo)

        } else {
            notification!!.setContentTitle(title)
                .setContentText("در حال دانلود")
                .setProgress(100, 0, false)
                .setOngoing(true)

        }
    }

    /**
     * Progress is measured out of 100, so 45 fills 45% of the bar. When indeterminate is true, an
     * animated bar is shown instead of that value.
     */
    fun setProgress(progress:Int,indeterminate:Boolean){
        notification!!.setProgress(100, progress, indeterminate)
        show()
    }

    fun show(){
        // Posting with the same fixed id 1372 replaces the earlier notification instead of adding
        // another.
        mNotificationManager.notify(1372, notification!!.build())
    }

    fun close(){
        // Cancels by the same id. The builder is kept, so show can post it again.
        mNotificationManager.cancel(1372)
    }
}

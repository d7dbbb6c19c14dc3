package com.rentevel.studentayandesazan.app

import android.app.Application
import com.google.firebase.FirebaseApp
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import net.gotev.uploadservice.UploadService

/**
 * Start-up work the libraries need before any screen: the default Fetch instance that the download
 * rows and services take, the upload service's namespace, and Firebase for the instance id the
 * splash asks for.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Fetch.setDefaultInstanceConfiguration(
            FetchConfiguration.Builder(this).setDownloadConcurrentLimit(3).build()
        )
        UploadService.NAMESPACE = packageName
        FirebaseApp.initializeApp(this)
    }
}

package com.rentevel.studentayandesazan.app

import android.app.Application
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import net.gotev.uploadservice.UploadService

/**
 * Start-up work the libraries need before any screen: the default Fetch instance that the download
 * rows and services take, and the upload service's namespace.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Fetch.setDefaultInstanceConfiguration(
            FetchConfiguration.Builder(this).setDownloadConcurrentLimit(3).build()
        )
        UploadService.NAMESPACE = packageName
    }
}

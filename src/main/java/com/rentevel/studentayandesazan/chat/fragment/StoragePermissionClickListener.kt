package com.rentevel.studentayandesazan.chat.fragment

import android.Manifest.permission
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * On click, it requests write-storage permission via RxPermissions and hands the answer to
 * StoragePermissionConsumer, which opens the image picker when the permission is granted.
 */
class StoragePermissionClickListener(private val fragment: ChatFragment) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        RxPermissions(fragment)
            .request(permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(StoragePermissionConsumer(fragment))
    }
}

/*
 * Handles a choice in the attachment bottom sheet by requesting write-storage permission through
 * RxPermissions and passing the chosen item to AttachPermissionConsumer, which opens the matching
 * picker if the permission is granted.
 */
package com.rentevel.studentayandesazan.chat.fragment

import android.Manifest.permission

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.util.MainDialog
import com.tbruyelle.rxpermissions2.RxPermissions

class AttachSheetListener(private val fragment: ChatFragment, private val list: ArrayList<*>) :
    MainDialog.BottomSheetListener {
    override fun select(dialog: BottomSheetDialog, item: MainDialog.BottomSheetItem) {
        RxPermissions(fragment)
            .request(permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(AttachPermissionConsumer(fragment, item))
        // The sheet closes right after subscribing, without waiting for the permission answer.
        dialog?.cancel()
    }

    override fun cancel() {

    }
}

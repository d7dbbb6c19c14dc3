/*
 * Each click asks for write-storage permission through RxPermissions on the exam's activity and
 * hands the result to DownloadPermissionConsumer, which picks the action.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.Manifest.permission
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions

internal class DownloadClickListener(val exam: TypeInboxExam, val rootView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        RxPermissions(exam.inboxExamActivity).request(permission.WRITE_EXTERNAL_STORAGE).subscribe(DownloadPermissionConsumer(this))
    }
}

/*
 * On click, if the model has a non-empty filePath, asks for write-storage permission and passes
 * the result to ViewFilePermissionConsumer; otherwise the click is ignored.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.Manifest.permission
import android.view.View

import com.tbruyelle.rxpermissions2.RxPermissions

internal class ViewFileClickListener(val exam: TypeInboxExam, val rootView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!exam.model.filePath.isNullOrEmpty()) RxPermissions(exam.inboxExamActivity).request(permission.WRITE_EXTERNAL_STORAGE).subscribe(ViewFilePermissionConsumer(this))
    }
}

/*
 * Acts on the permission result from DownloadClickListener. Only a true result reads
 * exam.statusDownload and, matching the exact label, stops, resumes or starts the download or
 * opens the file with FileHelper. A denial, null or unmatched label does nothing.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import com.calririx.rentevel.filepickerdabir.FileHelper

import io.reactivex.functions.Consumer

internal class DownloadPermissionConsumer(val listener: DownloadClickListener) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        // The action depends on the current download status label
        when (t) {
            true -> when (listener.exam.statusDownload) {
                "توقف" -> listener.exam.stopDownloadFile()
                "ادامه" -> listener.exam.resumeDownloadFile()
                "مشاهده" -> FileHelper.openFile(listener.rootView.context, listener.exam.getPhysicPath(), listener.exam.getTypeFile())
                "دانلود" -> listener.exam.startDownloadFile()
            }
            else -> {}
        }
    }
}

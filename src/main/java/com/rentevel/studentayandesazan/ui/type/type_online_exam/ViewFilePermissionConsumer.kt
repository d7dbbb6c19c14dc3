/*
 * Opens the file through FileHelper only if permission was granted and statusDownload holds the
 * same label DownloadPermissionConsumer maps to opening.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import com.calririx.rentevel.filepickerdabir.FileHelper

import io.reactivex.functions.Consumer

internal class ViewFilePermissionConsumer(val listener: ViewFileClickListener) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        if (t == true && listener.exam.statusDownload == "مشاهده") FileHelper.openFile(listener.rootView.context, listener.exam.getPhysicPath(), listener.exam.getTypeFile())
    }
}

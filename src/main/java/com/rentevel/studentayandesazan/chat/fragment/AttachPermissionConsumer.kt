/*
 * Receives the answer to a permission request and, only when it is granted, opens the fragment's
 * image, video or document picker according to the value of the chosen bottom-sheet item.
 */
package com.rentevel.studentayandesazan.chat.fragment

import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.functions.Consumer

class AttachPermissionConsumer(
    private val fragment: ChatFragment,
    private val item: MainDialog.BottomSheetItem
) :
    Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (t) {
            // Values other than "1", "2" or "3" match no branch and do nothing.
            when (item.value) {
                "1" -> fragment.openImageFolder()
                "2" -> fragment.openVideoFolder()
                "3" -> fragment.openDocumentFolder()
            }
        }
    }

}

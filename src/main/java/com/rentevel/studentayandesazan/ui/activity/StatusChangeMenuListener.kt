/*
 * Reacts to MainDialog bottom-sheet selections by switching on the item's value. Whatever value
 * arrives, the dialog is cancelled afterwards.
 */
package com.rentevel.studentayandesazan.ui.activity

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.util.MainDialog

class StatusChangeMenuListener :
    MainDialog.BottomSheetListener {
    override fun select(bottomSheetDialog: BottomSheetDialog, item: MainDialog.BottomSheetItem) {
        when (item.value) {
            "1" -> {


            }
            "2" -> {

            }
        }
        bottomSheetDialog?.cancel()
    }

    /**
     * Nothing happens when the sheet reports a cancel.
     */
    override fun cancel() {

    }


}

/*
 * Runs when the dialog's confirm action fires and passes the exam model's id and that dialog to
 * deleteAnswer; a null id throws NullPointerException instead.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import androidx.appcompat.app.AlertDialog

import com.rentevel.studentayandesazan.util.MainDialog

internal class DeleteConfirmListener(val menuListener: DeleteMenuItemClickListener) : MainDialog.MyListener {
    override fun doThis(alertDialog: AlertDialog) {
        menuListener.exam.deleteAnswer(menuListener.exam.model.id ?: throw NullPointerException(), alertDialog)
    }

}

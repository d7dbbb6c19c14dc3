/*
 * A click listener that dismisses the AlertDialog passed at construction, whichever view was
 * clicked; the view argument may be null and is ignored.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogDismissListener(alertDialog: AlertDialog) : View.OnClickListener {
    private val alertDialog: AlertDialog

    init {
        this.alertDialog = alertDialog
    }

    override fun onClick(view: View?) {
        alertDialog.dismiss()
    }
}

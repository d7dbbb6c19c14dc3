/*
 * Reacts to the exam item's popup menu. Only questionDelete acts: it opens a MainDialog alert
 * wired to DeleteConfirmListener, so confirming leads to deleteAnswer. Every item, matched or not,
 * returns true, so the click is always marked consumed.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.PopupMenu

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.util.MainDialog

internal class DeleteMenuItemClickListener(val exam: TypeInboxExam, val rootView: View) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.questionDelete -> {
                val context = rootView.context ?: throw NullPointerException()
                MainDialog(context).showAlertMessage("حذف پاسخ", "آیا از حذف پاسخ خود مطمئن هستید؟", true, DeleteConfirmListener(this))
            }
        }
        return true
    }
}

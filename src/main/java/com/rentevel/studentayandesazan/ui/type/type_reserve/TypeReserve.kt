/*
 * Shows one reserved class slot with its date and its start-end time. The delete button asks for
 * confirmation and then hands the item back to ReserveActivity for removal.
 */
package com.rentevel.studentayandesazan.ui.type.type_reserve

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.activity.ReserveActivity
import com.rentevel.studentayandesazan.ui.type.calendar.TypeClockMain
import com.rentevel.studentayandesazan.util.MainDialog
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.type_reserve.view.*

class TypeReserve(val model: TypeClockMain, internal val reserveActivity: ReserveActivity) : DataItemBase<Any>(R.layout.type_reserve) {

    override fun initializeView(view: View) {

        view.tvDateReserve.text = model.model?.date

        // If the inner model is null, the template prints the word null for both times instead of
        // failing.
        view.tvTimeReserve.text = "${model.model?.startTime} - ${model.model?.endTime}"

        view.btnDeleteReserve.setOnClickListener {
            MainDialog(view.context).showAlertMessage("حذف کلاس", "از حذف کردن این کلاس مطمئن هستید؟", true, object : MainDialog.MyListener {
                override fun doThis(alertDialog: AlertDialog) {

                    // The item itself is passed so the activity can remove this exact row, and the
                    // dialog closes only after that call returns.
                    reserveActivity.deleteTime(this@TypeReserve)
                    alertDialog?.dismiss()
                }

            })
        }

    }

}

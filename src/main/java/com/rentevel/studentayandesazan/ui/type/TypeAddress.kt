/*
 * Binds one saved address as a list row shown inside a dialog, filling location, street address
 * and price texts from the model and the reserve activity. Tapping the row passes the model to the
 * callback and then closes the dialog. The price is read from the activity rather than the model,
 * so every row built with the same activity shows the same price.
 */
package com.rentevel.studentayandesazan.ui.type

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.ui.activity.ReserveActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeAddress(
    private val model: AllMyAddressResult.AllMyAddressInfoResult,
    private val alertDialog: AlertDialog?,
    private val onInfoAddressCallback: OnInfoAddressCallback,
    private val reserveActivity: ReserveActivity) :
    DataItemBase<Any>(R.layout.type_address) {

    override fun initializeView(view: View) {
        // Location text joins the state, city and district names with an Arabic comma between each
        // pair.
        view.findViewById<AppCompatTextView>(R.id.tvDialogLocation).text =
            "${model.stateName} ، ${model.cityName} ، ${model.districtName}"

        view.findViewById<AppCompatTextView>(R.id.tvDialogAddress).text = model.address

        // A null or "0" price shows the fixed text instead; any other value is converted to an
        // integer, formatted and followed by the currency word.
        if (reserveActivity.price != null && reserveActivity.price != "0") {
            view.findViewById<AppCompatTextView>(R.id.tvPricePlace).text =
                "${
                    Utils.formatPrice(
                        reserveActivity.price!!.toInt()
                    )
                } تومان "
        }else{
            view.findViewById<AppCompatTextView>(R.id.tvPricePlace).text = "رایگان"
        }

        view.setOnClickListener {
            // The callback runs before dismiss, so the chosen address is delivered while the
            // dialog is still open.
            onInfoAddressCallback.onInfo(model)
            alertDialog!!.dismiss()
        }
    }

    /**
     * Implemented by the caller to receive the address the user tapped.
     */
    interface OnInfoAddressCallback {
        fun onInfo(info: AllMyAddressResult.AllMyAddressInfoResult)
    }
}

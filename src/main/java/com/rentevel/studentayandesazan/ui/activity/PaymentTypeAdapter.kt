/*
 * Builds the drop-down rows of a spinner of PaymentTypeResult items. Each row shows the item's
 * text, and a tick appears at the left of the row whose position equals positionPaymentType on the
 * owning DetailProgramActivity.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult

class PaymentTypeAdapter(private val activity: DetailProgramActivity, private val listPaymentType: ArrayList<*>, context: Context, resource: Int, objects: List<PaymentTypeResult?>) :
    ArrayAdapter<PaymentTypeResult?>(context, resource, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Passing null instead of convertView makes the superclass build a fresh row each time, so
        // a tick never carries over to another position. The cast assumes resource inflates a
        // TextView.
        convertView = super.getDropDownView(position, null, parent)
        val tv = convertView as TextView
        val item=getItem(position)
        tv.text = item?.text
        // Mark the currently selected payment type
        if (position == activity.positionPaymentType) tv.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.ic_tick),null,null,null)

        return tv
    }
}

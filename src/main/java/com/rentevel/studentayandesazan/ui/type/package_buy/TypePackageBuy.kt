package com.rentevel.studentayandesazan.ui.type.package_buy

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.PackageTypeResult
import com.rentevel.studentayandesazan.ui.activity.BuyActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * Shows one purchasable package as a list row with its price and title, and tapping the button
 * toggles it on and off. Each toggle swaps the button background, changes the activity's
 * finalPrice by the package price, and adds this row to or removes it from myList, so the total
 * and the list follow the selected rows.
 */
class TypePackageBuy(
    val model: PackageTypeResult,
    private val buyActivity: BuyActivity
) : DataItemBase<Any?>(R.layout.type_package_buy) {
    /**
     * Starts unselected, so the first tap selects.
     */
    private var isSelectType = false
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_price).text =
            Utils.formatPrice(model.price).toString() + " تومان "
        view.findViewById<AppCompatTextView>(R.id.tv_name).text = model.title
        view.findViewById<FrameLayout>(R.id.btnSelect).setOnClickListener {
            isSelectType = !isSelectType
            selectType()
        }
    }

    private fun selectType() {
        if (isSelectType) {
            view.findViewById<FrameLayout>(R.id.btnSelect)
                .setBackgroundDrawable(view.context.resources.getDrawable(R.drawable.shape_select_ready_to_pay))
            // Example: a total of 0 and a price of 50000 give 50000; a second tap brings it back
            // to 0.
            buyActivity.finalPrice = buyActivity.finalPrice + model.price!!
            buyActivity.myList.add(this)
        } else if (!isSelectType) {
            view.findViewById<FrameLayout>(R.id.btnSelect)
                .setBackgroundDrawable(view.context.resources.getDrawable(R.drawable.shape_unselect_ready_to_pay))
            buyActivity.finalPrice = buyActivity.finalPrice - model.price!!
            buyActivity.myList.remove(this)
        }
    }

}

package com.rentevel.studentayandesazan.ui.type.paytime

import android.view.View
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.PayTimeResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.util.ArrayList

/**
 * One row of a pay-time list. payTimeList holds every row, this one included, so a click can
 * uncheck the others.
 */
class TypePayTime(
        private val model: PayTimeResult.PayTimeResultType,
        private var onPayTypeCallback: OnPayTypeCallback,
        private val payTimeList: ArrayList<TypePayTime>, private val cost: Int?
) : DataItemBase<Any>(R.layout.type_pay_time) {

    /**
     * Checked state lives here as well as on the RadioButton, so initializeView can restore it
     * when the row is bound again.
     */
    private var isCheckRadio = false
    private var typeNew: Int? = null
    override fun initializeView(view: View) {
        view.findViewById<RadioButton>(R.id.radioPayTime)?.text = (model.text)
        view.findViewById<RadioButton>(R.id.radioPayTime)?.isChecked = isCheckRadio

        // For type 3 with a positive balance below the cost, the shown cost is cost minus balance:
        // cost 50000 and balance 20000 shows formatPrice(30000).
        if (model.type != 3) {
            view.findViewById<AppCompatTextView>(R.id.costPayTime).text = Utils.formatPrice(cost).toString() + " تومان "
        } else if ((Utils.modelToken(view.context)?.accountBalance ?: throw java.lang.NullPointerException()) in 1 until (cost ?: 0)) {
            // type 3 with a positive balance below the cost shows the cost left after the balance
            view.findViewById<AppCompatTextView>(R.id.costPayTime).text = (Utils.formatPrice((cost
                    ?: throw NullPointerException()) -
                    (Utils.modelToken(view.context)?.accountBalance ?: throw java.lang.NullPointerException()))).toString() + " تومان "
        } else {
            view.findViewById<AppCompatTextView>(R.id.costPayTime).text = (Utils.formatPrice(cost).toString() + " تومان ")
        }


        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When this row is in payTimeList, the loop sets it back to checked whatever this
                // toggle gave.
                isCheckRadio = !isCheckRadio
                for (payTime in payTimeList) {
                    if (payTime != this@TypePayTime) {
                        if (payTime.getIsCheck())
                            payTime.setIsCheck(false)
                    } else
                        payTime.setIsCheck(true)

                    // Offline rows set typeNew only for types 0 to 2. Any other type keeps the
                    // earlier value, which is null on the first click and then skips onPay.
                    if (model.isOnline == true) {
                        typeNew = model.type
                    } else {
                        when {
                            model.type == 0 -> typeNew = model.type
                            model.type == 1 -> typeNew = model.type
                            model.type == 2 -> typeNew = model.type
                        }
                    }

                }
                // This call sits after the loop, so onPay fires once per click.
                typeNew?.let { onPayTypeCallback.onPay(it) }
            }
        })
    }

    private fun setIsCheck(isCheck: Boolean) {
        view?.findViewById<RadioButton>(R.id.radioPayTime)?.isChecked = isCheck
        isCheckRadio = isCheck
    }

    private fun getIsCheck(): Boolean {
        return isCheckRadio
    }

    interface OnPayTypeCallback {
        fun onPay(type: Int)
    }
}

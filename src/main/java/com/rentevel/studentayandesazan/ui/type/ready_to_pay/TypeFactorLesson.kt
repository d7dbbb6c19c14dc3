/*
 * Fills one lesson row of a preview factor into the type_lesson layout: class name, date, time
 * range, student count and a price breakdown. Each price is passed through Utils.formatPrice and
 * given a text suffix. When personCount is above 1, the row also shows the real price and a note
 * that starts with the PersonCountPercentage integer read from the "USER" shared preferences.
 */
package com.rentevel.studentayandesazan.ui.type.ready_to_pay

import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.PreviewFactorResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * model is one entry of the factor's detail list, and the row reads all of its values from it.
 */
class TypeFactorLesson(private val model: PreviewFactorResult.FactorRentevelObject.DetailsRentevelFactorList) : DataItemBase<Any>(R.layout.type_lesson) {
    override fun initializeView(view: View) {
        val context = view.context
        // These preferences are read only to build the group-class percentage note.
        val sharedPreferencesUser = SharedPreferencesHelper(context, "USER")
        val tvLessonFactor = view.findViewById<AppCompatTextView>(R.id.tvLessonFactor)
        tvLessonFactor.text = model.className

        val tvFactorLessonDate = view.findViewById<AppCompatTextView>(R.id.tvFactorLessonDate)
        tvFactorLessonDate.text = model.date

        val tvFactorLessonTime = view.findViewById<AppCompatTextView>(R.id.tvFactorLessonTime)
        // Joins start and end time with a connective word, as plain string concatenation of the
        // model's values.
        tvFactorLessonTime.text = model.startTime + " تا " + model.endTime


        view.findViewById<AppCompatTextView>(R.id.tvStudentsCount).text = model.personCount.toString() + " نفر"
        // the real price and the per-student surcharge note only apply to group classes
        if (model.personCount!! > 1) {
            view.findViewById<RelativeLayout>(R.id.relRealPrice).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tvRealPrice).text = Utils.formatPrice(model.realPrice).toString() + " تومان"
            view.findViewById<AppCompatTextView>(R.id.tvTitlePercentage).visibility = View.VISIBLE
            // Puts the stored integer in front of a fixed explanatory sentence.
            view.findViewById<AppCompatTextView>(R.id.tvTitlePercentage).text = sharedPreferencesUser.getInt("PersonCountPercentage").toString() + " \u062f\u0631\u0635\u062f \u0627\u0632 \u0645\u0628\u0644\u063a \u06a9\u0644\u0627\u0633 \u0628\u0647 \u0627\u0632\u0627\u06cc \u0647\u0631 \u062f\u0627\u0646\u0634 \u0622\u0645\u0648\u0632 \u0627\u0636\u0627\u0641\u0647\u060c\u0647\u0632\u06cc\u0646\u0647 \u06a9\u0644\u0627\u0633 \u0627\u0641\u0632\u0627\u06cc\u0634 \u067e\u06cc\u062f\u0627 \u0645\u06cc \u06a9\u0646\u062f"
        } else {
            view.findViewById<RelativeLayout>(R.id.relRealPrice).visibility = View.GONE
            view.findViewById<AppCompatTextView>(R.id.tvTitlePercentage).visibility = View.GONE
        }
        val tvFactorLessonPrice = view.findViewById<AppCompatTextView>(R.id.tvFactorLessonPrice)
        // price, addressPrice, bonPrice, discount and totalPrice are shown as given. No sum or
        // check is done here, so the total shown is whatever the server returned.
        tvFactorLessonPrice.text = Utils.formatPrice(model.price).toString() + " تومان"

        val tvFactorTrainingPrice = view.findViewById<AppCompatTextView>(R.id.tvFactorTrainingPrice)
        tvFactorTrainingPrice.text = Utils.formatPrice(model.addressPrice).toString() + " تومان"

        val tvFactorDiscountBon = view.findViewById<AppCompatTextView>(R.id.tvFactorDiscountBon)
        tvFactorDiscountBon.text = Utils.formatPrice(model.bonPrice).toString() + " تومان"

        val tvFactorDiscount = view.findViewById<AppCompatTextView>(R.id.tvFactorDiscount)
        tvFactorDiscount.text = Utils.formatPrice(model.discount).toString() + " تومان"

        val tvFactorTotal = view.findViewById<AppCompatTextView>(R.id.tvFactorTotal)
        tvFactorTotal.text = Utils.formatPrice(model.totalPrice).toString() + " تومان"
    }

}

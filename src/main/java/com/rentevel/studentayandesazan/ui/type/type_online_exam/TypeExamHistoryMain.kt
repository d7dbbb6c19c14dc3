/*
 * Binds one entry of the user's exam history to a list row, filling in the name, rating, repeat
 * count, level label and a price block. The price block has three cases: a free exam, a paid exam
 * without discount, and a paid exam with a discount. Clicking the row saves the exam id in shared
 * preferences and opens TestActivity, passing the whole entry as a Serializable extra.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.GetMyExamsResult
import com.rentevel.studentayandesazan.ui.TestActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

class TypeExamHistoryMain(private val model: GetMyExamsResult.ExamList) : DataItemBase<Any>(R.layout.type_exam_history_main) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tvExamName).text = model.examName
        // rate and isFree must be non-null, because the !! operators throw on null.
        view.findViewById<AppCompatRatingBar>(R.id.ratingBarExam).rating = model.rate!!.toFloat()
        view.findViewById<AppCompatTextView>(R.id.tvExecuteNumber).text = model.executeNumber.toString() + " مرتبه تکرار آزمون "
        // Only levels 0, 1 and 2 set a label; any other value leaves tvLevelExam with whatever
        // text it already holds.
        when (model.examLevel) {
            0 -> {
                view.findViewById<AppCompatTextView>(R.id.tvLevelExam).text = "آسان"
            }
            1 -> {
                view.findViewById<AppCompatTextView>(R.id.tvLevelExam).text = "متوسط"
            }
            2 -> {
                view.findViewById<AppCompatTextView>(R.id.tvLevelExam).text = "سخت"
            }
        }

        // Resetting the paint flags to 0 in both non-discount branches clears any strike-through
        // left on a reused row by the discount branch below.
        if (model.isFree!!) {
            view.findViewById<AppCompatTextView>(R.id.tvCostExam).setPaintFlags(0)
            changeTextColor(view.findViewById<AppCompatTextView>(R.id.tvCostExam), "#4CAF50")
            view.findViewById<AppCompatTextView>(R.id.tvCostExam).text = "رایگان"
            view.findViewById<RelativeLayout>(R.id.rlDiscount).hide()
        } else {
            if (model.discount == 0) {
                view.findViewById<RelativeLayout>(R.id.rlDiscount).hide()
                changeTextColor(view.findViewById<AppCompatTextView>(R.id.tvCostExam), "#4CAF50")
                view.findViewById<AppCompatTextView>(R.id.tvCostExam).text = "${model.price}  تومان  "
                view.findViewById<AppCompatTextView>(R.id.tvCostExam).setPaintFlags(0)
            } else {
                view.findViewById<RelativeLayout>(R.id.rlDiscount).show()
                // The OR keeps the existing paint flags and adds strike-through, so the original
                // price appears crossed out next to the reduced one.
                view.findViewById<AppCompatTextView>(R.id.tvCostExam).setPaintFlags(view.findViewById<AppCompatTextView>(R.id.tvCostExam).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                view.findViewById<AppCompatTextView>(R.id.tvCostExam).text = "${model.price}  تومان  "
                // discount is subtracted as an amount, not a percentage: a price of 50000 with a
                // discount of 10000 shows 40000 here.
                view.findViewById<AppCompatTextView>(R.id.tvDiscount).text = "${model.price?.minus(model.discount!!)}  تومان  "
                changeTextColor(view.findViewById<AppCompatTextView>(R.id.tvCostExam), "#EF5350")
                changeTextColor(view.findViewById<AppCompatTextView>(R.id.tvDiscount), "#4CAF50")
            }
        }


        view.setOnClickListener {
            val helper = SharedPreferencesHelper(view.context, "ExamCodeId")
            // If id is null, nothing is written and the previously stored ExamMainIdNew value
            // stays in the ExamCodeId file.
            model.id?.let { helper.setString("ExamMainIdNew", it) }
            view.context.startActivity(Intent(view.context, TestActivity::class.java).putExtra("ModelMyExamMain", model as Serializable))
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string; every caller here
     * passes a #RRGGBB literal.
     */
    private fun changeTextColor(view: TextView, color: String) {
        view.setTextColor(Color.parseColor(color))

    }
}

/*
 * Binds one ExamCreatedResult.AllExam into the type_exam_created row (name, rating, student count,
 * level label and a price block), and a tap on the row opens FirstDetailExamActivity with the
 * model attached. The price block has three states: free, discounted and full price. Each state
 * sets the strike-through flag, the cost color and the discount layout visibility itself.
 */
package com.calririx.rentevel.student.ui.type.type_online_exam

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult
import com.rentevel.studentayandesazan.ui.activity.FirstDetailExamActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase


class TypeExamCreated(private val model: ExamCreatedResult.AllExam) : DataItemBase<Any>(R.layout.type_exam_created) {
    override fun initializeView(view: View) {

        val tvExamName=view.findViewById<AppCompatTextView>(R.id.tvExamName)
        tvExamName.text=model.examName

        val ratingBar=view.findViewById<AppCompatRatingBar>(R.id.ratingBarExam)

        // rate must be non-null or !! throws; it is converted because RatingBar.rating takes a
        // Float.
        ratingBar.rating=model.rate!!.toFloat()

       val tvStudentCount=view.findViewById<AppCompatTextView>(R.id.tvStudentCount)

        tvStudentCount.text= "${model.studentCount}  دانش آموز  "

        // Levels 0, 1 and 2 each get a fixed label; any other value leaves tvLevelExam's text
        // unchanged.
        when(model.examLevel){
            0 -> {
                val tvLevelExam=view.findViewById<AppCompatTextView>(R.id.tvLevelExam)
                tvLevelExam.text= "آسان"
            }

            1 ->{
                val tvLevelExam=view.findViewById<AppCompatTextView>(R.id.tvLevelExam)
                tvLevelExam.text=  "متوسط"
            }

            2 -> {
                val tvLevelExam=view.findViewById<AppCompatTextView>(R.id.tvLevelExam)
                tvLevelExam.text=  "سخت"
            }
        }

            // isFree is forced non-null and checked first, so a free exam ignores price and
            // discount.
            if (model.isFree!!){
                val tvCostExam=view.findViewById<AppCompatTextView>(R.id.tvCostExam)
                // Clearing the strike-through flag removes a strike-through left by the discount branch.
                tvCostExam.paintFlags = tvCostExam.paintFlags and STRIKE_THRU_TEXT_FLAG.inv()
                // This lookup and the next both return tvCostExam, so the free label and its color
                // go into the cost view; the R.id.tvDiscount view is not set in this branch.
                val color=view.findViewById<AppCompatTextView>(R.id.tvCostExam)
                changeTextColor(color, "#4CAF50")
                val tvDiscount=view.findViewById<AppCompatTextView>(R.id.tvCostExam)
                tvDiscount.text= "رایگان"
                view.findViewById<RelativeLayout>(R.id.rlDiscount).hide()
            }

            else{
                // Any non-zero discount takes this branch; discount is an amount subtracted from
                // price, not a percentage.
                if (model.discount != 0){
                    view.findViewById<RelativeLayout>(R.id.rlDiscount).show()
                    val tvCostExam=view.findViewById<AppCompatTextView>(R.id.tvCostExam)
                    // strike through the original price when a discount applies
                    tvCostExam.paintFlags = tvCostExam.paintFlags or STRIKE_THRU_TEXT_FLAG
                    tvCostExam.text= "${model.price}  تومان  "
                    val tvDiscount=view.findViewById<AppCompatTextView>(R.id.tvDiscount)
                    // Example: price 50000 and discount 10000 show 50000 struck through in
                    // tvCostExam and 40000 here; discount is forced non-null.
                    tvDiscount.text= "${model.price?.minus(model.discount!!)}  تومان  "
                    changeTextColor(tvCostExam, "#EF5350")
                    changeTextColor(tvDiscount, "#4CAF50")


                }

                else{
                    // With no discount the discount layout is hidden and the full price is shown
                    // unstruck, as in the free branch.
                    view.findViewById<RelativeLayout>(R.id.rlDiscount).hide()
                    val tvCostExam=view.findViewById<AppCompatTextView>(R.id.tvCostExam)
                    changeTextColor(tvCostExam, "#4CAF50")
                    tvCostExam.text= "${model.price}  تومان  "
                    tvCostExam.paintFlags = tvCostExam.paintFlags and STRIKE_THRU_TEXT_FLAG.inv()
                }

            }
        view.setOnClickListener {
            val intent = Intent(view.context!!, FirstDetailExamActivity::class.java)
            // The model travels under the key "ModelExamCreated".
            intent.putExtra("ModelExamCreated", model)
            view.context!!.startActivity(intent)
        }
    }
    /**
     * Color.parseColor throws IllegalArgumentException for an unparsable string; callers pass
     * fixed hex strings.
     */
    private fun changeTextColor(textView: TextView, color: String) {
        textView.setTextColor(Color.parseColor(color))
    }
}

/*
 * Binds one exam survey entry into the type_survey_exam layout: date, exam name, star rating, an
 * optional description, then up to five rated criteria rows. Each non-null criterion is passed
 * with its icon and its row to condition. condition may hide the row or show it with ic_checked or
 * ic_in_correct, depending on the score. A null criterion leaves its row as the layout or an
 * earlier bind left it.
 */
package com.rentevel.studentayandesazan.ui.type.comment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.result.SurveyExamResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeCommentExam(private val model: SurveyExamResult.ExamSurveyList):DataItemBase<Any>(R.layout.type_survey_exam){
    override fun initializeView(view: View) {

        view.findViewById<AppCompatTextView>(R.id.tvDateComment).text=model.date
        view.findViewById<AppCompatTextView>(R.id.tvExamNameComment).text=model.examName
        // rate must not be null, because the !! throws otherwise.
        view.findViewById<AppCompatRatingBar>(R.id.ratingBarComment).rating=model.rate!!.toFloat()
        // A null or empty description hides the text view instead of leaving a blank row.
        if(model.description.isNullOrEmpty()){
            view.findViewById<AppCompatTextView>(R.id.tvContentComment).hide()
        }else{
            view.findViewById<AppCompatTextView>(R.id.tvContentComment).show()
            view.findViewById<AppCompatTextView>(R.id.tvContentComment).text=model.description
        }
        if(model.questionQuality!=null){
            condition(model.questionQuality!!,
                view.findViewById<AppCompatImageView>(R.id.btnYesQuestionQuality),
                view.findViewById<RelativeLayout>(R.id.rt1))
        }
        if(model.anatomicalAnswerQuality!=null){
            condition(model.anatomicalAnswerQuality!!,
                view.findViewById<AppCompatImageView>(R.id.btnYesAnatomicalAnswerQuality),
                view.findViewById<RelativeLayout>(R.id.rt2))
        }
        if(model.examTimeLevel!=null){
            condition(model.examTimeLevel!!,
                view.findViewById<AppCompatImageView>(R.id.btnYesExamTimeLevel),
                view.findViewById<RelativeLayout>(R.id.rlTime))
        }
        if(model.examPriceLevel!=null){
            condition(model.examPriceLevel!!,
                view.findViewById<AppCompatImageView>(R.id.btnYesExamPriceLevel),
                view.findViewById<RelativeLayout>(R.id.rtPrice))
        }
        if(model.trainingFileQuality!=null){
            condition(model.trainingFileQuality!!,
                view.findViewById<AppCompatImageView>(R.id.btnYesTrainingFileQuality),
                view.findViewById<RelativeLayout>(R.id.rtMovie))
        }


    }

    // 0 hides the row, 1..3 marks it as bad, 4..5 marks it as good
    private fun condition(rate: Int, img: ImageView?, view: RelativeLayout?) {
        if(rate==0){
            img.hide()
            view.hide()
        }else if(1>rate || 3<rate){
            if(3<=rate && 5>=rate){
                view.show()
                img.show()
                img?.setImageResource(R.drawable.ic_checked)
            }
        }else{
            view.show()
            img.show()
            img?.setImageResource(R.drawable.ic_in_correct)
        }
    }
}

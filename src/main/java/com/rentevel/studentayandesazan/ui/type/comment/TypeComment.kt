/*
 * Binds one CommentResult.Comment into the type_comment layout: date, course name and star rating
 * are copied across, and the text row appears only when the comment has text.
 */
package com.rentevel.studentayandesazan.ui.type.comment

import android.view.View

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.CommentResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeComment(private val model: CommentResult.Comment):DataItemBase<Any>(R.layout.type_comment){

    override fun initializeView(view: View) {

        view.findViewById<AppCompatTextView>(R.id.tvDateComment).text=model.dateString
        // rate must not be null, because the !! throws otherwise.
        view.findViewById<AppCompatRatingBar>(R.id.ratingBarComment).rating=model.rate!!.toFloat()
        view.findViewById<AppCompatTextView>(R.id.tvLessonNameComment).text=model.courseName
        if(model.comment.isNullOrEmpty()){
            view.findViewById<AppCompatTextView>(R.id.tvContentComment).visibility= View.GONE
        }
        else{
            // VISIBLE is set explicitly so the row shows again if this view was earlier bound to
            // an empty comment.
            view.findViewById<AppCompatTextView>(R.id.tvContentComment).visibility= View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tvContentComment).text=model.comment

        }

    }
}

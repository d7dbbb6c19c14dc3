/*
 * Shows one selectable teacher card and keeps a caller-owned list of the picked cards up to date.
 * Each tap on the select button flips this card's flag, restyles the button, and adds the card to
 * or removes it from that shared list.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import java.util.ArrayList
import kotlinx.android.synthetic.main.type_teacher_exam.view.*

class TypeTeacherExam(val model: GetAllTeachersObjectList, private val listTypeReadyToType: ArrayList<TypeTeacherExam>) : DataItemBase<Any>(R.layout.type_teacher_exam) {

    // Selection is stored on the item rather than the view, so it survives the row being rebound.
    private var isSelectType: Boolean = false

    override fun initializeView(view: View) {

        // Runs before anything else so that a rebound row gets the button background and list
        // membership that match the stored flag.
        selectType()

        Glide.with(view.context)
                .load(model.pictureUrl)
                .into(view.imgTeacherExam)

        view.tvLocationTeacher.text = model.city
        view.tvNameTeacher.text = model.teacherFullName
        view.tvDegreeTeacher.text = model.education
        // Precondition: rate must be non-null, since the !! throws otherwise.
        view.ratingBarTeacher.rating = model.rate?.toFloat()!!

        view.btnSelectTeacher.setOnClickListener {

            model.teacherId?.let { Log.e("teacherEnglish", it) }

            isSelectType = !isSelectType

            selectType()
        }
    }

    private fun selectType() {
        if (isSelectType) {
            view.btnSelectTeacher.setBackgroundDrawable(view.context.resources.getDrawable(R.drawable.shape_select_ready_to_pay))
            // The contains check keeps a card from being added twice when a selected row is
            // rebound; remove below does nothing if the card is absent.
            if (!listTypeReadyToType.contains(this)) listTypeReadyToType.add(this)
        } else if (!isSelectType) {
            view.btnSelectTeacher.setBackgroundDrawable(view.context.resources.getDrawable(R.drawable.shape_unselect_ready_to_pay))
            listTypeReadyToType.remove(this)
        }
    }

}

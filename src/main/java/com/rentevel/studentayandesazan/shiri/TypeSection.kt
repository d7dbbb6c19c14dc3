/*
 * Binds one exam section as a selectable list item and reports lesson lists to an OnIFilter. It
 * keeps two flags. isSelected works like a radio choice among the activity's typeSection items
 * through clickDate, and isSelectType is toggled by clicks. Binding makes this item the selected
 * one, clears the selection on the others and sends the full lesson list. A click that turns
 * isSelectType on sends only the lessons that end within this section.
 */
package com.rentevel.studentayandesazan.shiri

import android.view.View
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ShiriActivity
import com.rentevel.studentayandesazan.model.result.ExamNewDetailsResult
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.type_section.view.*

class TypeSection(
    private val model:ExamNewDetailsResult.ExamSectionList,
    private val examLessonList:ArrayList<ExamNewDetailsResult.ExamLessonList>?,
    private val onIFilter: OnIFilter,
    private val shiriActivity: ShiriActivity
) : DataItemBase<Any>(R.layout.type_section) {
    private var isSelectType:Boolean=false
    private var isSelected:Boolean=false
    var lessonList = ArrayList<ExamNewDetailsResult.ExamLessonList>()
    override fun initializeView(view: View) {
        shiriActivity.typeSectionVar = this
        val stepText = view.tv_step
        stepText.text=model.sectionName
        view.setOnClickListener {
            click()
        }
        // Each bind makes this item the only selected one: other items with isSelected true get
        // the unselected background, and this item calls clickDate(true).
        for( typeSection in shiriActivity.typeSection){
            if (typeSection!=this){
                if (typeSection.getIsClickDate()){
                    typeSection.clickDate(false)
                }
            }else{
                typeSection.clickDate(true)
            }
        }
    }

    fun clickDate(isCheck: Boolean){
        if (!isCheck){
            getView()?.btn_step?.setBackgroundResource(R.drawable.shape_unselect_ready_to_pay)
        }else{
            shiriActivity.typeSectionVar = this
            getView()?.btn_step?.setBackgroundResource(R.drawable.shape_select_ready_to_pay)
            // With a null lesson list the item is still highlighted, but no filter is sent.
            if (examLessonList !=null)
                onIFilter.onFilter(examLessonList)
        }
        isSelected=isCheck
    }

    private fun getIsClickDate():Boolean{
        return isSelected
    }
    private fun selectType(){
        if (isSelectType){
            getView()!!.btn_step.setBackgroundDrawable(getView()!!.context.resources.getDrawable(R.drawable.shape_select_ready_to_pay))
            // The list sent is the shared lessonList field, so a later filter clears and refills
            // the same object the receiver holds.
            onIFilter.onFilter(myFilter())
        }else if (!isSelectType){
            getView()!!.btn_step.setBackgroundDrawable(getView()!!.context.resources.getDrawable(R.drawable.shape_unselect_ready_to_pay))
        }
    }
    fun click(){
        isSelectType=!isSelectType
        selectType()
    }
    fun start():Int{
        // Both bounds are asserted non-null, and a missing value throws here.
        return model.startQuestion!!
    }
    fun end():Int{
        return model.endQuestion!!
    }
    private fun myFilter():ArrayList<ExamNewDetailsResult.ExamLessonList>{
        lessonList.clear()
        examLessonList!!.forEach {
            // Example: with a section end of 20, lessons ending at 10, 20 and 30 keep the first
            // two. A lesson with a null endQuestion throws.
            if (it.endQuestion!!<=end()){
                lessonList.add(it)
            }
        }
        return lessonList
    }

    interface OnIFilter {
        fun onFilter(filter: ArrayList<ExamNewDetailsResult.ExamLessonList>)

    }
}

/*
 * Shows one schedule date as a selectable card and, once selected, fills the activity's shared
 * recycler with that date's program items. Each date item holds the full list of date items, so a
 * click marks itself selected and clears whichever date was selected before. The selected date
 * registers itself as the activity's typeConsultantDateProgram. Its program items are built from
 * model.detailList on first selection and kept in listPrograms until refresh clears them, while
 * insertToListLocal and updateListLocal add or replace items after a short delay.
 */
package com.rentevel.studentayandesazan.ui.type.consultant_program

import android.os.Handler
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.model.result.CounselingProgramResult
import com.rentevel.studentayandesazan.ui.activity.ProgramConsultantActivity

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeConsultantDateProgram(val model: CounselingProgramResult.ScheduleObjectList,
                                private val programConsultantActivity: ProgramConsultantActivity,
                                private val listDate: ArrayList<TypeConsultantDateProgram>) :
    DataItemBase<Any>(R.layout.type_consultant_program_date) {

    /**
     * Program items for this date; each TypeConsultantProgram gets this same list plus its own
     * index in it.
     */
    val listPrograms = ArrayList<TypeConsultantProgram>()

    override fun initializeView(view: View) {
        // A bind registers this item with the activity only while no other date is selected, so a
        // selected date stays current.
        if (isSelected || listDate.none { it.getIsClickDate() })
            programConsultantActivity.typeConsultantDateProgram = this

        // model.date must be non-null and hold at least three comma-separated parts in year,
        // month, day order, e.g. "a,b,c" gives year a, month b, day c; fewer parts throw.
        val date = model.date!!.split(",")
        val year = date[0]
        val month = date[1]
        val day = date[2]
        view.findViewById<AppCompatTextView>(R.id.tvDayName).text = model.dayName
        view.findViewById<AppCompatTextView>(R.id.tvDayNumber).text = day
        view.findViewById<AppCompatTextView>(R.id.tvMonthYear).text = "$month , $year"

        // Only this date and the date selected before it change state; dates that are already
        // unselected are left untouched.
        view.setOnClickListener {
            noSelected = true
            listDate.forEach { typeConsultantDateProgram ->

                if (typeConsultantDateProgram == this)
                    typeConsultantDateProgram.clickDate(true)
                else {
                    if (typeConsultantDateProgram.getIsClickDate())
                        typeConsultantDateProgram.clickDate(false)
                }
            }
        }
    }

    private var isSelected = false
    var noSelected = false
    private fun getIsClickDate() = isSelected
    /**
     * Selecting makes this the activity's current date, sets the selected background and shows its
     * programs; deselecting only restores the plain background.
     */
    private fun clickDate(isCheck: Boolean) {
        if (isCheck) {
            programConsultantActivity.typeConsultantDateProgram = this
            view?.findViewById<LinearLayoutCompat?>(R.id.frameDate)
                ?.setBackgroundResource(R.drawable.shape_consultant_date_new_selected)
            showItemNew()

            // showItemNew hides the empty-state text first, so it must run before this check,
            // which shows the text again when the date has no programs.
            if (listPrograms.size == 0)
                programConsultantActivity.findViewById<AppCompatTextView>(R.id.tvNoProgram).visibility =
                    View.VISIBLE

        } else
            view?.findViewById<LinearLayoutCompat?>(R.id.frameDate)
                ?.setBackgroundResource(R.drawable.shape_consultant_date_new)

        // Stored last; onShowItem reads it to redraw the same state.
        isSelected = isCheck
    }

    /**
     * Clearing a non-empty list makes the next showItemNew rebuild the items from
     * model.detailList; an empty list is left alone and the adapter is not notified.
     */
    fun refresh() {
        programConsultantActivity.typeConsultantDateProgram = this
        if (listPrograms.size == 0) return
        listPrograms.clear()
        (programConsultantActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyDataSetChanged()
    }


    private fun showItemNew() {
        programConsultantActivity.findViewById<View>(R.id.tvNoProgram).hide()
        // Items are built only when the list is empty, so repeated selections reuse the existing
        // items and their indexes 0, 1, 2 and so on.
        if (listPrograms.isEmpty()) {
            var i = 0
            model.detailList!!.forEach {
                listPrograms.add(
                    TypeConsultantProgram(
                        it,
                        model,
                        programConsultantActivity,
                        this,
                        i,
                        programConsultantActivity.findViewById(R.id.tvNoProgram),
                        listPrograms
                    )
                )
                i++
            }
        }

        // The recycler is rebound to this date's list on every selection, replacing whatever date
        // was shown before.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(programConsultantActivity.findViewById(R.id.recycler), listPrograms)
    }


    /**
     * Appends a program item after 800 ms; result must be non-null by then or the delayed code
     * throws.
     */
    fun insertToListLocal(result: CounselingProgramResult.DetailList?) {
        Handler().postDelayed({
            // listPrograms.size is read when the delayed code runs, e.g. with 3 items the new one
            // gets index 3 and goes at the end.
            listPrograms.add(
                listPrograms.size,
                TypeConsultantProgram(
                    result!!,
                    model,
                    programConsultantActivity,
                    this,
                    listPrograms.size,
                    programConsultantActivity.findViewById(R.id.tvNoProgram),
                    listPrograms
                )
            )
            (programConsultantActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyDataSetChanged()
            programConsultantActivity.findViewById<View>(R.id.tvNoProgram).hide()
        }, 800)
    }

    /**
     * Replaces the item at id after 50 ms, keeping id as its index; id must be within 0 until
     * listPrograms.size when this runs or removeAt throws.
     */
    fun updateListLocal(result: CounselingProgramResult.DetailList?, id: Int) {

        Handler().postDelayed({
            listPrograms.removeAt(id)
            listPrograms.add(
                id,
                TypeConsultantProgram(
                    result!!,
                    model,
                    programConsultantActivity,
                    this,
                    id,
                    programConsultantActivity.findViewById(R.id.tvNoProgram),
                    listPrograms
                )
            )
            (programConsultantActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyDataSetChanged()
            programConsultantActivity.findViewById<View>(R.id.tvNoProgram).hide()
        }, 50)
    }


    /**
     * Each time the item is shown, the background is redrawn from isSelected, and a selected date
     * also rebinds the recycler to its programs.
     */
    override fun onShowItem() {
        if (isSelected)
            clickDate(true)
        else
            clickDate(false)

        super.onShowItem()
    }
}

/*
 * A selectable day in the work-folders date list. Binding shows the day name, day number and month
 * and year, and marks this date in the activity as the current one. A click selects this date and
 * deselects the others through the shared listDate. Selecting a date fills the activity's recycler
 * with TypeWorkFolder items built from this day's activities. Later additions are posted with a
 * delay and appended to the same list, and refresh empties it.
 */
package com.rentevel.studentayandesazan.ui.type.consultant_program

import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.model.result.WorkFolderResult
import com.rentevel.studentayandesazan.ui.activity.WorkFoldersActivity
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * listDate holds every sibling date item, so one item's click can reach the others and find which
 * one is selected.
 */
class TypeWorkFolderDate(val model: WorkFolderResult.DailyObjecttList, private val workFoldersActivity: WorkFoldersActivity, private val listDate: ArrayList<TypeWorkFolderDate>) : DataItemBase<Any>(R.layout.type_consultant_program_date) {


    /**
     * Kept per item so onShowItem can reapply the selected or plain background when this item is
     * shown again.
     */
    private var isSelected = false
    /**
     * Filled once, on the first selection, and reused after that. Each TypeWorkFolder gets this
     * same list, and appends add to it.
     */
    val listPrograms = ArrayList<TypeWorkFolder>()


    override fun initializeView(view: View) {
        // Until a date is selected, each bind passes this date to the activity, so the last bound
        // date is the current one until a click sets another.
        if (listDate.none { it.isSelected }) workFoldersActivity.typeWorkFolderDate = this
        // date is stored as "year,month,day"
        val date = model.date!!.split(",")
        // The date must split into at least three parts. Fewer parts throws an index exception
        // here.
        val year = date[0].toString()
        val month = date[1].toString()
        val day = date[2].toString()
        view.findViewById<AppCompatTextView>(R.id.tvDayName).text = model.dayName
        view.findViewById<AppCompatTextView>(R.id.tvDayNumber).text = day
        view.findViewById<AppCompatTextView>(R.id.tvMonthYear).text = "$month , $year"

        // select this date and deselect the previously selected one
        view.setOnClickListener {
            noSelected = true
            // Calls clickDate(true) only on the clicked item and clickDate(false) only on items
            // that are selected, so at most one date stays selected.
            listDate.forEach {typeDate ->
                when(typeDate){
                    this -> typeDate.clickDate(true)
                    else -> {
                        if (typeDate.isClickDate){typeDate.clickDate(false)}
                    }
                }
            }


        }

    }

    /**
     * On true, makes this the activity's current date, sets the selected background and fills the
     * recycler. On false, it only resets the background. isSelected is updated last.
     */
    private fun clickDate(isCheck : Boolean){
        when(isCheck){
            true -> {workFoldersActivity.typeWorkFolderDate = this
                view?.findViewById<LinearLayoutCompat>(R.id.frameDate)?.setBackgroundResource(R.drawable.shape_consultant_date_new_selected)
                showItemNew2()
                // showItemNew2 hides tvNoProgram first, so this check shows it again when the day
                // has no activities.
                if (listPrograms.size == 0){
                    workFoldersActivity.findViewById<AppCompatTextView>(R.id.tvNoProgram).visibility = View.VISIBLE

                }
            }
            else ->  view?.findViewById<LinearLayoutCompat>(R.id.frameDate)?.setBackgroundResource(R.drawable.shape_consultant_date_new)
        }
        isSelected = isCheck
    }

    /**
     * Appended to by insertToListLocal. Being lateinit, it must be assigned before that delayed
     * block runs.
     */
    lateinit var shiri : ArrayList<WorkFolderResult.DailyActivityList>

    /**
     * Reapplies the stored selection to the shown view. For the selected item, this also points
     * the activity at this date again and rebuilds the recycler.
     */
    override fun onShowItem() {
        if (isSelected) {
            clickDate(true)
        } else{
            clickDate(false)
        }
        super.onShowItem()
    }

    /**
     * Builds one TypeWorkFolder per daily activity, only while listPrograms is empty. Each gets a
     * running index 0, 1, 2 and so on.
     */
    private fun showItemNew2(){
        workFoldersActivity.findViewById<AppCompatTextView>(R.id.tvNoProgram).hide()
        if (listPrograms.isEmpty()){
            var item = 0
              model.dailyActivityList!!.forEach {

                  listPrograms.add(TypeWorkFolder(it, model, workFoldersActivity, this,workFoldersActivity.findViewById<AppCompatTextView>(R.id.tvNoProgram),listPrograms, item))
                  item++
              }
        }

        // A new linear adapter over listPrograms is installed on every selection.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(workFoldersActivity.findViewById<RecyclerView>(R.id.recycler), listPrograms)
    }

    var noSelected = false

    private fun showItemNew(){
        workFoldersActivity.findViewById<AppCompatTextView>(R.id.tvNoProgram).hide()
        if (listPrograms.isEmpty()){
            shiri.forEach { one ->

            }
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(workFoldersActivity.findViewById<RecyclerView>(R.id.recycler), listPrograms)
    }

    private fun showItemNewNew(){
        workFoldersActivity.findViewById<AppCompatTextView>(R.id.tvNoProgram).hide()
        if (listPrograms.isEmpty()){
            shiri.forEach {

            }
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(workFoldersActivity.findViewById<RecyclerView>(R.id.recycler), listPrograms)
    }


    /**
     * After 800 ms on the handler's looper, appends an item whose index equals the list size
     * before the add. It records the result in shiri and refreshes the recycler. The recycler's
     * adapter must be a RecyclerViewDataItemAdapter or the cast throws.
     */
    fun insertToListLocal(result: WorkFolderResult.DailyActivityList) {

        Handler().postDelayed({

            listPrograms.add(listPrograms.size, TypeWorkFolder(result,model,workFoldersActivity,this,workFoldersActivity.findViewById(R.id.tvNoProgram),listPrograms,listPrograms.size))
            shiri.add(result)
            (workFoldersActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<*>).notifyDataSetChanged()
            workFoldersActivity.findViewById<AppCompatTextView>(R.id.tvNoProgram).hide()


        },800)
    }

    /**
     * Same append, without touching shiri. result is unwrapped inside the delayed block, so a null
     * throws there, not at the call.
     */
    fun insertToListLocalM(result: WorkFolderResult.DailyActivityList?) {

        Handler().postDelayed({

            listPrograms.add(listPrograms.size, TypeWorkFolder(result!!,model,workFoldersActivity,this,workFoldersActivity.findViewById(R.id.tvNoProgram),listPrograms,listPrograms.size))
            (workFoldersActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<*>).notifyDataSetChanged()
            workFoldersActivity.findViewById<AppCompatTextView>(R.id.tvNoProgram).hide()


        },800)
    }


    /**
     * Lets sibling items read the selection during the click loop.
     */
    private val isClickDate get() = isSelected
    fun pri() = model

    /**
     * Makes this the current date and empties listPrograms, so the next selection rebuilds the
     * items from dailyActivityList. The adapter is notified only when there were items to remove.
     */
    fun refresh() {
        workFoldersActivity.typeWorkFolderDate = this
        if (listPrograms.size != 0) {
            listPrograms.clear()
            (workFoldersActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<*>).notifyDataSetChanged()

        }
    }



}

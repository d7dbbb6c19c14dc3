/*
 * Shows the filter screen's option list and moves filter values between the "FILTER" shared
 * preferences and the companion object's fields. On create, update() loads the stored values into
 * those fields and the list is built with a lesson item and a my-questions item. The apply and
 * delete-all buttons write the fields back to preferences and then finish. The companion fields
 * are public static state, so code outside this class can change them while the screen is open.
 * Once the isCreated flag is set, onResume refreshes the first item.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter
import com.rentevel.studentayandesazan.ui.type.from.TypeFilterLessonFrom
import com.rentevel.studentayandesazan.ui.type.from.TypeFilterMyQuestion
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class FilterFromActivity : BaseActivity.MotherActivity() {

    /**
     * Holds the adapter items; index 0 is always the lesson item added first, and onResume relies
     * on that.
     */
    val list = ArrayList<DataItemBase<Any>>()
    private var isCreated:Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_from)
        findViewById<AppCompatImageButton>(R.id.btnBackFromFilter)
            .setOnClickListener {
                onBackPressed()
            }

        // Must run first because it fills the companion fields that setFilterValueInDatabase later
        // saves; if getString returns null for any key, the !! throws.
        update()
        list.add(TypeFilterLessonFrom("انتخاب درس", R.drawable.ic_lesson_filter))
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewFromFilter), list)
        list.add(TypeFilterMyQuestion("سوالات من", R.drawable.ic_my_questions))

        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewFromFilter), list)

        // onResume only refreshes the filter item once the first layout has settled
        Handler().postDelayed({
            isCreated = true
        },300)
        findViewById<AppCompatButton>(R.id.btnApplyFromFilter)
            .setOnClickListener {
                // Saves before clearing; swapping these two calls would store empty strings, which
                // is what delete-all does on purpose.
                setFilterValueInDatabase()
                cleanTempFilterValue()
                finish()
            }
        findViewById<AppCompatTextView>(R.id.btnDeleteAllFromFilter)
            .setOnClickListener {
                // Clears first so every saved filter value is empty, while isChange is still
                // written as "1".
                cleanTempFilterValue()
                setFilterValueInDatabase()
                FilterActivity.isclearMap = true
                finish()
            }

    }

    private fun setFilterValueInDatabase() {
        SharedPreferencesHelper(this, "FILTER").apply {
            setString("courseId", courseIdFilter)
            setString("courseSectionId", courseSectionIdFilter)
            setString("lessonNameFilter", lessonName)
            setString("haveBooklet", haveBookletFilter)
            setString("isChange", "1")
        }
    }

    /**
     * Resets only five fields; nameFilter and sortTypeFilter keep their values.
     */
    private fun cleanTempFilterValue() {
        assendingFilter = ""
        courseIdFilter = ""
        courseSectionIdFilter = ""
        lessonName = ""
        haveBookletFilter = ""
    }

    companion object {

        var nameFilter:String = ""
        var courseSectionIdFilter:String = ""
        var courseIdFilter:String = ""
        var assendingFilter:String = ""
        var sortTypeFilter:String = ""
        var lessonName:String = ""
        var haveBookletFilter:String = ""
    }



    private fun update() {
        SharedPreferencesHelper(this, "FILTER").apply {
            courseIdFilter = getString("courseId")!!
            courseSectionIdFilter = getString("courseSectionId")!!
            nameFilter = getString("name")!!
            sortTypeFilter = getString("sortType")!!
            lessonName = getString("lessonNameFilter")!!
            haveBookletFilter = getString("haveBooklet")!!

        }

    }

    /**
     * list[0] is cast to TypeFilter, so the lesson item must stay first in the list.
     */
    override fun onResume() {
        super.onResume()

        if (isCreated) {
            (list[0] as TypeFilter).updateValue()
        }




    }

}

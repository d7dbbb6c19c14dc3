/*
 * Edits the filters for consultant course selection on a screen of filter rows. The working values
 * live in companion-object fields shared across instances. onCreate loads them from the "FILTER"
 * preferences through update, then builds the lesson row, an optional city row, the gender row and
 * a trailing empty item, and passes them to the list adapter. Both buttons write the fields back,
 * set the change flag and close the screen; they differ only in whether the fields are cleared
 * before or after saving.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calririx.rentevel.student.ui.type.TypeEmpty
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter
import com.rentevel.studentayandesazan.ui.type.filter_consultant.TypeFilterConsultantLesson
import com.rentevel.studentayandesazan.ui.type.filter_consultant.TypeFilterLocation
import com.rentevel.studentayandesazan.ui.type.filter_consultant.TypeFilterSex
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class FilterConsultantActivity : BaseActivity.MotherActivity() {

    /**
     * Becomes true 300 ms after onCreate, so the onResume that follows creation normally skips the
     * refresh and only later resumes call updateValue.
     */
    private var isCreated = false

    companion object {
        var nameFilter = ""
        var courseSectionIdFilter = ""
        var courseIdFilter = ""
        var genderFilter = ""
        var assendingFilter = ""
        var districtIdFilter = ""
        var cityIdFilter = ""
        var stateIdFilter = ""

        var cityName = ""
        var lessonName = ""
        var genderName = ""
    }

    /**
     * Rows in display order; onResume reaches the first two by index, so the lesson row must stay
     * first.
     */
    val list: ArrayList<DataItemBase<Any>> = ArrayList()
    override fun onResume() {
        super.onResume()
        if(isCreated) {
            val item1 = list[0] as TypeFilter
            item1.updateValue()
            val item2 = list[1] as TypeFilter
            item2.updateValue()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter)
        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        var bundle = intent?.extras

        // With no extras this stays null; with any extras it becomes an Int (0 if the key is
        // absent), and the city row is then left out.
        var isShowCity: Int? = null
        if (bundle != null) {
            isShowCity = bundle!!.getInt("isShowCity", 0)
        }
        // Fills the companion fields from preferences before any row is created.
        update()
        var item1 = TypeFilterConsultantLesson("انتخاب درس", R.drawable.ic_lesson_filter)
        list.add(item1)
        // The city filter is only offered when no extras were passed
        if (isShowCity == null) {
            var item2 = TypeFilterLocation(
                "انتخاب شهر",
                R.drawable.ic_placeholder_filter
            )
            list.add(item2)
        }
        list.add(TypeFilterSex("انتخاب جنسیت", R.drawable.ic_gender))
        list.add(TypeEmpty())

        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(findViewById<RecyclerView>(R.id.recyclerView), list)
        Handler().postDelayed({isCreated = true},300)
        // Saves first and then clears, so the current choices reach preferences and the shared
        // fields start empty next time.
        findViewById<AppCompatButton>(R.id.btnApplyFilter).setOnClickListener {
            setFilterValueInDatabase()
            cleanTempFilterValue()
            finish()
        }
        // Clearing first means empty strings are saved under every key setFilterValueInDatabase
        // writes, erasing those stored filters.
        findViewById<AppCompatTextView>(R.id.btnDeleteAll).setOnClickListener {
            cleanTempFilterValue()
            setFilterValueInDatabase()
            finish()
        }
    }

    private fun setFilterValueInDatabase() {
        SharedPreferencesHelper(this, "FILTER").let {
            it.setString("cityId", cityIdFilter)
            it.setString("courseId", courseIdFilter)
            it.setString("courseSectionId", courseSectionIdFilter)
            it.setString("districtId", districtIdFilter)
            it.setString("gender", genderFilter)
            it.setString("stateId", stateIdFilter)

            it.setString("cityNameFilter", cityName)
            it.setString("lessonNameFilter", lessonName)
            it.setString("genderName", genderName)

            // Written as "1" on both apply and delete-all, whether or not any value actually
            // differed.
            it.setString("isChange", "1")
        }
    }

    private fun cleanTempFilterValue() {
        assendingFilter = ""
        cityIdFilter = ""
        courseIdFilter = ""
        courseSectionIdFilter = ""
        districtIdFilter = ""
        genderFilter = ""
        stateIdFilter = ""
        cityName = ""
        genderName = ""
        lessonName = ""
    }

    private fun update() {
        // Each !! throws NullPointerException if the helper returns null for its key; "name" is
        // read here but is not among the keys written back.
        var sharedPreferencesHelper = SharedPreferencesHelper(this, "FILTER")
        cityIdFilter = sharedPreferencesHelper.getString("cityId")!!
        courseIdFilter = sharedPreferencesHelper.getString("courseId")!!
        courseSectionIdFilter = sharedPreferencesHelper.getString("courseSectionId")!!
        districtIdFilter = sharedPreferencesHelper.getString("districtId")!!
        genderFilter = sharedPreferencesHelper.getString("gender")!!
        nameFilter = sharedPreferencesHelper.getString("name")!!
        stateIdFilter= sharedPreferencesHelper.getString("stateId")!!
        cityName= sharedPreferencesHelper.getString("cityNameFilter")!!
        lessonName= sharedPreferencesHelper.getString("lessonNameFilter")!!
        genderName= sharedPreferencesHelper.getString("genderName")!!
    }

    /**
     * Leaving by the back button reaches here without saving, so any unsaved choices are dropped;
     * after apply or delete-all the values are already stored.
     */
    override fun onDestroy() {
        cleanTempFilterValue()
        super.onDestroy()
    }
}

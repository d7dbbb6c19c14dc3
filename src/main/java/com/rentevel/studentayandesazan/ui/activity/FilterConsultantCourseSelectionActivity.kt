/*
 * Runs the course-selection variant of the consultant filter screen, using its own
 * course-selection row types and its own companion fields. It also loads the stored "sortType"
 * value. Values move in one direction: update copies preferences into the companion fields, the
 * rows are built after that, and setFilterValueInDatabase copies the fields back. The back button
 * saves nothing, because onDestroy only resets the fields. Apply and delete-all both save and then
 * finish.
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
import com.rentevel.studentayandesazan.ui.type.filter_course_selection.TypeFilterConsultantLessonCourseSelection
import com.rentevel.studentayandesazan.ui.type.filter_course_selection.TypeFilterLocationCourseSelection
import com.rentevel.studentayandesazan.ui.type.filter_course_selection.TypeFilterSexCourseSelection
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class FilterConsultantCourseSelectionActivity : BaseActivity.MotherActivity() {

    companion object {
        var nameFilter = ""
        var courseSectionIdFilter = ""
        var courseIdFilter = ""
        var genderFilter = ""
        var assendingFilter = ""
        var districtIdFilter = ""
        var cityIdFilter = ""
        var stateIdFilter = ""
        var sortTypeFilter = ""

        var cityName = ""
        var lessonName = ""
        var genderName = ""
    }

    /**
     * Set by a 300 ms delayed post in onCreate, which keeps the resume that directly follows
     * creation from refreshing the rows.
     */
    private var isCreated = false
    /**
     * Row order matters: onResume casts index 0 and index 1 to TypeFilter and refreshes them.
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

        // Stays null only when the intent has no extras at all; any bundle yields an Int,
        // defaulting to 0, and the city row is then skipped.
        var isShowCity: Int? = null
        if (bundle != null) {
            isShowCity = bundle!!.getInt("isShowCity", 0)
        }
        // Must run before the rows are constructed so the companion fields already hold the stored
        // values.
        update()
        var item1 = TypeFilterConsultantLessonCourseSelection("انتخاب درس", R.drawable.ic_lesson_filter)
        list.add(item1)
        // The city filter is only offered when no extras were passed
        if (isShowCity == null) {
            var item2 = TypeFilterLocationCourseSelection(
                "انتخاب شهر",
                R.drawable.ic_placeholder_filter
            )
            list.add(item2)
        }
        // Gender sits at index 2 with the city row and at index 1 without it, so it is the second
        // row that onResume refreshes in that case.
        list.add(TypeFilterSexCourseSelection("انتخاب جنسیت", R.drawable.ic_gender))
        list.add(TypeEmpty())

        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(findViewById<RecyclerView>(R.id.recyclerView), list)
        Handler().postDelayed({isCreated = true},300)
        // Writes the chosen values, then resets the shared fields so a later opening starts from
        // preferences.
        findViewById<AppCompatButton>(R.id.btnApplyFilter).setOnClickListener {
            setFilterValueInDatabase()
            cleanTempFilterValue()
            finish()
        }
        // Clears before saving, so blank strings overwrite every stored key that
        // setFilterValueInDatabase writes; sortType is neither cleared nor written.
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

            // Marks the filter as changed on every apply or delete-all, even when nothing differs
            // from the stored values.
            it.setString("isChange", "1")
        }
    }

    /**
     * sortTypeFilter and nameFilter keep their values here; only the fields listed are blanked.
     */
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
        // A key for which the helper returns null makes its !! throw; sortType is loaded here but
        // only ever read, never saved.
        var sharedPreferencesHelper = SharedPreferencesHelper(this, "FILTER")
        cityIdFilter = sharedPreferencesHelper.getString("cityId")!!
        courseIdFilter = sharedPreferencesHelper.getString("courseId")!!
        courseSectionIdFilter = sharedPreferencesHelper.getString("courseSectionId")!!
        districtIdFilter = sharedPreferencesHelper.getString("districtId")!!
        genderFilter = sharedPreferencesHelper.getString("gender")!!
        nameFilter = sharedPreferencesHelper.getString("name")!!
        sortTypeFilter = sharedPreferencesHelper.getString("sortType")!!
        stateIdFilter= sharedPreferencesHelper.getString("stateId")!!
        cityName= sharedPreferencesHelper.getString("cityNameFilter")!!
        lessonName= sharedPreferencesHelper.getString("lessonNameFilter")!!
        genderName= sharedPreferencesHelper.getString("genderName")!!
    }

    /**
     * Resets the shared fields when the screen goes away, so choices not saved by a button are
     * discarded.
     */
    override fun onDestroy() {
        cleanTempFilterValue()
        super.onDestroy()
    }
}

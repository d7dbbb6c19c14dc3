/*
 * Shows a list of filter rows and keeps the user's working filter choices in companion-object
 * fields, which other code can reach without an instance. On creation, update() copies the saved
 * values from the "FILTER" shared preferences into those fields, and then the rows are built.
 * Apply saves the fields and then blanks them. Delete All blanks the fields first and then saves,
 * so the stored filter is reset to empty strings. Both buttons set isclearMap and close the
 * screen. onResume refreshes the leading rows, but only once the delayed isCreated flag is set.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calririx.rentevel.student.ui.type.TypeEmpty
import com.calririx.rentevel.student.ui.type.filter.TypeFilterMaxPrice
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterAddress
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterFilm
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterGuarantee
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterLesson
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterLocation
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterResume
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterSex
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterTime
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class FilterActivity : BaseActivity.MotherActivity() {

    companion object {
        /**
         * Set to true whenever the screen closes through either button; nothing in this class sets
         * it back to false.
         */
        var isclearMap = false
        var dayCountFilter = ""
        var nameFilter = ""
        var hasAddressFilter = ""
        var guaranteeTypeFilter = ""
        var courseSectionIdFilter = ""
        var courseIdFilter = ""
        var minPriceFilter = ""
        var maxPriceFilter = ""
        var minRateFilter = ""
        var maxRateFilter = ""
        var haveBookletFilter = ""
        var haveMovieFilter = ""
        var genderFilter = ""
        var isMapFilter = ""
        var assendingFilter = ""
        var sortTypeFilter = ""
        var latitudeFilter = ""
        var longitudeFilter = ""
        var radiusFilter = ""
        var districtIdFilter = ""
        var cityIdFilter = ""
        var stateIdFilter = ""
        var cityName = ""
        var lessonName = ""
        var genderName = ""
    }

    /**
     * Holds the "filterExam" intent extra. Only the exact string "true" selects the short list,
     * which has just the lesson and gender rows.
     */
    private var fromWhichPage: String? = null
    val list = ArrayList<DataItemBase<Any>>()
    /**
     * The first onResume runs straight after onCreate, while this flag is still false, so that
     * call refreshes nothing. Later resumes, such as returning from another screen, do refresh the
     * rows.
     */
    private var isCreated = false
    /**
     * Kept as a field rather than created inline so that removePrice() disables the same instance
     * that sits in the list.
     */
    val typePrice = TypeFilterMaxPrice("قیمت", R.drawable.ic_price_tag)

    override fun onResume() {
        super.onResume()

        if (isCreated) {
            // In the full list, indices 0 to 2 are lesson, price, and then either location or
            // time, depending on whether the city row was added. In the short list, only the
            // lesson row at index 0 is refreshed; gender at index 1 is not.
            if (fromWhichPage != "true") {
                (list[0] as TypeFilter).updateValue()
                (list[1] as TypeFilter).updateValue()
                (list[2] as TypeFilter).updateValue()
            } else {
                (list[0] as TypeFilter).updateValue()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)

        val btnBack = findViewById<AppCompatImageButton>(R.id.btnBack)
        btnBack.setOnClickListener { onBackPressed() }

        // This stays null only when the intent carries no extras at all. Any extras bundle, even
        // one without "isShowCity", makes getInt return 0 or more, which is non-null, so the city
        // row is left out.
        var isShowCity: Int? = null
        fromWhichPage = intent?.getStringExtra("filterExam")

        if (fromWhichPage != "true") {
            val bundle = intent?.extras
            if (bundle != null) {
                isShowCity = bundle.getInt("isShowCity", 0)
            }
            // Loads the saved values into the companion fields before any row is constructed.
            update()

            list.add(
                TypeFilterLesson(
                    "انتخاب درس",
                    R.drawable.ic_lesson_filter,
                    this
                )
            )
            list.add(typePrice)
            if (isShowCity == null) {
                list.add(TypeFilterLocation("انتخاب شهر", R.drawable.ic_placeholder_filter))
            }
            list.add(
                TypeFilterTime(
                    "مشخص کردن زمان رزرو",
                    R.drawable.ic_calendar_filter
                )
            )
            list.add(TypeFilterSex("انتخاب جنسیت", R.drawable.ic_gender))
            list.add(TypeFilterAddress("دارای آدرس", R.drawable.ic_home_marker_filter))
            list.add(TypeFilterGuarantee("دارای ضمانت", R.drawable.ic_shield))
            list.add(TypeFilterFilm("دارای فیلم", R.drawable.ic_havefilm))
            list.add(TypeFilterResume("دارای جزوه", R.drawable.ic_jozveh_filter))

            list.add(TypeEmpty())
            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                findViewById<RecyclerView>(R.id.recyclerView),
                list
            )
        } else {
            update()
            list.add(
                TypeFilterLesson(
                    "انتخاب درس",
                    R.drawable.ic_lesson_filter,
                    this
                )
            )
            list.add(TypeFilterSex("انتخاب جنسیت", R.drawable.ic_gender))

            list.add(TypeEmpty())
            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                findViewById<RecyclerView>(R.id.recyclerView),
                list
            )
        }

        // onResume refreshes the filter items only after the list has been set up
        Handler().postDelayed({ isCreated = true }, 300)

        // Saving before clearing means the preferences keep the current choices and the fields
        // start blank next time.
        findViewById<AppCompatButton>(R.id.btnApplyFilter).setOnClickListener {
            setFilterValueInDatabase()
            cleanTempFilterValue()
            isclearMap = true
            this.finish()
        }

        // Clearing before saving writes an empty string to every saved key, and isChange is still
        // set to "1".
        findViewById<AppCompatTextView>(R.id.btnDeleteAll).setOnClickListener {
            cleanTempFilterValue()
            setFilterValueInDatabase()
            isclearMap = true
            this.finish()
        }
    }

    /**
     * Writes sixteen filter keys plus isChange = "1". The name, radius and sortType values, which
     * update() reads, are not written here, so they keep whatever is already stored.
     */
    private fun setFilterValueInDatabase() {
        SharedPreferencesHelper(this, "FILTER").also {
            it.setString("cityId", cityIdFilter)
            it.setString("courseId", courseIdFilter)
            it.setString("courseSectionId", courseSectionIdFilter)
            it.setString("dayCount", dayCountFilter)
            it.setString("districtId", districtIdFilter)
            it.setString("gender", genderFilter)
            it.setString("guaranteeType", guaranteeTypeFilter)
            it.setString("hasAddress", hasAddressFilter)
            it.setString("haveBooklet", haveBookletFilter)
            it.setString("haveMovie", haveMovieFilter)
            it.setString("maxPrice", maxPriceFilter)
            it.setString("minPrice", minPriceFilter)
            it.setString("stateId", stateIdFilter)
            it.setString("cityNameFilter", cityName)
            it.setString("lessonNameFilter", lessonName)
            it.setString("genderName", genderName)
            it.setString("isChange", "1")
        }
    }

    /**
     * Blanks the fields that describe a chosen filter. nameFilter, radiusFilter, sortTypeFilter,
     * the rate, latitude/longitude and radius-related fields are left as they are.
     */
    private fun cleanTempFilterValue() {
         assendingFilter = ""
         cityIdFilter = ""
         courseIdFilter = ""
         courseSectionIdFilter = ""
         dayCountFilter = ""
         districtIdFilter = ""
         genderFilter = ""
         guaranteeTypeFilter = ""
         hasAddressFilter = ""
         haveBookletFilter = ""
         haveMovieFilter = ""
         isMapFilter = ""
         maxPriceFilter = ""
         minPriceFilter = ""
         stateIdFilter = ""
         cityName = ""
         genderName = ""
         lessonName = ""
    }

    /**
     * Reads nineteen keys. Each !! throws if the helper returns null for that key, so every key
     * must be readable as a non-null string before this screen opens.
     */
    private fun update() {
        SharedPreferencesHelper(this, "FILTER").also {
            cityIdFilter = it.getString("cityId")!!
            courseIdFilter = it.getString("courseId")!!
            courseSectionIdFilter = it.getString("courseSectionId")!!
            dayCountFilter = it.getString("dayCount")!!
            districtIdFilter = it.getString("districtId")!!
            genderFilter = it.getString("gender")!!
            guaranteeTypeFilter = it.getString("guaranteeType")!!
            hasAddressFilter = it.getString("hasAddress")!!
            haveBookletFilter = it.getString("haveBooklet")!!
            haveMovieFilter = it.getString("haveMovie")!!
            maxPriceFilter = it.getString("maxPrice")!!
            minPriceFilter = it.getString("minPrice")!!
            nameFilter = it.getString("name")!!
            radiusFilter = it.getString("radius")!!
            sortTypeFilter = it.getString("sortType")!!
            stateIdFilter = it.getString("stateId")!!
            cityName = it.getString("cityNameFilter")!!
            lessonName = it.getString("lessonNameFilter")!!
            genderName = it.getString("genderName")!!
        }
    }

    /**
     * Public so that code holding this activity can turn off the price row. It acts on the single
     * typePrice instance that sits in the full list.
     */
    fun removePrice() {
        typePrice.disable()
    }

    /**
     * Blanks the working fields even when the screen is left with the back button, so unsaved
     * choices are dropped and the next opening reloads from preferences.
     */
    override fun onDestroy() {
        cleanTempFilterValue()
        super.onDestroy()
    }
}

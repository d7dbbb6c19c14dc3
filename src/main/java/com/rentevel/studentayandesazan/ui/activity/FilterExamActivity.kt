/*
 * Loads saved filter values from the "FILTER" preferences store into shared companion fields,
 * shows them as a list of filter rows, and writes them back when the user applies or clears. With
 * the "filterExam" extra equal to "true" the list holds only a gender row. Otherwise it holds
 * price, an optional city row, time, gender, address, guarantee, film and booklet rows. update()
 * runs before any row is added, and both buttons persist and then finish. The companion fields are
 * process-wide, so every instance and every row reads and writes the same values.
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
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterLocation
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterResume
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterSex
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilterTime

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class FilterExamActivity : BaseActivity.MotherActivity() {
    companion object {

        /**
         * Working filter values shared by all instances; the empty string is the cleared state
         * that cleanTempFilterValue restores.
         */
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

        /**
         * Set to true by both buttons and never reset in this class, so whatever reads it must
         * reset it.
         */
        var isclearMap = false

        var cityName = ""
        var lessonName = ""
        var genderName = ""
    }

    private var fromWhichPage: String? = null
    /**
     * Becomes true 300 ms after onCreate, so the onResume that directly follows creation skips the
     * row refresh.
     */
    private var isCreated = false
    val list = ArrayList<DataItemBase<Any>>()
    /**
     * Held in a field so removePrice can reach the price row after the list is built.
     */
    val typePrice = TypeFilterMaxPrice("قیمت", R.drawable.ic_price_tag)

    override fun onResume() {
        super.onResume()

        // Refresh the displayed values of the leading filter rows after returning from a picker
        if (isCreated) {

            // The indices depend on how onCreate built the list. In "true" mode list[0] is the
            // gender row. Otherwise list[0] is price and list[1..2] are city and time, or time and
            // gender when the city row was left out. Each cast needs that row to be a TypeFilter.
            if (fromWhichPage == "true") {

                (list[0] as TypeFilter).updateValue()

            } else {

                (list[0] as TypeFilter).updateValue()
                (list[1] as TypeFilter).updateValue()
                (list[2] as TypeFilter).updateValue()
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)


        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }

        // Null when the extra is missing, which takes the full-list branch.
        fromWhichPage = intent?.getStringExtra("filterExam")

        if (fromWhichPage == "true") {

            update()
            list.add(TypeFilterSex("انتخاب جنسیت", R.drawable.ic_gender))
            list.add(TypeEmpty())

            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                findViewById<RecyclerView>(R.id.recyclerView),
                list
            )

        } else {

            // getInt with a default never returns null, so this is null only when the intent has
            // no extras bundle. An intent carrying any extra gives 0 and hides the city row.
            val isShowCity = intent?.extras?.getInt("isShowCity",0)

            update()

            list.add(typePrice)

            if(isShowCity == null){
                list.add(
                    TypeFilterLocation(
                        "انتخاب شهر",
                        R.drawable.ic_placeholder_filter
                    )
                )
            }


            list.add(
                TypeFilterTime(
                    "مشخص کردن زمان رزرو",
                    R.drawable.ic_calendar_filter
                )
            )
            list.add(
                TypeFilterSex(
                    "انتخاب جنسیت",
                    R.drawable.ic_gender
                )
            )

            list.add(
                TypeFilterAddress(
                    "دارای آدرس",
                    R.drawable.ic_home_marker_filter
                )
            )
            list.add(
                TypeFilterGuarantee(
                    "دارای ضمانت",
                    R.drawable.ic_shield
                )
            )


            list.add(
                TypeFilterFilm(
                    "دارای فیلم",
                    R.drawable.ic_havefilm
                )
            )
            list.add(
                TypeFilterResume(
                    "دارای جزوه",
                    R.drawable.ic_jozveh_filter
                )
            )


            // Trailing spacer row after the filter rows.
            list.add(TypeEmpty())

            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                findViewById<RecyclerView>(R.id.recyclerView),
                list
            )


        }

        // Delays the isCreated flag rather than setting it at the end of onCreate.
        Handler().postDelayed(
            {
                isCreated = true
            },
            300
        )

        findViewById<AppCompatButton>(R.id.btnApplyFilter).setOnClickListener {

            // Persisting must come before clearing, or empty strings would be saved in place of
            // the chosen values.
            setFilterValueInDatabase()
            cleanTempFilterValue()
            isclearMap = true
            finish()

        }


        findViewById<AppCompatTextView>(R.id.btnDeleteAll).setOnClickListener {
            // Clearing first means every persisted key is overwritten with an empty string, so the
            // saved filter is wiped.
            cleanTempFilterValue()
            setFilterValueInDatabase()
            isclearMap = true
            finish()
        }


    }


    /**
     * Writes only a subset of the fields. name, radius, sortType, rates, coordinates, isMap and
     * assending are not stored here. "isChange" is always set to "1", even when everything is
     * empty.
     */
    private fun setFilterValueInDatabase() {

        val sh = SharedPreferencesHelper(this,"FILTER")
        sh.apply {
            setString("cityId", cityIdFilter)
            setString("courseId", courseIdFilter)
            setString("courseSectionId", courseSectionIdFilter)
            setString("dayCount", dayCountFilter)
            setString("districtId", districtIdFilter)
            setString("gender", genderFilter)
            setString("guaranteeType", guaranteeTypeFilter)
            setString("hasAddress", hasAddressFilter)
            setString("haveBooklet", haveBookletFilter)
            setString("haveMovie", haveMovieFilter)
            setString("maxPrice", maxPriceFilter)
            setString("minPrice", minPriceFilter)

            setString("stateId", stateIdFilter)
            setString("cityNameFilter", cityName)
            setString("lessonNameFilter", lessonName)
            setString("genderName", genderName)

            setString("isChange", "1")
        }

    }


    /**
     * Resets most fields but leaves nameFilter, min and max rate, sortType, latitude, longitude,
     * radius and isclearMap untouched.
     */
    private fun cleanTempFilterValue() {

        dayCountFilter = ""
        hasAddressFilter = ""
        guaranteeTypeFilter = ""
        courseSectionIdFilter = ""
        courseIdFilter = ""
        minPriceFilter = ""
        maxPriceFilter = ""
        haveBookletFilter = ""
        haveMovieFilter = ""
        genderFilter = ""
        isMapFilter = ""
        assendingFilter = ""
        districtIdFilter = ""
        cityIdFilter = ""
        stateIdFilter = ""
        cityName = ""
        lessonName = ""
        genderName = ""


    }


    /**
     * Each !! throws a NullPointerException if getString yields null for that key. name, radius
     * and sortType are written into FilterActivity's companion, not this class's.
     */
    private fun update() {

        val sh = SharedPreferencesHelper(this,"FILTER")
        sh.apply {

          cityIdFilter = getString("cityId")!!
          courseIdFilter = getString("courseId")!!
          courseSectionIdFilter = getString("courseSectionId")!!
          dayCountFilter = getString("dayCount")!!
          districtIdFilter = getString("districtId")!!
          genderFilter = getString("gender")!!
          guaranteeTypeFilter = getString("guaranteeType")!!
          hasAddressFilter = getString("hasAddress")!!
          haveBookletFilter = getString("haveBooklet")!!
          haveMovieFilter = getString("haveMovie")!!
          maxPriceFilter = getString("maxPrice")!!
          minPriceFilter = getString("minPrice")!!
          FilterActivity.nameFilter = getString("name")!!
          FilterActivity.radiusFilter = getString("radius")!!
          FilterActivity.sortTypeFilter = getString("sortType")!!
          stateIdFilter = getString("stateId")!!
          cityName = getString("cityNameFilter")!!
          lessonName = getString("lessonNameFilter")!!
          genderName = getString("genderName")!!
        }

    }

    /**
     * The price row exists only in the full list, but typePrice is created either way, so this
     * call also works in "true" mode.
     */
    fun removePrice() {
        typePrice.disable()
    }

    /**
     * Clears the shared fields when this activity goes away. After Apply they are already empty,
     * so this repeats the clearing.
     */
    override fun onDestroy() {

        cleanTempFilterValue()

        super.onDestroy()
    }

}

/*
 * Shows OstanFragment in mainFrame and, when showLessonFragment is called, stacks CityFragment on
 * top of it. Any exit, whether through btnBack or the system back press, clears "isChange" in the
 * FILTER preferences. It also resets stateIdFilter on three other filter activities.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.fragment.filter.CityFragment
import com.rentevel.studentayandesazan.ui.fragment.filter.OstanFragment

import kotlinx.android.synthetic.main.activity_filter_lesson.*

class FilterProvinceActivity : BaseActivity.MotherActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_lesson)


        val ft = supportFragmentManager.beginTransaction()
        // Replace with no back stack entry, so pressing back on this first fragment leaves the
        // activity.
        ft.replace(R.id.mainFrame, OstanFragment().apply {
        }
            , null)
            .commit()

        // Performs the same reset that onBackPressed performs before calling it, so the reset runs
        // twice on this path.
        btnBack.setOnClickListener {
            SharedPreferencesHelper(this, "FILTER").setString("isChange", "")
            FilterActivity.stateIdFilter = ""
            FilterConsultantActivity.stateIdFilter = ""
            FilterConsultantCourseSelectionActivity.stateIdFilter = ""
            onBackPressed()
        }
    }



    fun showLessonFragment() {
        hideKeyboard()
        val ft = supportFragmentManager.beginTransaction()
        ft.addToBackStack(null)
        // Goes on the back stack, so back returns to OstanFragment, but it still clears the filter
        // state through onBackPressed.
        ft.add(R.id.mainFrame, CityFragment().apply {
        }
            , null)
            ?.commit()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing has focus, a new unattached View is used, whose window token is null.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken ?: View(this).windowToken, 0)
    }

    // Runs on every back press, including the one that only pops CityFragment.
    override fun onBackPressed() {
        SharedPreferencesHelper(this, "FILTER").setString("isChange", "")
        FilterActivity.stateIdFilter = ""
        FilterConsultantActivity.stateIdFilter = ""
        FilterConsultantCourseSelectionActivity.stateIdFilter = ""
        super.onBackPressed()
    }
}

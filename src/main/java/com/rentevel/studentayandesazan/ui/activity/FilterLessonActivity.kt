/*
 * Hosts a two-step lesson filter: a grade fragment is shown first, and showLessonFragment stacks a
 * lesson fragment over it. Every back press clears the stored isChange flag and courseSectionId
 * before the normal back handling runs.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentTransaction
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.fragment.filter.GradeFragment
import com.rentevel.studentayandesazan.ui.fragment.filter.LessonFragment

class FilterLessonActivity : BaseActivity.MotherActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_lesson)

        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Uses replace without the back stack, so pressing back on the grade step leaves the
        // activity.
        fragmentTransaction.replace(R.id.filterLessonFragmentContainer, GradeFragment(), null)
        fragmentTransaction.commit()
    }


    fun showLessonFragment() {
        hideKeyboard()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.addToBackStack(null)
        // Uses add with addToBackStack, which keeps the grade fragment underneath, so back removes
        // only the lesson fragment.
        fragmentTransaction.add(R.id.filterLessonFragmentContainer, LessonFragment(), null)
        fragmentTransaction.commit()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Falls back to a new View when nothing has focus, so the call never receives a null view.
        val view = currentFocus ?: View(this)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onBackPressed() {

        SharedPreferencesHelper(this, "FILTER").apply {

            // Also runs when back only pops the lesson fragment, not just when the activity
            // closes.
            setString("isChange", "")
            setString("courseSectionId", "")

        }

        super.onBackPressed()
    }

}

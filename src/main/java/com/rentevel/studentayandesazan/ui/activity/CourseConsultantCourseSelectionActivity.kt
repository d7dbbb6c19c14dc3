/*
 * Keeps a stack of CourseConsultantCourseSelectionFragment screens in R.id.mainFrame and routes
 * the shared search field's text to whichever one currentFragment names. New fragments come in
 * through addFragment, which also empties the query, while onBackPressed empties the field, moves
 * currentFragment down one fragment and then defers to the inherited back handling; the clear and
 * back buttons reuse these same paths.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.fragment.filter.CourseConsultantCourseSelectionFragment

class CourseConsultantCourseSelectionActivity : BaseActivity.MotherActivity() {
    /**
     * Receives each search call; null only until the first addFragment.
     */
    private var currentFragment: CourseConsultantCourseSelectionFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        // Runs ahead of addTextChangedListener, so clearing the field inside addFragment fires no
        // search yet; passing hasBack true adds no back-stack entry.
        addFragment("", true)


        findViewById<AppCompatImageView>(R.id.btnClearExam).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
                currentFragment?.search("")
            }
        })

        findViewById<AppCompatEditText>(R.id.searchViewExam)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                currentFragment?.search(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


        findViewById<AppCompatImageButton>(R.id.backSearchExam).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    fun addFragment(id: String, hasBack: Boolean) {
        val manager = supportFragmentManager
        val myFragment: CourseConsultantCourseSelectionFragment = CourseConsultantCourseSelectionFragment()
        myFragment.setId(id)
        myFragment.searchView = findViewById<AppCompatEditText>(R.id.searchViewExam)
        val transaction = manager.beginTransaction()
        transaction.add(R.id.mainFrame, myFragment, null)
        // A back-stack entry is recorded only when hasBack is false.
        if (!hasBack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()

        // Must precede the setText("") below, because that edit fires the watcher, which searches
        // on currentFragment.
        currentFragment = myFragment
        findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
    }


    override fun onBackPressed() {
        findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
        if (supportFragmentManager.fragments.size > 1) {
            // Picks the second-to-last fragment, for example index 1 of three, and casts it, so
            // any other fragment type there would throw ClassCastException.
            currentFragment = (supportFragmentManager.fragments.get(supportFragmentManager.fragments.size - 2) as CourseConsultantCourseSelectionFragment)
            currentFragment?.search()
        }
        super.onBackPressed()
    }

}

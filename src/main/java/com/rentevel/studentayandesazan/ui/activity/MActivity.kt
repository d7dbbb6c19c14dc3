/*
 * A search screen that stacks CourseConsultantCourseSelectionFragment instances in mainFrame and
 * sends the text typed in searchViewExam to whichever one is current. addFragment(first = true)
 * adds the root without a back-stack entry, and later calls push onto the back stack. Going back
 * clears the search, makes the fragment beneath the top current and calls its search(), then pops.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.fragment.filter.CourseConsultantCourseSelectionFragment

import kotlinx.android.synthetic.main.activity_m.*

class MActivity : BaseActivity.MotherActivity() {


    private var currentFragment: CourseConsultantCourseSelectionFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m)

        // This is the root fragment, so it is not added to the back stack and back from here
        // finishes the activity.
        addFragment("",true)

        btnClearExam.setOnClickListener {
            searchViewExam?.setText("")
            // Setting empty text already makes the watcher call search(""), so the fragment is
            // searched with an empty query twice.
            currentFragment?.search("")
        }

        searchViewExam?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                currentFragment?.search(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        backSearchExam.setOnClickListener {
            onBackPressed()
        }


    }

    fun addFragment(id:String, first:Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = CourseConsultantCourseSelectionFragment()
        fragment.setId(id)
        fragment.searchView = searchViewExam

        transaction.add(R.id.mainFrame, fragment, null)
        if (!first)
            transaction.addToBackStack(null)
        transaction.commit()
        currentFragment = fragment
        // currentFragment is set just before this, so the watcher's search("") reaches the new
        // fragment and not the old one.
        searchViewExam?.setText("")
    }


    override fun onBackPressed() {
        searchViewExam?.setText("")
        // The fragment at size - 2 is the one shown after the pop. The cast assumes every fragment
        // in the manager is of this type.
        if (supportFragmentManager.fragments.size > 1){
            currentFragment = supportFragmentManager.fragments[supportFragmentManager.fragments.size - 2 ] as CourseConsultantCourseSelectionFragment
            currentFragment?.search()
        }
        super.onBackPressed()
    }
}

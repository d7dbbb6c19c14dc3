/*
 * Hosts a stack of CourseRegisterFragment instances inside mainFrame and sends the text of
 * searchViewExam to whichever fragment currentFragment points at. onCreate adds the root fragment.
 * addFragment pushes further ones onto the stack. onBackPressed clears the search field and
 * retargets currentFragment to the fragment below the top before the superclass pops it. Every
 * change to the field, including the clears this class makes itself, reaches the target fragment
 * through the text watcher.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.fragment.register.CourseRegisterFragment
import kotlinx.android.synthetic.main.activity_course.*

class CourseRegisterActivity : BaseActivity.MotherActivity() {

    // Target of all search calls; null until addFragment first runs, then reassigned on each add
    // and on back navigation.
    private var currentFragment: CourseRegisterFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)

        // An empty id with mainFragment true makes the root list, which is not put on the back
        // stack.
        addFragment("", true)


        btnClearExam.setOnClickListener {
            searchViewExam?.setText("")
            currentFragment?.search("")
        }
        searchViewExam?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Fires for typed input and for every setText("") in this class, so each clear
                // also runs search("") on the current target.
                currentFragment?.search(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        backSearchExam.setOnClickListener {
            onBackPressed()
        }
    }

    // Builds a fragment bound to id and to the shared search field, then adds it over mainFrame.
    // It becomes the search target before the field is cleared, so the clear's search("") reaches
    // the new fragment.
    fun addFragment(id: String, mainFragment: Boolean) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val fragment = CourseRegisterFragment()
        fragment.setId(id)
        fragment.searchView=(searchViewExam)
        transaction.add(R.id.mainFrame, fragment, null).commit()

        if (!mainFragment)
        {
            transaction.addToBackStack(null)
        }
        currentFragment = fragment
        searchViewExam?.setText("")
    }

    override fun onBackPressed() {
        searchViewExam?.setText("")
        val sfm = supportFragmentManager
        // For fragments [A, B], size - 2 = 0, so A becomes the target just before super removes B.
        if (sfm.fragments.size > 1) {
            currentFragment =
                sfm.fragments[sfm.fragments.size - 2] as CourseRegisterFragment
            currentFragment?.search()
        }
        super.onBackPressed()
    }

}

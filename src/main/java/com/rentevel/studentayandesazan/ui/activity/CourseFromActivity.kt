/*
 * Shows CourseFromFragment screens layered in R.id.mainFrame and feeds the shared search field's
 * text to the fragment stored in currentFragment. onCreate adds the first one without a back-stack
 * entry, addFragment layers further fragments and resets the query, and onBackPressed clears the
 * field, hands currentFragment to the fragment beneath the top and then runs the inherited back
 * handling.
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
import com.rentevel.studentayandesazan.ui.fragment.from.CourseFromFragment

class CourseFromActivity : BaseActivity.MotherActivity() {
    private var currentFragment: CourseFromFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        // Registered listeners do not exist yet, so the empty setText inside addFragment runs no
        // search here.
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
        val myFragment: CourseFromFragment = CourseFromFragment()
        myFragment.setId(id)
        myFragment.searchView = findViewById<AppCompatEditText>(R.id.searchViewExam)
        val transaction = manager.beginTransaction()
        transaction.add(R.id.mainFrame, myFragment, null)
        // Inverted flag: hasBack true means the transaction is not added to the back stack.
        if (!hasBack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()

        // Updated before clearing the field so that the empty search fired by the watcher lands on
        // this fragment.
        currentFragment = myFragment
        findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
    }


    override fun onBackPressed() {
        findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
        // Only with two or more fragments; with [A, B, C] the size is 3, index 1 makes B current,
        // and B is asked to search again.
        if (supportFragmentManager.fragments.size > 1) {
            currentFragment = (supportFragmentManager.fragments.get(supportFragmentManager.fragments.size - 2) as CourseFromFragment)
            currentFragment?.search()
        }
        super.onBackPressed()
    }

}

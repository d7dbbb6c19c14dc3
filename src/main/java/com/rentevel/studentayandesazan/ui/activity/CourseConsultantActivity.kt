/*
 * Hosts CourseConsultantFragment screens stacked in R.id.mainFrame under one search field, sending
 * every edit of that field to the fragment held in currentFragment. onCreate adds the first
 * fragment, addFragment adds more and resets the query, and onBackPressed clears the field and
 * retargets currentFragment to the fragment below the top before the inherited back handling runs.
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
import com.rentevel.studentayandesazan.ui.fragment.filter.CourseConsultantFragment

class CourseConsultantActivity : BaseActivity.MotherActivity() {

    private var currentFragment: CourseConsultantFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        // Called before the text watcher is registered, so the setText("") inside addFragment
        // triggers no search at startup; hasBack true keeps this first fragment off the back
        // stack.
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
        val myFragment: CourseConsultantFragment = CourseConsultantFragment()
        myFragment.setId(id)
        myFragment.searchView = findViewById<AppCompatEditText>(R.id.searchViewExam)
        val transaction = manager.beginTransaction()
        transaction.add(R.id.mainFrame, myFragment, null)
        if (!hasBack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()

        // Set before the field is cleared below, so the watcher's empty search reaches the new
        // fragment rather than the previous one.
        currentFragment = myFragment
        findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
    }


    override fun onBackPressed() {
        findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
        // The cast requires every fragment in the manager to be a CourseConsultantFragment; with
        // fragments [A, B] the size is 2, index 0 selects A, and A reruns its no-argument search.
        if (supportFragmentManager.fragments.size > 1) {
            currentFragment = (supportFragmentManager.fragments.get(supportFragmentManager.fragments.size - 2) as CourseConsultantFragment)
            currentFragment?.search()
        }
        super.onBackPressed()
    }

}

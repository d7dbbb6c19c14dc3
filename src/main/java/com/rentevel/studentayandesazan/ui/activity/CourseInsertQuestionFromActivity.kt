/*
 * Stacks CourseInsertQuestionFromFragment screens in R.id.mainFrame below a single search field
 * whose text changes are passed to the fragment referenced by currentFragment. addFragment adds a
 * fragment and clears the query, and onBackPressed clears the query, shifts currentFragment to the
 * fragment under the top and then calls the inherited back handling, so currentFragment must
 * always be set before the field is cleared.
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
import com.rentevel.studentayandesazan.ui.fragment.from.CourseInsertQuestionFromFragment

class CourseInsertQuestionFromActivity : BaseActivity.MotherActivity() {
    private var currentFragment : CourseInsertQuestionFromFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course)
        // The first fragment is added before any listener exists, so no search runs yet, and
        // hasBack true leaves the back stack empty.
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
        val myFragment: CourseInsertQuestionFromFragment = CourseInsertQuestionFromFragment()
        myFragment.setId(id)
        myFragment.searchView = findViewById<AppCompatEditText>(R.id.searchViewExam)
        val transaction = manager.beginTransaction()
        transaction.add(R.id.mainFrame, myFragment, null)
        // Only a false hasBack pushes an entry that super.onBackPressed can later pop.
        if (!hasBack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()

        // Assigned first because the following setText("") fires the watcher, which searches on
        // currentFragment.
        currentFragment = myFragment
        findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
    }


    override fun onBackPressed() {
        findViewById<AppCompatEditText>(R.id.searchViewExam)?.setText("")
        if (supportFragmentManager.fragments.size > 1) {
            // The cast assumes only CourseInsertQuestionFromFragment instances sit in the manager;
            // with two fragments, index 0 becomes current and reruns its no-argument search.
            currentFragment = (supportFragmentManager.fragments.get(supportFragmentManager.fragments.size - 2) as CourseInsertQuestionFromFragment)
            currentFragment?.search()
        }
        super.onBackPressed()
    }
}

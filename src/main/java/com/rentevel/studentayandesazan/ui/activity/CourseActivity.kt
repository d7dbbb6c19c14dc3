/*
 * Shows course lists as a stack of CourseFragment instances in mainFrame and sends the search box
 * text to whichever fragment is current. addFragment pushes a fragment and makes it current.
 * onBackPressed moves current back to the fragment below before the stack pops.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.fragment.filter.CourseFragment
import kotlinx.android.synthetic.main.activity_course.*

class CourseActivity : BaseActivity.MotherActivity() {

    private var currentFragment:CourseFragment? = null


    companion object{
        var  isMedia:Boolean = false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_course)

        addFragment("",true)





        btnClearExam.setOnClickListener {
            searchViewExam?.setText("")
            currentFragment?.search("")
        }

        searchViewExam?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                currentFragment?.search(s.toString())

            }
        })

        backSearchExam.setOnClickListener { onBackPressed() }

    }

    // When isFull is true, the fragment is added without a back-stack entry, as onCreate does for
    // the root; when false, Back removes it. Clearing the box afterwards fires the watcher, which
    // sends "" to the new current fragment.
    fun addFragment(id:String,isFull:Boolean){
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        val fragment=CourseFragment()
        fragment.setId(id)
        fragment.searchView = findViewById(R.id.searchViewExam)
        transaction.add(R.id.mainFrame,fragment,null)
        if(!isFull)
            transaction.addToBackStack(null)
        transaction.commit()
        currentFragment = fragment
        searchViewExam?.setText("")

    }

    override fun onBackPressed() {
        searchViewExam?.setText("")
        // Every fragment here must be a CourseFragment or the cast throws. With [root, child],
        // size 2 picks index 0, the root, before super pops the child.
        if(supportFragmentManager.fragments.size>1) {
            currentFragment = supportFragmentManager.fragments[supportFragmentManager.fragments.size-2] as CourseFragment
            currentFragment?.search()
        }
        super.onBackPressed()
    }


}

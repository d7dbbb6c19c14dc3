package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.os.Bundle
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.fragment.home.SearchTeacherFragment

/**
 * The teacher search screen opened from the home page: it only hosts SearchTeacherFragment.
 */
class SearchActivity : BaseActivity.MotherActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainFrame, SearchTeacherFragment())
                .commit()
        }
    }
}

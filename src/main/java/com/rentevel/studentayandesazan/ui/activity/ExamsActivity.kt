/*
 * Shows two exam fragment pages in a ViewPager linked to a tab strip whose tabs get a custom view,
 * and clears the FILTER preferences when destroyed. setupTabLayout must run after setupViewPager,
 * because setupWithViewPager builds the tabs from the adapter's page titles.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.ui.fragment.online_exam.AllExamsFragment
import com.rentevel.studentayandesazan.ui.fragment.online_exam.TeachersExamsFragment

import kotlinx.android.synthetic.main.activity_exams.*

class ExamsActivity : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exams)
        setupViewPager()
        setupTabLayout()
    }

    private fun setupViewPager() {
        val adapter: ViewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(AllExamsFragment(), "همه آزمون ها")
        adapter.addFragment(TeachersExamsFragment(), "آزمون های دبیران من")
        // Setting the limit to the page count (2) keeps both fragments alive while switching tabs.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        viewPager.currentItem = 0
    }

    private fun setupTabLayout() {
        tabLayout.setupWithViewPager(viewPager)
        // The range includes tabCount itself; getTabAt returns null for that last index, so the
        // safe call skips it.
        for (i in 0..tabLayout.tabCount) {
            val tab: View = View.inflate(this, R.layout.custom_tab_layout, null)
            tabLayout.getTabAt(i)?.customView = tab
        }
    }

    override fun onDestroy() {
        // Wipes the FILTER preference store each time this activity is destroyed, so saved filter
        // values do not outlive it.
        SharedPreferencesHelper(this@ExamsActivity, "FILTER").clearAll(this)
        super.onDestroy()
    }

}

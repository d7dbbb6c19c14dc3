/*
 * Hosts two exam tabs, the user's own exams and all exams, in a ViewPager joined to a TabLayout,
 * and publishes the running instance through a companion field set in onCreate and cleared in
 * onDestroy. setupViewPager must run before setupTabLayout, because setupWithViewPager builds the
 * tabs from the adapter's pages and their titles.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.ui.fragment.ouj.ExamsFragment
import com.rentevel.studentayandesazan.ui.fragment.ouj.MyExamFragment

import kotlinx.android.synthetic.main.activity_exam_main.*

class ExamMainActivity : BaseActivity.MotherActivity() {
    companion object {
        /**
         * Refers to the live instance; null before onCreate and after onDestroy.
         */
        var examMainActivity: BaseActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_main)
        setupViewPager()
        setupTabLayout()
        examMainActivity = this

        btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupTabLayout() {
        tabLayout.setupWithViewPager(viewPager)
        // The range includes tabCount; with two tabs it visits 0, 1 and 2, and for index 2
        // getTabAt returns null, so the safe call skips it.
        for (i in 0..tabLayout.tabCount) {
            val tab = View.inflate(this, R.layout.custom_tab_layout, null)
            tabLayout.getTabAt(i)?.customView = tab
        }
    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(MyExamFragment(), "آزمون های من")
        adapter.addFragment(ExamsFragment(), "آزمون ها")
        // With the limit equal to the page count (two), both fragments stay alive and are not
        // rebuilt when the user switches tabs.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        // Opens on the user's own exams.
        viewPager.currentItem = 0
    }
    override fun onDestroy() {
        super.onDestroy()
        examMainActivity = null
    }
}

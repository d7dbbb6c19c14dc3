package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.ui.fragment.sana_exam.SanaAnswerFragment
import com.rentevel.studentayandesazan.ui.fragment.sana_exam.SanaQuestionFragment

import kotlinx.android.synthetic.main.activity_sana_exam.*

class SanaExamActivity : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sana_exam)
        setupViewPager()
        // Must follow setupViewPager, because setupWithViewPager builds the tabs from the
        // adapter's page titles.
        setupTabLayout()
    }

    private fun setupViewPager() {
        //initializing viewPager adapter
        val adapter = ViewPagerAdapter(supportFragmentManager)
        //add fragment to viewPager adapter
        adapter.addFragment(SanaQuestionFragment(), "آزمون ها")
        adapter.addFragment(SanaAnswerFragment(), "پاسخنامه ها")
        //set Limit and Adapter to view pager
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        viewPager.currentItem = 0
    }

    private fun setupTabLayout() {
        //set tab layout to viewPager
        tabLayout.setupWithViewPager(viewPager)
        //create custom tab layout
        val tabCount = tabLayout.tabCount
        // The range is inclusive, so two tabs give three passes. getTabAt(2) returns null, and the
        // safe call skips it.
        for (index in 0..tabCount) {
            //inflat tab layout
            val tab = View.inflate(this, R.layout.custom_tab_layout, null)
            //reference view layout tab at index
            tabLayout.getTabAt(index)?.customView = tab
        }
    }
}

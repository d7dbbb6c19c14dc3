/*
 * Hosts a two-tab pager of consultant fragments and picks one of two fragment pairs based on the
 * launching intent. While it exists, the activity stores itself in static fields of
 * DetailsConsultantActivity and DetailsConsultantCourseSelectionActivity. onDestroy sets both
 * fields back to null so they do not hold a destroyed activity. onCreate must fill the pager
 * before calling setupTabLayout, because the tabs are built from the pager's adapter.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.ui.fragment.consultant.MyConsultantFragment
import com.rentevel.studentayandesazan.ui.fragment.consultant.SearchConsultantFragment
import com.rentevel.studentayandesazan.ui.fragment.course_selection.MyConsultantCourseSelectionFragment
import com.rentevel.studentayandesazan.ui.fragment.course_selection.SearchConsultantCourseSelectionFragment

class MyConsultantActivity : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_consultant)
        DetailsConsultantActivity.myConsultantActivity = this
        DetailsConsultantCourseSelectionActivity.myConsultantCourseSelectionActivity = this

        // A missing or empty con extra selects the course-selection fragments; any non-empty value
        // selects the plain consultant fragments.
        if(intent?.getStringExtra("con").isNullOrEmpty()){
            setupViewPagerCourseSelection()
        }else{
            setupViewPager()
        }

        setupTabLayout()
    }
    private fun setupViewPager() {

        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(
            SearchConsultantFragment(),
            "مشاور ها"
        )
        adapter.addFragment(
            MyConsultantFragment(),
            "مشاور های من"
        )
        // The limit equals the page count, here 2, so both fragments stay alive while the user
        // switches between the tabs.
        findViewById<ViewPager>(R.id.viewPagerMyConsultant).offscreenPageLimit =
            adapter.count
        findViewById<ViewPager>(R.id.viewPagerMyConsultant).adapter =
            adapter
        findViewById<ViewPager>(R.id.viewPagerMyConsultant).currentItem =
            0
    }
    private fun setupViewPagerCourseSelection() {

        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(
            SearchConsultantCourseSelectionFragment(),
            "مشاور ها"
        )
        adapter.addFragment(
            MyConsultantCourseSelectionFragment(),
            "مشاور های من"
        )
        findViewById<ViewPager>(R.id.viewPagerMyConsultant).offscreenPageLimit =
            adapter.count
        findViewById<ViewPager>(R.id.viewPagerMyConsultant).adapter =
            adapter
        findViewById<ViewPager>(R.id.viewPagerMyConsultant).currentItem =
            0
    }

    private fun setupTabLayout() {
        // setupWithViewPager creates one tab per adapter page, using the titles given to
        // addFragment, so tabCount is read only after this call.
        findViewById<TabLayout>(R.id.tabLayoutMyConsultant)
            .setupWithViewPager(findViewById<ViewPager>(R.id.viewPagerMyConsultant))
        val tabsCount = findViewById<TabLayout>(R.id.tabLayoutMyConsultant).tabCount

        for (i in 0..tabsCount) {
            // A new view is inflated from custom_tab_layout for each index and set as that tab's
            // customView.
            val view: View = View.inflate(this, R.layout.custom_tab_layout, null)
            findViewById<TabLayout>(R.id.tabLayoutMyConsultant).getTabAt(i)?.customView = view
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DetailsConsultantActivity.myConsultantActivity = null
        DetailsConsultantCourseSelectionActivity.myConsultantCourseSelectionActivity = null
    }
}

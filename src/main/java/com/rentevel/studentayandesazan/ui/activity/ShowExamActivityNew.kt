/*
 * Hosts two tabs, exam details and teachers, over one ViewPager. While alive, it publishes itself
 * through the static TeacherExamActivity.showExamActivityNew and clears that field in onDestroy.
 * setupViewPager must run before setupTabLayout, because the tabs are created from the adapter's
 * pages.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.ui.fragment.online_exam.DetailsExamFragment
import com.rentevel.studentayandesazan.ui.fragment.online_exam.TeachersExamFragment

class ShowExamActivityNew : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_exam_new)

        setupViewPager()
        setupTabLayout()

        // Other code reaches this screen through this static field, so it is set only after the
        // pager and tabs exist.
        TeacherExamActivity.showExamActivityNew = this

        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(DetailsExamFragment(), "آزمون")
        adapter.addFragment(TeachersExamFragment(), "دبیرها")
        // Setting the limit to the page count keeps both fragments alive, so switching tabs does
        // not recreate them.
        findViewById<ViewPager>(R.id.viewPagerExam).offscreenPageLimit = adapter.count
        findViewById<ViewPager>(R.id.viewPagerExam).adapter = adapter
        findViewById<ViewPager>(R.id.viewPagerExam).currentItem = 0
    }

    private fun setupTabLayout() {
        findViewById<TabLayout>(R.id.tabLayoutExam).setupWithViewPager(findViewById<ViewPager>(R.id.viewPagerExam))
        // The range is inclusive, so on the final pass i equals tabCount and getTabAt returns
        // null; the ?. then skips that assignment.
        for (i in 0..findViewById<TabLayout>(R.id.tabLayoutExam).tabCount) {
            val customTabView = View.inflate(this, R.layout.custom_tab_layout, null)
            findViewById<TabLayout>(R.id.tabLayoutExam).getTabAt(i)?.customView = customTabView
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field stops the static reference from holding this destroyed activity.
        TeacherExamActivity.showExamActivityNew = null
    }

}

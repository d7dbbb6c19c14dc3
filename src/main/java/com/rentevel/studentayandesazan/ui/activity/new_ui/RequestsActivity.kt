/*
 * Hosts two pages in a tabbed ViewPager: a requests page and an archive page. onCreate stores the
 * activity in ReserveActivity.homeActivity and onDestroy clears it, so that static reference lasts
 * only as long as this screen. The pager is filled before the tabs are bound, because
 * setupWithViewPager builds its tabs from the adapter's pages.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui

import android.os.Bundle
import android.view.View
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.activity.ReserveActivity
import com.rentevel.studentayandesazan.ui.fragment.home.home.MyProgramFragment
import com.rentevel.studentayandesazan.ui.fragment.home.home.MyRequestFragment
import kotlinx.android.synthetic.main.activity_requests.*
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView

class RequestsActivity : BaseActivity.MotherActivity() {

    lateinit var fancyView1: FancyShowCaseView
    lateinit var queue: FancyShowCaseQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_requests)
        ReserveActivity.homeActivity = this
        setupViewPager()
        setupTabLayout()
    }

    private fun setupTabLayout() {
        tabLayout.setupWithViewPager(viewPager)

        // Each tab that exists gets its own freshly inflated custom_tab_layout view.
        for (number in 0..tabLayout.tabCount) {

            val view = View.inflate(this, R.layout.custom_tab_layout, null)
            tabLayout.getTabAt(number)?.customView = view
        }
    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)

        val fragmentMyRequest = MyRequestFragment()

        val fragmentMyProgram = MyProgramFragment()
        // The archive page is a MyProgramFragment whose myProgram has IsArchived set before the
        // fragment is added.
        fragmentMyProgram.myProgram.IsArchived = true

        adapter.addFragment(fragmentMyRequest, "درخواست ها")
        adapter.addFragment(fragmentMyProgram, "بایگانی")

        // A limit equal to the page count keeps both fragments attached while the user switches
        // tabs.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        viewPager.currentItem = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so that the static reference does not outlive this activity.
        ReserveActivity.homeActivity = null
    }
}

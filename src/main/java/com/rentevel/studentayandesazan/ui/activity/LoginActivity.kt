/*
 * Hosts the two login steps as pages of one ViewPager. Both fragments get a reference to the
 * pager. Back only leaves the screen from the first page.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.ui.fragment.register.FirstLoginFragment
import com.rentevel.studentayandesazan.ui.fragment.register.SecondLoginFragment

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val fragmentManager = supportFragmentManager
        val viewPagerAdapter = ViewPagerAdapter(fragmentManager)

        val authOne = FirstLoginFragment()
        val authTwo = SecondLoginFragment()

        // Each step fragment holds the shared pager, so it can reach the other page.
        authTwo.viewPager = viewPager
        authOne.viewPager = viewPager

        viewPagerAdapter.addFragment(authOne,"1")
        viewPagerAdapter.addFragment(authTwo,"2")


        viewPager.adapter = viewPagerAdapter
        // The limit equals the page count (2), so neither login page is destroyed while the user
        // moves between them.
        viewPager.offscreenPageLimit = viewPagerAdapter.count

    }

    override fun showProgressBar() {
    }

    override fun hideProgressBar() {
    }

    // On the second page the back press is dropped and the user stays on the same page.
    override fun onBackPressed() {
        if (viewPager.currentItem == 0) {
            super.onBackPressed()
        }
    }
}

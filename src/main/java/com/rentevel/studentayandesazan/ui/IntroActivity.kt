/*
 * Shows five slides built from custom layouts. When the user either skips or finishes them, it
 * stores 1 under "IntroA" in the "USER" preferences and closes the screen. The helper is created
 * in onCreate and used only by the two button callbacks, so those callbacks rely on onCreate
 * having run first.
 */
package com.rentevel.studentayandesazan.ui

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroCustomLayoutFragment
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper

class IntroActivity : AppIntro() {
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPreferencesHelper = SharedPreferencesHelper(this, "USER")

        // Slides appear in the order they are added, from layout1 through layout5.
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout1))
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout2))
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout3))
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout4))
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_custom_layout5))


        setSkipText("انصراف")
        setColorSkipButton(ContextCompat.getColor(this, R.color.black))
        setDoneText("تمام")
        setColorDoneText(ContextCompat.getColor(this, R.color.black))
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)

        // Skip and Done store the same value, so the stored flag does not tell a skipped intro
        // from a finished one.
        sharedPreferencesHelper.setInt("IntroA", 1)
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)

        sharedPreferencesHelper.setInt("IntroA", 1)
        finish()
    }
}

/*
 * Shows the activity_register layout on top of BaseActivity.MotherActivity and adds no logic of
 * its own.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui

import android.os.Bundle
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.activity.BaseActivity

class RegisterActivity : BaseActivity.MotherActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
    }
}

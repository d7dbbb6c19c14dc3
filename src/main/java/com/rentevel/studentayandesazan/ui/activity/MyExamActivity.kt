/*
 * Shows the exam screen from its layout and returns to the previous screen when the back button is
 * tapped.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageButton

import com.rentevel.studentayandesazan.R

class MyExamActivity : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_exam)

        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
    }
}

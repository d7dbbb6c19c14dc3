/*
 * Shows the activity_create_work layout and nothing else, extending AppCompatActivity directly
 * rather than BaseActivity.MotherActivity.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.rentevel.studentayandesazan.R

class CreateWorkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_work)
    }
}

/*
 * Shows the activity_exam_send_teacher layout when created and adds nothing beyond the base
 * MotherActivity.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle

import com.rentevel.studentayandesazan.R

class ExamSendTeacherActivity : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_send_teacher)
    }
}

/*
 * Menu screen with three buttons: one opens SanaExamActivity, one opens BudgetingActivity with a
 * "type" extra, and one goes back through onBackPressed.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.BudgetingActivity

import kotlinx.android.synthetic.main.activity_sana.*

class SanaActivity : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sana)

        btn_sana_exam.setOnClickListener {
            startActivity(Intent(this, SanaExamActivity::class.java))
        }

        btn_sana_budgeting.setOnClickListener {
            val intent = Intent(this, BudgetingActivity::class.java)
            // The type is passed as the String "13", not as an Int.
            intent.putExtra("type","13")
            startActivity(intent)
        }

        btn_back_sana.setOnClickListener {
            onBackPressed()
        }
    }
}

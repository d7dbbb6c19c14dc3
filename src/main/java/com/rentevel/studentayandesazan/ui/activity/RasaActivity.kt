/*
 * Menu screen with a back button and three buttons that open other screens: MasterActivity with no
 * extras, ChatActivity with the course extra ChatWorkFolder, and MasterActivity with a rasa extra.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.activity.ChatActivity
import kotlinx.android.synthetic.main.activity_rasa.*

class RasaActivity : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rasa)

        btn_back_rasa.setOnClickListener { onBackPressed() }
        btn_daily_activity.setOnClickListener {
            startActivity(Intent(this, MasterActivity::class.java))

        }
        btn_chat.setOnClickListener {
            val intentChat = Intent(this, ChatActivity::class.java)
            intentChat.putExtra("course", "ChatWorkFolder")
            startActivity(intentChat)
        }
        btn_monthly_assessment.setOnClickListener {
            // This launch differs from the daily-activity button only by the rasa extra.
            val intentRasa = Intent(this, MasterActivity::class.java)
            intentRasa.putExtra("rasa","rasa")
            startActivity(intentRasa)

        }
    }



}

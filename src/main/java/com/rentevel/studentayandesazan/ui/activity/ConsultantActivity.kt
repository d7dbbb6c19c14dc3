/*
 * Shows the consultant menu, where three buttons open the consultant, program and chat screens and
 * a fourth closes the screen. While alive, the activity publishes itself through the static
 * DetailsConsultantActivity.consultantActivity field, and onDestroy resets it to null. A private
 * guided tour builds three overlays that each highlight one menu button and chains them in a
 * FancyShowCaseQueue. Each overlay's next button hides it so the queue moves on, and its dismiss
 * button cancels the remaining steps.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.activity.ChatActivity
import kotlinx.android.synthetic.main.activity_consultant.*
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ConsultantActivity : BaseActivity.MotherActivity() {

    /**
     * The overlays and the queue are lateinit because the click handlers inside each overlay refer
     * to them. showCaseView assigns all of them before queue.show(), so none is uninitialized by
     * the time a user can tap.
     */
    lateinit var fancyView1: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView
    lateinit var fancyView3: FancyShowCaseView
    lateinit var queue: FancyShowCaseQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_consultant)


        DetailsConsultantActivity.consultantActivity = this


        btnMyConsultant.setOnClickListener {
            val intent = Intent(this, MyConsultantActivity::class.java)
            intent.putExtra("con", "con")
            startActivity(intent)
        }

        btnProgramConsultant.setOnClickListener {
            val intent = Intent(this, MyProgramConsultantActivity::class.java)
            startActivity(intent)
        }


        chat_btn.setOnClickListener {
            val intent = Intent(this, ChatActivity::class.java)
            startActivity(intent)
        }

        btnBackConsultant.setOnClickListener { onBackPressed() }

    }


    // Guided tour over the consultant options, shown one after another
    @SuppressLint("InflateParams")
    private fun showCaseView() {

        // Each step puts a rounded rectangle around one button and ignores taps on the dimmed
        // area, so only the inflated layout's buttons move the tour on. The queue order is
        // program, then chat, then my consultant.
        fancyView1 = FancyShowCaseView.Builder(this)
            .focusOn(findViewById<LinearLayoutCompat>(R.id.btnProgramConsultant))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, OnViewInflateListener { view ->

                val rlParams = view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams

                // -1 equals RelativeLayout.TRUE, so this turns on the centering rule for the
                // subtitle. The params are written back so the view picks up the change.
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)

                view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = rlParams

                // The helper text is looked up by index: 20 here, then 25 and 26 for the next two
                // steps.
                view.findViewById<AppCompatTextView>(R.id.tvSub).text =
                    Utils.getHelperText(this@ConsultantActivity, 20)



                view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener {
                    // Hiding the current overlay is what lets the queue show the next one, and the
                    // tour ends after the third.
                    fancyView1.hide()
                }

                view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener {
                    // Cancels every remaining step of the tour, not just this overlay.
                    queue.cancel(true)
                }

            })
            .build()

        fancyView2 = FancyShowCaseView.Builder(this)
            .focusOn(findViewById<LinearLayoutCompat>(R.id.chat_btn))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, OnViewInflateListener { view ->

                val rlParams = view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams

                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)

                view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = rlParams

                view.findViewById<AppCompatTextView>(R.id.tvSub).text =
                    Utils.getHelperText(this@ConsultantActivity, 25)

                view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener {
                    fancyView2.hide()
                }
                view.findViewById<AppCompatButton>(R.id.btn_dismiss)
                    .setOnClickListener { queue.cancel(true) }
            })
            .build()

        fancyView3 = FancyShowCaseView.Builder(this)
            .focusOn(findViewById<LinearLayoutCompat>(R.id.btnMyConsultant))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, OnViewInflateListener { view ->

                val rlParams = view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams

                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1)

                view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = rlParams

                view.findViewById<AppCompatTextView>(R.id.tvSub).text =
                    Utils.getHelperText(this@ConsultantActivity, 26)

                view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener {
                    fancyView3.hide()
                }
                view.findViewById<AppCompatButton>(R.id.btn_dismiss)
                    .setOnClickListener { queue.cancel(true) }
            })
            .build()


        // The order of the queue decides the order of the tour. show() displays the first overlay,
        // and each later one follows as the previous one is hidden.
        queue = FancyShowCaseQueue()
            .add(fancyView1)
            .add(fancyView2)
            .add(fancyView3)

        queue.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference set in onCreate so it does not point at a destroyed
        // activity.
        DetailsConsultantActivity.consultantActivity = null
    }
}

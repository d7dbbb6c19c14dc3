/*
 * Shows buttons that open MyConsultantActivity and ChatActivity. While this activity is alive,
 * DetailsConsultantCourseSelectionActivity holds it in a static field, which onDestroy clears.
 * showCaseView builds a two-step FancyShowCaseQueue that highlights the consultant button and then
 * the chat button. Both steps' dismiss buttons cancel the whole queue, so queue must be assigned
 * before either view is shown.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.activity.ChatActivity
import com.rentevel.studentayandesazan.core.hide
import kotlinx.android.synthetic.main.activity_course_selection.*
import kotlinx.android.synthetic.main.show_case_custom.view.*
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class CourseSelectionActivity : BaseActivity.MotherActivity() {
    /**
     * These lateinit fields are set only in showCaseView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fancyView1: FancyShowCaseView
    lateinit var queue: FancyShowCaseQueue
    lateinit var fancyView2: FancyShowCaseView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_selection)
        // Stored statically so DetailsConsultantCourseSelectionActivity can reach this instance;
        // onDestroy resets it to null so a destroyed activity is not kept.
        DetailsConsultantCourseSelectionActivity.consultantCourseSelectionActivity =
            this@CourseSelectionActivity
        btnChatCourseSelection.setOnClickListener {

        }
        btnConsultantCourseSelection.setOnClickListener {
            val intent = Intent(this@CourseSelectionActivity, MyConsultantActivity::class.java)
            startActivity(intent)
        }
        btnChatCourseSelection.setOnClickListener {
            val intent = Intent(this@CourseSelectionActivity, ChatActivity::class.java)
            // The extra key and its value are both the string "course".
            intent.putExtra("course", "course")
            startActivity(intent)
        }
        btnBackConsultant.setOnClickListener {
            onBackPressed()
        }
    }

    // Guided tour over the consultant and chat buttons
    private fun showCaseView() {

        // closeOnTouch(false) means only the custom view's buttons advance or end the tour.
        fancyView1 = FancyShowCaseView.Builder(this)
            .focusOn(btnConsultantCourseSelection)
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    // Pins tvSub to the bottom of its RelativeLayout parent. The margin is set on
                    // the same params object already given to tvSub.
                    val params = view.tvSub.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                    view.tvSub.layoutParams = params
                    params.bottomMargin = 130
                    // The helper text is looked up by key 29; the second step uses 30.
                    view.tvSub.text = Utils.getHelperText(this@CourseSelectionActivity, 29)
                    view.btn_next.setOnClickListener {
                        // Hiding the first view lets the queue move on to fancyView2.
                        fancyView1.hide()
                    }
                    view.btn_dismiss.setOnClickListener {
                        // cancel(true) ends the whole queue, not just this step.
                        queue.cancel(true)
                    }
                }
            })
            .build()

        fancyView2 = FancyShowCaseView.Builder(this)
            .focusOn(btnChatCourseSelection)
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.tvSub.text = Utils.getHelperText(this@CourseSelectionActivity, 30)
                    // On the last step the next button is hidden, leaving only dismiss.
                    view.btn_next.hide()
                    view.btn_dismiss.setOnClickListener {
                        queue.cancel(true)
                    }
                }
            })
            .build()

        // Assigned before show() because the dismiss handlers of both views read queue.
        queue = FancyShowCaseQueue().apply {
            add(fancyView1)
            add(fancyView2)
            show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DetailsConsultantCourseSelectionActivity.consultantCourseSelectionActivity = null
    }
}

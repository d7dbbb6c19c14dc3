/*
 * Shows a menu screen whose three buttons lead to exam and budgeting screens, plus a back button,
 * all wired in onCreate. showCaseView builds a guided tour of three spotlight overlays, one per
 * menu button, and chains them in a FancyShowCaseQueue. The overlays and the queue are shared
 * fields. Each overlay's listeners refer to its own field and to queue, so every field must be
 * assigned before any overlay is clicked. showCaseView assigns all of them before calling show.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.BudgetingActivity

import kotlinx.android.synthetic.main.activity_zhivar.*
import kotlinx.android.synthetic.main.show_case_custom.view.*

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ZhivarActivity : BaseActivity.MotherActivity() {

    /**
     * Each overlay is lateinit because it is only built inside showCaseView; its own next button
     * reads the field to hide itself.
     */
    lateinit var fancyView1: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView
    lateinit var fancyView3: FancyShowCaseView
    /**
     * Plays the overlays one after another, and any overlay's dismiss button cancels it.
     */
    lateinit var queue: FancyShowCaseQueue


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The synthetic button references below look views up in this layout, so it must be set
        // first.
        setContentView(R.layout.activity_zhivar)

        //**********************On Click**********************

        // btn doing question
        btnQuestionMain.setOnClickListener {

            // The button's tag is read as text and parsed, so a missing tag gives the string
            // "null" and a non-numeric tag makes toInt throw NumberFormatException.
            Utils.checkUserNew(ExamMainActivity::class.java, this, getString(R.string.checkUser), btnQuestionMain.tag.toString().toInt())


        }

        btnBudgetingTest.setOnClickListener {
            // Sends the fixed string "11" as the "type" extra.
            goToBudgeting("11")
        }

        btnMyExam.setOnClickListener {
            // Uses the same string resource and reads btnQuestionMain's tag, as the question
            // button does, but targets MyExamActivity.
            Utils.checkUserNew(MyExamActivity::class.java, this, getString(R.string.checkUser), btnQuestionMain.tag.toString().toInt())
        }

        // btn Back Ouj
        btn_back_ouj.setOnClickListener {
            onBackPressed()
        }


    }


    //********************* Methods **********************
    private fun goToBudgeting(type: String?) {
        val intent = Intent(this, BudgetingActivity::class.java)
        // type may be null, in which case a null String is stored under "type".
        intent.putExtra("type", type)
        startActivity(intent)
    }

    private fun showCaseView() {
        // closeOnTouch(false) means only the custom layout's buttons can advance or close the
        // tour.
        fancyView1 = FancyShowCaseView.Builder(this)
                .focusOn(btnQuestionMain)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .closeOnTouch(false)
                .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {

                        //center description
                        var lp: RelativeLayout.LayoutParams = view.tvSub.layoutParams as RelativeLayout.LayoutParams
                        // The cast requires tvSub's parent to be a RelativeLayout; otherwise it
                        // throws ClassCastException.
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        view.tvSub.layoutParams = lp
                        //set text
                        view.tvSub.text = Utils.getHelperText(this@ZhivarActivity, 17)

                        //Click events buttons
                        view.btn_next.setOnClickListener(View.OnClickListener {
                            // Hiding only this overlay lets the queue move on to the next one.
                            fancyView1.hide()
                        })
                        view.btn_dismiss.setOnClickListener(View.OnClickListener {
                            // Cancelling the queue stops the whole tour, so later overlays are
                            // never shown.
                            queue.cancel(true)
                        })


                    }
                }).build()

        fancyView2 = FancyShowCaseView.Builder(this)
                .focusOn(btnBudgetingTest)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .closeOnTouch(false)
                .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {

                        //center description
                        var lp: RelativeLayout.LayoutParams = view.tvSub.layoutParams as RelativeLayout.LayoutParams
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        view.tvSub.layoutParams = lp

                        view.tvSub.text = Utils.getHelperText(this@ZhivarActivity, 18)

                        //Click events buttons
                        view.btn_next.setOnClickListener(View.OnClickListener {
                            fancyView2.hide()
                        })
                        view.btn_dismiss.setOnClickListener(View.OnClickListener {
                            queue.cancel(true)
                        })


                    }
                }).build()

        fancyView3 = FancyShowCaseView.Builder(this)
                .focusOn(btnMyExam)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .closeOnTouch(false)
                .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {

                        //center description
                        var lp: RelativeLayout.LayoutParams = view.tvSub.layoutParams as RelativeLayout.LayoutParams
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        view.tvSub.layoutParams = lp

                        view.tvSub.text = Utils.getHelperText(this@ZhivarActivity, 19)
                       //Click events buttons
                        view.btn_next.setOnClickListener(View.OnClickListener {
                            fancyView3.hide()
                        })
                        view.btn_dismiss.setOnClickListener(View.OnClickListener {
                            queue.cancel(true)
                        })


                    }
                }).build()

        // Overlays play in the order they are added: question, budgeting, then my exams.
        queue = FancyShowCaseQueue()
                .add(fancyView1)
                .add(fancyView2)
                .add(fancyView3)

        queue.show()
    }

    override fun showProgressBar() {

    }

    override fun hideProgressBar() {

    }

}

/*
 * Loads, shows and submits a parent assessment made of four text fields, tied to
 * AssessmentActivity.masterId and to one month. onViewCreated sets date to the first day of the
 * current month and fetches that month's record. Picking a month in the dialog resets existId and
 * fetches again, so the fields either mirror the server record for date or are cleared. Both
 * requests add their subscription to one CompositeDisposable, which onDestroyView clears. Sending
 * happens only after all four non-empty checks pass.
 */
package com.rentevel.studentayandesazan.ui.fragment.assessment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.getPersianMonth
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AssessmentParentBody
import com.rentevel.studentayandesazan.model.body.GetAssessmentParentBody
import com.rentevel.studentayandesazan.model.result.AssessmentParentResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.AssessmentActivity
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.dialog_number_picker.view.*
import kotlinx.android.synthetic.main.fragment_assessment_parent.*

class AssessmentParentFragment : Fragment() {
    // Empty while no record is loaded for the current date. Set by setDataToView, reset by
    // clearView and when a new date is picked, and sent as the id in sendAssessment.
    var existId: String = ""
    // Set once in onViewCreated from the first two slash-separated parts of Utils.today(); the
    // month dialog changes date but never these.
    var year: String = ""
    var month: String = ""
    // The day part is always 1: onViewCreated builds year/month/1, and the dialog's day picker
    // allows only 1, giving values such as 1400/7/1. Both requests send it, and showDialogCalender
    // parses it back.
    var date: String = ""
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assessment_parent, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Utils.today() must yield at least two parts separated by "/", or the indexing below
        // throws.
        val nowDate = Utils.today().split("/")
        year = nowDate[0].trim()
        month = nowDate[1].trim()
        date = "$year/$month/1"
        btn_date.text = "$year/$month/1"
        getAssessmentParent()
        btn_send_assessment.setOnClickListener {
            // The && chain stops at the first empty field, so on one tap only that field's error
            // label is updated; the later labels keep their previous state.
            if (validationBestWorkSample() && validationThingsHaveImprove() && validationThingsNeedMoreEffort() && validationRecommendation())
                sendAssessment()
        }
        btn_date.setOnClickListener {
            showDialogCalender()
        }
    }

    override fun onDestroyView() {
        // clear() disposes pending requests but leaves the container usable, so a recreated view
        // can still add new subscriptions.
        disposables.clear()
        super.onDestroyView()
    }

    // Shows the progress bar and posts masterId, date and token; the token is null when the
    // fragment has no context.
    private fun getAssessmentParent() {
        progressBar.show()
        val body = GetAssessmentParentBody()
        body.masterId = AssessmentActivity.masterId
        body.date = date
        body.token = this.context?.let { Utils.getToken(it) }
        ServiceHelper.getAssessmentParent(body, object : Observer<MyResponse<AssessmentParentResult>> {
            override fun onNext(response: MyResponse<AssessmentParentResult>) {
                progressBar.hide()
                // Code 0 with a result fills the fields, code 0 without one empties them, and any
                // other code only shows the server message, leaving the fields and existId as they
                // were.
                if (response.code != null && response.code == 0) {
                    if (response.result != null) {
                        // setDataToView dereferences result.id with !!, so a successful record
                        // must carry an id.
                        setDataToView(response.result!!)
                    } else
                        clearView()
                } else
                    context.toast(response.message)
            }

            override fun onError(e: Throwable) {
                progressBar.hide()
                this@AssessmentParentFragment.toast("خطا در برقراری ارتباط با سرور")
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        })
    }

    // Copies the four texts into the edit fields and keeps the record id, so a later send refers
    // to this record.
    private fun setDataToView(result: AssessmentParentResult) {
        existId = result.id!!
        et_bestWork_sample.setText(result.bestWorkSample)
        et_things_have_improve.setText(result.thingsHaveImprove)
        et_things_need_more_effort.setText(result.thingsNeedMoreEffort)
        et_recommendation.setText(result.recommendation)
    }

    // Empties all four fields and existId, used when the server has no record for date.
    private fun clearView() {
        existId = ""
        et_bestWork_sample.setText("")
        et_things_have_improve.setText("")
        et_things_need_more_effort.setText("")
        et_recommendation.setText("")
    }

    // Sends the current text of the four fields with masterId, date and existId, which is empty
    // when no record was loaded for this date.
    private fun sendAssessment() {
        progressBar.show()
        val body = AssessmentParentBody()
        body.bestWorkSample = et_bestWork_sample.text.toString()
        body.thingsHaveImprove = et_things_have_improve.text.toString()
        body.thingsNeedMoreEffort = et_things_need_more_effort.text.toString()
        body.recommendation = et_recommendation.text.toString()
        body.masterId = AssessmentActivity.masterId
        body.date = date
        body.id = existId
        body.token = this.context?.let { Utils.getToken(it) }
        ServiceHelper.sendAssessmentParent(body, object : Observer<MyResponse<AssessmentParentResult>> {
            override fun onNext(response: MyResponse<AssessmentParentResult>) {
                progressBar.hide()
                if (response.code != null && response.code == 0) {
                    // When the fragment is detached, activity is null and the result call is
                    // skipped; a host of any other type makes the cast throw.
                    val parentActivity = activity as AssessmentActivity?
                    parentActivity?.setResultAssessment()
                } else
                    context.toast(response.message)
            }

            override fun onError(e: Throwable) {
                progressBar.hide()
                this@AssessmentParentFragment.toast("خطا در برقراری ارتباط با سرور")
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showDialogCalender() {
        val dialogBuilder = context?.let { AlertDialog.Builder(it) }
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_number_picker, null)
        dialogBuilder?.setView(dialogView)
        val alertDialog: AlertDialog? = dialogBuilder?.create()

        // The displayed month names come from getPersianMonth; NumberPicker needs that array to
        // hold at least twelve entries for the range 1 to 12.
        dialogView.month_number_picker.minValue = 1
        dialogView.month_number_picker.maxValue = 12
        dialogView.month_number_picker.displayedValues = getPersianMonth()
        dialogView.day_number_picker.minValue = 1
        dialogView.day_number_picker.maxValue = 1
        dialogView.year_number_picker.minValue = 1399
        dialogView.year_number_picker.maxValue = 1500
        dialogView.day_number_picker.value = 1
        val selected = date.split("/")
        // For date "1400/7/1" the year picker starts at 1400 and the month picker at 7.
        dialogView.year_number_picker.value = selected[0].trim().toInt()
        dialogView.month_number_picker.value = selected[1].trim().toInt()
        dialogView.btn_submit.setOnClickListener {
            // Reads the pickers into the new date, for example 1401/3/1. existId is cleared before
            // the fetch, so if that fetch fails a send does not carry the previous month's id.
            date =
                "${dialogView.year_number_picker.value}/${dialogView.month_number_picker.value}/${dialogView.day_number_picker.value}"
            btn_date.text = date
            existId = ""
            alertDialog?.dismiss()
            getAssessmentParent()
        }
        alertDialog?.show()
    }

    // Returns false and shows the label when the field is empty. Text made only of spaces counts
    // as filled.
    private fun validationBestWorkSample(): Boolean {
        var result = true
        if (et_bestWork_sample?.text.toString().isEmpty()) {
            result = false
            tv_error_best_work_sample?.visibility = View.VISIBLE
        } else
            tv_error_best_work_sample?.visibility = View.GONE
        return result
    }

    // Same check for the improvement field and its error label.
    private fun validationThingsHaveImprove(): Boolean {
        var result = true
        if (et_things_have_improve?.text.toString().isEmpty()) {
            result = false
            tv_error_things_have_improve?.visibility = View.VISIBLE
        } else
            tv_error_things_have_improve?.visibility = View.GONE
        return result
    }

    // Same check for the more-effort field and its error label.
    private fun validationThingsNeedMoreEffort(): Boolean {
        var result = true
        if (et_things_need_more_effort?.text.toString().isEmpty()) {
            result = false
            tv_error_things_need_more_effort?.visibility = View.VISIBLE
        } else
            tv_error_things_need_more_effort?.visibility = View.GONE
        return result
    }

    // Same check for the recommendation field. It runs only when the three earlier checks pass.
    private fun validationRecommendation(): Boolean {
        var result = true
        if (et_recommendation?.text.toString().isEmpty()) {
            result = false
            tv_error_recommendation?.visibility = View.VISIBLE
        } else
            tv_error_recommendation?.visibility = View.GONE
        return result
    }
}

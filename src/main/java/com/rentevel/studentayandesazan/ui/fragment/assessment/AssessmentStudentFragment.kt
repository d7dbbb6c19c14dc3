/*
 * Lets a user view and submit a monthly assessment for the master held in
 * AssessmentActivity.masterId. When the view is created, it works out the first day of the current
 * month, shows it on the date button and loads that month's record. A dialog with month and year
 * pickers changes the date and reloads. Each load either fills the six text fields and keeps the
 * record id in existId, or clears the fields and resets existId. The send button runs five
 * required-field checks and, if all pass, posts every field together with date and existId.
 */
package com.rentevel.studentayandesazan.ui.fragment.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.getPersianMonth
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.custom_view.PickerNumberCustum
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AssessmentBody
import com.rentevel.studentayandesazan.model.body.GetAssessmentStudentBody
import com.rentevel.studentayandesazan.model.result.AssessmentResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.AssessmentActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AssessmentStudentFragment : Fragment() {


    /**
     * Id of the record loaded for the current date, or empty when none was loaded. setDataToView
     * and clearToView keep it in step with the fields, and sendAssessment sends it as body.id, so
     * it must be reset whenever the fields are cleared.
     */
    private var existId: String = ""
    /**
     * year and month come from today's date in onViewCreated. date is the month's first day as
     * year/month/1 and is the only date value sent to the server. The date dialog replaces only
     * date.
     */
    var year: String = ""
    var month: String = ""
    var date: String = ""


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflates the layout without attaching it; all views are looked up later through
        // requireView.
        return inflater.inflate(R.layout.fragment_assessment_student, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expects today() to return at least two slash-separated parts with the year first; fewer
        // parts would throw. For "1400/05/17" this gives year "1400", month "05" and date
        // "1400/05/1".
        val list = Utils.today().split("/")
        year = list[0].trim()
        month = list[1].trim()
        date = "$year/$month/1"
        requireView().findViewById<AppCompatButton>(R.id.btn_date).text = "$year/$month/1"
        // Loads the record for that date before any listener is set, so the form starts either
        // filled or cleared.
        getAssessmentStudent()
        requireView().findViewById<AppCompatButton>(R.id.btn_send_assessment).setOnClickListener {
            // The && chain stops at the first empty required field, so only that field's error
            // label is turned on. The extra description is never checked.
            if (validationActivitiesDone()
                    && validationBestActivitiesDone()
                    && validationImprovementsMade()
                    && validationThingsLearned()
                    && validationThingsMusDoForImprove()
            ) {
                sendAssessment()
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.btn_date).setOnClickListener {
            showDialogCalender()
        }

    }

    private fun getAssessmentStudent() {
        // The progress bar is hidden again in both onNext and onError.
        requireView().findViewById<LinearLayoutCompat>(R.id.progressBar).show()
        val body = GetAssessmentStudentBody()
        body.masterId = AssessmentActivity.masterId
        body.date = date

        // The token is null when the fragment has no context.
        body.token = context?.let { Utils.getToken(it) }
        ServiceHelper.getAssessmentStudent(body, object : Observer<MyResponse<AssessmentResult>> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: MyResponse<AssessmentResult>) {
                // The response can arrive after the view is destroyed; returning here keeps
                // requireView from throwing.
                if (view == null) return
                requireView().findViewById<LinearLayoutCompat>(R.id.progressBar).hide()
                // Code 0 means success. A null code or any other value clears the form and shows
                // the server's message.
                if (response.code != null && response.code == 0) {
                    if (response.result != null) {
                        setDataToView(response.result!!)

                    } else {
                        // Success with no result means no assessment exists for this date, so the
                        // form is emptied and existId reset, and the next send carries an empty
                        // id.
                        clearToView()
                    }
                } else {
                    clearToView()
                    context.toast(response.message)
                }
            }

            override fun onError(e: Throwable) {

                if (view == null) return
                requireView().findViewById<LinearLayoutCompat>(R.id.progressBar).hide()
                clearToView()
                // Any failure from the call clears the form and then shows a fixed error message.
                this@AssessmentStudentFragment.toast("خطا در برقرای ارتباط با سرور")
            }


        })


    }

    private fun setDataToView(result: AssessmentResult) {
        // Throws if the server returns a result without an id.
        existId = result.id!!
        requireView().findViewById<AppCompatEditText>(R.id.et_activities_done)
                .setText(result.activitiesDone)
        requireView().findViewById<AppCompatEditText>(R.id.et_best_activities_done)
                .setText(result.bestActivitiesDone)
        requireView().findViewById<AppCompatEditText>(R.id.et_improvements_made)
                .setText(result.improvementsMade)
        // The extra description is optional and may be null, so it falls back to an empty string.
        requireView().findViewById<AppCompatEditText>(R.id.et_extra_description)
                .setText(result.receiverDescription?.toString() ?: "")
        requireView().findViewById<AppCompatEditText>(R.id.et_things_learned)
                .setText(result.thingsLearned)
        requireView().findViewById<AppCompatEditText>(R.id.et_things_mus_do_for_improve)
                .setText(result.thingsMusDoForImprove)
    }

    /**
     * Empties all six fields and resets existId, so a later send carries no record id.
     */
    private fun clearToView() {
        existId = ""
        requireView().findViewById<AppCompatEditText>(R.id.et_activities_done)
            .setText("")
        requireView().findViewById<AppCompatEditText>(R.id.et_best_activities_done)
            .setText("")
        requireView().findViewById<AppCompatEditText>(R.id.et_improvements_made)
            .setText("")
        requireView().findViewById<AppCompatEditText>(R.id.et_extra_description)
            .setText("")
        requireView().findViewById<AppCompatEditText>(R.id.et_things_learned)
            .setText("")
        requireView().findViewById<AppCompatEditText>(R.id.et_things_mus_do_for_improve)
            .setText("")
    }

    /**
     * Reads all six fields as typed, including the unchecked extra description, and sends them
     * with the current date and existId. The progress bar stays shown until a response or an error
     * arrives.
     */
    private fun sendAssessment() {
        requireView().findViewById<LinearLayoutCompat>(R.id.progressBar).show()
        val body = AssessmentBody()
        body.activitiesDone = requireView().findViewById<AppCompatEditText>(R.id.et_activities_done)
                .text.toString()
        body.bestActivitiesDone = requireView().findViewById<AppCompatEditText>(R.id.et_best_activities_done)
                .text.toString()
        body.improvementsMade = requireView().findViewById<AppCompatEditText>(R.id.et_improvements_made)
                .text.toString()
        body.receiverDescription =
                requireView().findViewById<AppCompatEditText>(R.id.et_extra_description)
                        .text.toString()
        body.thingsLearned = requireView().findViewById<AppCompatEditText>(R.id.et_things_learned)
                .text.toString()
        body.thingsMusDoForImprove = requireView().findViewById<AppCompatEditText>(R.id.et_things_mus_do_for_improve)
                .text.toString()
        body.masterId = AssessmentActivity.masterId
        body.date = date
        body.id = existId
        body.token = context?.let { Utils.getToken(it) }
        ServiceHelper.sendAssessment(body, object : Observer<MyResponse<AssessmentResult>> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: MyResponse<AssessmentResult>) {
                // Uses ?. so that a response arriving after the view is gone hides nothing instead
                // of throwing.
                view?.findViewById<LinearLayoutCompat>(R.id.progressBar)?.hide()
                // On code 0 the host is told through setResultAssessment, but only when it is an
                // AssessmentActivity; otherwise the success is ignored. Any other code shows the
                // server message.
                if (response.code != null && response.code == 0) {
                    (activity as? AssessmentActivity)?.setResultAssessment()
                } else {
                    context.toast(response.message)
                }
            }

            override fun onError(e: Throwable) {

                view?.findViewById<LinearLayoutCompat>(R.id.progressBar)?.hide()
                this@AssessmentStudentFragment.toast("خطا در برقرای ارتباط با سرور")
            }


        })
    }

    /**
     * Builds a dialog with years 1399 to 1500, months 1 to 12 shown by name from getPersianMonth,
     * and the day fixed at 1. With no context, the builder and dialog are both null and nothing is
     * shown.
     */
    private fun showDialogCalender() {

        var alertDialog: AlertDialog? = null
        val builder = context?.let { AlertDialog.Builder(it) }
        val vw: View = layoutInflater.inflate(R.layout.dialog_number_picker, null)

        builder?.setView(vw)
        alertDialog = builder?.create()
        vw.findViewById<PickerNumberCustum>(R.id.month_number_picker).minValue = 1
        vw.findViewById<PickerNumberCustum>(R.id.month_number_picker).maxValue = 12
        vw.findViewById<PickerNumberCustum>(R.id.month_number_picker).displayedValues = getPersianMonth()
        // the day is fixed to the first of the month
        vw.findViewById<PickerNumberCustum>(R.id.day_number_picker).minValue = 1
        vw.findViewById<PickerNumberCustum>(R.id.day_number_picker).maxValue = 1
        // Years outside 1399 to 1500 cannot be picked.
        vw.findViewById<PickerNumberCustum>(R.id.year_number_picker).minValue = 1399
        vw.findViewById<PickerNumberCustum>(R.id.year_number_picker).maxValue = 1500

        vw.findViewById<PickerNumberCustum>(R.id.day_number_picker).value = 1

        vw.findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener {
            // These locals shadow the year and month fields, which stay unchanged; only date is
            // updated. Values are not zero padded, so year 1401 and month 3 give "1401/3/1".
            val year = vw.findViewById<PickerNumberCustum>(R.id.year_number_picker).value
            val month = vw.findViewById<PickerNumberCustum>(R.id.month_number_picker).value
            val day = vw.findViewById<PickerNumberCustum>(R.id.day_number_picker).value
            this.date = "$year/$month/$day"
            requireView().findViewById<AppCompatButton>(R.id.btn_date).text = this.date

            alertDialog?.dismiss()
            // Reloads for the new date, which replaces or clears whatever was typed.
            getAssessmentStudent()
        }

        alertDialog?.show()


    }

    /**
     * Shows the error label and returns false when the field is empty; otherwise it hides the
     * label. Whitespace-only text counts as filled. The other four checks follow the same pattern
     * for their own field and label.
     */
    private fun validationActivitiesDone(): Boolean {
        if (requireView().findViewById<AppCompatEditText>(R.id.et_activities_done)?.text.toString().isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_activities_done)?.visibility = View.VISIBLE
            return false
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_activities_done)?.visibility = View.GONE

        }

        return true
    }

    private fun validationBestActivitiesDone(): Boolean {
        if (requireView().findViewById<AppCompatEditText>(R.id.et_best_activities_done)?.text.toString().isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_best_activities_done)?.visibility = View.VISIBLE
            return false
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_best_activities_done)?.visibility = View.GONE

        }

        return true
    }

    private fun validationThingsLearned(): Boolean {
        if (requireView().findViewById<AppCompatEditText>(R.id.et_things_learned)?.text.toString().isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_things_learned)?.visibility = View.VISIBLE
            return false
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_things_learned)?.visibility = View.GONE

        }

        return true
    }

    private fun validationImprovementsMade(): Boolean {
        if (requireView().findViewById<AppCompatEditText>(R.id.et_improvements_made)?.text.toString().isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_improvements_made)?.visibility = View.VISIBLE
            return false
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_improvements_made)?.visibility = View.GONE

        }

        return true
    }
    private fun validationThingsMusDoForImprove(): Boolean {
        if (requireView().findViewById<AppCompatEditText>(R.id.et_things_mus_do_for_improve)?.text.toString().isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_things_mus_do_for_improve)?.visibility = View.VISIBLE
            return false
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_error_things_mus_do_for_improve)?.visibility = View.GONE

        }

        return true
    }

}

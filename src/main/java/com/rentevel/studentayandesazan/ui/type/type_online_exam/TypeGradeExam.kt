/*
 * Shows one node of a course tree inside FilterLessonExamActivity. Tapping a node with children
 * stores its name in the shared examName and asks the activity to add a fragment for that node's
 * id. Tapping a leaf appends the leaf name and opens a dialog that asks for a question count.
 * Confirming the dialog fills an ExamBody and sends it through ServiceHelper.createExam. On
 * success the returned exam code is saved to shared preferences and the activity finishes.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ExamBody
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilterLessonExamActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeGradeExam(
    val model: CourseExamResult,
    private val activity: FilterLessonExamActivity?
) : DataItemBase<Any>(R.layout.type_grade) {
    /**
     * Hold the most recently built dialog, which the create button and the network callbacks use
     * later.
     */
    private var dialogView: View? = null
    private var alertDialog: AlertDialog? = null
    /**
     * One body per row, overwritten each time the create button is pressed.
     */
    private val examBody: ExamBody = ExamBody()

    companion object {
        // Shared by every instance, so it builds a path across levels: tapping parent "Math" sets
        // "Math", tapping leaf "Algebra" makes "Math - Algebra ", and dismissing the dialog trims
        // it back to "Math".
        var examName = ""
    }

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.name).text = model.name

        // hasChild is nullable; null leaves the icon's visibility untouched.
        when (model.hasChild) {
            true -> {
                view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.VISIBLE
            }

            false -> {
                view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
            }
            else -> {}
        }

        view.setOnClickListener {
            Log.e("parent", "parent: ${model.prentId}")
            when (model.hasChild) {
                true -> {
                    // Assigning rather than appending means the name holds only the most recently
                    // tapped parent.
                    examName = model.name!!
                    activity?.addFragment(model.id!!, false)
                }

                false -> {
                    // This suffix is removed only by the dialog's dismiss listener set in
                    // initDialogNumberQuestions.
                    examName += " - ${model.name} "

                    initDialogNumberQuestions(model.id!!)

                    Log.e("wemyyouwe", "${model.id}")
                }
                else -> {}
            }
        }
    }

    private fun initDialogNumberQuestions(id: String) {
        // The layout inflater comes from the activity, so with a null activity the tap opens no
        // dialog.
        if (activity != null) {

            val builder = AlertDialog.Builder(view.context)
            dialogView = activity.layoutInflater.inflate(R.layout.dialog_create_exam, null)
            builder.setView(dialogView)
            alertDialog = builder.create()
            // removeSuffix strips the text only when it exactly matches the end of examName, which
            // undoes the append made for this leaf.
            alertDialog?.setOnDismissListener { examName = examName.removeSuffix(" - ${model.name} ") }
            dialogView?.findViewById<AppCompatButton>(R.id.btnCancelExam)?.setOnClickListener {
                alertDialog?.dismiss()
            }
            dialogView?.findViewById<AppCompatButton>(R.id.btnCreateExam)?.setOnClickListener {
                if (examName != "") {
                    setValueCreateExam(id)
                }

            }
            alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            alertDialog?.show()
        }
    }

    private fun setValueCreateExam(s: String) {
        examBody.cultureId = "1065"
        examBody.token = Utils.getToken(view.context)

        // The field's text is sent as typed, with no parsing or range check.
        examBody.questionNumber = dialogView?.findViewById<AppCompatEditText>(R.id.etNumberQuestion)?.text.toString()

        examBody.courseId = s

        examBody.examName = examName


        Log.e("question", "id :${model.id}")

        getQuestion()
    }

    private fun getQuestion() {
        // The overlay is hidden again in both onNext and onError.
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarCreateExam)?.visibility = View.VISIBLE
        ServiceHelper.createExam(examBody, object : Observer<MyResponse<ExamResult>> {
            // The Disposable is not kept, so the request cannot be cancelled from this class.
            override fun onSubscribe(d: Disposable) {}


            override fun onNext(response: MyResponse<ExamResult>) {
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarCreateExam)?.visibility = View.GONE

                // Success needs both code 0 and a non-null result. Dismissing the dialog also
                // trims examName through the dismiss listener, and then the activity finishes.
                if (response.code == 0) {
                    if (response.result !=null) {

                        SharedPreferencesHelper(view.context, "ExamCode").setString(
                            "examCode",
                            response.result?.examCode!!
                        )
                        alertDialog?.dismiss()
                        activity?.finish()
                    } else {
                        Toast.makeText(
                            view.context,
                            "در حال حاضر برای این درس آزمونی وجود ندارد",
                            Toast.LENGTH_SHORT
                        ).show()
                        alertDialog?.dismiss()
                    }
                } else {
                    // A non-zero code shows the server's message and leaves the dialog open, so
                    // the user can change the count and try again.
                    Toast.makeText(
                        view.context,
                        response.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onError(e: Throwable) {
                // On a transport error the dialog also stays open for a retry.
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarCreateExam)?.visibility = View.GONE
                Toast.makeText(
                    view.context,
                    "اشکال در برقراری ارتباط با سرور",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onComplete() {

            }
        })
    }

}

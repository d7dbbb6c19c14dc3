/*
 * Shows the result of a finished online exam: a pie chart of the mark, counts of correct, wrong
 * and unanswered questions, and a list of the exam's questions. Once the view exists,
 * onViewCreated opens the "ExamCode" preferences and calls getExamDetails, which sends the token
 * and stored exam code to ServiceHelper. On a success code it runs chartExam, which reads the mark
 * and counts from those same preferences, and then showAllQuestionDetails, which fills the list
 * from the response. Two buttons either open TeacherExamActivity or close the exam screens and
 * return to OnlineExamActivity.
 */
package com.rentevel.studentayandesazan.ui.fragment.online_exam

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.ui.type.type_online_exam.Type
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetExamDetailsBody
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.OnlineExamActivity
import com.rentevel.studentayandesazan.ui.activity.TeacherExamActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import org.eazegraph.lib.charts.PieChart
import org.eazegraph.lib.models.PieModel

class DetailsExamFragment : Fragment() {

    /**
     * Set in onViewCreated and null until then, so each read goes through ?. and yields null
     * before the view exists.
     */
    private var sharedPreferencesHelper: SharedPreferencesHelper? = null
    /**
     * Rows for the question list, cleared on each successful load so a repeated load does not
     * duplicate rows.
     */
    private val courseList: ArrayList<DataItemBase<Any>> = ArrayList()
    /**
     * Reused request body; getExamDetails overwrites token and id before every call.
     */
    private val getExamDetailsBody: GetExamDetailsBody = GetExamDetailsBody()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_details_exam, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before getExamDetails, which reads examCode through this helper.
        sharedPreferencesHelper = SharedPreferencesHelper(requireContext(), "ExamCode")
        getExamDetails()
        requireView().findViewById<AppCompatButton>(R.id.btnSendToTeacher).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(context, TeacherExamActivity::class.java))
            }
        })
        requireView().findViewById<AppCompatButton>(R.id.btnExit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Finishes the exam screens kept in static fields on TeacherExamActivity, where
                // set, then closes this screen and opens a fresh OnlineExamActivity, so the user
                // does not land back on a finished exam.
                TeacherExamActivity.onlineExamActivity?.finish()
                TeacherExamActivity.showExamActivityNew?.finish()
                activity?.onBackPressed()
                startActivity(Intent(context, OnlineExamActivity::class.java))
            }
        })
    }

    private fun getExamDetails() {
        val compat: LinearLayoutCompat? = requireView().findViewById<LinearLayoutCompat>(R.id.progressBarDetailsExam)
        compat?.show()
        getExamDetailsBody.token = Utils.getToken(requireContext())
        // Null if the helper or the stored code is missing; the request is sent anyway.
        getExamDetailsBody.id = sharedPreferencesHelper?.getString("examCode")
        ServiceHelper.getExamDetails(
            getExamDetailsBody,
            object : Observer<MyResponse<ExamResult>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: MyResponse<ExamResult>) {
                    // The response can arrive after the fragment is detached or its view
                    // destroyed, and requireView would then throw, so the result is dropped in
                    // that case.
                    if (context != null && view != null) {
                        val compat: LinearLayoutCompat? = requireView().findViewById<LinearLayoutCompat>(R.id.progressBarDetailsExam)
                        compat?.hide()
                        val code: Int? = response.code
                        // Only code 0 counts as success; a null or any other code shows the
                        // server's message and draws nothing.
                        if (code == null || code != 0) {
                            Toast.makeText(
                                context,
                                response.message,
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // The chart and counts come from stored preferences, not from this
                            // response; only the question list uses the result, which is taken as
                            // non-null on success.
                            chartExam()
                            showAllQuestionDetails(response.result!!.questionList)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Same guard as onNext: the progress bar is hidden and a fixed
                    // connection-error toast is shown only while the fragment still has a context
                    // and a view.
                    if (context != null && view != null) {
                        val compat: LinearLayoutCompat? = requireView().findViewById<LinearLayoutCompat>(R.id.progressBarDetailsExam)
                        compat?.hide()
                        Toast.makeText(
                            context,
                            "اشکال در برقراری ارتباط با سرور",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                override fun onComplete() {}
            }
        )
    }

    /**
     * Wraps each question in a Type row and gives the rows to the recycler as a linear list. list
     * must be non-null, since it is not checked before the loop.
     */
    private fun showAllQuestionDetails(list: ArrayList<ExamResult.Exam>?) {
        courseList.clear()
        for (exam: ExamResult.Exam in list!!) {
            courseList.add(Type(exam))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.recyclerExamShow),
            courseList
        )
    }

    private fun chartExam() {
        // examMark, correctNum, inCorrectNum and noAnswer are all read from the "ExamCode"
        // preferences, which the screen before this one must have filled; each count is shown as
        // the stored text followed by a fixed suffix.
        val examMark: String? = sharedPreferencesHelper?.getString("examMark")
        val tvCorrectNumber: AppCompatTextView = requireView().findViewById<AppCompatTextView>(R.id.tvCorrectNumber)
        tvCorrectNumber.setText(StringBuilder().append(sharedPreferencesHelper?.getString("correctNum")).append(" سوال ").toString())
        val tvInCorrectNumber: AppCompatTextView = requireView().findViewById<AppCompatTextView>(R.id.tvInCorrectNumber)
        tvInCorrectNumber.setText(StringBuilder().append(sharedPreferencesHelper?.getString("inCorrectNum")).append(" سوال ").toString())
        val tvNoAnswerNumber: AppCompatTextView = requireView().findViewById<AppCompatTextView>(R.id.tvNoAnswerNumber)
        tvNoAnswerNumber.setText(StringBuilder().append(sharedPreferencesHelper?.getString("noAnswer")).append(" سوال ").toString())
        // examMark must be stored and hold a whole number, or the !! or toInt call throws.
        val mark: String = examMark!!
        val markValue: Int = mark.toInt()
        // 0..30 red, 31..70 blue, anything else green
        if ((markValue >= 0) && (markValue <= 30)) {
            setupChart("#FFD43428", mark)
            val tvQuestionMark: AppCompatTextView = requireView().findViewById<AppCompatTextView>(R.id.tvQuestionMark)
            tvQuestionMark.setText(StringBuilder().append(" نمره : ").append(mark).append(" از 100 ").toString())
        } else if ((markValue >= 30) && (markValue <= 70)) {
            setupChart("#0a58ea", mark)
            val tvQuestionMark: AppCompatTextView = requireView().findViewById<AppCompatTextView>(R.id.tvQuestionMark)
            tvQuestionMark.setText(StringBuilder().append(" نمره : ").append(mark).append(" از 100 ").toString())
        } else {
            setupChart("#4caf50", mark)
            val tvQuestionMark: AppCompatTextView = requireView().findViewById<AppCompatTextView>(R.id.tvQuestionMark)
            tvQuestionMark.setText(StringBuilder().append(" نمره : ").append(mark).append(" از 100 ").toString())
        }
    }

    /**
     * Draws the mark as a share of 100, with a coloured slice for value and a grey slice for the
     * rest. For a mark of 45, the slices are 45 and 55. color must be a colour string that
     * Color.parseColor accepts.
     */
    private fun setupChart(color: String?, value: String) {
        val pieChart: PieChart = requireView().findViewById<PieChart>(R.id.pieChart)
        val share: Float = value.toFloat()
        pieChart.addPieSlice(PieModel("", share, Color.parseColor(color)))
        pieChart.addPieSlice(PieModel("", (100 - share), Color.parseColor("#E0E0E0")))
        requireView().findViewById<PieChart>(R.id.pieChart).startAnimation()
    }
}

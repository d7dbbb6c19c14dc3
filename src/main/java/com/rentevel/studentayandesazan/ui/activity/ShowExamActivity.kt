/*
 * Shows the results of a finished exam: it reads the exam, the per-question answer records (as
 * JSON) and the exam id from the intent extras, lists each question next to its answer record in a
 * RecyclerView, and draws a pie chart of the percentage answered correctly. onCreate must parse
 * listQuestionIdBody before it calls showAllQuestionDetails and chart, because both read that
 * list. The two buttons close this screen and open either OnlineExamActivity or
 * TeacherExamActivity, passing the exam id to the latter.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.ui.type.TypeEmptyTwo
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.body.ExamIdBody
import com.rentevel.studentayandesazan.model.body.ExamIdBodyClass
import com.rentevel.studentayandesazan.model.result.ExamDetails
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeQuestionDetails

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import org.eazegraph.lib.charts.PieChart
import org.eazegraph.lib.models.PieModel

class ShowExamActivity : BaseActivity.MotherActivity() {
    var examId: String? = null
    var model: SelectedExamResult? = null
    private var modelDetails: ArrayList<ExamResult.Exam>? = null
    /**
     * Per-question answer records, in the same order as model's questionList. The list starts
     * empty and is replaced from the "b" extra only when the "a" extra is present.
     */
    private var listQuestionIdBody: ExamIdBodyClass = ExamIdBodyClass()
    /**
     * Rows for the recycler. The list is cleared at the start of each showAllQuestionDetails call,
     * so calling it again rebuilds the rows rather than appending to them.
     */
    private val courseList = ArrayList<DataItemBase<Any>>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_exam)

        model = intent.getSerializableExtra("a") as SelectedExamResult?
        val jsonObject = intent?.getStringExtra("b")
        val questionDetails = intent?.getStringExtra("questionDetails")
        modelDetails = Gson().fromJson(questionDetails, ExamDetails::class.java)
        examId = intent?.getStringExtra("examId")

        // Without the "a" extra, no list or chart is built, and only the two buttons do anything.
        if (model != null) {

            listQuestionIdBody = Gson().fromJson(jsonObject, ExamIdBodyClass::class.java)
            showAllQuestionDetails(model!!.questionList)
            chart()
        }
        // This screen is finished before OnlineExamActivity is started, so Back from there does
        // not return to these results.
        findViewById<AppCompatButton>(R.id.btnExit).setOnClickListener {
            finish()
            startActivity(Intent(this, OnlineExamActivity::class.java))
        }
        // The examId forwarded here comes straight from the intent extra and is null when that
        // extra was not supplied.
        findViewById<AppCompatButton>(R.id.btnSendToTeacher).setOnClickListener {
            finish()
            val intent = Intent(this, TeacherExamActivity::class.java)
            intent.putExtra("examId", examId)
            startActivity(intent)

        }
    }

    /**
     * Question i is paired with answer record i, so listQuestionIdBody needs at least as many
     * entries as questionList. A shorter list makes the lookup throw, and a null questionList
     * fails at the !!.
     */
    private fun showAllQuestionDetails(questionList: ArrayList<SelectedExamResult.Exam>?) {

        courseList.clear()
        var position1 = 0
        for (item in questionList!!) {

            val examIDBody = listQuestionIdBody[position1]
            courseList.add(TypeQuestionDetails(item, examIDBody))

            position1++
        }
        // A trailing TypeEmptyTwo row is added only when there are more than two question rows;
        // for example, 3 questions give 4 rows and 2 questions give 2.
        if (courseList.size > 2) {
            courseList.add(TypeEmptyTwo())
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(findViewById<RecyclerView>(R.id.recyclerExamShow), courseList)
    }


    private fun chart() {
        val wrongAnswers = ArrayList<ExamIdBody>()
        // Answer states are compared as the strings "false", "true" and "0", so any other value is
        // counted in none of the three groups.
        for (item in listQuestionIdBody) {
            if (item.isTrue == "false")
                wrongAnswers.add(item)
        }

        val mWrongNumber = wrongAnswers.size
        val correctAnswers = ArrayList<ExamIdBody>()
        for (item in listQuestionIdBody) {
            if (item.isTrue == "true")
                correctAnswers.add(item)
        }
        val mTrueNumber = correctAnswers.size
        val unanswered = ArrayList<ExamIdBody>()
        for (item in listQuestionIdBody) {
            if (item.selectedNumber == "0")
                unanswered.add(item)
        }
        val noAnswerNumber = unanswered.size
        // The score is an integer percentage that is truncated, not rounded: 7 correct out of 9
        // gives 700 / 9 = 77. When questionList is empty, the division throws ArithmeticException.
        val doTrue = mTrueNumber * 100
        val division = doTrue / model!!.questionList!!.size
        findViewById<AppCompatTextView>(R.id.tvCorrectNumber).text = "$mTrueNumber سوال "
        findViewById<AppCompatTextView>(R.id.tvInCorrectNumber).text = "$mWrongNumber سوال "
        findViewById<AppCompatTextView>(R.id.tvNoAnswerNumber).text = "${model!!.questionList!!.size - mTrueNumber - mWrongNumber} سوال "
        findViewById<AppCompatTextView>(R.id.tvNoAnswerNumber).text = "$noAnswerNumber سوال "

        // The range 0..30 includes 30, so a score of 30 takes this first branch. The second branch
        // therefore covers 31 to 70, and anything above 70 falls to the last one; for example, 50
        // uses the second color.
        if (division in 0..30) {
            setupChart("#FFD43428", division.toFloat())
            findViewById<AppCompatTextView>(R.id.tvQuestionMark).text = " نمره : $division از 100 "
        } else if (30 <= division && division <= 70) {
            setupChart("#0a58ea", division.toFloat())
            findViewById<AppCompatTextView>(R.id.tvQuestionMark).text = " نمره : $division از 100 "
        } else {
            setupChart("#4caf50", division.toFloat())
            findViewById<AppCompatTextView>(R.id.tvQuestionMark).text = " نمره : $division از 100 "
        }
    }

    /**
     * Draws two slices: the score in the given color and the remainder up to 100 in grey.
     * addPieSlice appends, so each call adds two more slices to the same chart.
     */
    private fun setupChart(color: String, number: Float) {
        findViewById<PieChart>(R.id.pie).addPieSlice(PieModel("", number, Color.parseColor(color)))
        findViewById<PieChart>(R.id.pie).addPieSlice(PieModel("", 100 - number, Color.parseColor("#E0E0E0")))
        findViewById<PieChart>(R.id.pie).startAnimation()
    }
}

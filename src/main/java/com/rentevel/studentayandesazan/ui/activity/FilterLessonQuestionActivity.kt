/*
 * Hosts a stack of LessonQuestionFragment instances in mainFrame, one per level of lesson
 * navigation, and sends the search box text to whichever one is current. addFragment builds a
 * fragment for an id, hands it the search field, makes it current and clears the query.
 * onBackPressed makes the fragment below the top current, removes the leaving fragment's model
 * from the shared temp list and re-runs the search before the manager pops. Navigation lists live
 * in the companion, so they are shared across instances. Exam creation fills an ExamBody and posts
 * it through ServiceHelper.createExam, showing a toast on failure.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CourseExamBody
import com.rentevel.studentayandesazan.model.body.ExamBody
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.fragment.question.LessonQuestionFragment

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_filter_lesson_question.*

class FilterLessonQuestionActivity : BaseActivity.MotherActivity() {
    // Target of every search and clear action; reassigned by addFragment and by onBackPressed.
    private var currentFragment: LessonQuestionFragment? = null

    private var dialogView: View? = null

    private var courseExamBody = CourseExamBody()
    private var model = CourseExamResult()

    private val examBody = ExamBody()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_lesson_question)
        // The first level is opened with an empty id.
        addFragment("", false)

        btnClearExam.setOnClickListener {
            searchViewExam?.setText("")
            currentFragment?.search("")
        }

        // Programmatic setText("") calls in this class also reach afterTextChanged, so each of
        // them re-runs the current fragment's search with an empty query.
        searchViewExam?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                currentFragment?.search(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        backSearchExam.setOnClickListener { onBackPressed() }
        // Empties only the shared navigation list; the temp list and the fragment stack are left
        // as they are.
        btnAllLessons.setOnClickListener {
            listNavigationLesson.clear()
        }
    }


    private fun getPostion(currentModel: CourseExamResult): Int {
        var i = 0
        listNavigationLesson.forEach {
            if (it.id == currentModel.id) {
                return i
            }
            i++
        }
        return 0
    }

    // The new fragment is added on top of the existing ones rather than replacing them, which is
    // what lets onBackPressed find the level below it.
    fun addFragment(s: String, isMain: Boolean) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val fragment = LessonQuestionFragment()
        fragment.setId(s)
        fragment.searchView = searchViewExam
        ft.add(R.id.mainFrame, fragment, null)
            .commit()
        if (isMain.not()) {
            ft.addToBackStack(null)
        }
        currentFragment = fragment

        // Clearing here means the new level starts with an empty query, and through the watcher it
        // also gets search("").
        searchViewExam?.setText("")

    }

    // Only fills courseExamBody; no request is sent from here.
    fun setValue(id: String) {
        courseExamBody.cultureId = "1065"
        courseExamBody.parentId = id
        courseExamBody.isMain = true
    }


    private fun setValueCreateExam(s: String) {
        examBody.cultureId = "1065"
        examBody.token = Utils.getToken(this)
        // If dialogView or the field is missing, the safe calls yield null and toString() turns it
        // into the text "null".
        examBody.questionNumber =
            dialogView?.findViewById<AppCompatEditText>(R.id.etNumberQuestion)?.text.toString()
        examBody.courseId = s
        getQuestion()
    }

    private fun getQuestion() {
        ServiceHelper.createExam(examBody, object : Observer<MyResponse<ExamResult>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<ExamResult>) {

                // A null code is treated as a failure just like any non-zero code; only code 0
                // passes silently.
                if (response.code == null || response.code != 0) {
                    Toast.makeText(
                        this@FilterLessonQuestionActivity,
                        response.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Transport or parsing errors show a fixed message rather than the server's own text.
            override fun onError(e: Throwable) {
                Toast.makeText(
                    this@FilterLessonQuestionActivity,
                    "اشکال در برقراری ارتباط با سرور",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onComplete() {

            }

        })
    }

    override fun onBackPressed() {
        var size = supportFragmentManager.fragments.size
        searchViewExam?.setText("")
        // With one fragment left there is nothing to step back to, so only super runs and the
        // activity handles the back press itself.
        if (size > 1) {
            currentFragment =
                supportFragmentManager.fragments[supportFragmentManager.fragments.size - 2] as LessonQuestionFragment
            model =
                (supportFragmentManager.fragments[supportFragmentManager.fragments.size - 1] as LessonQuestionFragment).model
            listNavigationLessonTemp.remove(model)
            // The no-argument search() refreshes the level being revealed after the departing
            // model is removed.
            currentFragment?.search()
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Held in the companion, so these lists outlive any single activity instance and are
         * shared with code that reads them statically.
         */
        var listNavigationLesson = arrayListOf<CourseExamResult>()
        var listNavigationLessonTemp = arrayListOf<CourseExamResult>()
        var ID = ""
    }
}

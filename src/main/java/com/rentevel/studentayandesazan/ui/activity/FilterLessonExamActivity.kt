/*
 * Lets the user browse a lesson tree through stacked LessonsFragment pages, filter the top page
 * with a search field, and request an exam from the server. addFragment pushes a page and makes it
 * currentFragment, which the search watcher and clear button call into. onBackPressed moves
 * currentFragment to the page below before the stack pops. The exam path runs from the
 * question-count dialog through setValueCreateExam, which fills examBody, to getQuestion, which
 * sends it with ServiceHelper.createExam and reports the outcome in a toast.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CourseExamBody
import com.rentevel.studentayandesazan.model.body.ExamBody
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.fragment.online_exam.LessonsFragment
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FilterLessonExamActivity : BaseActivity.MotherActivity() {

    /**
     * The page that receives search text; addFragment and onBackPressed keep it pointing at the
     * top page.
     */
    private var currentFragment: LessonsFragment? = null
    private var courseExamBody = CourseExamBody()
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null
    private val examBody = ExamBody()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_lesson_exam)

        // The root page gets an empty tree id and flag true, so it is not put on the back stack.
        addFragment("",true)


        findViewById<AppCompatImageView>(R.id.btnClearExam)
            .setOnClickListener {

                val etSearchLessonsExams  = findViewById<AppCompatEditText>(R.id.searchViewExam)
                // setText("") also fires afterTextChanged, so search("") reaches the page a second
                // time through the watcher.
                etSearchLessonsExams?.setText("")
                currentFragment?.search("")
            }

        val etSearchLessonsExams  = findViewById<AppCompatEditText>(R.id.searchViewExam)
        etSearchLessonsExams?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                currentFragment?.search(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })


        findViewById<AppCompatImageButton>(R.id.backSearchExam)
            .setOnClickListener {
                onBackPressed()
            }

        findViewById<AppCompatTextView>(R.id.btnAllLessons)
            .setOnClickListener {
            }
    }
    public fun setValue(id: String) {
        courseExamBody.apply {
            cultureId = "1065"
            parentId = id
            isMain = true
        }
    }

    /**
     * Reads the question count from the dialog's field, so initDialogNumberQuestions must have
     * inflated dialogView first.
     */
    private fun setValueCreateExam(tree_id: String) {

        examBody.setCultureId("1065")
        examBody.setToken(Utils.getToken(this@FilterLessonExamActivity))
        examBody.setQuestionNumber(dialogView?.findViewById<AppCompatEditText>
                                   (R.id.etNumberQuestion)?.text.toString())
        examBody.setCourseId(tree_id)

        getQuestion()


    }
    fun addFragment(tree_id:String, flag: Boolean) {
        val etSearchLessonsExams  = findViewById<AppCompatEditText>(R.id.searchViewExam)

        // This local shadows the activity's supportFragmentManager and holds a transaction, not
        // the manager.
        val supportFragmentManager = supportFragmentManager.beginTransaction()

        val lessonsFragment = LessonsFragment()
        lessonsFragment.setId(tree_id)
        lessonsFragment.searchView = etSearchLessonsExams
        supportFragmentManager.add(R.id.mainFrame,lessonsFragment,null)
        // Only non-root pages go on the back stack, so back on the root page finishes the activity
        // instead of emptying the frame.
        if(!flag){
            supportFragmentManager.addToBackStack(null)
        }
        supportFragmentManager.commit()
        // Set before the text is cleared below, so the watcher's search("") reaches the new page
        // and not the previous one.
        currentFragment = lessonsFragment

        etSearchLessonsExams?.setText("")

    }

    private fun getQuestion() {

        ServiceHelper.createExam(examBody, object : Observer<MyResponse<ExamResult>>{
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: MyResponse<ExamResult>) {

                // A code of 0 means success and shows the exam code; a null code or any other
                // value shows the server's message instead.
                if (t.code != null && t.code == 0) {
                    Toast.makeText(this@FilterLessonExamActivity,
                        "Exam Code : ${t.result!!.examCode}", Toast.LENGTH_SHORT).show()
                } else
                    Toast.makeText(this@FilterLessonExamActivity, t.message,
                        Toast.LENGTH_SHORT).show()



            }

            override fun onError(e: Throwable) {
                // Any transport or parsing failure ends here with a fixed connection-error toast.
                Toast.makeText(this@FilterLessonExamActivity,
                    "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {

            }

        })

    }

    private fun initDialogNumberQuestions(tree_id: String) {
        val transaction = AlertDialog.Builder(this)



        dialogView = layoutInflater.inflate(R.layout.dialog_create_exam, null)

        transaction.setView(dialogView)

        alertDialog = transaction.create()

        dialogView?.findViewById<AppCompatButton>(R.id.btnCancelExam)
            ?.setOnClickListener {

            alertDialog?.dismiss()

        }
        // Only the cancel button dismisses the dialog; the create button leaves it open while the
        // request runs.
        dialogView?.findViewById<AppCompatButton>(R.id.btnCreateExam)
            ?.setOnClickListener {

                setValueCreateExam(tree_id)

        }

        alertDialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()
    }

    override fun onBackPressed() {

        // Clearing the field first sends search("") to the page being left, before currentFragment
        // moves.
        val etSearchLessonsExams  = findViewById<AppCompatEditText>(R.id.searchViewExam)
        etSearchLessonsExams?.setText("")



        // Picks the second-to-last fragment as the page that will be on top after the pop; with
        // three pages the size is 3, so index 1 becomes current. The cast assumes every fragment
        // in the manager is a LessonsFragment.
        if (supportFragmentManager.fragments.size>1) {
            val list: List<Fragment> = supportFragmentManager.fragments
            currentFragment = list[supportFragmentManager.fragments.size-2] as LessonsFragment
            // Called with no argument on the revealed page before super.onBackPressed pops the top
            // one.
            currentFragment?.search()
        }
        super.onBackPressed()
    }

}

/*
 * Loads an exam's sections and lessons from the server and shows them as a horizontal list of
 * TypeSection items plus a lesson spinner. onCreate reads the exam from the intent, and
 * checkInternet either resets the section state and starts the fetch or shows a no-internet
 * dialog. On success the lesson list is stored before showSection builds one TypeSection per
 * section and binds them. onFilter is this activity's filter callback, and each call rebuilds the
 * spinner from the list it is given. The section list and lesson list are shared state that each
 * fetch refills.
 */
package com.rentevel.studentayandesazan

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.app.Constants
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ExamNewDetailsBody
import com.rentevel.studentayandesazan.model.result.ExamNewDetailsResult
import com.rentevel.studentayandesazan.model.result.GetMyExamsNewResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.shiri.TypeSection
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.type.type_exam_new.TypeQuestionNew
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * Implements TypeSection.OnIFilter, and showSection passes this activity into every TypeSection it
 * builds; onFilter is the entry point of that interface.
 */
@Suppress("UNCHECKED_CAST")
class ShiriActivity : BaseActivity.MotherActivity(), TypeSection.OnIFilter {

    /**
     * Exam chosen before this screen; only its examCode is used, as the request key. When the
     * extra is missing this is null, and the request is then sent with a null code.
     */
    var model: GetMyExamsNewResult.ExamList? = null
    /**
     * Target of shiri(); while this stays null, shiri() does nothing.
     */
    var typeSectionVar: TypeSection? = null
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private var alertDialog: AlertDialog? = null
    private val courseList: ArrayList<TypeQuestionNew> = ArrayList()
    /**
     * Lessons from the last successful response; it is set before showSection runs, so every
     * TypeSection built there receives it.
     */
    private var examLessonList: ArrayList<ExamNewDetailsResult.ExamLessonList>? = null
    /**
     * Backing list for the section RecyclerView; checkInternet empties it before each fetch, so
     * showSection appends to an empty list instead of duplicating sections.
     */
    val typeSection: ArrayList<TypeSection> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shiri)
        // Nullable cast: a missing extra yields null, but an extra of another type throws
        // ClassCastException.
        model = intent.getSerializableExtra(Constants.EXAM_CODE) as GetMyExamsNewResult.ExamList?
        checkInternet()
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            // The lists are cleared and the old adapter is notified and dropped before the
            // request, so a repeat call starts from empty state.
            courseList.clear()
            typeSection.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getAllExams()
            alertDialog?.dismiss()
        } else {
            MainDialog(this).showDialogNoInternet()
        }
    }

    private fun getAllExams() {
        // The progress view stays visible until onNext or onError hides it.
        findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).show()
        val body = ExamNewDetailsBody()
        body.token = Utils.getToken(this)
        body.examCode = model?.examCode
        ServiceHelper.givarGetExamDetails(body, object : Observer<MyResponse<ExamNewDetailsResult>> {
            override fun onNext(response: MyResponse<ExamNewDetailsResult>) {
                findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).hide()
                // Code 0 is the success path; any other code shows the server's message and leaves
                // both lists untouched.
                when (response.code) {
                    0 -> {
                        examLessonList = response.result?.examLessonList
                        // A null result or a null section list skips showSection, so the
                        // RecyclerView keeps what it showed before.
                        response.result?.examSectionList?.let { showSection(it) }
                    }

                    else -> this@ShiriActivity.toast(
                        response.message
                    )
                }
            }

            // On a failed request the user sees a fixed Persian message rather than the exception
            // itself.
            override fun onError(e: Throwable) {
                findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).hide()
                this@ShiriActivity.toast(
                    "اشکال در برقراری ارتباط با سرور"
                )
            }

            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
        })
    }

    private fun showSection(examSectionList: ArrayList<ExamNewDetailsResult.ExamSectionList>) {
        for (item in examSectionList) {
            typeSection.add(
                TypeSection(
                    item,
                    examLessonList,
                    this,
                    this
                )
            )
        }
        // Binds the whole typeSection list in one call, and each new fetch binds it again.
        RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView(
            findViewById<RecyclerView>(R.id.rv_section),
            typeSection
        )
        shiri()
    }

    /**
     * Calls clickDate(true) on typeSectionVar; a no-op while typeSectionVar is null.
     */
    fun shiri() {
        typeSectionVar?.clickDate(true)

    }

    private fun initFilterLesson(it: ArrayList<ExamNewDetailsResult.ExamLessonList>) {
        // The old adapter is detached first, so each onFilter call fully replaces the choices; an
        // empty list leaves the spinner with no items.
        findViewById<AppCompatSpinner>(R.id.spinner_lesson)?.adapter = null
        val dataAdapter = object :
            ArrayAdapter<ExamNewDetailsResult.ExamLessonList>(this@ShiriActivity, R.layout.simple_spinner_item_new, it) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                // Passing null for convertView makes every dropdown row a new view rather than a
                // recycled one, so the text and tick are applied to a new row each time.
                val row = super.getDropDownView(position, null, parent) as TextView
                val item = getItem(position)
                row.text = item?.sectionName
                // The tick goes in the left slot, sized by the drawable's own intrinsic bounds.
                row.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.ic_tick),
                    null,
                    null,
                    null
                )
                return row
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent) as TextView
                // The collapsed spinner shows blank text; onItemSelected writes the chosen
                // sectionName into the selected view.
                row.text = ""
                return row
            }

        }
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_new)
        findViewById<AppCompatSpinner>(R.id.spinner_lesson)?.adapter = dataAdapter
        findViewById<AppCompatSpinner>(R.id.spinner_lesson)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // When selectedItemView is null only the toast runs; the cast assumes the row
                    // layout is an AppCompatTextView.
                    if (selectedItemView != null) {
                        (selectedItemView as AppCompatTextView).text = (parentView.adapter.getItem(position) as ExamNewDetailsResult.ExamLessonList).sectionName
                    }
                    this@ShiriActivity.toast(
                        (parentView.adapter.getItem(position) as ExamNewDetailsResult.ExamLessonList).sectionName
                    )

                }

                override fun onNothingSelected(parentView: AdapterView<*>) {
                }

            }
    }

    /**
     * Called with a lesson list and rebuilds the spinner from exactly that list.
     */
    override fun onFilter(filter: ArrayList<ExamNewDetailsResult.ExamLessonList>) {
        initFilterLesson(filter)
    }
}

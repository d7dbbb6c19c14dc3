/*
 * Shows a paged list of budgeting items for the exam category passed in the intent's "type" extra,
 * fetched from the server with search and file-type filters. onCreate sets the title and base
 * request, then calls getListFile(1). getListFile appends each page to the shared list, builds the
 * adapter and a scroll listener on the first success, and that listener calls getListFile again
 * for later pages. Search and the filter dialog both change the shared downloadQuestionBody, clear
 * the list and reload from page 1. onDestroy shuts down the Fetch instance and clears static
 * navigation state held by FilterLessonQuestionActivity.
 */
package com.rentevel.studentayandesazan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.DownloadQuestionBody
import com.rentevel.studentayandesazan.model.result.DownloadQuestionResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.activity.FilterLessonQuestionActivity
import com.rentevel.studentayandesazan.ui.type.question.TypeSampleQuestionBudgeting
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class BudgetingActivity : BaseActivity.MotherActivity() {

    /**
     * Backing list shared with the adapter; it is cleared in place before each fresh search or
     * filter, so the adapter keeps pointing at the same instance.
     */
    val list = ArrayList<DataItemBase<Any>>()
    /**
     * Created only on the first successful response in getListFile; until then the
     * notifyDataSetChanged calls made through ?. do nothing.
     */
    var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private var alertDialogFilter: AlertDialog? = null
    /**
     * Committed file-type choice from the filter dialog: "-1" means no filter, and "0" to "3"
     * match the clip, document, resume and voice radio buttons.
     */
    private var fileTypeFilter = "-1"
    /**
     * Single request object reused for every call, so type, search text and page persist between
     * calls and each change applies to every later page load.
     */
    private val downloadQuestionBody = DownloadQuestionBody()
    /**
     * Category code taken from the intent; stays empty when the extra is missing or not one of
     * "10" to "14".
     */
    var typeMain = ""
    private lateinit var fetch: Fetch
    lateinit var listDownload: List<Download>
    lateinit var fancyView1: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView
    lateinit var queue: FancyShowCaseQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_question)

        // The filter button starts hidden.
        findViewById<AppCompatImageButton>(R.id.btnFilter).visibility = View.GONE

        findViewById<View>(R.id.recyclerViewLesson).hide()

        // Each known type code sets a heading and remembers the code; any other value leaves both
        // the layout's default heading and typeMain unchanged.
        when (intent?.getStringExtra("type")) {
            "10" -> {
                findViewById<AppCompatTextView>(R.id.tvTypeBudgeting).text =
                    "بودجه بندی آزمون های آموزشی"
                typeMain = "10"
            }
            "11" -> {
                findViewById<AppCompatTextView>(R.id.tvTypeBudgeting).text =
                    "بودجه بندی آزمون های آزمایشی"
                typeMain = "11"
            }
            "12" -> {
                findViewById<AppCompatTextView>(R.id.tvTypeBudgeting).text =
                    "بودجه بندی آزمون های آنلاین"
                typeMain = "12"
            }
            "13" -> {
                findViewById<AppCompatTextView>(R.id.tvTypeBudgeting).text = "بودجه بندی سانا"
                typeMain = "13"
            }
            "14" -> {
                findViewById<AppCompatTextView>(R.id.tvTypeBudgeting).text = "دستور العمل ها"
                typeMain = "14"
            }
        }

        // Fetch is limited to three downloads at a time; this instance is cancelled and closed in
        // onDestroy.
        fetch = Fetch.Impl.getInstance(
            FetchConfiguration.Builder(this@BudgetingActivity)
                .setDownloadConcurrentLimit(3)
                .build()
        )

        // The first request asks for page 1 of the chosen category with no id and no search text.
        downloadQuestionBody.type = typeMain
        downloadQuestionBody.id = ""
        downloadQuestionBody.searchText = ""
        downloadQuestionBody.pageNumber = "0"
        downloadQuestionBody.token = Utils.getToken(this@BudgetingActivity)
        getListFile(1)

        // A new search empties the list and refreshes the adapter before reloading, so old rows
        // are not shown next to the new results.
        findViewById<AppCompatImageView>(R.id.btnSearchTextFilter).setOnClickListener {
            downloadQuestionBody.searchText = findViewById<AppCompatEditText>(R.id.textFilter).text.toString()
            list.clear()
            adapter?.notifyDataSetChanged()
            getListFile(1)
        }
        // Returning true consumes the keyboard's search action; any other action returns false so
        // the default handling still runs.
        findViewById<AppCompatEditText>(R.id.textFilter).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<AppCompatEditText>(R.id.textFilter) != null) {
                    downloadQuestionBody.searchText = findViewById<AppCompatEditText>(R.id.textFilter).text.toString()
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        findViewById<AppCompatImageButton>(R.id.btnFilter).setOnClickListener {
            // Any dialog already open is cancelled first, so only one filter dialog exists at a
            // time and alertDialogFilter always points at the one on screen.
            if (alertDialogFilter != null) {
                alertDialogFilter!!.cancel()
            }
            alertDialogFilter = getDialogFilter()
            alertDialogFilter!!.show()
        }
        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Records the page number in the shared request body, shows the progress view and sends the
     * request; results are appended to list and never replace it, so callers that want a fresh
     * list must clear it first.
     */
    fun getListFile(page: Int) {
        downloadQuestionBody.pageNumber = page.toString()
        findViewById<LinearLayoutCompat>(R.id.progressBarQuestion).show()

        ServiceHelper.getSampleQuestion(downloadQuestionBody, object : Observer<MyResponse<DownloadQuestionResult>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(value: MyResponse<DownloadQuestionResult>) {
                // Code 0 is the success case. Any other code hides the progress view and shows the
                // server message instead.
                if (value.code == 0) {
                    findViewById<LinearLayoutCompat>(R.id.progressBarQuestion).hide()
                    findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon).visibility = View.GONE
                    // result and its questionSampleList are both forced with !!, so a success
                    // response without them throws here.
                    for (answerSample in value.result!!.questionSampleList!!) {
                        list.add(TypeSampleQuestionBudgeting(answerSample, this@BudgetingActivity))
                    }
                    // The adapter and the scroll listener are set up only once. Later pages,
                    // searches and filters only notify the existing adapter.
                    if (adapter == null && findViewById<RecyclerView>(R.id.recyclerView) != null) {
                        adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                            findViewById(R.id.recyclerView), list
                        )
                        findViewById<RecyclerView>(R.id.recyclerView)
                            .setOnScrollListener(object : LazeyLoadingListener((findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager)) {
                                override fun onLoadMore(
                                    pageCount: Int,
                                    totalItemCount: Int,
                                    recyclerView: RecyclerView
                                ) {
                                    // Asks for page pageCount + 1, so a pageCount of 1 requests
                                    // page 2. Each call appends to the same list.
                                    getListFile(pageCount + 1)
                                }
                            })
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    findViewById<LinearLayoutCompat>(R.id.progressBarQuestion).hide()
                    findViewById<AppCompatTextView>(R.id.tvAlertMessage).text = value.message!!
                }
                // The empty-state view is shown after both success and error codes whenever
                // nothing has been loaded, for example when the first page returns no items.
                if (list.size == 0)
                    findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon).visibility = View.VISIBLE
            }

            // Network or parsing failures only hide the progress view and show a toast. The list
            // and the paging state are left unchanged.
            override fun onError(e: Throwable) {
                findViewById<LinearLayoutCompat>(R.id.progressBarQuestion).hide()
                this@BudgetingActivity.toast("خطا در برقراری ارتباط با سرور")
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Builds a new filter dialog each time it is called. The radio choice is held in tempFileType
     * and copied to fileTypeFilter only when Apply is pressed, so closing the dialog any other way
     * discards it.
     */
    private fun getDialogFilter(): AlertDialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this@BudgetingActivity)
        val viewDialog: View = LayoutInflater.from(this@BudgetingActivity)
            .inflate(R.layout.dialog_question_download, null, false)
        var tempFileType = fileTypeFilter
        // Restores the committed choice on the new dialog. The voice button is cleared in every
        // branch except "3", and "-1" leaves all four buttons unchecked.
        when (fileTypeFilter) {
            "0" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).setChecked(false)
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).setChecked(true)
            }
            "1" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).setChecked(false)
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).setChecked(true)
            }
            "2" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).setChecked(false)
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).setChecked(true)
            }
            "3" -> viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).setChecked(true)
            "-1" -> viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).setChecked(false)
        }
        // The four radio buttons are made mutually exclusive by hand. Checking one clears the
        // other three. Those clears fire the other listeners with isChecked false, and the
        // listeners ignore that case, so no loop starts.
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                tempFileType = "3"
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
            }
        }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                tempFileType = "0"
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
            }
        }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                tempFileType = "1"
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
            }
        }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                tempFileType = "2"
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
            }
        }

        // Both buttons are disabled at once, so repeated taps on this dialog cannot send more
        // reloads.
        viewDialog.findViewById<AppCompatButton>(R.id.btnApply).setOnClickListener {
            viewDialog.findViewById<AppCompatButton>(R.id.btnApply).isEnabled = false
            viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).isEnabled = false
            fileTypeFilter = tempFileType
            // Turns the file-type choice into the request's type code and replaces the category
            // code set in onCreate. For example, picking document ("1") sends type "5", and "-1"
            // sends "0". The list is then cleared and page 1 reloaded.
            when (fileTypeFilter) {
                "0" -> {
                    downloadQuestionBody.type = "2"
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "1" -> {
                    downloadQuestionBody.type = "5"
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "2" -> {
                    downloadQuestionBody.type = "1"
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "3" -> {
                    downloadQuestionBody.type = "3"
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "-1" -> {
                    downloadQuestionBody.type = "0"
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
            }
            if (alertDialogFilter != null) {
                alertDialogFilter!!.cancel()
            }
            adapter?.notifyDataSetChanged()
        }
        // Clearing the filter resets the choice to "-1" and sends an empty type, not typeMain or
        // "0", then reloads from page 1.
        viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).setOnClickListener {
            viewDialog.findViewById<AppCompatButton>(R.id.btnApply).isEnabled = false
            viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).isEnabled = false
            fileTypeFilter = "-1"
            downloadQuestionBody.type = ""
            list.clear()
            if (alertDialogFilter != null) {
                alertDialogFilter!!.cancel()
            }
            adapter?.notifyDataSetChanged()
            if (alertDialogFilter != null) {
                alertDialogFilter!!.cancel()
            }
            getListFile(1)
        }
        builder.setView(viewDialog)
        val dialog: AlertDialog = builder.create()
        // A transparent window background lets the inflated layout supply the dialog's visible
        // background and shape.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    /**
     * Builds a two-step tutorial overlay. It highlights the filter button first and then the
     * search field, and runs the steps in order through a FancyShowCaseQueue.
     */
    private fun showCaseView() {
        // Touches outside are ignored, so the overlay closes only through its own buttons.
        fancyView1 = FancyShowCaseView.Builder(this)
            .focusOn(findViewById(R.id.btnFilter))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(viewCustom: View) {
                    // Centers the helper text inside the custom overlay layout. The text itself
                    // comes from Utils.getHelperText by index.
                    val p: RelativeLayout.LayoutParams = viewCustom.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams
                    p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    viewCustom.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = p
                    viewCustom.findViewById<AppCompatTextView>(R.id.tvSub).text =
                        Utils.getHelperText(this@BudgetingActivity, 20)
                    // Next hides only this step, so the queue can move on to the following one.
                    // Dismiss cancels the whole queue, including steps not yet shown.
                    viewCustom.findViewById<AppCompatButton>(R.id.btn_next)
                        .setOnClickListener { v: View? ->
                            fancyView1.hide()
                        }
                    viewCustom.findViewById<AppCompatButton>(R.id.btn_dismiss)
                        .setOnClickListener { v: View? ->
                            queue.cancel(true)
                        }
                }
            })
            .build()

        fancyView2 = FancyShowCaseView.Builder(this)
            .focusOn(findViewById(R.id.textFilter))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(viewCustom: View) {
                    val p: RelativeLayout.LayoutParams = viewCustom.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams
                    p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    viewCustom.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = p
                    viewCustom.findViewById<AppCompatTextView>(R.id.tvSub).text =
                        Utils.getHelperText(this@BudgetingActivity, 21)
                    viewCustom.findViewById<AppCompatButton>(R.id.btn_next)
                        .setOnClickListener { v: View? ->
                            fancyView2.hide()
                        }
                    viewCustom.findViewById<AppCompatButton>(R.id.btn_dismiss)
                        .setOnClickListener { v: View? ->
                            queue.cancel(true)
                        }
                }
            })
            .build()

        // The queue is stored in a field because both dismiss buttons refer to it. It must be
        // assigned before any overlay is shown, and that is why it is built after both views.
        queue = FancyShowCaseQueue()
            .add(fancyView1)
            .add(fancyView2)
        queue.show()
    }

    /**
     * Cancels all downloads before closing Fetch. It also empties the static lesson navigation
     * lists and resets ID on FilterLessonQuestionActivity, so the next screen that reads them
     * starts with no state.
     */
    override fun onDestroy() {
        super.onDestroy()
        fetch.cancelAll()
        fetch.close()
        FilterLessonQuestionActivity.listNavigationLesson.clear()
        FilterLessonQuestionActivity.listNavigationLessonTemp.clear()
        FilterLessonQuestionActivity.ID = ""
    }
}

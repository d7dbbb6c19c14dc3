/*
 * Shows a paged, searchable list of sample questions for one course, fetched through ServiceHelper
 * and shown with a data-item adapter. A single DownloadQuestionBody holds the request state. The
 * search box, the filter dialog and the course picker each change it, clear the list and reload
 * from page 1, while scrolling asks for further pages that are appended to the same list. The
 * filter dialog keeps its own code in fileTypeFilter and turns it into the request's type value
 * when Apply is pressed. onResume reloads when another screen has set the companion's isRef flag,
 * and onDestroy disposes pending subscriptions, shuts down the Fetch instance and resets
 * FilterLessonQuestionActivity's shared navigation state.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.DownloadQuestionBody
import com.rentevel.studentayandesazan.model.result.DownloadQuestionResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.question.TypeSampleQuestion
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2core.Func
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.activity_download_question.*
import kotlinx.android.synthetic.main.dialog_question_download.view.*
import kotlinx.android.synthetic.main.show_case_custom.view.*
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class DownloadQuestionActivity : BaseActivity.MotherActivity() {

    /**
     * Assigned only in showCaseView. The dismiss button in each guide view cancels the whole
     * queue, so showCaseView must have run before those buttons can be tapped.
     */
    lateinit var queue: FancyShowCaseQueue
    
    
    /**
     * Dialog-side filter code: "-1" means no filter and "0" to "4" each mean one checked radio
     * button. It is not the value sent to the server; the Apply handler maps it to the request
     * type.
     */
    private var fileTypeFilter: String = "-1"
    /**
     * Request state shared by every getListFile call. A field set here keeps its value across
     * searches, filters and pages until something overwrites it.
     */
    private val downloadQuestionBody = DownloadQuestionBody()
    private var alertDialogFilter: AlertDialog? = null
    /**
     * Collects each service subscription from onSubscribe so onDestroy can dispose them together,
     * and no response callback touches the views after the activity is gone.
     */
    private val disposables = CompositeDisposable()

    private lateinit var fetch: Fetch

    /**
     * Handed to the adapter by reference, so the screen refreshes by clearing or appending here
     * and then calling notifyDataSetChanged.
     */
    val list = ArrayList<DataItemBase<Any>>()
    lateinit var listDownload: List<Download>
    /**
     * Stays null until the first successful response arrives while recyclerView is non-null.
     * onNext uses this to decide between building the adapter and just notifying it.
     */
    var adapter: RecyclerViewDataItemAdapter<*>? = null
    lateinit var fancyView1: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_question)
        // Builds a separate Fetch instance that runs at most three downloads at once; onDestroy
        // cancels and closes it.
        val fetchConfiguration: FetchConfiguration = FetchConfiguration.Builder(this)
            .setDownloadConcurrentLimit(3)

            .build()

        fetch = Fetch.getInstance(fetchConfiguration)

        // Initial request: type 0 (the same value the "-1" no-filter code maps to), the course
        // from the companion, an empty search and page 0. Nothing loads here; the first request
        // comes from a search, a filter, or onResume when isRef is set.
        downloadQuestionBody.type = 0.toString()
        downloadQuestionBody.id = courseId
        downloadQuestionBody.searchText = ""
        downloadQuestionBody.pageNumber = 0.toString()
        downloadQuestionBody.token = Utils.getToken(this)

        // Each search replaces the text, empties the list and restarts at page 1, so results of
        // different queries never mix.
        btnSearchTextFilter.setOnClickListener {
            downloadQuestionBody.searchText = textFilter.text.toString()
            list.clear()
            adapter?.notifyDataSetChanged()
            getListFile(1)
        }

        // Treats the keyboard's search action like the search button. Returning true consumes that
        // action, and any other action returns false so default handling still runs.
        textFilter.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (null != textFilter) {
                    downloadQuestionBody.searchText = textFilter.text.toString()
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                true
            } else false
        }

        // Cancels any previous dialog and builds a fresh one, so the radio buttons always start
        // from the current fileTypeFilter.
        btnFilter.setOnClickListener {
            alertDialogFilter?.cancel()
            alertDialogFilter = getDialogFilter()
            alertDialogFilter?.show()
        }

        btnBack.setOnClickListener {
            onBackPressed()
        }

        // Opens the lesson picker. When it sets isRef and courseId, onResume here reloads the list
        // for the new course.
        btn_co.setOnClickListener {
            startActivity(Intent(this, FilterLessonQuestionActivity::class.java))
        }
    }

    /**
     * Sends the current request for the given page and appends the results on success. Code 0
     * counts as success; any other code shows the server message in tvAlertMessage without
     * clearing the list. The empty-state animation appears only if the list is still empty after
     * the response is handled.
     */
    fun getListFile(page: Int) {
        downloadQuestionBody.pageNumber = page.toString()
        progressBarQuestion.show()

        ServiceHelper.getSampleQuestion(downloadQuestionBody,
            object : Observer<MyResponse<DownloadQuestionResult>> {
                override fun onNext(t: MyResponse<DownloadQuestionResult>) {
                    when (t.code) {
                        0 -> {
                            progressBarQuestion.hide()
                            lottieEmptyIcon.visibility = View.GONE

                            // On a success code, both result and questionSampleList are asserted
                            // non-null. Each sample is wrapped in a TypeSampleQuestion item bound
                            // to this activity.
                            t.result!!.questionSampleList!!.forEach { questionSample ->
                                list.add(
                                    (TypeSampleQuestion(
                                        questionSample,
                                        this@DownloadQuestionActivity
                                    ))
                                )
                            }

                            // The first successful load creates the adapter and attaches the
                            // lazy-loading scroll listener. Later loads only notify the adapter
                            // that already exists.
                            if (adapter == null) {
                                if (null != recyclerView) {
                                    adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerView, list)
                                    val layoutManager: LinearLayoutManager =
                                        recyclerView.layoutManager as LinearLayoutManager

                                    recyclerView.setOnScrollListener(object :
                                        LazeyLoadingListener(layoutManager) {
                                        override fun onLoadMore(
                                            page: Int,
                                            totalItemsCount: Int,
                                            view: RecyclerView?
                                        ) {
                                            // Requests page + 1, so a callback that reports page 1
                                            // asks the server for page 2, continuing after the
                                            // getListFile(1) that started the list.
                                            getListFile(page + 1)
                                        }

                                    })
                                }
                            } else {
                                adapter?.notifyDataSetChanged()
                            }

                        }
                        else -> {
                            progressBarQuestion.hide()
                            tvAlertMessage.text = t.message ?: ""
                        }
                    }
                    if (list.size == 0) {
                        lottieEmptyIcon.visibility = View.VISIBLE
                    }

                }

                // A network or parsing error only hides the progress bar and shows a toast; the
                // list and the empty state stay as they were.
                override fun onError(e: Throwable) {
                    progressBarQuestion.hide()
                    this@DownloadQuestionActivity.toast("خطا در برقرای ارتباط با سرور")
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Builds the file-type filter dialog. The choice is kept in the local tempFileType and copied
     * into fileTypeFilter only when Apply is pressed, so closing the dialog any other way leaves
     * the active filter unchanged.
     */
    private fun getDialogFilter(): AlertDialog {
        val builder = AlertDialog.Builder(this)
        val viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_question_download, null, false)

        // Starting from the active code means pressing Apply without touching a button reapplies
        // the same filter. The when below restores the checks from that code: for example, "1"
        // unchecks rbVoice and checks rbDocument, and rbVoice is checked only for "3".
        var tempFileType: String = fileTypeFilter
        //state filter
        
        
        when (fileTypeFilter) {
            "0" -> {
                viewDialog.rbVoice.isChecked = false
                viewDialog.rbClip.isChecked = true
            }
            "1" -> {
                viewDialog.rbVoice.isChecked = false
                viewDialog.rbDocument.isChecked = true
            }
            "2" -> {
                viewDialog.rbVoice.isChecked = false
                viewDialog.rbResume.isChecked = true
            }
            "3" -> {
                viewDialog.rbVoice.isChecked = true
            }
            "4" -> {
                viewDialog.rbVoice.isChecked = false
                viewDialog.rbTextBook.isChecked = true
            }
            "-1" -> {
                viewDialog.rbVoice.isChecked = false
            }
        }

        // The five buttons form an exclusive group by hand: checking one stores its code in
        // tempFileType and unchecks the other four. Unchecking does nothing, so tempFileType keeps
        // the last code chosen. The codes are rbClip 0, rbDocument 1, rbResume 2, rbVoice 3 and
        // rbTextBook 4.
        viewDialog.rbVoice.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    tempFileType = 3.toString()
                    viewDialog.rbClip.isChecked = false
                    viewDialog.rbDocument.isChecked = false
                    viewDialog.rbResume.isChecked = false
                    viewDialog.rbTextBook.isChecked = false
                }
            }
        })

        viewDialog.rbClip.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    tempFileType = 0.toString()
                    viewDialog.rbVoice.isChecked = false
                    viewDialog.rbDocument.isChecked = false
                    viewDialog.rbResume.isChecked = false
                    viewDialog.rbTextBook.isChecked = false
                }
            }
        })

        viewDialog.rbDocument.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    tempFileType = 1.toString()
                    viewDialog.rbClip.isChecked = false
                    viewDialog.rbVoice.isChecked = false
                    viewDialog.rbResume.isChecked = false
                    viewDialog.rbTextBook.isChecked = false
                }
            }
        })

        viewDialog.rbResume.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    tempFileType = 2.toString()
                    viewDialog.rbClip.isChecked = false
                    viewDialog.rbVoice.isChecked = false
                    viewDialog.rbDocument.isChecked = false
                    viewDialog.rbTextBook.isChecked = false
                }
            }
        })

        viewDialog.rbTextBook.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    tempFileType = 4.toString()
                    viewDialog.rbClip.isChecked = false
                    viewDialog.rbVoice.isChecked = false
                    viewDialog.rbDocument.isChecked = false
                    viewDialog.rbResume.isChecked = false
                }
            }
        })

        // Both buttons are disabled first, so repeat taps are ignored while the dialog closes. The
        // dialog code is then mapped to the request type and the list reloads from page 1: "0"
        // sends 2, "1" sends 5, "2" sends 1, "3" sends 3, "4" sends 6 and "-1" sends 0. For
        // example, choosing rbDocument stores "1" and sends type 5.
        viewDialog.btnApply.setOnClickListener {
            viewDialog.btnApply.isEnabled = false
            viewDialog.btnDelete.isEnabled = false
            fileTypeFilter = tempFileType
            when (fileTypeFilter) {
                "0" -> {
                    downloadQuestionBody.type = 2.toString()
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "1" -> {
                    downloadQuestionBody.type = 5.toString()
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "2" -> {
                    downloadQuestionBody.type = 1.toString()
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "3" -> {
                    downloadQuestionBody.type = 3.toString()
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "4" -> {
                    downloadQuestionBody.type = 6.toString()
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
                "-1" -> {
                    downloadQuestionBody.type = 0.toString()
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
            }
            // alertDialogFilter refers to the dialog built from this view, because btnFilter
            // assigns it as soon as getDialogFilter returns.
            alertDialogFilter?.cancel()

            adapter?.notifyDataSetChanged()
        }


        // Clears the filter: the dialog code goes back to "-1", the request type becomes an empty
        // string, and the list restarts at page 1.
        viewDialog.btnDelete.setOnClickListener {
            viewDialog.btnApply.isEnabled = false
            viewDialog.btnDelete.isEnabled = false
            fileTypeFilter = "-1"
            downloadQuestionBody.type = ""
            list.clear()
            alertDialogFilter?.cancel()

            adapter?.notifyDataSetChanged()
            alertDialogFilter?.cancel()
            getListFile(1)
        }

        builder.setView(viewDialog)
        val alertDialogRetry = builder.create()
        alertDialogRetry.window?.setBackgroundDrawableResource(android.R.color.transparent);
        return alertDialogRetry
    }

    /**
     * Builds two guided-tour overlays, one on btnFilter and one on textFilter, each with a centred
     * helper text from Utils.getHelperText (15 and 16), and shows them in order through queue.
     * btn_next hides the current overlay and btn_dismiss cancels the whole queue. Each overlay's
     * listeners refer to its own field, which is assigned as soon as build returns and before the
     * overlay is shown.
     */
    private fun showCaseView(){
        fancyView1 = FancyShowCaseView.Builder(this)
            .focusOn(btnFilter)
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    with(view) {
                        (tvSub.layoutParams as RelativeLayout.LayoutParams).apply {
                            // -1 is RelativeLayout.TRUE, the value addRule takes for a rule that
                            // has no anchor view.
                            addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                            tvSub.layoutParams = this
                        }
                        tvSub.text = Utils.getHelperText(this@DownloadQuestionActivity, 15)
                        btn_next.setOnClickListener{
                            fancyView1.hide()
                        }
                        btn_dismiss.setOnClickListener{
                            queue.cancel(true);
                        }
                    }
                }

            })
            .build()

        fancyView2 = FancyShowCaseView.Builder(this)
            .focusOn(textFilter)
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    with(view) {
                        (tvSub.layoutParams as RelativeLayout.LayoutParams).apply {
                            addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                            tvSub.layoutParams = this
                        }
                        tvSub.text = Utils.getHelperText(this@DownloadQuestionActivity, 16)
                        btn_next.setOnClickListener{
                            fancyView2.hide()
                        }
                        btn_dismiss.setOnClickListener{
                            queue.cancel(true);
                        }
                    }
                }

            })
            .build()


        queue = FancyShowCaseQueue()
        queue.add(fancyView1)
            .add(fancyView2)
        queue.show()

    }

    /**
     * This state is static and shared across instances. Other screens set it before starting this
     * activity, and courseId is read in onCreate and again in onResume when isRef is set. first is set only by the home tile, so a
     * lesson picked for the Sana lists returns to them.
     */
    companion object {
        var first: Boolean = false
        var courseId: String = ""
        /**
         * courseName is copied into btn_co on every resume, whether or not the button is shown.
         */
        var courseName: String = ""
        var isRef: Boolean = false
    }

    /**
     * The default Fetch instance fills listDownload asynchronously, so the field is assigned when
     * the callback runs, not before this call returns.
     */
    override fun onResume() {
        super.onResume()

        Fetch.getDefaultInstance().getDownloads(object : Func<List<Download>> {
            override fun call(result: List<Download>) {
                listDownload = result
            }
        })
        btn_co.text = courseName
        // isRef acts as a one-shot flag. It triggers a reload for the new courseId and shows
        // btn_co, then is reset, so later resumes just hide the button and keep the list.
        if (isRef) {
            downloadQuestionBody.id = courseId
            list.clear()
            adapter?.notifyDataSetChanged()
            getListFile(1)
            btn_co.show()
            isRef = false
        } else
            btn_co.hide()

    }

    /**
     * Disposing first stops pending responses from updating views, and the Fetch instance is
     * cancelled before it is closed. Clearing FilterLessonQuestionActivity's static lists and ID
     * resets the lesson picker for its next use.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        fetch.cancelAll()
        fetch.close()
        FilterLessonQuestionActivity.listNavigationLesson.clear()
        FilterLessonQuestionActivity.listNavigationLessonTemp.clear()
        FilterLessonQuestionActivity.ID = ""
    }

}

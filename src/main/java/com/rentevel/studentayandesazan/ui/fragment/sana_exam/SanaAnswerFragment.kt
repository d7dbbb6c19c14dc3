/*
 * Shows a paged, searchable list of sample questions from the server, with a file-type filter
 * dialog and a horizontal strip of lesson navigation entries. Every load goes through getListFile,
 * which sends the shared downloadQuestionBody (type, id, search text, page) through ServiceHelper
 * and appends the returned rows to list through showSample. Each page-1 request bumps
 * requestGeneration, so replies to older requests are dropped. Search, filter apply or delete,
 * onResume and checkInternet all clear list and restart at page 1. The lesson strip and the
 * current id come from static fields on FilterLessonQuestionActivity, which onDestroy resets.
 */
package com.rentevel.studentayandesazan.ui.fragment.sana_exam

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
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
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.model.result.DownloadQuestionResult
import com.rentevel.studentayandesazan.model.result.QuestionSampleList
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilterLessonQuestionActivity
import com.rentevel.studentayandesazan.ui.type.question.TypeLessonSanaAnswer
import com.rentevel.studentayandesazan.ui.type.question.TypeSanaAnswer
import com.rentevel.studentayandesazan.util.MainDialog
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.dialog_question_download.view.*
import kotlinx.android.synthetic.main.fragment_sana_answer.*
import kotlinx.android.synthetic.main.fragment_sana_answer.view.*

import me.toptas.fancyshowcase.FancyShowCaseQueue

class SanaAnswerFragment : Fragment() {


    private var alertDialog: AlertDialog? = null
    /**
     * Download manager with at most three concurrent downloads, built once in onViewCreated and
     * cancelled and closed in onDestroy.
     */
    private lateinit var fetch: Fetch
    /**
     * Null until the first successful page arrives. showSample builds the adapter and the
     * lazy-loading scroll listener together, and checkInternet nulls it so the next result
     * rebuilds both.
     */
    private var adapter: RecyclerViewDataItemAdapter<DataItemBase<Any>>? = null
    /**
     * Backing list handed to the adapter; it is cleared in place before each page-1 reload so the
     * adapter keeps the same reference.
     */
    val list = ArrayList<DataItemBase<Any>>()
    private var alertDialogFilter: AlertDialog? = null
    /**
     * Radio choice last committed in the filter dialog: "-1" means none, "3" rbVoice, "0" rbClip,
     * "1" rbDocument and "2" rbResume. The Apply button maps it to a different type code in the
     * request.
     */
    private var fileTypeFilter: String = "-1"
    /**
     * Captured by each request's callbacks and compared on arrival. For example, a search sends
     * generation 2 and a filter then sends 3, so a late reply tagged 2 returns early without
     * touching list.
     */
    private var requestGeneration = 0
    /**
     * One body is mutated by every trigger and read when the request is sent, so the last change
     * before getListFile decides the query.
     */
    private val downloadQuestionBody = DownloadQuestionBody()
    /**
     * Lets a request through before any count is known; it is set back to true whenever a response
     * leaves list empty.
     */
    var isFirstTime = true
    /**
     * Total count from the last successful response. Page p is requested only while (p-1)*20 <
     * countMe, so with 45 pages 1 to 3 pass (0, 20, 40) and page 4 (60) is skipped.
     */
    var countMe: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sana_answer, container, false)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A context is required: with none the configuration is null and the non-null assertion
        // throws. The isInitialized guard makes a recreated view reuse the existing Fetch.
        val fetchConfiguration: FetchConfiguration? = context?.let {
            FetchConfiguration.Builder(it)
                .setDownloadConcurrentLimit(3)
                .build()
        }
        if (!::fetch.isInitialized) fetch = fetchConfiguration?.let { Fetch.getInstance(it) }!!

        // Starting query: type "21", no lesson id and no search text; getListFile overwrites the
        // page number.
        downloadQuestionBody.type = "21"
        downloadQuestionBody.id = ""
        downloadQuestionBody.searchText = ""
        downloadQuestionBody.pageNumber = "0"
        downloadQuestionBody.token = context?.let { Utils.getToken(it) }

        checkInternet()

        // Clears the rows first, then reloads through checkInternet, which also drops the adapter.
        btnSearchTextFilter.setOnClickListener {
            downloadQuestionBody.searchText = textFilter.text.toString()
            list.clear()
            adapter?.notifyDataSetChanged()
            checkInternet()
        }
        // Only the keyboard search action triggers a reload and returns true to consume it; any
        // other action returns false so default handling continues.
        textFilter.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(textFilter!=null) {
                    downloadQuestionBody.searchText = textFilter.text.toString()
                    checkInternet()
                }
                true
            } else {
                false
            }
        }


        /**
         * set fileType
         */
        btnFilter.setOnClickListener {
            // A new dialog is built each time so its radio buttons reflect the current
            // fileTypeFilter; the previous dialog is cancelled first.
            alertDialogFilter?.cancel()
            alertDialogFilter = getDialogFilter()
            alertDialogFilter?.show()
        }

    }


    /**
     * Only with a network does it clear list, drop the adapter and request page 1. Otherwise it
     * hides the progress bar and shows the no-internet dialog, doing nothing more if the fragment
     * is detached.
     */
    private fun checkInternet() {
        if (Utils.isNetworkAvailable(context!!)) {
            list.clear()
            adapter?.notifyDataSetChanged()
            adapter=null
            getListFile(1)
            alertDialog?.dismiss()
        } else {
            requireView().progressBarQuestion.hide()
            MainDialog(context ?: return).showDialogNoInternet()
        }
    }


    private fun getListFile(page: Int) {
        if (isFirstTime || ((page - 1) * 20) < countMe) {
            // Only page 1 starts a new generation, so later pages share it and are accepted while
            // they belong to the current query.
            if (page == 1) requestGeneration++
            val generation = requestGeneration
            isFirstTime = false
            downloadQuestionBody.pageNumber = page.toString()
            // The bar is hidden in either callback, but only when the reply is still current.
            requireView().progressBarQuestion.show()
            ServiceHelper.getSampleQuestion(downloadQuestionBody,
                object : Observer<MyResponse<DownloadQuestionResult>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        // A stale reply or a destroyed view returns before any UI access, since
                        // requireView would throw without a view.
                        if (generation != requestGeneration || view == null) return
                        requireView().progressBarQuestion.hide()
                        toast("خطا در برقراری ارتباط با سرور")
                    }

                    override fun onNext(t: MyResponse<DownloadQuestionResult>) {
                        if (generation != requestGeneration || view == null) return
                        isFirstTime = false
                        requireView().progressBarQuestion.hide()
                        // Code 0 appends the rows and stores the count; any other code shows the
                        // server message in tvAlertMessage.
                        when (t.code) {
                            0 -> {
                                t.result?.let {
                                    it.questionSampleList?.let { it1 ->
                                        showSample(
                                            it1
                                        )
                                    }
                                }
                                // Read after the rows are shown; a success reply without a result
                                // or count throws here.
                                countMe = t.result!!.count!!

                            }
                            else -> {
                                requireView().tvAlertMessage.text = t.message!!
                            }
                        }
                        // After any reply that leaves nothing listed, shows the empty animation
                        // and re-arms isFirstTime so the next request passes the count gate.
                        if (list.size == 0) {
                            requireView().lottieEmptyIcon.show()
                            isFirstTime = true
                        }

                    }

                })
        }
    }

    /**
     * Appends one TypeSanaAnswer row per item, each holding this fragment. The first call binds a
     * linear adapter to list and installs the scroll listener; later calls only notify.
     */
    fun showSample(questionSampleList: ArrayList<QuestionSampleList>) {
        lottieEmptyIcon.hide()
        questionSampleList.forEach { type ->
            this.list.add(TypeSanaAnswer(type, this))
        }
        if (adapter == null) {
            adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                recyclerView, list
            )
            recyclerView.setOnScrollListener(object :
                LazeyLoadingListener(recyclerView.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // Asks for the page after the one the listener reports; getListFile's count
                    // check stops requests past the total.
                    getListFile(page + 1)
                }
            })
        } else
            adapter?.notifyDataSetChanged()
    }


    @SuppressLint("InflateParams", "SetTextI18n")
    private fun getDialogFilter(): AlertDialog? {
        val builder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }
        val viewDialog =
            LayoutInflater.from(context).inflate(R.layout.dialog_question_download, null, false)
        var tempFileType = fileTypeFilter
        // Preselects the radio button for the current filter; rbVoice is cleared for every value
        // except "3".
        when (fileTypeFilter) {
            "3" -> {
                viewDialog.rbVoice.isChecked = true
            }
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
            "-1" -> {
                viewDialog.rbVoice.isChecked = false
            }
        }
        // The four buttons are independent views, so each listener unchecks the other three to
        // keep a single choice and records its code.
        viewDialog.rbVoice.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tempFileType = "3"
                viewDialog.rbClip.isChecked = false
                viewDialog.rbDocument.isChecked = false
                viewDialog.rbResume.isChecked = false
            }
        }
        viewDialog.rbClip.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tempFileType = "0"
                viewDialog.rbVoice.isChecked = false
                viewDialog.rbDocument.isChecked = false
                viewDialog.rbResume.isChecked = false
            }
        }
        viewDialog.rbDocument.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tempFileType = "1"
                viewDialog.rbClip.isChecked = false
                viewDialog.rbVoice.isChecked = false
                viewDialog.rbResume.isChecked = false
            }
        }
        viewDialog.rbResume.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tempFileType = "2"
                viewDialog.rbClip.isChecked = false
                viewDialog.rbVoice.isChecked = false
                viewDialog.rbDocument.isChecked = false
            }
        }

        // Disables both buttons against repeated taps, commits the choice and maps it to the
        // request type (3 to 3, 0 to 2, 1 to 5, 2 to 1, -1 to 0). It then clears list and reloads
        // page 1, keeping the existing adapter and scroll listener.
        viewDialog.btnApply.setOnClickListener {
            viewDialog.btnApply.isEnabled = false
            viewDialog.btnDelete.isEnabled = false
            fileTypeFilter = tempFileType
            when (fileTypeFilter) {
                "3" -> {
                    downloadQuestionBody.type = "3"
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }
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
                "-1" -> {
                    downloadQuestionBody.type = "0"
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    getListFile(1)
                }

            }

            alertDialogFilter?.cancel()
            adapter?.notifyDataSetChanged()
        }

        // Resets the filter to "-1", clears the request type and the rows, closes the dialog and
        // reloads page 1.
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


        builder?.setView(viewDialog)


        val dialog = builder?.create()
        // A transparent window background leaves only the layout's own background visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return dialog
    }

    /**
     * Filled asynchronously in onResume from Fetch's default instance, not from fetch; reading it
     * before that callback throws.
     */
    lateinit var listDownload: List<Download>

    override fun onResume() {
        super.onResume()
        Fetch.getDefaultInstance().getDownloads { listDownload = it }
        // With no stored navigation, a root entry with an empty id is seeded and drawn, and the
        // lesson id is reset both in the activity's static field and in the request before page 1
        // reloads.
        if (FilterLessonQuestionActivity.listNavigationLesson.size == 0) {
            val list = ArrayList<DataItemBase<Any>>()
            val course = CourseExamResult().apply {
                hasChild = true
                id = ""
                name = "همه مقاطع"
                prentId = ""
                priority = ""
            }
            FilterLessonQuestionActivity.listNavigationLesson.add(course)
            list.add(TypeLessonSanaAnswer(course))

            RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView(
                recyclerViewLesson,
                list
            )
            this.list.clear()
            adapter?.notifyDataSetChanged()
            this.downloadQuestionBody.pageNumber = "0"
            FilterLessonQuestionActivity.ID = ""
            this.downloadQuestionBody.id = ""
            // Passes the count gate only if isFirstTime is set or countMe is positive. Right after
            // onViewCreated's first request neither holds, so on first start this call sends
            // nothing.
            getListFile(1)
        } else {
            // Rebuilds the strip from the stored navigation entries and queries the lesson id last
            // stored on the activity.
            val list = ArrayList<DataItemBase<Any>>()
            FilterLessonQuestionActivity.listNavigationLesson.forEach { model ->
                list.add(TypeLessonSanaAnswer(model))
            }
            RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView(
                recyclerViewLesson,
                list
            )
            this.downloadQuestionBody.id = FilterLessonQuestionActivity.ID
            this.list.clear()
            adapter?.notifyDataSetChanged()
            getListFile(1)
        }


    }


    override fun onDestroy() {
        super.onDestroy()
        // Besides stopping this fragment's downloads, clears the static navigation lists and id so
        // the next instance starts from the root entry.
        fetch.cancelAll()
        fetch.close()
        FilterLessonQuestionActivity.listNavigationLesson.clear()
        FilterLessonQuestionActivity.listNavigationLessonTemp.clear()
        FilterLessonQuestionActivity.ID = ""


    }


    lateinit var queue : FancyShowCaseQueue
}

/*
 * Shows a paged, searchable list of sample questions, loaded through
 * ServiceHelper.getSampleQuestion and narrowed by search text, a file-type dialog and a lesson id
 * kept in FilterLessonQuestionActivity's static fields. The search box, the filter dialog and
 * onResume all change the one downloadQuestionBody, clear list and call getListFile(1).
 * getListFile sends the request, and its observer passes results to showSample. showSample appends
 * them to list, builds the adapter and scroll listener on first use, and the listener asks
 * getListFile for later pages. The fields isFirstTime and countMe decide whether a page may be
 * requested, and onDestroy resets the shared lesson state.
 */
package com.rentevel.studentayandesazan.ui.fragment.sana_exam

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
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
import com.rentevel.studentayandesazan.ui.type.question.TypeLessonSanaQuestion
import com.rentevel.studentayandesazan.ui.type.question.TypeSanaQuestion
import com.rentevel.studentayandesazan.util.MainDialog
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2core.Func
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import me.toptas.fancyshowcase.FancyShowCaseQueue

class SanaQuestionFragment : Fragment() {

    private var alertDialog: AlertDialog? = null
    /**
     * The filter dialog now on screen; each press of the filter button cancels it and builds a new
     * one, so its radio buttons always match the current fileTypeFilter.
     */
    private var alertDialogFilter: AlertDialog? = null
    /**
     * The list of items backing the question adapter; it is cleared before every fresh page-1 load
     * and appended to by showSample.
     */
    val list: ArrayList<DataItemBase<Any>> = arrayListOf()
    /**
     * Built lazily by showSample on the first result; checkInternet sets it to null so the next
     * showSample builds a new adapter and attaches a new scroll listener.
     */
    private var adapter: RecyclerViewDataItemAdapter<DataItemBase<Any>>? = null
    /**
     * The chosen radio option: "-1" none, "0" clip, "1" document, "2" resume, "3" voice; the Apply
     * handler maps it to a request type.
     */
    private var fileTypeFilter = "-1"
    private val downloadQuestionBody = DownloadQuestionBody()
    /**
     * isFirstTime and countMe gate getListFile: a page is requested only if isFirstTime is true or
     * (page - 1) * 20 < countMe; with countMe 45, page 3 gives 40 < 45 and is sent, while page 4
     * gives 60 and is skipped.
     */
    var isFirstTime = true
    var countMe = 0
    lateinit var queue: FancyShowCaseQueue
    private lateinit var fetch: Fetch
    /**
     * Filled asynchronously in onResume from Fetch's default instance; reading it before that
     * callback runs throws because it is lateinit.
     */
    lateinit var listDownload: List<Download>
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sana_question, container, false)
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //download
        val fetchConfiguration: FetchConfiguration =
            FetchConfiguration.Builder(this.context!!)
                .setDownloadConcurrentLimit(3)
                .build()

        // init fetch object
        fetch = Fetch.getInstance(fetchConfiguration)

        // Request defaults for the first load; the token stays null if the fragment has no
        // context.
        downloadQuestionBody.type = "20"
        downloadQuestionBody.id = ""
        downloadQuestionBody.searchText = ""
        downloadQuestionBody.pageNumber = "0"
        downloadQuestionBody.token = this.context?.let { Utils.getToken(it) }

        // Because this call sets isFirstTime to false, the getListFile(1) in onResume right after
        // it is skipped while countMe is still 0 and no response has come back.
        checkInternet()

        //search text view
        requireView().findViewById<AppCompatImageView>(R.id.btnSearchTextFilter).setOnClickListener {
            // A search-button tap replaces the search text, empties the list and reloads from page
            // 1 through checkInternet.
            downloadQuestionBody.searchText =
                requireView().findViewById<AppCompatEditText>(R.id.textFilter).text.toString()
            list.clear()
            adapter?.notifyDataSetChanged()
            checkInternet()
        }

        // The keyboard search action does the same through checkInternet, which clears the list
        // itself; returning true consumes only the search action.
        requireView().findViewById<AppCompatEditText>(R.id.textFilter).setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_SEARCH) {
                requireView().findViewById<AppCompatEditText>(R.id.textFilter)?.let { editText ->
                    downloadQuestionBody.searchText = editText.text.toString()
                    checkInternet()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        //filter type
        requireView().findViewById<AppCompatImageButton>(R.id.btnFilter).setOnClickListener {
            alertDialogFilter?.cancel()
            alertDialogFilter = getDialogFilter()
            alertDialogFilter?.show()
        }
    }

    /**
     * With a network, clears the list, drops the adapter and loads page 1; without one, hides the
     * progress bar and shows the no-internet dialog. context!! throws if the fragment is detached.
     */
    private fun checkInternet() {
        if (Utils.isNetworkAvailable(context!!)) {
            list.clear()
            adapter?.notifyDataSetChanged()
            adapter = null
            getListFile(1)
            alertDialog?.dismiss()
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.progressBarQuestion).hide()
            this.context?.let { MainDialog(it).showDialogNoInternet() }
        }
    }

    private fun getListFile(page: Int) {
        // Pages are taken as 20 items each, so this asks whether the page's first item lies below
        // the server's total count.
        if ((isFirstTime || (((page - 1) * 20) < countMe))) {
            isFirstTime = false
            downloadQuestionBody.pageNumber = page.toString()
            requireView().findViewById<LinearLayoutCompat>(R.id.progressBarQuestion).show()
            ServiceHelper.getSampleQuestion(
                downloadQuestionBody,
                object : Observer<MyResponse<DownloadQuestionResult>> {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: MyResponse<DownloadQuestionResult>) {
                        // The response may arrive after the view is destroyed; returning here
                        // keeps the requireView calls below from throwing.
                        if (this@SanaQuestionFragment.view == null) return
                        isFirstTime = false
                        requireView().findViewById<LinearLayoutCompat>(R.id.progressBarQuestion).hide()
                        if (t.code == 0) {
                            t.result?.questionSampleList?.let {
                                showSample(it)
                            }
                            // Stores the total count for the paging gate; the !! throws if a
                            // success response has no result or count.
                            countMe = t.result!!.count!!
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.tvAlertMessage).text = t.message!!
                        }

                        // With nothing shown, the empty icon appears and isFirstTime is reset, so
                        // the next page-1 request is not blocked by a zero countMe.
                        if (list.size == 0) {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon).show()
                            isFirstTime = true
                        }
                    }

                    override fun onError(e: Throwable) {
                        // The reset comes before the view check, so a later request can still run
                        // even if this error arrived after the view was gone.
                        if (list.size == 0) isFirstTime = true
                        if (this@SanaQuestionFragment.view == null) return
                        requireView().findViewById<LinearLayoutCompat>(R.id.progressBarQuestion).hide()
                        this@SanaQuestionFragment.toast("خطا در برقرای ارتباط با سرور")
                    }

                })
        }
    }

    @SuppressLint("ResourceType")
    private fun getDialogFilter(): AlertDialog? {
        val builder = this.context?.let { AlertDialog.Builder(it) }
        val viewDialog: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_question_download, null, false)
        var tempFileType = fileTypeFilter

        // Sets the radio buttons to match the current filter before the dialog is shown.
        when (fileTypeFilter) {
            "0" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = true
            }
            "1" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = true
            }
            "2" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = true
            }
            "3" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = true
            }
            "-1" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
            }
        }
        // Each of the four listeners records its code and unchecks the other three, so that at
        // most one option stays selected.
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice)
            .setOnCheckedChangeListener { _, p1 ->
                if (p1) {
                    tempFileType = "3"

                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
                }
            }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).setOnCheckedChangeListener { _, p1 ->
            if (p1) {
                tempFileType = "0"

                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
            }
        }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument)
            .setOnCheckedChangeListener { _, p1 ->
                if (p1) {
                    tempFileType = "1"
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
                }
            }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume)
            .setOnCheckedChangeListener { _, p1 ->
                if (p1) {
                    tempFileType = "2"

                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
                }
            }
        viewDialog.findViewById<AppCompatButton>(R.id.btnApply).setOnClickListener {
            // Both buttons are disabled first, so a second tap cannot send another request before
            // the dialog closes.
            viewDialog.findViewById<AppCompatButton>(R.id.btnApply).isEnabled = false
            viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).isEnabled = false
            fileTypeFilter = tempFileType
            // Maps the option to the request type: "0" to "2", "1" to "5", "2" to "1", "3" to "3"
            // and "-1" to "0"; each branch empties the list and asks for page 1, which is sent
            // only if isFirstTime is true or countMe is above 0.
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
                "3" -> {//audio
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
            alertDialogFilter?.cancel()
            adapter?.notifyDataSetChanged()
        }

        // Clearing the filter sets fileTypeFilter to "-1" but sends an empty type, not the "0"
        // that Apply sends for "-1".
        viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).setOnClickListener {
            viewDialog.findViewById<AppCompatButton>(R.id.btnApply).isEnabled = false
            viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).isEnabled = false
            fileTypeFilter = "-1"
            downloadQuestionBody.type = ""
            list.clear()
            alertDialogFilter?.cancel()
            adapter?.notifyDataSetChanged()
            alertDialogFilter?.cancel()
            getListFile(1)
        }

        builder?.setView(viewDialog)
        val alert = builder?.create()
        // A transparent window lets the dialog layout's own background and shape show.
        alert?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return alert
    }

    /**
     * Appends the items to list; the first call after the adapter is reset builds the adapter on
     * recyclerView, and later calls only notify it.
     */
    fun showSample(questionSampleList: ArrayList<QuestionSampleList>) {
        requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon).hide()
        for (item in questionSampleList) {
            list.add(TypeSanaQuestion(item, this@SanaQuestionFragment))
        }
        if (adapter == null) {
            adapter =
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView<Any>(
                    requireView().findViewById(
                        R.id.recyclerView
                    ), list
                )

            // The listener's page number is raised by one before it goes to getListFile, so the
            // same 20-item gate limits loading more.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setOnScrollListener(object :
                LazeyLoadingListener(requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    getListFile(page + 1)
                }
            })
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }


    override fun onResume() {
        super.onResume()
        // Reads downloads from Fetch's default instance, not from the fetch field built in
        // onViewCreated.
        Fetch.getDefaultInstance().getDownloads(object : Func<List<Download>> {
            override fun call(result: List<Download>) {
                listDownload = result
            }
        })

        // With no stored lesson path, the strip is seeded with one root entry, and the lesson id
        // in both the activity and the request is reset to empty before page 1 loads.
        if (FilterLessonQuestionActivity.listNavigationLesson.size == 0) {
            val listLesson = arrayListOf<DataItemBase<Any>>()
            val courseExamResult = CourseExamResult()
            courseExamResult.id = ""
            courseExamResult.name = "همه مقاطع"
            courseExamResult.hasChild = true
            courseExamResult.prentId = ""
            courseExamResult.priority = ""
            FilterLessonQuestionActivity.listNavigationLesson.add(courseExamResult)

            listLesson.add(TypeLessonSanaQuestion(courseExamResult))

            // view!! throws if onResume runs without a view.
            RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView<Any>(
                this.view!!.findViewById<RecyclerView>(R.id.recyclerViewLesson),
                listLesson
            )

            list.clear()
            adapter?.notifyDataSetChanged()
            downloadQuestionBody.pageNumber = "0"
            FilterLessonQuestionActivity.ID = ""
            downloadQuestionBody.id = ""
            getListFile(1)
        } else {
            // Otherwise the lesson strip is rebuilt from the stored path, and the activity's
            // selected ID becomes the request id.
            val listLesson = arrayListOf<DataItemBase<Any>>()
            for (item in FilterLessonQuestionActivity.listNavigationLesson) {
                listLesson.add(TypeLessonSanaQuestion(item))
            }

            RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView<Any>(
                this.view!!.findViewById<RecyclerView>(R.id.recyclerViewLesson),
                listLesson
            )

            downloadQuestionBody.id = FilterLessonQuestionActivity.ID
            list.clear()
            adapter?.notifyDataSetChanged()
            getListFile(1)
        }
    }

    /**
     * Besides stopping this fragment's downloads, it clears the static lesson lists and ID, so the
     * next instance takes the root-entry branch in onResume.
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

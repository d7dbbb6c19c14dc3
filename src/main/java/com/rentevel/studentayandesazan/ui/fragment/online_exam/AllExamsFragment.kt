/*
 * Lists exams fetched from the server page by page into a RecyclerView, with search, sort and
 * filter controls that each restart the listing. Every restart goes through checkInternet, which
 * clears the list, drops the adapter, bumps requestGeneration and asks for page 1. getExamCreated
 * sends the request that getBody builds from the sort, price and free fields plus the search text.
 * showExam appends each reply to listExamCreated and builds the adapter and scroll listener once
 * per restart, so later pages come from scrolling. Replies from an older generation, or that
 * arrive after the view is gone, are ignored.
 */
package com.rentevel.studentayandesazan.ui.fragment.online_exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.ui.type.type_online_exam.TypeExamCreated
import com.calririx.rentevel.student.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ExamCreatedBody
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeFreeExam
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypePriceExam
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.bottom_sheet_filter_exam.view.*
import kotlinx.android.synthetic.main.fragment_all_exams.*

import java.util.ArrayList

class AllExamsFragment : Fragment() {

    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is only
     * notified, so this same instance must be kept.
     */
    val listExamCreated = ArrayList<TypeExamCreated>()
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<out Any>>? = null
    var isFirstTime = true
    /**
     * Total exam count from the last successful reply. Together with isFirstTime, it decides
     * whether another page is requested.
     */
    var countMe = 0
    private var alertDialog: AlertDialog? = null
    /**
     * Sort, price range and free flag are copied into every request body. They persist across
     * restarts until the sort or filter dialogs change them.
     */
    var sort = 0
    var minPrice = 0
    var maxPrice = 0
    var free = 0
    var examName = ""
    var typePriceExam: TypePriceExam? = null
    var typeFreeExam: TypeFreeExam? = null
    /**
     * Incremented on each restart. A callback captures the value at send time and drops its result
     * if the two differ, so a slow reply to an old search cannot append into the new list.
     */
    private var requestGeneration = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_exams, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        checkInternet()
        swipeRefreshLayout.setColorSchemeResources(
            R.color.red_500,
            R.color.green_500,
            R.color.blue_500
        )
        swipeRefreshLayout.setOnRefreshListener {
            checkInternet()
        }

        btnSort.setOnClickListener {
            showSortDialog()
        }

        btnFilter.setOnClickListener {
            showFilterDialog()
        }

        // Only the search key triggers a reload. Returning false for other actions lets the field
        // handle them normally.
        searchViewExam.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.hideKeyboard(activity!!)
                checkInternet()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        // Clearing the text does not reload. The next search or refresh sends the empty text.
        btnClearExam.setOnClickListener {
            searchViewExam.setText("")
            examName = ""
        }

    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(context!!)) {
            // Clearing the list and nulling the adapter before requesting page 1 makes showExam
            // create a fresh adapter and scroll listener for the new result set.
            listExamCreated.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            requestGeneration++
            getExamCreated(1)
            alertDialog?.dismiss()
        } else {
            swipeRefreshLayout.isRefreshing = false
            // When offline, the list already on screen is left as it is.
            MainDialog(context!!).showDialogNoInternet()
        }
    }

    /**
     * Example: with countMe at 45, page 3 is sent because 40 < 45, but page 4 is skipped because
     * 60 is not below 45. isFirstTime forces the request while no count is known yet.
     */
    private fun getExamCreated(index: Int) {
        // pages hold 20 exams; request more only while the server reports more
        if (isFirstTime || (index - 1) * 20 < countMe) {
            swipeRefreshLayout.isRefreshing = true
            val generation = requestGeneration
            ServiceHelper.getExamCreated(getBody(index), object : Observer<MyResponse<ExamCreatedResult>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: MyResponse<ExamCreatedResult>) {
                    if (generation != requestGeneration || this@AllExamsFragment.view == null) return
                    swipeRefreshLayout.isRefreshing = false
                    // Cleared on any current reply, so later pages depend on countMe. A reply with
                    // a nonzero code leaves countMe unchanged.
                    isFirstTime = false
                    if (response.code != 0) {
                        response.message?.let { this@AllExamsFragment.toast(it) }
                    } else {
                        // A successful reply must carry a result and a count, otherwise this
                        // throws.
                        countMe = response.result!!.count!!
                        showExam(response.result?.examList)
                    }

                    // An empty list resets isFirstTime, so the next load is sent regardless of
                    // countMe, and the empty animation is shown.
                    if (listExamCreated.size == 0){
                        isFirstTime = true
                        lottieEmptyIcon.show()
                    }
                }

                // Errors leave the list and isFirstTime as they were, so a refresh retries.
                override fun onError(e: Throwable) {
                    if (generation != requestGeneration || this@AllExamsFragment.view == null) return
                    swipeRefreshLayout.isRefreshing = false
                    this@AllExamsFragment.toast("اشکال در برقراری ارتباط با سرور")
                }
            })
        }
    }

    /**
     * Appends the new page to the list. examList must be non-null here.
     */
    private fun showExam(examList: ArrayList<ExamCreatedResult.AllExam>?) {
        lottieEmptyIcon.hide()
        for (i in examList!!) {
            listExamCreated.add(TypeExamCreated(i))
        }

        if (adapterRecyclerView == null) {
            adapterRecyclerView =
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    recyclerView,
                    listExamCreated
                )

            // The listener is attached only when the adapter is created, once per restart. Its
            // onLoadMore asks for page + 1, and getExamCreated decides whether to send it.
            recyclerView.setOnScrollListener(object :
                LazeyLoadingListener(recyclerView.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    getExamCreated(page + 1)
                }
            })
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }
    }

    private fun refreshList() {
    }

    private fun showSortDialog() {
        if (context != null) {

            val list = ArrayList<MainDialog.BottomSheetItem>()
            list.add(MainDialog.BottomSheetItem("جدیدترین آزمون", "0"))
            list.add(MainDialog.BottomSheetItem("محبوب ترین آزمون", "1"))

            MainDialog(context!!).showBottomSheetDialog(
                list,
                object : MainDialog.BottomSheetListener {
                    override fun select(
                        bottomSheetDialog: BottomSheetDialog,
                        item: MainDialog.BottomSheetItem
                    ) {
                        // The item values are the numeric sort codes sent as sortType. Choosing
                        // one restarts the listing from page 1.
                        sort = item.value.toInt()
                        btnSort?.text = item.title
                        bottomSheetDialog?.cancel()
                        checkInternet()
                    }

                    override fun cancel() {
                    }
                })
        }
    }

    private fun getBody(i: Int): ExamCreatedBody {
        val examCreatedBody = ExamCreatedBody()
        examCreatedBody.teacherId = ""
        examCreatedBody.type = 1
        examCreatedBody.index = i
        // Without a context, the token is null.
        examCreatedBody.token = if (context != null) Utils.getToken(context!!) else null
        // The search text is read from the field at request time, so pages loaded by scrolling use
        // whatever text is typed at that moment.
        examCreatedBody.examName = searchViewExam.text.toString()
        examCreatedBody.freeType = free
        examCreatedBody.maxPrice = maxPrice
        examCreatedBody.minPrice = minPrice
        examCreatedBody.sortType = sort
        return examCreatedBody
    }

    private fun showFilterDialog() {
        val bottomSheetDialog = if (context != null) {
            BottomSheetDialog(context!!)
        } else {
            null
        }
        val sheetView = View.inflate(context, R.layout.bottom_sheet_filter_exam, null)
        bottomSheetDialog?.setContentView(sheetView)

        val listFilters = ArrayList<DataItemBase<out Any>>()
        // Each filter item receives this fragment. The apply button later reads typePriceExam and
        // typeFreeExam, which must be set by then or the !! calls throw.
        listFilters.add(TypePriceExam(this))
        listFilters.add(TypeFreeExam(this))

        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
            sheetView.recyclerViewFilter,
            listFilters
        )


        sheetView.btnApplyFilter.setOnClickListener {
            // A null value from a filter item throws here instead of reaching the request.
            minPrice = typePriceExam!!.minPriceValue()!!
            maxPrice = typePriceExam!!.maxPriceValue()!!
            free = typeFreeExam!!.statusCheckboxFree()!!
            checkInternet()
            bottomSheetDialog?.dismiss()
        }
        bottomSheetDialog?.show()
    }

}

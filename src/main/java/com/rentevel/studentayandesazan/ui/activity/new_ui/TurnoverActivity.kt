/*
 * Shows a paged list of turnover records from the server, with an optional date-range filter.
 * onCreate wires swipe-to-refresh, the retry button and the filter frame to checkInternet, which
 * empties the list, drops the adapter and requests page 1 through getTurnovers. Each successful
 * response is appended by showTurnover, which builds the adapter once and attaches a lazy-loading
 * scroll listener that asks for later pages. The filter dialog and the date pickers share
 * startDate, endDate, isSelect and dialogView: isSelect tells onDateSet which bound to fill, and
 * the start date must be picked first because it becomes the end picker's minimum.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alirezaafkar.sundatepicker.DatePicker
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.Turnover
import com.rentevel.studentayandesazan.model.result.TurnoverResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.type.turnover.TypeTurnover
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_turnover.*

import java.util.Calendar

/**
 * Implements DateSetListener so the pickers opened in initDateDialogDateNew, built with this
 * activity, report the chosen day back to onDateSet.
 */
class TurnoverActivity : BaseActivity(), DateSetListener {

    private var alertDialog: AlertDialog? = null
    /**
     * Total item count from the last successful response; getTurnovers compares the requested page
     * against it to stop paging.
     */
    var countMe: Int = 0
    private var dialogView: View? = null
    /**
     * Backing list handed to the adapter; it is mutated in place and the adapter is notified, so
     * it must not be replaced.
     */
    private val turnoverList = ArrayList<DataItemBase<Any>>()
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<*>? = null
    private var strDate = ""
    private var fromDate = ""
    private var toDate = ""
    private var stateDateSelected = ""
    /**
     * Lets getTurnovers send a request before any count is known, since countMe starts at 0; set
     * back to true whenever a new query starts or a response leaves the list empty.
     */
    var isFirstTime = true
    /**
     * startDate and endDate hold the "year/month/day" strings set by onDateSet and are sent as
     * fromDateTime and toDateTime; empty strings mean no range is applied.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * 1 while the start date is being picked, 2 for the end date.
     */
    var isSelect: Int? = null
    var isSwipRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turnover)
        turnoverList.clear()
        checkInternet()
        swipeRefreshTurnover.setColorSchemeResources(
            R.color.red_500,
            R.color.green_500,
            R.color.blue_500
        )
        swipeRefreshTurnover.setOnRefreshListener {
            checkInternet()
        }
        frameTurnover.setOnClickListener {
            initDialogFilterTurnover()
        }
        btnBackTurnover.setOnClickListener {
            onBackPressed()
        }
        btnTryAgainTurnover.setOnClickListener {
            checkInternet()
        }

    }

    override fun showProgressBar() {
    }

    override fun hideProgressBar() {
    }

    /**
     * Nulling the adapter makes the next showTurnover build a fresh adapter and scroll listener
     * for the restarted query; notifying first clears the rows the old adapter is still showing.
     */
    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            turnoverList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getTurnovers(1)
            btnTryAgainTurnover.visibility = View.GONE
            alertDialog?.dismiss()
        } else {
            // Offline: stop the spinner and leave the retry button visible so the user can call
            // this again.
            swipeRefreshTurnover.isRefreshing = false
            MainDialog(this).showDialogNoInternet()
            btnTryAgainTurnover.visibility = View.VISIBLE
        }
    }

    /**
     * Example with countMe 45: page 3 gives 40 < 45 and is requested, page 4 gives 60 ≥ 45 and is
     * skipped without stopping the spinner or touching the list.
     */
    private fun getTurnovers(pageIndex: Int) {
        // Pages hold 20 items; stop once the server's total count is reached
        if (isFirstTime || (pageIndex - 1) * 20 < countMe) {
            swipeRefreshTurnover.isRefreshing = true
            // The "20" page size must match the 20 used in the check above; pageIndex, token and
            // the date-range fields are filled in after construction.
            val turnover = Turnover(fromDate, toDate, "1", "20", "", "1065")
            turnover.pageIndex = pageIndex.toString()
            turnover.token = Utils.getToken(this)
            turnover.fromDateTime = startDate
            turnover.toDateTime = endDate
            ServiceHelper.getTurnover(turnover, object : Observer<MyResponse<TurnoverResult?>?> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: MyResponse<TurnoverResult?>) {
                    // From here on, further pages are gated by countMe instead of being always
                    // allowed.
                    isFirstTime = false
                    // Re-enables the clear control that its own click handler disabled while this
                    // request was running.
                    dialogView?.let {
                        it.findViewById<AppCompatTextView>(R.id.imgClearTurnover)?.isEnabled = true
                    }
                    swipeRefreshTurnover.isRefreshing = false
                    if (isSwipRefresh) {
                        isSwipRefresh = false

                    }
                    // Code 0 appends the rows and stores the count; any other code only shows the
                    // server's message and keeps the current rows.
                    when (response.code) {
                        0 -> {
                            response.result!!.let {
                                if (it.turnoverList != null) {
                                    lottieEmptyTurnover.visibility = View.GONE
                                    showTurnover(it.turnoverList!!)
                                    countMe = it.count!!
                                }
                            }
                        }
                        else -> {
                            Toast.makeText(this@TurnoverActivity, response.message, Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }
                    // An empty list after a response reopens the first-request path and shows the
                    // empty-state animation.
                    if (turnoverList.size == 0) {
                        isFirstTime = true
                        lottieEmptyTurnover.show()
                    }
                }

                // On a network or parsing failure, only the spinner and clear control are reset
                // and a connection-error toast is shown; the list and countMe stay as they were.
                override fun onError(e: Throwable) {
                    dialogView?.let {
                        it.findViewById<AppCompatTextView>(R.id.imgClearTurnover)?.isEnabled = true
                    }
                    swipeRefreshTurnover.isRefreshing = false
                    Toast.makeText(
                            this@TurnoverActivity,
                            "اشکال در برقراری ارتباط با سرور",
                            Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onComplete() {
                }

            })
        }
    }

    /**
     * Each server item is wrapped in a TypeTurnover row before being added to the shared list.
     */
    private fun showTurnover(list: ArrayList<TurnoverResult.AllTurnover>) {
        lottieEmptyTurnover.hide()
        for (item in list) {
            turnoverList.add(TypeTurnover(item) as DataItemBase<Any>)
        }
        // The first batch of a query creates the adapter over turnoverList and attaches the scroll
        // listener; later batches only need a notify because the adapter already holds the same
        // list.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                recyclerViewTurnover,
                turnoverList
            )
            recyclerViewTurnover.setOnScrollListener(object :
                LazeyLoadingListener(recyclerViewTurnover.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemCount: Int, view: RecyclerView?) {
                    // Requests page + 1 of the listener's page number; getTurnovers then skips the
                    // call once the total count is passed.
                    getTurnovers(page + 1)
                    Log.e("turnover_debug", "load_more")

                }
            })
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }
    }

    /**
     * A new dialog view is inflated on every open and stored in dialogView, so onDateSet writes
     * into the buttons of the most recent dialog.
     */
    private fun initDialogFilterTurnover() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        dialogView = inflater.inflate(R.layout.dialog_filter_turnover, null)
        dialogView?.let { view ->
            view.findViewById<AppCompatButton>(R.id.etFromDate).text = startDate
            view.findViewById<Button>(R.id.etToDate).text = endDate
            view.findViewById<AppCompatButton>(R.id.etFromDate)
                .setOnClickListener {
                    isSelect = 1
                    initDateDialogDateNew()
                }
            view.findViewById<Button>(R.id.etToDate).setOnClickListener {
                // The end picker needs startDate, because initDateDialogDateNew parses it as the
                // minimum date.
                if (startDate.isEmpty()) {
                    Toast.makeText(
                        this@TurnoverActivity, "ابتدا تاریخ شروع رو مشخص کنید",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                isSelect = 2
                initDateDialogDateNew()
            }

            view.findViewById<Button>(R.id.btnFilter).setOnClickListener {
                // With both dates set, restarts the query from page 1 with the range; otherwise
                // the dialog just closes and the current list is kept.
                if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
                    isFirstTime = true
                    checkInternet()
                    alertDialog!!.dismiss()
                } else {
                    alertDialog!!.dismiss()
                }
            }

            // The clear control appears only when a full range is active.
            if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
                view.findViewById<AppCompatTextView>(R.id.imgClearTurnover).show()
            } else {
                view.findViewById<AppCompatTextView>(R.id.imgClearTurnover).hide()
            }

            // Clearing closes the dialog, empties both bounds and reloads from page 1 unfiltered;
            // the control stays disabled until the response or error handler re-enables it.
            view.findViewById<AppCompatTextView>(R.id.imgClearTurnover).setOnClickListener {
                alertDialog?.dismiss()
                dialogView?.let {
                    it.findViewById<AppCompatTextView>(R.id.imgClearTurnover)?.isEnabled = false
                }
                startDate = ""
                endDate = ""
                isFirstTime = true
                checkInternet()
            }

            dialogBuilder.setView(view)
            alertDialog = dialogBuilder.create()
            // Transparent window background lets the dialog layout's own background show.
            alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog!!.show()
        }
    }

    /**
     * Opens the PersianDatePickerDialog starting at today's Persian date; the chosen day is
     * formatted as year/month/day and written to fromDate or toDate, which feed the Turnover
     * constructor, depending on stateDateSelected.
     */
    private fun initDateDialogDate() {
        val initDate = PersianCalendar()
        initDate.setPersianDate(
            initDate.persianYear,
            initDate.persianMonth, initDate.persianDay
        )
        val datePickerDialog = PersianDatePickerDialog(this)
            .setPositiveButtonString(resources.getString(R.string.ok))
            .setNegativeButton(resources.getString(R.string.dismiss))
            .setTodayButton(resources.getString(R.string.today))
            .setTodayButtonVisible(true)
            .setMinYear(1397)
            .setMaxYear(initDate.persianYear)
            .setMaxYear(-1)
            .setInitDate(initDate)
            .setActionTextColor(Color.BLACK)
            .setListener(object : Listener {
                override fun onDateSelected(persianCal: PersianCalendar) {
                    strDate =
                        persianCal.persianYear.toString() + "/" + persianCal.persianMonth + "/" + persianCal.persianDay
                    if (stateDateSelected == "fromDate") {
                        dialogView!!.findViewById<AppCompatButton>(R.id.etFromDate).text = strDate
                        fromDate = strDate
                    } else if (stateDateSelected == "toDate") {
                        dialogView!!.findViewById<Button>(R.id.etToDate).text = strDate
                        toDate = strDate
                    }
                }

                override fun onDismissed() {

                }
            })

        datePickerDialog.show()
    }

    /**
     * Dates are stored unpadded as year/month/day, the same format initDateDialogDateNew later
     * splits on "/"; any other isSelect value ignores the pick.
     */
    override fun onDateSet(
        id: Int,
        calendar: Calendar?,
        day: Int,
        month: Int,
        year: Int
    ) {
        if (isSelect == 1) {
            startDate = "$year/$month/$day"
            dialogView?.findViewById<AppCompatButton>(R.id.etFromDate)
                ?.text = "$year/$month/$day"
        } else if (isSelect == 2) {
            endDate = "$year/$month/$day"
            dialogView?.findViewById<Button>(R.id.etToDate)?.text = "$year/$month/$day"
        }
    }

    /**
     * Today's date from Utils.today() is split on "/" into year, month and day and becomes the
     * maximum; a string without three numeric parts makes toInt or the index throw.
     */
    private fun initDateDialogDateNew() {
        val splitToday = Utils.today().split("/")
        val maxYear = splitToday[0].trim().toInt()
        val maxMonth = splitToday[1].trim().toInt()
        val maxDay = splitToday[2].trim().toInt()
        if (isSelect == 1) {
            DatePicker.Builder()
                .id(1)
                .maxDate(maxYear, maxMonth, maxDay)
                .build(this)
                .show(supportFragmentManager, "cal1")
        } else if (isSelect == 2) {
            // For the end picker, startDate becomes the minimum so the range cannot end before it
            // starts.
            val splitDate = startDate.split("/")
            val minYear = splitDate[0].trim().toInt()
            val minMonth = splitDate[1].trim().toInt()
            val minDay = splitDate[2].trim().toInt()
            DatePicker.Builder()
                .id(2)
                .minDate(minYear, minMonth, minDay)
                .maxDate(maxYear, maxMonth, maxDay)
                .build(this)
                .show(supportFragmentManager, "cal2")
        }
    }
}

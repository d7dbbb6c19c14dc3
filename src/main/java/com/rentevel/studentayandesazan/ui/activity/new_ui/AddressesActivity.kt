/*
 * Shows the signed-in student's saved addresses in a pull-to-refresh list and lets them add new
 * ones. Every load goes through checkInternet, which empties the list and drops the adapter before
 * calling getAllAddress. The server response then feeds showAllMyAddress, which wraps each entry
 * in a TypeMyAddress row. The swipe gesture, the retry button and a RESULT_OK return from the add
 * screen all restart that path, and a one-time showcase highlights the add button.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AllMyAddress
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.AddressAddActivity
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.type.address.TypeMyAddress
import com.rentevel.studentayandesazan.util.MainDialog
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.activity_addresses.*
import kotlinx.android.synthetic.main.show_case_custom.view.*
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class AddressesActivity : BaseActivity() {

    /**
     * Backing list shared with the adapter and handed to each TypeMyAddress row, so the rows and
     * the adapter work on the same items.
     */
    private val myAddressList = ArrayList<DataItemBase<Any>>()
    /**
     * Null until the first successful load; checkInternet resets it to null so that
     * showAllMyAddress builds a fresh adapter.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    var isSwipeRefresh = false

    lateinit var queue: FancyShowCaseQueue
    lateinit var fancyView1: FancyShowCaseView
    private var alertDialog: AlertDialog? = null
    /**
     * Holds the network subscription so onDestroy can dispose it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addresses)

        swipeRefreshMyAddress.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)

        // The add-button showcase appears only when Utils.conditionGuide allows it for these guide
        // keys.
        if (Utils.conditionGuide(this, "AddressAddStudent", "AddressAddPageStudent")) {
            showCaseView()
        }

        // Being offline at start only skips the first load and shows no dialog; the retry and
        // swipe paths are the ones that report a missing connection.
        if (Utils.isNetworkAvailable(this))
            checkInternet()

        swipeRefreshMyAddress.setOnRefreshListener {
            checkInternet()
        }

        btnAddAddress.setOnClickListener {
            val intent = Intent(this@AddressesActivity, AddressAddActivity::class.java)
            // The result of this launch is handled in onActivityResult.
            startActivityForResult(intent, 2004)
        }

        btnTryAgainMyAddress.setOnClickListener {
            checkInternet()
        }

        btnBackAddresses.setOnClickListener {
            onBackPressed()
        }


    }

    /**
     * When online, it reloads from scratch: the list is emptied and the adapter notified so old
     * rows vanish, and the adapter is dropped so the next showAllMyAddress creates a new one. When
     * offline, it stops the spinner, shows the no-internet dialog and reveals the retry button.
     */
    private fun checkInternet() {

        if (Utils.isNetworkAvailable(this)) {
            myAddressList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null

            getAllAddress()

            btnTryAgainMyAddress.hide()
            alertDialog?.dismiss()
        } else {
            swipeRefreshMyAddress.isRefreshing = false
            MainDialog(this).showDialogNoInternet()
            btnTryAgainMyAddress.show()
        }
    }

    /**
     * Builds a one-step showcase around btnAddAddress and stores its queue in the field so the
     * dismiss button can cancel it.
     */
    private fun showCaseView() {
        fancyView1 = FancyShowCaseView
                .Builder(this)
                .focusOn(btnAddAddress)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {

                        val tvSub = view.findViewById<AppCompatTextView>(R.id.tvSub)
                        val relativeLayout = tvSub.layoutParams as RelativeLayout.LayoutParams
                        // -1 is RelativeLayout.TRUE, so the subtitle is centred in its parent.
                        relativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                        view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = relativeLayout
                        view.findViewById<AppCompatTextView>(R.id.tvSub).text = Utils.getHelperText(this@AddressesActivity, 10)
                        // With a single step there is no following view, so only the dismiss
                        // button is kept.
                        view.btn_next.hide()
                        view.btn_dismiss.setOnClickListener {
                            fancyView1.hide()
                            queue.cancel(true)
                        }
                    }
                })
                .build()

        val queue = FancyShowCaseQueue()
        queue.add(fancyView1)
        queue.show()
        // The local queue shadows the field; this assignment is what lets the dismiss listener
        // reach the queue.
        this.queue = queue

    }

    /**
     * Fetches the address list and shows the refresh spinner until onNext or onError stops it.
     */
    private fun getAllAddress() {

        swipeRefreshMyAddress.isRefreshing = true

        val allMyAddress = AllMyAddress(Utils.getToken(this), "1065", "", "", "0")
        ServiceHelper.getAllMyAddress(allMyAddress, object : Observer<MyResponse<AllMyAddressResult>> {
            override fun onSubscribe(d: Disposable) {
                // Tracked so that onDestroy's clear disposes a request still in flight.
                disposables.add(d)
            }

            override fun onNext(response: MyResponse<AllMyAddressResult>) {
                swipeRefreshMyAddress.isRefreshing = false
                if (isSwipeRefresh) {
                    isSwipeRefresh = false
                }

                // A code of 0 means success; any other code shows the empty animation with the
                // server's message as its text.
                if (response.code == 0) {
                    val result = response.result
                    val myAddressList = result?.addressList
                    showAllMyAddress(myAddressList)
                } else {
                    lottieEmptyAddress.show()
                    tvMyAddresses.text = response.message
                }
            }

            override fun onError(e: Throwable) {
                // A failed request only stops the spinner and shows a connection-error toast, so
                // the list stays as checkInternet left it, which is empty.
                swipeRefreshMyAddress?.isRefreshing = false

                toast("اشکال در برقراری ارتباط با سرور")
            }

            override fun onComplete() {}

        })
    }

    /**
     * Appends one TypeMyAddress per entry, passing its index, the shared list and the empty-state
     * view. A null list throws NullPointerException, while an empty list adds nothing and still
     * sets up the adapter. The first call creates a linear adapter on recyclerMyAddresses; later
     * calls only notify the existing adapter.
     */
    private fun showAllMyAddress(listMyAddress: ArrayList<AllMyAddressResult.AllMyAddressInfoResult>?) {

        lottieEmptyAddress.hide()
        if (listMyAddress == null) {
            throw NullPointerException()
        }
        for ((i, element) in listMyAddress.withIndex()) {
            myAddressList.add(TypeMyAddress(element, this, recyclerMyAddresses, i, myAddressList, lottieEmptyAddress))
        }

        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerMyAddresses, myAddressList)
        } else
            adapterRecyclerView?.notifyDataSetChanged()
    }

    /**
     * Left empty because this screen shows progress through the swipe-refresh spinner.
     */
    override fun showProgressBar() {}
    override fun hideProgressBar() {}

    override fun onDestroy() {
        // Clearing the subscriptions before super disposes any pending fetch, so its callbacks
        // stop reaching the views.
        disposables.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any RESULT_OK return reloads the list through checkInternet.
        if (requestCode == requestCode && resultCode == Activity.RESULT_OK) {
            checkInternet()
        }
    }


}

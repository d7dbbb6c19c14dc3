/*
 * Shows a teacher's addresses in a pull-to-refresh list. onCreate reads the teacher id from the
 * launching intent and calls checkInternet, and the swipe gesture and the retry button call it
 * again. When the network is up and an id is present, getAllAddresses sends a request through
 * ServiceHelper. Its observer either shows the server message over an empty-state animation or
 * passes the address list to showAllMyAddress. Each subscription goes into a CompositeDisposable
 * that onDestroy clears.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AllMyAddress
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.address.TypeAddressTeacher
import com.rentevel.studentayandesazan.util.MainDialog
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.activity_teacher_address.*

class TeacherAddressActivity : BaseActivity() {

    private var adapterRecyclerView: RecyclerViewDataItemAdapter<*>? = null
    // Backing list handed to the adapter. showAllMyAddress clears and refills this same instance,
    // so the adapter and this list share it.
    private val myAddressList = ArrayList<DataItemBase<Any>>()
    private var alertDialog: AlertDialog? = null
    var isSwipeRefresh = false
    private var teacherId: String? = ""
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_address)
        teacherId = intent.getStringExtra("teacherIdComment")

        swipeRefreshMyAddress.setColorSchemeResources(
            R.color.red_500,
            R.color.green_500,
            R.color.blue_500
        )
        myAddressList.clear()
        checkInternet()
        swipeRefreshMyAddress.setOnRefreshListener {
            checkInternet()
        }

        btnTryAgainMyAddress.setOnClickListener {
            checkInternet()
        }

        btnBackAddressesTeacher.setOnClickListener {
            finish()
        }

    }

    override fun onDestroy() {
        // Disposes every pending request before the views go away, so onNext and onError do not
        // run against a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun showProgressBar() {
    }

    override fun hideProgressBar() {
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            adapterRecyclerView?.notifyDataSetChanged()
            // Dropping the adapter makes the next successful response build a fresh adapter over
            // myAddressList instead of notifying the old one.
            adapterRecyclerView = null
            // The id is null when the intent extra is absent. With no id there is nothing to
            // request, so only the spinner started by the swipe gesture is stopped.
            if (!teacherId.isNullOrEmpty()) {
                getAllAddresses()
            } else {
                swipeRefreshMyAddress.isRefreshing = false
            }
            btnTryAgainMyAddress.hide()
            if (alertDialog != null) {
                alertDialog!!.dismiss()
            }
        } else {
            // Offline, the spinner stops, a no-internet dialog opens and the retry button becomes
            // visible, so checkInternet can run again.
            swipeRefreshMyAddress.isRefreshing = false
            MainDialog(this).showDialogNoInternet()
            btnTryAgainMyAddress.show()
        }
    }

    private fun getAllAddresses() {
        swipeRefreshMyAddress.isRefreshing = true
        val body =
            AllMyAddress(
                Utils.getToken(this),
                "1065",
                "",
                teacherId!!,
                "1"
            )

        // Both onNext and onError stop the refresh spinner; onSubscribe keeps the subscription and
        // onComplete does nothing.
        ServiceHelper.getAllMyAddress(body, object : Observer<MyResponse<AllMyAddressResult>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(response: MyResponse<AllMyAddressResult>) {
                swipeRefreshMyAddress.isRefreshing = false
                if (isSwipeRefresh) {
                    isSwipeRefresh = false
                }
                // A non-zero code is treated as a failure whose message replaces the list. Zero
                // means result and its addressList are expected to be non-null, which the !!
                // assertions enforce.
                if (response.code != 0) {
                    lottieEmptyAddress.show()
                    tvMyAddresses.text = response.message
                } else {
                    showAllMyAddress(response.result!!.addressList)
                }
            }

            override fun onError(e: Throwable) {
                // On failure only a toast is shown, and the rows already displayed stay as they
                // were.
                if (swipeRefreshMyAddress != null) {
                    swipeRefreshMyAddress.isRefreshing = false
                }
                this@TeacherAddressActivity.toast("خطا در برقراری ارتباط با سرور")
            }

            override fun onComplete() {
            }

        })
    }

    private fun showAllMyAddress(listMyAddress: ArrayList<AllMyAddressResult.AllMyAddressInfoResult>?) {
        lottieEmptyAddress.hide()
        myAddressList.clear()
        // Each raw address is wrapped in a TypeAddressTeacher item, so a response with three
        // addresses yields three rows.
        for (i in listMyAddress!!) {
            myAddressList.add(TypeAddressTeacher(i))
        }
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                recyclerMyAddresses,
                myAddressList as java.util.ArrayList<DataItemBase<Any>>
            )
        } else {
            adapterRecyclerView!!.notifyDataSetChanged()
        }
    }
}

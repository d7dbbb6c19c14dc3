/*
 * Fetches the user's saved addresses and runs the screen's pull-to-refresh, retry button and
 * empty-state views. The same connectivity check runs on first load, on a swipe and on the retry
 * button. When online it calls setValueRecyclerView and hides the retry button; when offline it
 * stops the refresh spinner, shows the no-internet dialog and reveals the retry button.
 * setValueRecyclerView turns the spinner on, and both the reply and error paths turn it off again.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AllMyAddress
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyAddressesActivity : BaseActivity()  {
    var isSwipeRefresh = false
    /**
     * This method and hideProgressBar are left empty, so loading on this screen shows only through
     * the swipe-refresh spinner that setValueRecyclerView controls.
     */
    override fun showProgressBar() {
        //do nothing
    }

    override fun hideProgressBar() {
        //do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_addresses)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress )
            .setColorSchemeResources(
                R.color.red_500,
                R.color.green_500,
                R.color.blue_500
            )
            // This is the first load when the screen opens. It uses the same online/offline branch
            // as the refresh listener and the retry button below.
            if (Utils.isNetworkAvailable(this@MyAddressesActivity)) {
                setValueRecyclerView()
                findViewById<AppCompatButton>(R.id.btnTryAgainMyAddress).visibility =  View.GONE
            } else {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress ).isRefreshing= false
                MainDialog(this@MyAddressesActivity).showDialogNoInternet()
                findViewById<AppCompatButton>(R.id.btnTryAgainMyAddress).visibility =  View.VISIBLE
            }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress ).setOnRefreshListener {
            if (Utils.isNetworkAvailable(this@MyAddressesActivity)) {
                setValueRecyclerView()
                findViewById<AppCompatButton>(R.id.btnTryAgainMyAddress).visibility =  View.GONE
            } else {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress ).isRefreshing= false
                MainDialog(this@MyAddressesActivity).showDialogNoInternet()
                findViewById<AppCompatButton>(R.id.btnTryAgainMyAddress).visibility =  View.VISIBLE
            }
        }

        findViewById<AppCompatImageButton>(R.id.btnAddAddress)
            .setOnClickListener {
                val intent=Intent(this,AddressAddActivity::class.java)
                // The add screen's result comes back through onActivityResult, which reloads the
                // list.
                startActivityForResult(intent, 2004)
            }

        findViewById<AppCompatButton>(R.id.btnTryAgainMyAddress)
            .setOnClickListener {
                if (Utils.isNetworkAvailable(this)) {
                    setValueRecyclerView()
                    findViewById<AppCompatButton>(R.id.btnTryAgainMyAddress).visibility =  View.GONE
                } else {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress ).isRefreshing= false
                    MainDialog(this).showDialogNoInternet()
                    findViewById<AppCompatButton>(R.id.btnTryAgainMyAddress).visibility =  View.VISIBLE
                }
            }

    }

    private fun setValueRecyclerView() {
        // The spinner is turned on by hand so it also shows for loads not started by a swipe, such
        // as the first load and the retry button.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress ).isRefreshing= true

        // The request carries the stored token along with fixed literal values for its other
        // fields.
        val getAllMyAddressBody = AllMyAddress(
            Utils.getToken(this), "1065",
            "", "", "0"
        )
        ServiceHelper.getAllMyAddress(
            getAllMyAddressBody,
            object : Observer<MyResponse<AllMyAddressResult>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(result: MyResponse<AllMyAddressResult>) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress ).isRefreshing= false
                    if (isSwipeRefresh) {
                        isSwipeRefresh= false
                    }

                    // Only code 1 changes the layout: it reveals the empty-address view and puts
                    // the server's message in its text. Any other code only stops the spinner.
                    when (result.code) {
                        1 -> {
                            findViewById<LinearLayoutCompat>(R.id.lottieEmptyAddress).visibility =  View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.tvMyAddresses).text= result.message
                        }

                    }
                }

                override fun onError(e: Throwable) {
                    // findViewById returns null when the view is absent, so the spinner reset is
                    // skipped in that case instead of failing inside the error callback.
                    if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress ) != null) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshMyAddress ).isRefreshing= false
                    }

                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Reloads the address list whenever a launched screen finishes with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode== requestCode&&resultCode== RESULT_OK) {
            setValueRecyclerView()
        }
    }

    private fun showAllMyAddress(listMyAddress: ArrayList<AllMyAddressResult.AllMyAddressInfoResult>) {

    }

}

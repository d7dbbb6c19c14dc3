/*
 * Loads the classes awaiting payment for the request id passed in the intent, shows them as
 * selectable rows, and sends the chosen ones to FactorPreviewActivity. onCreate reads "reqId",
 * getValueReadyToPay puts it and the token into payTimeBody, and setValueRecyclerView sends that
 * body through ServiceHelper.getAllReadyToPay. On success the response's bon count and bon price
 * are stored, the rows and labels are rebuilt, and the progress bar is hidden. Every
 * TypeReadyToPay row is handed listTypeReadyToType and the total labels, and the pay button builds
 * its request only from that shared list. While alive, the activity is reachable through
 * FactorPreviewActivity.readyToPayActivity.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.PayTimeBody
import com.rentevel.studentayandesazan.model.body.RequestIdBody
import com.rentevel.studentayandesazan.model.body.RequestIdBodyClass
import com.rentevel.studentayandesazan.model.result.ReadyToPayResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.ready_to_pay.TypeReadyToPay

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_ready_to_pay.*

class ReadyToPayActivity : BaseActivity() {


    private val readyToPayList = ArrayList<DataItemBase<Any>>()
    private val payTimeBody = PayTimeBody()
    // Set from the response in onNext and shown in tvBonCountPay by setValueForPay.
    var bonCount = 0
    // Filled from result.bonPrice and shown followed by a percent sign.
    var discountPercent = 0
    // Shared by reference with each TypeReadyToPay row; an empty list makes the pay button show a
    // Snackbar instead of navigating.
    private val listTypeReadyToType = arrayListOf<TypeReadyToPay>()
    // Reused on every tap and cleared before refilling, so repeated taps do not pile up duplicate
    // entries.
    private val listRequestIdBody = RequestIdBodyClass()
    // Stays null until the first successful response; after that it is only notified.
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private var reqId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ready_to_pay)

        // Static back-reference to this instance, cleared again in onDestroy.
        FactorPreviewActivity.readyToPayActivity = this

        // Null when the extra is absent; it is sent to the server unchanged.
        reqId = intent.getStringExtra("reqId")

        getValueReadyToPay()

        btnBackReadyToPay.setOnClickListener {
            finish()
        }

        btnTypePay.setOnClickListener {

            // For example, two entries become two RequestIdBody items, serialized with Gson under
            // the "listRequest" extra.
            if (listTypeReadyToType.size != 0) {
                val intent = Intent(this, FactorPreviewActivity::class.java)
                listRequestIdBody.clear()
                for (pay in listTypeReadyToType) {
                    listRequestIdBody.add(
                        RequestIdBody(
                            pay.model.requestId!!,
                            pay.getSelectBon()
                        )
                    )
                }
                intent.putExtra("listRequest",Gson().toJson(listRequestIdBody))
                startActivity(intent)

            } else {

                Snackbar.make(
                    coordinatorReadyToPay,
                    "یک کلاس را برای پرداخت انتخاب نمایید.",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }

    }

    private fun getValueReadyToPay() {
        // The body must be filled before setValueRecyclerView sends it.
        payTimeBody.requestId = reqId
        payTimeBody.token = Utils.getToken(this)
        setValueRecyclerView()
    }

    private fun setValueRecyclerView() {
        // Hidden again in both onNext and onError.
        progressBarReadyPay.visibility = View.VISIBLE
        ServiceHelper.getAllReadyToPay(payTimeBody,
            object : Observer<MyResponse<ReadyToPayResult>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: MyResponse<ReadyToPayResult>) {
                    // The result!! calls throw if the response has no result.
                    bonCount = response.result!!.bonCount
                    discountPercent = response.result!!.bonPrice
                    // Rows are rebuilt before the bon labels are written.
                    showItemsReadyPay(response.result!!.getRegisterClassForPayList)
                    setValueForPay()
                    progressBarReadyPay.visibility = View.GONE
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(
                        this@ReadyToPayActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                    progressBarReadyPay.visibility = View.GONE
                }

                override fun onComplete() {
                }
            })
    }

    private fun showItemsReadyPay(listItemsReadyPay: ArrayList<ReadyToPayResult.ReadyToPay>?) {
        readyToPayList.clear()
        // Resets both totals to "0" before the rows are recreated; the safe calls skip a missing
        // view.
        findViewById<AppCompatTextView>(R.id.tvTotalAmount)?.text = "0"
        findViewById<AppCompatTextView>(R.id.tvTotalAmountDiscounted) ?.text = "0"
        // Throws if the server list is null.
        for (pay in listItemsReadyPay!!) {
            readyToPayList.add(
                TypeReadyToPay(
                    pay,
                    this,
                    tvBonCountPay,
                    tvTotalAmount,
                    tvTotalAmountDiscounted,
                    listTypeReadyToType
                )
            )
        }
        // The first call binds readyToPayList to the RecyclerView. Later calls only notify,
        // because the adapter keeps that same list object, which was cleared and refilled above.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                recyclerViewReadyToPay, readyToPayList
            )
        } else if (adapterRecyclerView != null) {
            adapterRecyclerView!!.notifyDataSetChanged()
        }
    }

    private fun setValueForPay() {
        tvBonCountPay.text = " تعداد بن های شما :  ${bonCount}"
        tvDiscountPercentPay.text = " تخفیف هر بن :  ${discountPercent} % "
    }

    // Left empty; this screen drives progressBarReadyPay directly.
    override fun showProgressBar() {
    }

    override fun hideProgressBar() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the static reference so the finished activity is not held.
        FactorPreviewActivity.readyToPayActivity = null
    }
}

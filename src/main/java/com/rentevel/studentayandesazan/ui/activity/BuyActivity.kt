/*
 * Shows the purchasable packages, lets the user confirm a purchase in a dialog and sends the
 * purchase request to the server. Opening the screen or pulling to refresh checks the network,
 * then loads package types into a list. The buy button compares the total against the stored
 * account balance: if the balance covers it, the dialog opens with no payment method; otherwise
 * payment types are fetched first and offered in a spinner. Confirming turns the selected list
 * entries into the request body and calls the buy service. The reply either stores the bought
 * packages locally and closes the screen, or opens a payment URL.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.calririx.rentevel.student.util.Utils.digitsOnly
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.number_to_word.HumanReadableInteger
import com.rentevel.studentayandesazan.core.number_to_word.Language
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetMasterBody
import com.rentevel.studentayandesazan.model.body.PackageBuyBody
import com.rentevel.studentayandesazan.model.result.BuyPackageResult
import com.rentevel.studentayandesazan.model.result.PackageTypeResult
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.package_buy.TypePackageBuy
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_buy.*
import kotlinx.android.synthetic.main.dialog_consultant_reserve.view.*

class BuyActivity : BaseActivity.MotherActivity() {

    // Total compared with the account balance, shown in the dialog and sent as the price. Within
    // this class it is only read, never assigned.
    var finalPrice = 0

    // Index of the chosen spinner entry. The drop-down reads it to decide which row gets the tick.
    var positionPaymentType = 0
    // Null means the next showPackage call must build a new adapter around packageList.
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private val packageList = ArrayList<TypePackageBuy>()
    // Entries chosen for purchase. Confirming is refused while it is empty, and buy reads each
    // entry's model type from it. This class never adds to it.
    val myList = ArrayList<TypePackageBuy>()
    // Flat list of payment methods taken from the grouped server reply. The spinner adapter holds
    // this same list.
    private var listType = ArrayList<PaymentTypeResult>()
    private val humanReadableInteger = HumanReadableInteger()
    // Sent as the payment method. It is cleared when paying from the balance and set from the
    // spinner otherwise.
    var paymentId = ""
    // View and dialog from the latest initDialogPaymentNew call. Each call replaces both.
    private var dialogView: View? = null
    private var alertDialog: AlertDialog? = null
    // Reused between purchases. buy clears it before refilling it.
    val selectedPackageTypes = ArrayList<Int>()
    val packageBuyBody = PackageBuyBody()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy)

        checkInternet()
        swipeRefreshBuy.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)

        swipeRefreshBuy.setOnRefreshListener {
            checkInternet()
        }

        btn_buy.setOnClickListener {

            // The check is inclusive: with a balance of 100000 and a price of 100000, the balance
            // path is taken. The !! throws if the stored token model or its balance is null.
            if (finalPrice <= Utils.modelToken(this@BuyActivity)?.accountBalance!!) {
                paymentId = ""
                initDialogPaymentNew()
                dialogView?.llBank.hide()
            } else {
                // The dialog for this path is built only in the success callback of the
                // payment-type request.
                getPaymentType()
                dialogView?.llBank?.let { it1 -> it1.show() }

            }
        }

        btnBackBuy.setOnClickListener { onBackPressed() }
    }

    // Runs on open, on pull-to-refresh and from nothing else here. Offline, it leaves the current
    // list on screen and only shows the retry button and a no-internet dialog.
    private fun checkInternet() {

        val context = this@BuyActivity

        if (Utils.isNetworkAvailable(context)) {

            // The list is emptied and the adapter dropped, so the reload starts from nothing
            // instead of adding to old rows.
            packageList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getPackage()
            btnTryAgainBuy.visibility = View.GONE
            // A payment dialog left open from an earlier state is closed when the list is
            // reloaded.
            alertDialog?.dismiss()


        } else {

            swipeRefreshBuy.isRefreshing = false
            MainDialog(context).showDialogNoInternet()
            btnTryAgainBuy.visibility = View.VISIBLE
        }
    }

    private fun getPackage() {

        swipeRefreshBuy.isRefreshing = true

        ServiceHelper.getPackageType(
            GetMasterBody(
                Utils.getToken(this@BuyActivity)
            ),
            object : Observer<MyResponse<ArrayList<PackageTypeResult>>> {
                override fun onNext(value: MyResponse<ArrayList<PackageTypeResult>>) {

                    swipeRefreshBuy.isRefreshing = false


                    // Only code 0 counts as success. Any other code, or a null code, shows the
                    // server's message instead.
                    if (value.code != null && value.code == 0) {

                        if (value.result != null) {

                            lottieEmptyBuy.visibility = View.GONE

                            showPackage(value.result!!)

                        }
                    } else {
                        Toast.makeText(this@BuyActivity, value.message, Toast.LENGTH_SHORT).show()
                    }

                    // This runs on both success and failure. An empty result list, or an error
                    // before anything loaded, brings up the empty animation.
                    if (packageList.size == 0) {
                        lottieEmptyBuy.show()
                    }


                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    swipeRefreshBuy.isRefreshing = false
                    Toast.makeText(
                        this@BuyActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onComplete() {
                }
            })

    }

    // Wraps each server item in a list row bound to this activity. The first call builds the
    // adapter over packageList itself, so later calls only need to add to that list and notify.
    private fun showPackage(list: ArrayList<PackageTypeResult>) {

        lottieEmptyBuy.hide()

        for (item in list) {
            this.packageList.add(
                TypePackageBuy(
                    item,
                    this@BuyActivity

                )
            )
        }

        if (this.adapterRecyclerView == null) {
            this.adapterRecyclerView =
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    this.recyclerViewBuy,
                    this.packageList
                )
        } else {
            this.adapterRecyclerView!!.notifyDataSetChanged()
        }

    }

    // The progress bar stays visible until a success or error callback arrives.
    private fun getPaymentType() {

        progressBar.show()

        ServiceHelper.getAllPaymentType(
            Utils.getToken(this@BuyActivity),
            object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {
                override fun onNext(value: MyResponse<ArrayList<PaymentTypeResult>>) {

                    progressBar.hide()

                    Log.e("renteVel", "OnNext")



                    if (value.code != null && value.code == 0) {

                        Log.e("renteVel", "OnNext Code 0")

                        initDialogPaymentNew()

                        listType.clear()


                        // Groups are flattened in order. Groups holding 2 and 3 items give 5
                        // spinner entries. A null result or a null items list makes the !! throw.
                        for (item in value.result!!) {

                            for (model in item.items!!) {
                                listType.add(model)
                            }
                        }

                        initSpinnerPaymentType(listType)

                    } else {
                        Toast.makeText(this@BuyActivity, value.message, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {

                    progressBar.hide()

                    Toast.makeText(
                        this@BuyActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onComplete() {
                }
            })

    }

    // Sets the spinner's adapter and listener on the dialog view just created, so
    // initDialogPaymentNew must run before this.
    private fun initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {

        val arr = object : ArrayAdapter<PaymentTypeResult>(
            this,
            R.layout.simple_spinner_item, listPaymentType
        ) {
            override fun getDropDownView(
                position: Int, convertView: View?,
                parent: ViewGroup
            ): View {

                // A null convertView is passed so each row is inflated fresh. A reused row
                // therefore never carries a tick left over from another position.
                val v = super.getDropDownView(position, null, parent) as TextView
                val model = getItem(position)

                v.text = model?.text


                // the currently selected payment type gets a tick
                if (position == positionPaymentType)
                    v.setCompoundDrawablesWithIntrinsicBounds(
                        context.resources.getDrawable(R.drawable.ic_tick),
                        null,
                        null,
                        null
                    )
                return v
            }
        }
        arr.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        dialogView!!.spinnerPaymentType.adapter = arr


        dialogView!!.spinnerPaymentType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View,
                position: Int,
                id: Long
            ) {

                // The index and id are stored together, so the tick and the id that gets sent stay
                // on the same entry.
                positionPaymentType = position

                (selectedItemView as AppCompatTextView).text =
                    (parentView.adapter.getItem(position) as PaymentTypeResult).text

                // The !! throws if the chosen entry has no id.
                this@BuyActivity.paymentId =
                    (parentView.adapter.getItem(position) as PaymentTypeResult).id!!

            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }


    }

    // Copies the bought packages into a new list and saves it under the "Packages" key of the
    // "USER" preferences, replacing any earlier value under that key.
    private fun setPackage(packegeObjectList: java.util.ArrayList<BuyPackageResult.PackegeObjectList>) {

        val prefsHelper =
            SharedPreferencesHelper(
                this@BuyActivity,
                "USER"
            )

        val packages = java.util.ArrayList<BuyPackageResult.PackegeObjectList>()

        for (item in packegeObjectList) {
            packages.add(item)
        }

        prefsHelper.setObject("Packages", packages)

    }

    // Builds a new dialog on every call. The caller hides or shows the bank section after this
    // returns.
    private fun initDialogPaymentNew() {

        val builder = AlertDialog.Builder(this@BuyActivity)

        val inflater = this@BuyActivity.layoutInflater

        dialogView = inflater.inflate(R.layout.dialog_consultant_reserve, null)

        builder.setView(dialogView)

        alertDialog = builder.create()

        // The amount field is display-only: it shows finalPrice and cannot be edited.
        dialogView?.etAmount?.isEnabled = false

        dialogView?.tvBonDiscount.hide()
        dialogView?.rl.hide()
        dialogView?.input.hide()


        dialogView!!.tvAccountBalance.text =
            " موجودی حساب شما : ${Utils.formatPrice(Utils.modelToken(this@BuyActivity)?.accountBalance!!)} تومان "

        // Non-digits are stripped before parsing. The same value feeds both the formatted number
        // and the Persian words, so with a finalPrice of 150000 both show 150000.
        val price = finalPrice.toString().digitsOnly()

        dialogView!!.etAmount.setText(Utils.formatPrice(price.toInt()).toString())

        dialogView!!.tvShowAmountPersian.text =
            "${humanReadableInteger.NumberToText(price.toLong(), Language.Persian)} تومان "

        // The confirm button sends nothing until at least one package has been chosen.
        dialogView!!.btnYesPayment.setOnClickListener {

            if (myList.size != 0) {
                buy()
            } else{
                this@BuyActivity.toast("یک پکیج را برای خرید انتخاب کنید")
            }

        }

        dialogView!!.btnBackPayment.setOnClickListener {
            alertDialog!!.dismiss()
        }


        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        alertDialog!!.window?.setBackgroundDrawable(ColorDrawable(0))

            alertDialog!!.show()


    }

    // Entries whose model type is null are skipped, so the request can list fewer types than
    // entries chosen. paymentId is empty on the balance path.
    private fun buy() {

        selectedPackageTypes.clear()
        for (item in myList) {
            item.model.type?.let { selectedPackageTypes.add(it) }
        }

        packageBuyBody.typeSelectedList = selectedPackageTypes
        packageBuyBody.price = finalPrice
        packageBuyBody.paymentId = paymentId
        packageBuyBody.token = Utils.getToken(this@BuyActivity)

        callBuyService()
    }

    // The dialog is closed before the request, so a second tap cannot resend the same body while
    // the call is pending.
    private fun callBuyService() {

        alertDialog?.dismiss()

        progressBar.show()

        ServiceHelper.buyPackage(
            packageBuyBody,
            object : Observer<MyResponse<BuyPackageResult>> {
                override fun onNext(value: MyResponse<BuyPackageResult>) {

                    progressBar.hide()
                    if (value.code != null && value.code == 0) {

                        // no payment URL: the purchase is done and the packages are stored locally
                        if (value.result?.url.isNullOrEmpty()) {
                            value.result?.let {
                                if (it.packegeObjectList != null) {
                                    setPackage(it.packegeObjectList!!)
                                }
                            }
                            // The screen closes only after any returned package list has been
                            // saved.
                            onBackPressed()
                        } else {
                            // A non-empty URL is opened with an ACTION_VIEW intent, and this
                            // screen stays open behind it.
                            startActivity(Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(value.result!!.url)
                            })
                        }
                    } else {
                        // A non-zero code keeps the user on this screen with the server message.
                        // The dialog has already been closed, so confirming again means opening it
                        // again.
                        Toast.makeText(this@BuyActivity, value.message, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {

                    progressBar.hide()

                    Toast.makeText(
                        this@BuyActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onComplete() {
                }
            })


    }


}

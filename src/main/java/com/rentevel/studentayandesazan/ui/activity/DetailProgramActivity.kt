/*
 * Shows one class request that arrives through the launching Intent, fills the detail views, and
 * chooses which action buttons appear from the request's status flags. Each action leads to a
 * ServiceHelper call: confirm, cancel, archive, delete, rate or pay for the request. Payment is a
 * chain of dialogs. The cost and payable options are fetched, the user picks an option in a
 * pay-time dialog, and then either that choice is submitted, or, for option 3, a wallet-charge
 * dialog with a payment-method spinner opens and the returned URL is launched. Every dialog is
 * stored in the shared alertDialog and dialogView fields, so a new dialog replaces the previous
 * one, and later id lookups hit whichever dialog was built last. Results return through RxJava
 * Observers, which hide progress views, show the server message, and on success refresh, close or
 * move on to the next step.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.core.number_to_word.HumanReadableInteger
import com.rentevel.studentayandesazan.core.number_to_word.Language
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.PayTimeBody
import com.rentevel.studentayandesazan.model.body.SetPaymentPayTimeBody
import com.rentevel.studentayandesazan.model.body.SetRateBody
import com.rentevel.studentayandesazan.model.body.UpdateRequestBody
import com.rentevel.studentayandesazan.model.body.WalletChargingBody
import com.rentevel.studentayandesazan.model.result.MyProgramResult
import com.rentevel.studentayandesazan.model.result.PayTimeResult
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.model.result.UpdateTokenResult
import com.rentevel.studentayandesazan.model.result.WalletChargingResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.new_ui.RequestsActivity
import com.rentevel.studentayandesazan.ui.fragment.home.home.MyProgramFragment
import com.rentevel.studentayandesazan.ui.fragment.home.home.MyRequestFragment
import com.rentevel.studentayandesazan.ui.type.paytime.TypePayTime
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_detail_program.*

import java.util.ArrayList

/**
 * Implements TypePayTime.OnPayTypeCallback so the items in the pay-time list can report the tapped
 * option back through onPay.
 */
class DetailProgramActivity : BaseActivity(), TypePayTime.OnPayTypeCallback {

    /**
     * The request on screen. It is set once in onCreate and read with !! by the methods below, so
     * it must be set before any of them runs.
     */
    var model: MyProgramResult.Program? = null
    /**
     * The chosen pay-time option, written by onPay. Null means nothing is chosen yet.
     * getValuePaymentPayTime sends 0, 1 and 2 directly and starts the wallet-charge flow for 3.
     */
    private var typePayTime: Int? = null
    /**
     * One body is reused by all four update actions. bodyUpdateRequest overwrites its action
     * fields, and each caller sets the token before setUpdateRegisterRequest sends it.
     */
    private val updateRequestBody = UpdateRequestBody()
    /**
     * Holds the most recently built dialog. Each init method overwrites it, and the server
     * callbacks dismiss whatever it holds when they run.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * The inflated layout of the most recent dialog. Every findViewById on it after a new dialog
     * is built looks in that new layout.
     */
    private var dialogView: View? = null
    /**
     * The amount from getPaymentTypeCanPay. It feeds the pay-time label, is passed to each
     * TypePayTime item, and is the starting point of the charge amount in initDialogPayment.
     */
    private var cost: Int? = null
    /**
     * The options shown in the pay-time dialog's list. Each item is also handed this same list.
     */
    val payTimeList = ArrayList<TypePayTime>()
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * The flattened payment methods from getPaymentType that back the spinner in the charge
     * dialog.
     */
    private var listType: ArrayList<PaymentTypeResult> = arrayListOf()
    /**
     * Position and id of the spinner's selected method. paymentId stays empty until onItemSelected
     * sets it, and walletCharging sends whatever it holds at that moment.
     */
    var positionPaymentType: Int = 0
    private var paymentId= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_program)

        // Publishes this instance in a static field of FactorPreviewActivity. onDestroy clears it
        // so the reference does not outlive the activity.
        FactorPreviewActivity.detais = this

        // The cast is to a non-null type, so a missing "ModelProgram" extra throws here. Launchers
        // must always supply it.
        model = intent.getSerializableExtra("ModelProgram") as MyProgramResult.Program
        payTimeList.clear()
        setValueDetails()
        // status wires btnOkReq and btnCancelReq for the current state. btnRateReq gets its
        // listener below for every state, but status only makes it visible in the rateTime case.
        status()

        btnRateReq!!.setOnClickListener { initDialogRate() }

        btnLocation!!.setOnClickListener {
            // The location screen opens only when a latitude is present. A null or empty latitude
            // makes the button do nothing. Longitude is read from the field exactly as it is
            // named.
            if (!model!!.latitude.isNullOrEmpty()) {
                val intent = Intent(this, RequestLocationActivity::class.java)
                intent.putExtra("LatRequestLocation", model!!.latitude)
                intent.putExtra("LonRequestLocation", model!!.logntitude)
                startActivity(intent)
            }
        }
    }

    /**
     * Builds the rating dialog. The rate is captured from the rating bar's change callback as a
     * string such as "3.5". Until the bar is touched, the rate stays null and the save button
     * shows an error instead of sending. A successful save in setRateRequest and the later button
     * both leave this screen for RequestsActivity.
     */
    private fun initDialogRate() {
        val builder = AlertDialog.Builder(this)
        dialogView = layoutInflater.inflate(R.layout.dialog_rate_req, null)
        builder.setView(dialogView)
        alertDialog = builder.create()
        // The dialog is not cancelable, so it closes only through its own buttons or a successful
        // save.
        alertDialog!!.setCancelable(false)
        alertDialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        // This local is captured by both lambdas below, so the save button sees the latest value
        // set by the rating callback.
        var rate: String? = null
        val ratingBar = dialogView?.findViewById<AppCompatRatingBar>(R.id.ratingBar)
        ratingBar?.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                Log.e("rate", "rating : $v")
                val textRate = dialogView!!.findViewById<AppCompatTextView>(R.id.tvTitleRateReq)
                textRate.text = v.toString()
                rate = v.toString()
            }

        val btnOk = dialogView?.findViewById<AppCompatButton>(R.id.btnSaveRateReq)
        btnOk?.setOnClickListener {
            if (rate != null && rate != "") {
                setRateRequest(rate!!)
                dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate)?.visibility =
                    View.GONE
            } else {
                dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate)?.visibility =
                    View.VISIBLE
                dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate)?.text =
                    "برای ثبت نظرسنجی باید درجه ای را انتخاب نمایید"
            }
        }

        val btnLater = dialogView?.findViewById<AppCompatButton>(R.id.btnLaterRateReq)
        btnLater?.setOnClickListener {
            alertDialog?.dismiss()
            // This is the same exit as a successful save in setRateRequest: dismiss, go back, then
            // open RequestsActivity.
            onBackPressed()
            startActivity(Intent(this, RequestsActivity::class.java))
        }

        alertDialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        alertDialog?.show()
    }

    /**
     * The confirmation dialog before cancelling. Its OK button runs initValueType1Cancel, which
     * reads the note typed into this dialog's etDescriptionReserve and shows progress inside this
     * dialog.
     */
    private fun initDialogNote() {
        val builder = AlertDialog.Builder(this)
        dialogView =  layoutInflater.inflate(R.layout.dialog_comment_reserve, null)
        builder.setView(dialogView)

        // The local alertDialog shadows the field. It is also stored in the field so that
        // setUpdateRegisterRequest can dismiss it after a successful cancel.
        val alertDialog = builder.create()
        this.alertDialog = alertDialog

        dialogView?.findViewById<AppCompatButton>(R.id.btnOkReserve)?.setOnClickListener {
            initValueType1Cancel()
       }

        dialogView?.findViewById<AppCompatButton>(R.id.btnCancelReserve)?.setOnClickListener {
           alertDialog.dismiss()
       }

        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        alertDialog.show()
    }

    /**
     * Sends the rating, the optional note, the request id and the user token. Code 0 closes the
     * dialog and leaves for RequestsActivity. Code 1 only hides progress and shows the message.
     * Any other code changes nothing, so progress stays visible. Errors hide progress and show a
     * connection message.
     */
    private fun setRateRequest(rate: String) {
        val body = SetRateBody()
        // Read from dialogView, which must still be the rating dialog. The ?.text.toString() chain
        // turns a missing view into the text "null" rather than throwing.
        body.description = dialogView?.findViewById<AppCompatEditText>(R.id.etDescriptionRateReq)?.text.toString()
        body.rate = rate
        body.requestId = model!!.requestId
        body.token = Utils.getToken(this)

        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.visibility = View.VISIBLE
        ServiceHelper.setRate(body, object : Observer<UpdateTokenResult> {
            override fun onSubscribe(d: Disposable) {
            }
            override fun onNext(response: UpdateTokenResult) {
                when (response.code) {
                    0 -> {
                        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.visibility = View.GONE
                        Utils.showToast(this@DetailProgramActivity, response.message!!)
                        alertDialog?.dismiss()
                        onBackPressed()
                        startActivity(Intent(this@DetailProgramActivity, RequestsActivity::class.java))
                    }
                    1 -> {
                        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.visibility = View.GONE
                        Utils.showToast(this@DetailProgramActivity, response.message!!)
                    }

                }

            }

            override fun onError(e: Throwable) {
                Utils.showToast(
                    this@DetailProgramActivity,
                    "اشکال در برقراری ارتباط با سرور"
                )
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.visibility = View.GONE
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * Fills the static detail views from model. The back button simply finishes the activity.
     */
    private fun setValueDetails() {
        btnBackDetailsReq?.setOnClickListener { finish() }

        (imgAvatarReq!! as ImageView).loadCustomImage(model!!.picturePath, 176)
        tvFullNameReq?.text = model!!.fullName
        tvStatusReq?.text = model!!.statusMessage

        // Equal prices mean no discount: the crossed-out row is hidden and the price is shown
        // without formatting. Example: firstPrice 200000 with secondPrice 150000 takes the else
        // branch, which shows 200000 formatted and struck through above 150000 formatted.
        if (model!!.firstPrice == model!!.secondPrice) {
            rlNoDiscount?.visibility = View.GONE
            tvPriceYesDiscountReq?.text = "${model!!.secondPrice} تومان "
        } else {
            rlNoDiscount?.visibility = View.VISIBLE
            tvPriceNoDiscountReq?.text = "${Utils.formatPrice(model!!.firstPrice)} تومان "
            // Cross out the original price when a discount applies
            tvPriceNoDiscountReq.paintFlags =
                tvPriceNoDiscountReq.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvPriceYesDiscountReq?.text = "${Utils.formatPrice(model!!.secondPrice)} تومان "
        }
        // Start and end hours are joined by a Persian connecting word.
        tvTimeReq?.text = "${model!!.startHour} تا ${model!!.endHour}"
        tvDateReq?.text = model!!.date
        tvCourseReq?.text = model!!.courseName
        tvLocationReq?.text = model!!.classroomAddress


        // The description row is shown only for a non-null, non-empty description.
        if (model?.description != null &&!model?.description.equals("")) {
            relativeDescription.visibility = View.VISIBLE
            tvShowDescriptionReq.text = model!!.description
        } else relativeDescription.visibility = View.GONE

        tvStudentsCount.text = model!!.personCount.toString()

    }

    /**
     * Dispatches the chosen option. Options 0, 1 and 2 are sent as they are by setPaymentPayTime,
     * 3 fetches payment methods for a wallet charge, and any other value does nothing. With
     * nothing chosen, a toast asks the user to pick a type.
     */
    private fun getValuePaymentPayTime() {
        if (typePayTime != null) {
            when (typePayTime) {
                0 -> {
                    setPaymentPayTime()
                }
                1 -> {
                    setPaymentPayTime()
                }
                2 -> {
                    setPaymentPayTime()
                }
                3 -> {
                    getPaymentType()
                }
            }

        } else {
            Utils.showToast(this, "لطفاً نوع پرداخت خود را مشخص کنید")
        }
    }

    /**
     * The four initValueType methods differ only in which flag is true and where progress is
     * shown. Type1Ok confirms, Type1Cancel cancels, Type2Ok archives and Type2Cancel deletes, and
     * each sets exactly one of the four flags.
     */
    private fun initValueType1Ok() {
        progressBarDetailsRegisterRequest?.visibility = View.VISIBLE
        updateRequestBody.token = Utils.getToken(this)
        // The description is read from etDescriptionReserve in dialogView. If dialogView is null
        // or another dialog, the chain yields the text "null".
        bodyUpdateRequest(
            model!!.requestId!!,
            dialogView?.findViewById<AppCompatEditText>(R.id.etDescriptionReserve)?.text.toString(),
            isArchive = false,
            isCancel = false,
            isConfirm = true,
            isDeleted = false
        )
        setUpdateRegisterRequest()
    }

    private fun initValueType1Cancel() {
        // Progress is shown inside the note dialog because this runs from that dialog's OK button.
        // The other three methods show the activity's own progress bar.
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve)?.visibility = View.VISIBLE
        updateRequestBody.token = Utils.getToken(this)
        bodyUpdateRequest(
            model!!.requestId!!,
            dialogView?.findViewById<AppCompatEditText>(R.id.etDescriptionReserve)?.text.toString(),
            isArchive = false,
            isCancel = true,
            isConfirm = false,
            isDeleted = false
        )
        setUpdateRegisterRequest()
    }

    private fun initValueType2Ok() {
        progressBarDetailsRegisterRequest?.visibility = View.VISIBLE
        updateRequestBody.token = Utils.getToken(this)
        bodyUpdateRequest(
            model!!.requestId!!,
            dialogView?.findViewById<AppCompatEditText>(R.id.etDescriptionReserve)?.text.toString(),
            isArchive = true,
            isCancel = false,
            isConfirm = false,
            isDeleted = false
        )
        setUpdateRegisterRequest()
    }

    private fun initValueType2Cancel() {
        progressBarDetailsRegisterRequest?.visibility = View.VISIBLE
        updateRequestBody.token = Utils.getToken(this)
        bodyUpdateRequest(
            model!!.requestId!!,
            dialogView?.findViewById<AppCompatEditText>(R.id.etDescriptionReserve)?.text.toString(),
            isArchive = false,
            isCancel = false,
            isConfirm = false,
            isDeleted = true
        )
        setUpdateRegisterRequest()
    }

    /**
     * Sends updateRequestBody. Code 0 hides both progress views, shows the message, marks the two
     * list fragments as changed, dismisses the current dialog and finishes. Codes 1 and 2 hide
     * progress and show the message. Any other code leaves the progress views as they are.
     */
    private fun setUpdateRegisterRequest() {
        ServiceHelper.updateRequest(updateRequestBody, object : Observer<UpdateTokenResult> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: UpdateTokenResult) {
                when (response.code) {
                    0 -> {
                        progressBarDetailsRegisterRequest?.visibility = View.GONE
                        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve)?.visibility =
                            View.GONE
                        Utils.showToast(this@DetailProgramActivity, response.message!!)
                        // These flags tell MyRequestFragment and MyProgramFragment that their data
                        // changed after this update.
                        MyRequestFragment.setHasChange(true)
                        MyProgramFragment.setHasChange(true)
                        alertDialog?.dismiss()
                        finish()
                    }
                    1 -> {
                        progressBarDetailsRegisterRequest?.visibility = View.GONE
                        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve)?.visibility =
                            View.GONE
                        Utils.showToast(this@DetailProgramActivity, response.message!!)
                    }
                    2 -> {
                        progressBarDetailsRegisterRequest?.visibility = View.GONE
                        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve)?.visibility =
                            View.GONE
                        Utils.showToast(this@DetailProgramActivity, response.message!!)
                    }
                }
            }

            override fun onError(e: Throwable) {
                Utils.showToast(
                    this@DetailProgramActivity,
                    "اشکال در برقراری ارتباط با سرور"
                )
                progressBarDetailsRegisterRequest?.visibility = View.GONE
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve)?.visibility =
                    View.GONE
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Picks the button set from the request's flags. The first matching branch wins, in this
     * order: payTime, rateTime, isPay, isArchive, isFinish, confirmable, cancel-only, none. Each
     * flag that is reached is unwrapped with !!, so it must be non-null by then. Example: all
     * flags false except canStudentConfirm true with isWaiting false gives confirm and cancel
     * buttons.
     */
    private fun status() {

        // In pay-time state only the pay button shows. It checks the network, then starts
        // getPaymentTypeCanPay.
        if (model!!.payTime!!) {
            btnCancelReq!!.visibility = View.GONE
            btnOkReq!!.visibility = View.VISIBLE
            btnRateReq!!.visibility = View.GONE
            btnOkReq.text = "پرداخت"
            btnOkReq!!.setOnClickListener {
                if (Utils.isNetworkAvailable(this)) {
                    getPaymentTypeCanPay()
                } else {
                    MainDialog(this).showDialogNoInternet()
                }
            }
        } else if (model!!.rateTime!!) {
            rtBtnReq!!.visibility = View.GONE
            btnRateReq!!.visibility = View.VISIBLE

        } else if (model!!.isPay!!) {
            rtBtnReq!!.visibility = View.VISIBLE
            btnRateReq!!.visibility = View.GONE

            btnOkReq.text = "پرداخت"
            btnCancelReq.text = "لغو"

            btnOkReq!!.setOnClickListener {
                val intent = Intent(this,  ReadyToPayActivity::class.java)
                intent.putExtra("reqId", model!!.requestId)
                startActivity(intent)
            }
            btnCancelReq!!.setOnClickListener { initDialogNote() }

        } else if (model!!.isArchive!!) {

            rtBtnReq!!.visibility = View.VISIBLE
            btnRateReq!!.visibility = View.GONE
            btnCancelReq!!.visibility = View.VISIBLE
            btnCancelReq.text = "حذف"
            btnOkReq.visibility = View.GONE

            btnCancelReq!!.setOnClickListener { initValueType2Cancel() }
        } else if (model!!.isFinish!!) {
            rtBtnReq!!.visibility = View.VISIBLE
            btnRateReq!!.visibility = View.GONE
            btnOkReq.text = "بایگانی"
            btnCancelReq.text = "حذف"
            btnOkReq!!.setOnClickListener { initValueType2Ok() }
            btnCancelReq!!.setOnClickListener { initValueType2Cancel() }

        } else if (model!!.canStudentConfirm!! && !model!!.isWaiting!!) {
            rtBtnReq!!.visibility = View.VISIBLE
            btnRateReq!!.visibility = View.GONE
            btnOkReq.text = "تایید"
            btnCancelReq.text = "لغو"

            btnOkReq!!.setOnClickListener { initValueType1Ok() }
            btnCancelReq!!.setOnClickListener { initDialogNote() }

        } else if (!model!!.canStudentConfirm!! && model!!.canStudentCancle!!) {
            rtBtnReq!!.visibility = View.VISIBLE
            btnRateReq!!.visibility = View.GONE
            btnOkReq.visibility = View.GONE
            btnCancelReq.text = "انصراف"
            btnCancelReq!!.setOnClickListener { initDialogNote() }

        } else {
            rtBtnReq!!.visibility = View.GONE
            btnRateReq!!.visibility = View.GONE
        }

    }

    /**
     * Builds the pay-time dialog. Its option list is filled by the caller after this returns. The
     * balance label needs modelToken and its accountBalance to be non-null.
     */
    private fun initDialogPayTime() {
        val builder = AlertDialog.Builder(this)
        dialogView = layoutInflater.inflate(R.layout.dialog_pay_time, null)
        builder.setView(dialogView)
        alertDialog = builder.create()
        alertDialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        alertDialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

       dialogView!!.findViewById<AppCompatTextView>(R.id.tvAccountBalance).text =
            " موجودی حساب شما : ${
                Utils.formatPrice(Utils.modelToken(this)?.accountBalance!!)
            } تومان "

        dialogView!!.findViewById<AppCompatButton>(R.id.btnBackPaymentPayTime)
            .setOnClickListener {
                alertDialog!!.dismiss()
                // Back also clears the choice, so getValuePaymentPayTime refuses until a new
                // option is tapped.
                typePayTime = null
            }
        // On the path from getPaymentTypeCanPay, typePayTime has just been reset to null, so the
        // cost branch runs there. The cost branch needs a non-null cost and spells it out in
        // Persian words with HumanReadableInteger.
        if (typePayTime != null && typePayTime == 0) {
            dialogView!!.findViewById<AppCompatEditText>(R.id.etAmountPayTime)
                .setText("یک جلسه رایگان")
        } else {
            dialogView!!.findViewById<AppCompatEditText>(R.id.etAmountPayTime)
                .setText("${Utils.formatPrice(cost)}")

            val humanReadableInteger = HumanReadableInteger()
            dialogView!!.findViewById<AppCompatTextView>(R.id.tvShowAmountPersianPayTime).text =
                "${humanReadableInteger.NumberToText(cost!!.toString().toLong(), Language.Persian)} تومان "
        }
        // Submits whatever onPay last recorded.
        dialogView!!.findViewById<AppCompatButton>(R.id.btnYesPaymentPayTime)
            .setOnClickListener {
                getValuePaymentPayTime()
            }

        alertDialog!!.show()
    }

    /**
     * Builds the wallet-charge dialog. It asks for only the part of the cost that the wallet
     * balance does not cover, shown in digits and in Persian words.
     */
    private fun initDialogPayment() {
        val builder = AlertDialog.Builder(this)
        dialogView = layoutInflater.inflate(R.layout.dialog_increase_credit, null)
        builder.setView(dialogView)
        alertDialog = builder.create()
        val humanReadableInteger = HumanReadableInteger()

        // Example: cost 150000 and balance 40000. Since 40000 lies in 1 until 150000, the charge
        // is 110000. A balance of 0, or of 150000 or more, charges the full cost.
        var newPrice = Utils.digitsOnly(cost.toString())
        // Only the part of the cost not covered by the wallet balance is charged
        newPrice =
            if (Utils.modelToken(this)?.accountBalance!! in 1 until newPrice.toInt())
                (newPrice.toInt() - Utils.modelToken(this)?.accountBalance!!).toString()
            else cost.toString()

        dialogView?.findViewById<AppCompatEditText>(R.id.etAmount)
            ?.setText("${Utils.formatPrice(newPrice.toInt())}")

        // The amount field is disabled, so the charge always equals the computed amount.
        dialogView?.findViewById<AppCompatEditText>(R.id.etAmount)?.isEnabled = false

        dialogView?.findViewById<AppCompatTextView>(R.id.tvShowAmountPersian)?.text =
            "${humanReadableInteger.NumberToText((newPrice).toLong(), Language.Persian)} تومان "

        // paymentId is the field, read when the button is tapped, so the spinner's latest
        // selection is sent.
        dialogView?.findViewById<AppCompatButton>(R.id.btnYesPayment)?.setOnClickListener {
            walletCharging(newPrice, paymentId)
        }

        dialogView?.findViewById<AppCompatButton>(R.id.btnBackPayment)?.setOnClickListener {
            alertDialog?.dismiss()
        }

        alertDialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        alertDialog?.show()

    }

    // Converts Persian digits to Latin and drops every non-digit character
    private fun digitsOnly(str: String): String {
        return Regex("[^0-9]").replace(Utils.persianToEnglish(str), "")
    }

    /**
     * Fetches the cost and payable options for this request. On code 0 the dialog is built first,
     * because recyclerViewPayTime lives in the dialogView that initDialogPayTime creates. The list
     * is then rebuilt and bound to it.
     */
    private fun getPaymentTypeCanPay() {
        val body = PayTimeBody()
        body.requestId = model!!.requestId
        body.token = Utils.getToken(this)
        progressBarDetailsRegisterRequest?.visibility = View.VISIBLE

        ServiceHelper.getPaymentTypeCanPay(body, object : Observer<MyResponse<PayTimeResult>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<PayTimeResult>) {
                when (response.code) {
                    0 -> {
                        progressBarDetailsRegisterRequest?.visibility = View.GONE
                        cost = response.result!!.cost
                        // Resetting here keeps a choice from an earlier dialog from carrying over.
                        typePayTime = null
                        initDialogPayTime()
                        // Clearing first keeps repeated taps from duplicating the options.
                        payTimeList.clear()
                        for (type in response.result!!.itemsList!!) {
                            payTimeList.add(
                                TypePayTime(
                                    type,
                                    this@DetailProgramActivity,
                                    payTimeList,
                                    cost
                                )
                            )
                        }
                        adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                            dialogView!!.findViewById(R.id.recyclerViewPayTime),
                            payTimeList
                        )
                    }

                    else -> {
                        Utils.showToast(this@DetailProgramActivity, response.message!!)
                        progressBarDetailsRegisterRequest?.visibility = View.GONE
                    }
                }
            }

            override fun onError(e: Throwable) {

                Utils.showToast(
                    this@DetailProgramActivity,
                    "اشکال در برقراری ارتباط با سرور"
                )
                progressBarDetailsRegisterRequest?.visibility = View.GONE

            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Sends the chosen option as a string such as "1", with the request id and token. Code 0
     * closes the pay-time dialog and opens the rating dialog. Any other code shows the message and
     * closes the dialog.
     */
    private fun setPaymentPayTime() {
        val body = SetPaymentPayTimeBody()
        body.type = typePayTime.toString()
        body.requestId = model!!.requestId
        body.token = Utils.getToken(this)

        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog)
            .visibility = View.VISIBLE
        ServiceHelper.setPaymentPayTime(body, object : Observer<UpdateTokenResult> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: UpdateTokenResult) {
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog)
                    .visibility = View.GONE
                when (response.code) {
                    0 -> {
                        alertDialog?.dismiss()
                        Utils.showToast(this@DetailProgramActivity, response.message!!)
                        // initDialogRate replaces dialogView and alertDialog with the rating
                        // dialog.
                        initDialogRate()
                    }
                    else -> {
                        Utils.showToast(this@DetailProgramActivity, response.message!!)
                        alertDialog?.dismiss()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Utils.showToast(
                    this@DetailProgramActivity,
                    "اشکال در برقراری ارتباط با سرور"
                )
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog)
                    .visibility = View.GONE
                alertDialog?.dismiss()
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Called by a TypePayTime item when it is tapped. It records the choice and updates the amount
     * label; the yes button submits it.
     */
    override fun onPay(type: Int) {
        typePayTime = type
        dialogView?.findViewById<AppCompatEditText>(R.id.etAmountPayTime)
            ?.setText(if (type == 0) "یک جلسه رایگان" else "${Utils.formatPrice(cost)}")
    }

    /**
     * Fetches all payment methods while progress shows inside the pay-time dialog. Any response
     * closes that dialog. On code 0 the charge dialog is built before the spinner is filled,
     * because the spinner lives in the new dialogView.
     */
    private fun getPaymentType() {
       dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog)
            .visibility = View.VISIBLE
        ServiceHelper.getAllPaymentType(Utils.getToken(this),
            object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: MyResponse<ArrayList<PaymentTypeResult>>) {
                    dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog)
                        .visibility = View.GONE
                    Log.e("renteVel", "OnNext")
                    // The pay-time dialog closes before the charge dialog takes its place in
                    // alertDialog.
                    alertDialog?.dismiss()
                    when (response.code) {
                        0 -> {
                            Log.e("renteVel", "OnNext Code 0")
                            initDialogPayment()
                            listType.clear()
                            // Flattens the groups in order. For example, groups [[a, b], [c]]
                            // become [a, b, c].
                            for (item in response.result!!) {
                                for (paymentType in item.items!!) {
                                    listType.add(paymentType)
                                }
                            }
                            initSpinnerPaymentType(listType)
                        }
                        else -> {
                            Utils.showToast(this@DetailProgramActivity, response.message!!)
                        }
                    }
                }

                // An error also closes the pay-time dialog, so the user starts again from the pay
                // button.
                override fun onError(e: Throwable) {
                    alertDialog?.dismiss()
                    Utils.showToast(this@DetailProgramActivity, "اشکال در برقراری ارتباط با سرور")
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * ArrayAdapter shows each item's toString by default. Both view overrides replace that with
     * the item's text field.
     */
    private fun initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {
        val spinnerAdapter = object : ArrayAdapter<PaymentTypeResult>(
            this,
            R.layout.simple_spinner_item,
            listPaymentType
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.text = listPaymentType[position].text
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent) as TextView
                view.text = listPaymentType[position].text
                return view
            }
        }
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        dialogView?.findViewById<AppCompatSpinner>(R.id.spinnerPaymentType)?.adapter = spinnerAdapter
        dialogView?.findViewById<AppCompatSpinner>(R.id.spinnerPaymentType)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    position: Int,
                    id: Long
                ) {

                    // Records the selection. The id is unwrapped with !!, so every listed method
                    // must carry an id.
                    positionPaymentType = position
                    (selectedItemView as AppCompatTextView).text =
                        (parentView.adapter.getItem(position) as PaymentTypeResult).text
                    paymentId =(parentView.adapter.getItem(position) as PaymentTypeResult).id!!

                }

                override fun onNothingSelected(parentView: AdapterView<*>) {

                }
            }
    }

    /**
     * Sends the token, a fixed code, the chosen method id and the amount. On code 0 the returned
     * URL is opened with ACTION_VIEW, so a browser or another handler shows it. Other codes show
     * the server message.
     */
    private fun walletCharging(price: String, paymentId: String) {
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)?.visibility =
            View.VISIBLE

        ServiceHelper.setWalletCharging(
            WalletChargingBody(
                Utils.getToken(this),
                "1065",
                paymentId,
                price
            ), object : Observer<WalletChargingResult> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: WalletChargingResult) {
                    dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)?.visibility =
                        View.GONE
                    when (response.code) {
                        0 -> {
                            response.message?.let { Log.e("wallet", it) }
                            Log.e("wallet", response.code.toString())
                            response.url?.let { Log.e("wallet", it) }



                            response.url.let {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(response.url)
                                startActivity(intent)
                            }


                        }
                        else -> {
                            Utils.showToast(this@DetailProgramActivity, response.message!!)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)?.visibility =
                        View.GONE
                    Utils.showToast(
                        this@DetailProgramActivity,
                        "اشکال در برقراری ارتباط با سرور"
                    )
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * Writes one action into the shared updateRequestBody. The token is not touched here, because
     * the callers set it beforehand.
     */
    private fun bodyUpdateRequest(
        requestId: String,
        description: String,
        isArchive: Boolean,
        isCancel: Boolean,
        isConfirm: Boolean,
        isDeleted: Boolean
    ) {
        updateRequestBody?.requestId = requestId
        updateRequestBody?.description = description
        updateRequestBody?.isArchive = isArchive
        updateRequestBody?.isCancel = isCancel
        updateRequestBody?.isConfirm = isConfirm
        updateRequestBody?.isDeleted = isDeleted
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference set in onCreate.
        FactorPreviewActivity.detais = null
    }

    /**
     * The BaseActivity progress hooks are empty here. This screen shows and hides its own progress
     * views directly.
     */
    override fun hideProgressBar() {

    }

    override fun showProgressBar() {
    }

}

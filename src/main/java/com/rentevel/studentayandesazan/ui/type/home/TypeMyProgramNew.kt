/*
 * Binds one row of a booked-program list and runs the payment and rating flows that start from its
 * action button. initializeView fills the row from the model and calls status(), which shows a pay
 * button or a rate button depending on the model's flags. Paying fetches the pay options, opens a
 * pay-time dialog whose TypePayTime rows report the chosen type back through onPay, and then
 * either submits that type directly or goes on to a wallet top-up dialog that opens a payment URL.
 * A successful direct payment opens the rating dialog. The dialogs share state through fields: the
 * chosen type, the cost, and the two inflated dialog views, which must be inflated before anything
 * looks up views inside them.
 */
package com.rentevel.studentayandesazan.ui.type.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.number_to_word.HumanReadableInteger
import com.rentevel.studentayandesazan.core.number_to_word.Language
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.PayTimeBody
import com.rentevel.studentayandesazan.model.body.SetPaymentPayTimeBody
import com.rentevel.studentayandesazan.model.body.SetRateBody
import com.rentevel.studentayandesazan.model.body.WalletChargingBody
import com.rentevel.studentayandesazan.model.result.MyProgramResult
import com.rentevel.studentayandesazan.model.result.PayTimeResult
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.model.result.UpdateTokenResult
import com.rentevel.studentayandesazan.model.result.WalletChargingResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.DetailProgramActivity
import com.rentevel.studentayandesazan.ui.fragment.home.home.MyProgramFragment
import com.rentevel.studentayandesazan.ui.type.paytime.TypePayTime
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_myprogram.view.*

import java.io.Serializable
import java.util.ArrayList

/**
 * Acts as a list item through DataItemBase and as the pay-type callback that every TypePayTime row
 * in the pay-time dialog calls back into.
 */
class TypeMyProgramNew(private val model: MyProgramResult.Program, private val activity: MyProgramFragment) : DataItemBase<Any>(R.layout.type_myprogram), TypePayTime.OnPayTypeCallback {
    /**
     * Index of the payment type most recently picked in the spinner. The drop-down uses it to
     * decide which row gets the tick.
     */
    private var positionPaymentType = 0
    /**
     * Flattened payment types from every record returned by getAllPaymentType. It is cleared
     * before each refill so repeated opens do not stack entries.
     */
    private var listType = ArrayList<PaymentTypeResult>()
    /**
     * Rating taken from the rating bar as a string, such as "4.0". It is null until the user moves
     * the bar in the current rate dialog.
     */
    private var rate: String? = null
    /**
     * Pay-time dialog. getPaymentType, setPaymentPayTime and the back button all dismiss it.
     */
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null
    /**
     * Pay type chosen in the pay-time dialog, set only by onPay and cleared to null by the back
     * button. A null value makes the confirm button show a toast instead of paying.
     */
    private var typePayTime: Int? = null
    /**
     * Session cost from the pay-time response. initDialogPayTime and initDialogPayment both read
     * it, so it must be set before either dialog is built.
     */
    private var cost: Int? = null
    private var requestId: String? = null
    /**
     * Shared with each TypePayTime it holds, because every row receives this same list in its
     * constructor.
     */
    val payTimeList = ArrayList<TypePayTime>()
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private var alertDialogNew: AlertDialog? = null
    private var dialogViewNew: View? = null
    /**
     * Id of the payment type selected in the credit dialog spinner. It stays empty until the
     * spinner's onItemSelected runs.
     */
    private var paymentId = ""
    private val humanReadableInteger = HumanReadableInteger()


    /**
     * Fills the row from model and wires the row click and the action button. The flags
     * canTeacherConfirm, isFinish and isPay are read with !!, so a null in any of them that the
     * checks reach throws.
     */
    override fun initializeView(view: View) {
        view.setOnClickListener {
            val i = Intent(view.context, DetailProgramActivity::class.java)
            // The cast requires MyProgramResult.Program to implement Serializable. Otherwise it
            // throws ClassCastException when the row is clicked.
            i.putExtra("ModelProgram", model as Serializable)
            view.context.startActivity(i)
            model.requestId?.let { it3 -> Log.e("ReqId", it3) }
        }

        view.tvStutus.text = model.statusMessage
        view.tvStutus.isEnabled = false
        // status() is called after the status text is set, so it only decides whether the separate
        // btnPayRate button shows, and with which label and action.
        status()

        // Only an empty string falls back to the bundled avatar. A null path is not equal to ""
        // and is passed to Glide.
        if (model.picturePath != "") {
            Glide.with(view.context).load(model.picturePath).into(view.imageProfile)
        } else {
            view.imageProfile.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_avatar_profile))
        }

        view.tvDate.text = model.date
        view.tvTitle.text = model.courseName
        view.tvTime.text = "${model.startHour} تا ${model.endHour}"
        view.tvName.text = model.fullName
        // model.color must hold hex digits without a leading '#'. For example, "FFC107" becomes
        // "#FFC107". Any other text makes Color.parseColor throw.
        view.tvStutus.setBackgroundColor(Color.parseColor("#" + model.color.toString()))
        if (model.canTeacherConfirm!!) {
            view.tvStutus.setBackgroundColor(Color.parseColor("#" + model.color.toString()))
            view.tvStutus.setTextColor(Color.parseColor("#424242"))
        } else {
            if (model.isFinish!! && !model.isPay!!) {
                view.tvStutus.setBackgroundColor(Color.parseColor("#" + model.color.toString()))
                view.tvStutus.setTextColor(Color.parseColor("#424242"))
            } else {
                if (model.isPay!!) {
                    view.tvStutus.setBackgroundColor(Color.parseColor("#" + model.color.toString()))
                    view.tvStutus.setTextColor(Color.parseColor("#424242"))
                } else {
                    view.tvStutus.setBackgroundColor(Color.parseColor("#" + model.color.toString()))
                    view.tvStutus.setTextColor(Color.parseColor("#424242"))
                }
            }
        }
        view.tvStudentsCount.text = "${model.personCount}  دانش آموز "
    }

    /**
     * Builds a fresh, non-cancelable rating dialog. Only the later button or a successful save
     * closes it.
     */
    private fun initDialogRate() {
        val alertDialog: AlertDialog
        // Resets the previous rating so a new dialog cannot be saved with a value from an earlier
        // one.
        rate = null
        val builder = AlertDialog.Builder(view.context)
        // From here on, `view` inside this method and its listeners means the inflated dialog
        // layout. The builder on the line above still used the item's own view.
        val view: View? = (activity.layoutInflater)?.inflate(R.layout.dialog_rate_req, null)
        builder.setView(view)
        alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        val rb = view!!.findViewById<AppCompatRatingBar>(R.id.ratingBar)
        rb.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                Log.e("rate", "rating : $rating")
                view.findViewById<AppCompatTextView>(R.id.tvTitleRateReq).text = rating.toString()
                this@TypeMyProgramNew.rate = rating.toString()

            }

        view.findViewById<AppCompatButton>(R.id.btnSaveRateReq).setOnClickListener {
            // Saving is blocked until the rating bar reports a change, which is the only place
            // rate is set. An unchanged bar shows the inline error instead.
            if (rate == null || rate == "") {
                view.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).visibility = View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).text = "برای ثبت نظرسنجی باید درجه ای را انتخاب نمایید"
            } else {
                getValueSetRate(view, alertDialog)
                view.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).visibility = View.GONE
            }
        }
        view.findViewById<AppCompatButton>(R.id.btnLaterRateReq).setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        alertDialog.show()
    }

    /**
     * Collects the description text, the chosen rate, the request id and the stored token into a
     * SetRateBody, then sends it through setRateRequest.
     */
    private fun getValueSetRate(dialog: View?, alertDialog: AlertDialog?) {
        val setRateBody = SetRateBody()
        setRateBody.description = dialog?.findViewById<AppCompatEditText>(R.id.etDescriptionRateReq)?.text.toString()
        setRateBody.rate = rate
        setRateBody.requestId = model.requestId
        setRateBody.token = Utils.getToken(view.context)
        setRateRequest(dialog, setRateBody, alertDialog)
    }

    /**
     * Sends the rating while the dialog's progress overlay is visible. Every outcome hides the
     * overlay again.
     */
    private fun setRateRequest(dialog: View?, rateBody: SetRateBody, alertDialog: AlertDialog?) {
        dialog?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.visibility = View.VISIBLE
        ServiceHelper.setRate(rateBody, object : Observer<UpdateTokenResult> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: UpdateTokenResult) {
                dialog?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.visibility = View.GONE
                // A missing or non-zero code counts as a failure. The dialog stays open with the
                // server message so the user can retry.
                if (t.code == null || t.code != 0) {
                    Toast.makeText(view.context, t.message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(view.context, t.message, Toast.LENGTH_SHORT).show()
                    alertDialog?.dismiss()
                    // After a successful rating, asks the fragment to reload its data with
                    // getData(1), so this row is rebuilt with its new flags.
                    activity.getData(1)
                }
            }

            override fun onError(e: Throwable) {
                Toast.makeText(view.context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                dialog?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.visibility = View.GONE
            }
        })
    }

    private fun statusNew() {
        if (model.payTime!!) {
            view.findViewById<AppCompatTextView>(R.id.tvStutus).text = "پرداخت"
            view.findViewById<AppCompatTextView>(R.id.tvStutus).isEnabled = true
            view.findViewById<AppCompatTextView>(R.id.tvStutus).setOnClickListener {
                if (Utils.isNetworkAvailable(view.context)) {
                    Log.e("", "")
                } else {
                    MainDialog(view.context).showDialogNoInternet()
                }
            }
        } else {
            if (model.rateTime!!) {
                view.findViewById<AppCompatTextView>(R.id.tvStutus).text = "ارسال نظر"
                view.findViewById<AppCompatTextView>(R.id.tvStutus).isEnabled = true
                view.findViewById<AppCompatTextView>(R.id.tvStutus).setOnClickListener {
                    if (Utils.isNetworkAvailable(view.context)) {
                        initDialogRate()
                    } else {
                        MainDialog(view.context).showDialogNoInternet()
                    }
                }
            } else {
                view.findViewById<AppCompatTextView>(R.id.tvStutus).isEnabled = false
                view.findViewById<AppCompatTextView>(R.id.tvStutus).text = model.statusMessage
            }
        }
    }

    /**
     * payTime is checked before rateTime, so a program with both flags set shows only the pay
     * button. With neither flag set, the button is hidden.
     */
    private fun status() {
        if (model.payTime!!) {
            view.findViewById<AppCompatTextView>(R.id.btnPayRate).show()
            view.findViewById<AppCompatTextView>(R.id.btnPayRate).text = "پرداخت"
            view.findViewById<AppCompatTextView>(R.id.btnPayRate).setOnClickListener {
                if (Utils.isNetworkAvailable(view.context)) {
                    // Payment starts by asking the server which pay options apply to this request,
                    // and the pay-time dialog opens only from that response.
                    getPaymentTypeCanPay()
                } else {
                    MainDialog(view.context).showDialogNoInternet()
                }
            }
        } else {
            if (model.rateTime!!) {
                view.findViewById<AppCompatTextView>(R.id.btnPayRate).show()
                view.findViewById<AppCompatTextView>(R.id.btnPayRate).text = "ارسال نظر"
                view.findViewById<AppCompatTextView>(R.id.btnPayRate).setOnClickListener {
                    if (Utils.isNetworkAvailable(view.context)) {
                        initDialogRate()
                    } else {
                        MainDialog(view.context).showDialogNoInternet()
                    }
                }
            } else {
                view.findViewById<AppCompatTextView>(R.id.btnPayRate).hide()
            }
        }
    }

    /**
     * Requests the pay options for model.requestId. On success it stores the cost, opens the
     * pay-time dialog, and then fills its list.
     */
    private fun getPaymentTypeCanPay() {
        val payTimeBody = PayTimeBody()
        payTimeBody.requestId = model.requestId
        payTimeBody.token = Utils.getToken(view.context)
        ServiceHelper.getPaymentTypeCanPay(payTimeBody, object : Observer<MyResponse<PayTimeResult>> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: MyResponse<PayTimeResult>) {

                if (t.code == null || t.code != 0) {
                    Utils.showToast(view.context, t.message!!)
                } else {

                    requestId = t.result!!.requestId
                    cost = t.result!!.cost
                    // The dialog must be inflated before the RecyclerView lookup below, because
                    // dialogView is only assigned inside initDialogPayTime.
                    initDialogPayTime()
                    // Cleared before refilling so tapping pay again does not duplicate the rows
                    // from an earlier response.
                    payTimeList.clear()
                    for (type in t.result!!.itemsList!!) {
                        // Each row gets this item as its OnPayTypeCallback, plus the shared list
                        // and the cost, so a row tap ends in onPay and sets typePayTime.
                        payTimeList.add(TypePayTime(type, this@TypeMyProgramNew, payTimeList, cost))
                    }

                    adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(dialogView!!.findViewById<RecyclerView>(R.id.recyclerViewPayTime), payTimeList)


                }
            }

            override fun onError(e: Throwable) {
                Toast.makeText(view.context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                Utils.showToast(view.context, "اشکال در برقراری ارتباط با سرور")
            }

        })
    }

    /**
     * Inflates the pay-time dialog, shows the stored account balance and the cost, and wires back
     * and confirm. The balance is read with !!, so a missing token model or balance throws.
     */
    private fun initDialogPayTime() {
        val builder = AlertDialog.Builder(view.context)
        dialogView = (activity.layoutInflater)?.inflate(R.layout.dialog_pay_time, null)
        builder.setView(dialogView)
        alertDialog = builder.create()

        alertDialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation


        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))


        dialogView!!.findViewById<AppCompatTextView>(R.id.tvAccountBalance).text = " موجودی حساب شما : " + Utils.formatPrice(Utils.modelToken(view.context)?.accountBalance!!).toString() + " تومان "
        dialogView!!.findViewById<AppCompatButton>(R.id.btnBackPaymentPayTime).setOnClickListener {
            alertDialog!!.dismiss()
            // Clearing the type on back means a reopened dialog starts with no pay type chosen
            // until a row calls onPay again.
            typePayTime = null
        }

        // type 0 is a free session
        if (typePayTime == 0) {
            dialogView!!.findViewById<AppCompatEditText>(R.id.etAmountPayTime).setText("یک جلسه رایگان")
        } else {
            // The cost appears twice: as a formatted number and, below it, as Persian words from
            // HumanReadableInteger. For example, a cost of 50000 shows as the formatted figure
            // plus its word form followed by the currency label.
            dialogView!!.findViewById<AppCompatEditText>(R.id.etAmountPayTime).setText(Utils.formatPrice(cost).toString())
            val persian = HumanReadableInteger()
            dialogView!!.findViewById<AppCompatTextView>(R.id.tvShowAmountPersianPayTime).text = persian.NumberToText(cost!!.toLong(), Language.Persian) + " تومان "
        }
        dialogView!!.findViewById<AppCompatButton>(R.id.btnYesPaymentPayTime).setOnClickListener {
            getValuePaymentPayTime()
        }
        alertDialog!!.show()
    }

    /**
     * Routes the confirm tap by pay type. Types 0, 1 and 2 submit directly, type 3 moves on to
     * online payment, and null asks the user to choose. Any other value does nothing, because the
     * when has no else branch.
     */
    private fun getValuePaymentPayTime() {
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
            null -> {
                Utils.showToast(view.context, "لطفاً نوع پرداخت خود را مشخص کنید")
            }
        }
    }

    /**
     * Submits the chosen pay type as a string (type 2 is sent as "2") with the request id and
     * token.
     */
    private fun setPaymentPayTime() {
        val setPaymentPayTimeBody = SetPaymentPayTimeBody()
        setPaymentPayTimeBody.type = typePayTime.toString()
        setPaymentPayTimeBody.requestId = model.requestId
        setPaymentPayTimeBody.token = Utils.getToken(view.context)

        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).visibility = View.VISIBLE
        ServiceHelper.setPaymentPayTime(setPaymentPayTimeBody, object : Observer<UpdateTokenResult> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: UpdateTokenResult) {
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).visibility = View.GONE
                // Both outcomes close the pay-time dialog. Only success goes on to the rating
                // dialog, so the user is asked to rate right after paying.
                if (t.code == null || t.code != 0) {
                    Utils.showToast(view.context, t.message!!)
                    alertDialog?.dismiss()
                } else {
                    alertDialog?.dismiss()
                    Utils.showToast(view.context, t.message!!)
                    initDialogRate()
                }
            }

            override fun onError(e: Throwable) {
                Utils.showToast(view.context, "اشکال در برقراری ارتباط با سرور")
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).visibility = View.GONE
                alertDialog?.dismiss()
            }

        })
    }

    /**
     * Fetches every payment method while the pay-time dialog shows its progress overlay. Success
     * switches to the credit dialog.
     */
    private fun getPaymentType() {

        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).visibility = View.VISIBLE
        ServiceHelper.getAllPaymentType(Utils.getToken(view.context), object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: MyResponse<ArrayList<PaymentTypeResult>>) {
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).visibility = View.GONE
                Log.e("renteVel", "OnNext")
                if (t.code != null && t.code == 0) {
                    Log.e("renteVel", "OnNext Code 0")
                    // The credit dialog must be built before the spinner is bound, because
                    // initSpinnerPaymentType looks the spinner up inside dialogViewNew.
                    initDialogPayment()
                    listType.clear()
                    // Each result record carries its own items list, and these are merged into one
                    // flat list for the spinner. A null result or items list throws here.
                    for (record in t.result!!) {
                        listType.addAll(record.items!!)
                    }
                    initSpinnerPaymentType(listType)
                }
                // The pay-time dialog is dismissed whatever the code is. A non-zero code therefore
                // closes it without opening the credit dialog.
                alertDialog?.dismiss()

            }

            override fun onError(e: Throwable) {
                alertDialog?.dismiss()
                Utils.showToast(view.context, "اشکال در برقراری ارتباط با سرور")
            }

        })
    }

    /**
     * Builds the top-up dialog with the amount still owed, which is the cost minus any positive
     * account balance. The amount field is disabled so the user cannot change the figure.
     */
    private fun initDialogPayment() {
        val builder = AlertDialog.Builder(view.context)
        dialogViewNew = (activity.layoutInflater)?.inflate(R.layout.dialog_increase_credit, null)
        builder.setView(dialogViewNew)
        alertDialogNew = builder.create()
        var costNew = digitsOnly(cost.toString())
        if (Utils.modelToken(view.context)?.accountBalance!! > 0) {
            // With a cost of 50000 and a balance of 20000, the charged amount becomes "30000". A
            // zero or negative balance leaves the full cost, as in the else branch.
            costNew = ((costNew.toInt()) - (Utils.modelToken(view.context)?.accountBalance!!)).toString()
        } else {
            costNew = cost.toString()
        }

        dialogViewNew!!.findViewById<AppCompatEditText>(R.id.etAmount).setText(Utils.formatPrice(costNew.toInt()).toString())
        dialogViewNew!!.findViewById<AppCompatEditText>(R.id.etAmount).isEnabled = false
        dialogViewNew!!.findViewById<AppCompatTextView>(R.id.tvShowAmountPersian).text = (humanReadableInteger.NumberToText(costNew.toLong(), Language.Persian) + " تومان ")

        dialogViewNew!!.findViewById<AppCompatButton>(R.id.btnYesPayment).setOnClickListener {
            // The lambda captures costNew, but paymentId is read from the field when the button is
            // pressed, so a later spinner selection is still used.
            walletCharging(costNew, paymentId)
        }
        dialogViewNew!!.findViewById<AppCompatButton>(R.id.btnBackPayment).setOnClickListener {
            alertDialogNew!!.dismiss()
        }
        alertDialogNew?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        alertDialogNew?.show()
    }

    /**
     * Binds the payment types to the credit dialog spinner and records the selection in
     * positionPaymentType and paymentId.
     */
    private fun initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {
        val adapter = object : ArrayAdapter<PaymentTypeResult>(
            view.context, R.layout.simple_spinner_item, listPaymentType
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup?
            ): View {
                // Passing null instead of convertView inflates a fresh row every time, so a tick
                // drawn on a recycled row cannot linger on another position.
                val v = super.getDropDownView(position, null, parent)
                val textView = (v as? TextView)
                // The drop-down layout's root must be a TextView, or the !! here throws.
                textView!!.text = getItem(position)?.text
                // mark the currently selected payment type with a tick
                if (position == positionPaymentType) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        context!!.resources.getDrawable(R.drawable.ic_tick),
                        null,
                        null,
                        null
                    )
                }
                return textView
            }
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        dialogViewNew!!.findViewById<AppCompatSpinner>(R.id.spinnerPaymentType).adapter = adapter
        dialogViewNew!!.findViewById<AppCompatSpinner>(R.id.spinnerPaymentType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                positionPaymentType = position
                (selectedItemView as AppCompatTextView).text = (parentView.adapter.getItem(position) as PaymentTypeResult).text
                // The id is required non-null. It becomes the payment method sent with the next
                // walletCharging call.
                paymentId = (parentView.adapter.getItem(position) as PaymentTypeResult).id!!
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }
    }

    /**
     * Asks the server to charge the wallet with the given amount and payment method. On success it
     * opens the returned URL in an external viewer with ACTION_VIEW.
     */
    private fun walletCharging(price: String, paymentId: String) {
        dialogViewNew?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)?.visibility = View.VISIBLE
        // The arguments are, in order: token, the fixed "1065", the chosen payment id and the
        // amount string.
        val body = WalletChargingBody(Utils.getToken(view.context), "1065", paymentId, price)
        ServiceHelper.setWalletCharging(body, object : Observer<WalletChargingResult> {
            override fun onNext(t: WalletChargingResult) {
                dialogViewNew?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)?.visibility = View.GONE
                // A missing or non-zero code shows the server message and keeps the credit dialog
                // open.
                if (t.code == null || t.code != 0) {
                    Utils.showToast(view.context, t.message!!)
                } else {
                    t.message?.let { Log.e("wallet", it) }
                    Log.e("wallet", t.code.toString())
                    t.url?.let { Log.e("wallet", it) }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(t.url)
                    view.context.startActivity(intent)

                }
            }

            override fun onError(e: Throwable) {
                dialogViewNew?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)?.visibility = View.GONE
                Utils.showToast(view.context, "اشکال در برقراری ارتباط با سرور")
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
            }
        })

    }

    /**
     * Runs the text through Utils.persianToEnglish, then strips every character that is not an
     * ASCII digit. For example, "50,000" becomes "50000".
     */
    private fun digitsOnly(str: String): String {
        val persianNumbers = Utils.persianToEnglish(str)
        return Regex("[^0-9]").replace(persianNumbers, "") // for numbers only
    }


    /**
     * Called by a TypePayTime row when the user picks it. It only stores the type, and the
     * dialog's confirm button acts on it later.
     */
    override fun onPay(type: Int) {
        typePayTime = type
    }
}

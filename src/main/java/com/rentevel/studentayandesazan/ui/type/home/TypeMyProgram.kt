/*
 * Binds one program request to a list row and runs the pay-or-rate flow that starts from the row's
 * action button. initializeView fills the row and calls status, which sets that button to open
 * either the rating dialog or the payment path. On the payment path, getPaymentTypeCanPay fetches
 * pay-time options and opens a dialog of TypePayTime rows, which report the chosen type through
 * onPay. Types 0 to 2 are submitted by setPaymentPayTime and followed by the rating dialog; type 3
 * opens a wallet top-up dialog whose request returns a URL opened in the browser. The two dialogs
 * share state through instance fields such as cost, typePayTime, paymentId, dialogView and
 * dialogViewNew, so each step relies on the one before having set them.
 */
package com.rentevel.studentayandesazan.ui.type.home

import android.content.Context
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
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.number_to_word.HumanReadableInteger
import com.rentevel.studentayandesazan.core.number_to_word.Language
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
import com.rentevel.studentayandesazan.ui.fragment.home.home.MyRequestFragment
import com.rentevel.studentayandesazan.ui.type.paytime.TypePayTime
import com.rentevel.studentayandesazan.util.MainDialog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

/**
 * List item bound to the type_myprogram layout for one MyProgramResult.Program. It implements
 * OnPayTypeCallback so the TypePayTime rows it creates can pass the selected pay type back to it.
 */
class TypeMyProgram(private val model: MyProgramResult.Program, private val activity: FragmentActivity?, private val myRequestFragment: MyRequestFragment) :
    DataItemBase<Any>(R.layout.type_myprogram), TypePayTime.OnPayTypeCallback {

    /**
     * Stays null until a pay-time row calls onPay. It is reset to null each time the pay-time
     * dialog opens and by its back button, so a choice does not carry over. Values 0
     * to 2 are submitted directly; 3 starts the wallet top-up.
     */
    private var typePayTime: Int? = null
    /**
     * The pay-time dialog's view and dialog. initDialogPayTime replaces both on each opening, and
     * setPaymentPayTime and getPaymentType later use them for the progress bar and for dismissing.
     */
    private var dialogView: View? = null
    private var alertDialog: AlertDialog? = null
    /**
     * The wallet top-up dialog's view and dialog. initDialogPayment creates them, and
     * initSpinnerPaymentType and walletCharging depend on dialogViewNew already being set.
     */
    private var dialogViewNew: View? = null
    private var alertDialogNew: AlertDialog? = null
    /**
     * Index of the spinner item chosen last, used by the drop-down adapter to place the tick. It
     * starts at 0 and is not reset when the top-up dialog is rebuilt.
     */
    private var positionPaymentType: Int = 0
    /**
     * Text form of the latest rating-bar value, read by the save check and sent by setRateRequest.
     */
    private var rate: String? = null
    /**
     * Course cost from the pay-time response. Both dialogs use it for the amount field, and
     * initDialogPayment uses it for the shortfall.
     */
    private var cost: Int? = null
    private var requestId: String? = null
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null

    /**
     * Rows shown in the pay-time dialog. The same list instance is passed to every TypePayTime it
     * holds, and it is cleared and refilled on each successful pay-time response.
     */
    private val payTimeList: ArrayList<TypePayTime> = ArrayList()


    /**
     * Returns the live list rather than a copy, so callers that change it change the rows.
     */
    fun getPayTimeList(): ArrayList<TypePayTime> {
        return payTimeList
    }

    /**
     * Flat list of payment types collected from the grouped server response. It is cleared before
     * each refill so entries do not pile up across openings.
     */
    private var listType: ArrayList<PaymentTypeResult> = arrayListOf()
    /**
     * Id of the payment type last chosen in the spinner. walletCharging reads it when the top-up
     * confirm button is tapped.
     */
    private var paymentId = ""
    /**
     * Turns the top-up amount into words for the amount caption of the top-up dialog.
     */
    private val humanReadableInteger = HumanReadableInteger()

    override fun initializeView(view: View) {
        // Tapping anywhere on the row opens the detail screen. The cast to Serializable means the
        // model must implement it, or a ClassCastException is thrown on the tap.
        view.setOnClickListener {
            val itemPersonDetail = Intent(view.context, DetailProgramActivity::class.java)
            itemPersonDetail.putExtra("ModelProgram", model as Serializable)
            view.context.startActivity(itemPersonDetail)
        }
        view.findViewById<AppCompatTextView>(R.id.tvStutus).text = model.statusMessage
        // An empty picture path shows the bundled avatar drawable instead of loading an image.
        if (model.picturePath != "") {
            view.findViewById<CircleImageView>(R.id.imageProfile).loadCustomImage(model.picturePath, 152)
        } else {
            view.findViewById<CircleImageView>(R.id.imageProfile).setImageDrawable(
                view.context.resources.getDrawable(
                    R.drawable.ic_avatar_profile
                )
            )
        }
        view.findViewById<AppCompatTextView>(R.id.tvDate).text = model.date
        view.findViewById<AppCompatTextView>(R.id.tvTitle).text = model.courseName
        // Shows the time range as start hour, a separator word, then end hour.
        view.findViewById<AppCompatTextView>(R.id.tvTime).text =
            model.startHour + " تا " + model.endHour
        view.findViewById<AppCompatTextView>(R.id.tvName).text = model.fullName

        // model.color is a hex string without the leading '#'. Color.parseColor throws
        // IllegalArgumentException if the result is not a valid colour.
        view.findViewById<AppCompatTextView>(R.id.tvStutus)
            .setBackgroundColor(Color.parseColor("#" + model.color.toString()))
        // The flags are unwrapped with !!, so a null canTeacherConfirm, isFinish, isPay or color
        // throws NullPointerException while the row is being bound.
        if (model.canTeacherConfirm!!) {
            checkStatus(model.color!!)
        } else if (model.isFinish!! && !model.isPay!!) {
            checkStatus(model.color!!)
        } else if (model.isPay!!) {
            checkStatus(model.color!!)
        } else {
            checkStatus(model.color!!)
        }

        view.findViewById<AppCompatTextView>(R.id.tvStudentsCount).text =
            "${model.personCount}  دانش آموز "

        // Sets up the action button only after the row texts are filled, based on payTime and
        // rateTime.
        status()


    }

    /**
     * rate is an instance field and is cleared here, so only a rating picked in this opening
     * passes the save check.
     */
    private fun initDialogRate() {
        rate = null
        // Uses the activity's layout inflater. With a null activity, dialogView is null and the !!
        // on the rating bar lookup throws.
        val builder = AlertDialog.Builder(view.context)
        val dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_rate_req, null)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        // The dialog cannot be dismissed by back or an outside tap, so it closes only through the
        // Later button or a successful save.
        alertDialog.setCancelable(false)
        alertDialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        val ratingBar = dialogView!!.findViewById<AppCompatRatingBar>(R.id.ratingBar)
        // Each change stores the value as text and shows it in the title, for example 3.5 becomes
        // "3.5".
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, fl, _ ->
                Log.e("rate", "rating : $fl")
                dialogView.findViewById<AppCompatTextView>(R.id.tvTitleRateReq).text =
                    fl.toString()
                rate = fl.toString()

            }
        dialogView.findViewById<AppCompatButton>(R.id.btnSaveRateReq).setOnClickListener {
            // A missing rating shows the inline error and sends nothing.
            if (rate == null || rate == "") {
                dialogView.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).show()
                dialogView.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).text =
                    "برای ثبت نظرسنجی باید درجه ای را انتخاب نمایید"
            } else {
                // The error label is hidden as soon as the request starts, before any response
                // arrives.
                setRateRequest(dialogView, alertDialog)
                dialogView.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).hide()
            }

        }
        dialogView.findViewById<AppCompatButton>(R.id.btnLaterRateReq).setOnClickListener {
            alertDialog.dismiss()

        }
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()

    }

    /**
     * Sends the description, the chosen rate, the model's requestId and the stored token. Only
     * response code 0 dismisses the dialog and makes the owning fragment call checkInternet(1).
     * Any other code, or a network error, leaves the dialog open with a toast so the user can
     * retry. A null message on a response throws at message!!.
     */
    private fun setRateRequest(dialogView: View?, alertDialog: AlertDialog?) {
        val setRateBody = SetRateBody()
        setRateBody.description =
            dialogView?.findViewById<AppCompatEditText>(R.id.etDescriptionRateReq)?.text.toString()
        setRateBody.rate = rate
        setRateBody.requestId = model.requestId
        setRateBody.token=Utils.getToken(view.context)
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.let { it.show() }
        ServiceHelper.setRate(setRateBody, object : Observer<UpdateTokenResult> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(updateTokenResult: UpdateTokenResult) {
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.let {
                    it.hide()
                }
                if (updateTokenResult.code != null && updateTokenResult.code == 0) {
                    Utils.showToast(view.context, updateTokenResult.message!!)
                    alertDialog?.dismiss()
                    myRequestFragment.checkInternet(1)

                } else {
                    Utils.showToast(view.context, updateTokenResult.message!!)
                }

            }

            override fun onError(e: Throwable) {
                Utils.showToast(
                    view.context,
                    "اشکال در برقراری ارتباط با سرور"
                )
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.let {
                    it.hide()
                }

            }

            override fun onComplete() {
            }

        })
    }

    /**
     * Decides the action button: payTime true shows the pay button, payTime false with rateTime
     * true shows the rate button, and both false hide it. The !! unwraps throw if either flag is
     * null.
     */
    private fun status() {
        if (!model.payTime!!) {
            if (model.rateTime!!) {
                view.findViewById<AppCompatTextView>(R.id.btnPayRate).show()
                view.findViewById<AppCompatTextView>(R.id.btnPayRate).text = "ارسال نظر"
                view.findViewById<AppCompatTextView>(R.id.btnPayRate).setOnClickListener {

                    // The rating dialog opens only when a network is available; otherwise the
                    // no-internet dialog is shown.
                    if (Utils.isNetworkAvailable(view.context)) {

                        initDialogRate()
                    } else {
                        MainDialog(view.context).showDialogNoInternet()

                    }
                }
            } else {
                view.findViewById<AppCompatTextView>(R.id.btnPayRate).hide()
            }
        } else {
            view.findViewById<AppCompatTextView>(R.id.btnPayRate).show()
            view.findViewById<AppCompatTextView>(R.id.btnPayRate).text = "پرداخت"
            view.findViewById<AppCompatTextView>(R.id.btnPayRate).setOnClickListener {
                // Payment options are requested only when a network is available.
                if (Utils.isNetworkAvailable(view.context)) {
                    getPaymentTypeCanPay()
                } else {
                    MainDialog(view.context).showDialogNoInternet()

                }

            }
        }

    }

    /**
     * Uses the fragment-level progress bar through requireView, which throws IllegalStateException
     * if the fragment has no view at that moment.
     */
    private fun getPaymentTypeCanPay() {
        this@TypeMyProgram.myRequestFragment.requireView().findViewById<LinearLayoutCompat>(R.id.progressBarRequest).show()
        val payTimeBody = PayTimeBody()
        payTimeBody.requestId = model.requestId
        payTimeBody.token=Utils.getToken(view.context)

        ServiceHelper.getPaymentTypeCanPay(payTimeBody, object : Observer<MyResponse<PayTimeResult>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(responseBody: MyResponse<PayTimeResult>) {
                this@TypeMyProgram.myRequestFragment.requireView().findViewById<LinearLayoutCompat>(R.id.progressBarRequest).hide()
                if (responseBody.code != null && responseBody.code == 0) {
                    // cost must be stored before initDialogPayTime runs, because that method
                    // formats it and unwraps it with cost!!.
                    requestId = responseBody.result!!.requestId
                    cost = responseBody.result!!.cost
                    // The dialog is built before the list is filled because it assigns dialogView,
                    // and the RecyclerView below is looked up inside that new view.
                    initDialogPayTime()
                    getPayTimeList().clear()
                    for (i in responseBody.result!!.itemsList!!) {
                        // Each row gets this item as its callback, the shared list and the cost.
                        getPayTimeList().add(TypePayTime(i, this@TypeMyProgram, getPayTimeList(), cost))
                    }
                    adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(dialogView!!.findViewById<RecyclerView>(R.id.recyclerViewPayTime), getPayTimeList())

                } else {
                    Utils.showToast(view.context, responseBody.message!!)
                }
            }

            // Hides the fragment progress bar and reports the connection failure. No dialog is
            // opened.
            override fun onError(e: Throwable) {
                this@TypeMyProgram.myRequestFragment.requireView().findViewById<LinearLayoutCompat>(R.id.progressBarRequest).hide()
                Toast.makeText(
                    view.context,
                    "اشکال در برقراری ارتباط با سرور",
                    Toast.LENGTH_SHORT
                ).show()
                Utils.showToast(
                    view.context,
                    "اشکال در برقراری ارتباط با سرور"
                )
            }

            override fun onComplete() {
            }
        })
    }

    private fun initDialogPayTime() {
        // Clears any earlier choice so the confirm button asks for a type again until a row calls
        // onPay.
        typePayTime = null
        val builder = AlertDialog.Builder(view.context)
        dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_pay_time, null)
        builder.setView(dialogView)
        alertDialog = builder.create()
        alertDialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Shows the stored account balance. The !! throws if the token model or its balance is
        // null.
        dialogView!!.findViewById<AppCompatTextView>(R.id.tvAccountBalance).text=
            (" موجودی حساب شما : "
                    + Utils.formatPrice(Utils.modelToken(view.context)?.accountBalance!!).toString() + " تومان ")



        // Back closes the dialog and clears the chosen type.
        dialogView!!.findViewById<AppCompatButton>(R.id.btnBackPaymentPayTime).setOnClickListener {
            alertDialog!!.dismiss()
            typePayTime = null
        }

        if (typePayTime == null || typePayTime != 0) {
            dialogView!!.findViewById<AppCompatEditText>(R.id.etAmountPayTime).setText(Utils.formatPrice(cost).toString())
            val converter = HumanReadableInteger()
            // The cost text is converted to Long and written out in Persian words with a currency
            // suffix.
            dialogView!!.findViewById<AppCompatTextView>(R.id.tvShowAmountPersianPayTime).text = (converter.NumberToText(cost!!.toString().toLong(), Language.Persian)+" تومان ")
        } else {
            dialogView!!.findViewById<AppCompatEditText>(R.id.etAmountPayTime).setText("یک جلسه رایگان")
        }
        // Confirm does not close the dialog itself; getValuePaymentPayTime decides what happens
        // next.
        dialogView!!.findViewById<AppCompatButton>(R.id.btnYesPaymentPayTime).setOnClickListener {
            getValuePaymentPayTime()
        }
        alertDialog!!.show()
    }

    /**
     * Sends types 0, 1 and 2 directly and starts the top-up for 3. Any other value does nothing,
     * and no choice at all shows a toast asking for one.
     */
    private fun getValuePaymentPayTime() {
        if (typePayTime != null) {
            when (typePayTime) {
                0, 1, 2 -> {
                    setPaymentPayTime()
                }
                3 -> {
                    getPaymentType()
                }

            }
        } else {
            Utils.showToast(
                view.context,
                "لطفاً نوع پرداخت خود را مشخص کنید"
            )
        }
    }

    private fun setPaymentPayTime() {
        val payTimeBody = SetPaymentPayTimeBody()
        // The chosen type is sent as its decimal text, for example 2 becomes "2".
        payTimeBody.type = typePayTime.toString()
        payTimeBody.requestId = model.requestId
        payTimeBody.token=Utils.getToken(view.context)
        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).show()
        ServiceHelper.setPaymentPayTime(
            payTimeBody,
            object : Observer<UpdateTokenResult> {
                override fun onSubscribe(d: Disposable) {
                }

                // On code 0 the pay-time dialog closes and the rating dialog opens at once. On any
                // other code it closes with the server message and no rating is offered.
                override fun onNext(t: UpdateTokenResult) {
                    dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).hide()
                    if (t.code != null && t.code == 0) {
                        alertDialog?.dismiss()
                        Utils.showToast(
                            view.context,
                            t.message!!
                        )

                        initDialogRate()
                    } else {
                        Utils.showToast(
                            view.context,
                            t.message!!
                        )
                        alertDialog?.dismiss()
                    }
                }

                // On a network error the progress bar is hidden and the pay-time dialog closes, so
                // the flow starts again from the row button.
                override fun onError(e: Throwable) {
                    Utils.showToast(
                        view.context,
                        "اشکال در برقراری ارتباط با سرور"
                    )
                    dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).hide()
                    alertDialog?.dismiss()

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * The progress bar is the pay-time dialog's own, so this needs dialogView to exist.
     */
    private fun getPaymentType() {
        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).show()
        ServiceHelper.getAllPaymentType(Utils.getToken(view.context), object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: MyResponse<ArrayList<PaymentTypeResult>>) {
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarDetailsRegisterRequestDialog).hide()
                Log.e("renteVel", "OnNext")
                if (response.code != null && response.code == 0) {
                    Log.e("renteVel", "OnNext Code 0")
                    // The top-up dialog must exist before initSpinnerPaymentType, which attaches
                    // the spinner inside dialogViewNew.
                    initDialogPayment()
                    listType.clear()
                    // Flattens the groups, for example two groups with 2 and 3 items give 5
                    // spinner entries in response order.
                    for (i in response.result!!) {
                        for (item in i.items!!) {
                            listType.add(item)
                        }
                    }
                    initSpinnerPaymentType(listType)
                }
                // The pay-time dialog closes after every response. With a non-zero code no top-up
                // dialog opens and no message is shown.
                alertDialog?.dismiss()
            }

            override fun onError(e: Throwable) {
                alertDialog?.dismiss()
                Utils.showToast(view.context, "اشکال در برقراری ارتباط با سرور")
            }

            override fun onComplete() {}
        })
    }

    private fun initDialogPayment() {
        val builder = AlertDialog.Builder(view.context)
        dialogViewNew = activity?.layoutInflater?.inflate(R.layout.dialog_increase_credit, null)
        builder.setView(dialogViewNew)
        alertDialogNew = builder.create()

        // With a positive balance only the shortfall is charged. For example, a cost of 200000 and
        // a balance of 50000 give 150000. A balance that already covers the cost charges the full cost.
        val costNew =if (Utils.modelToken(view.context)?.accountBalance!! > 0 && Utils.modelToken(view.context)?.accountBalance!! < (Utils.digitsOnly(cost.toString())).toInt()) {
             ((Utils.digitsOnly(cost.toString())).toInt() - Utils.modelToken(
                 view.context
             )?.accountBalance!!).toString()
        } else {
             cost.toString()
         }

        // The field is disabled, so the charged amount cannot be edited.
        dialogViewNew!!.findViewById<AppCompatEditText>(R.id.etAmount).setText(Utils.formatPrice(costNew.toInt()).toString())
        dialogViewNew!!.findViewById<AppCompatEditText>(R.id.etAmount).isEnabled = false
        dialogViewNew!!.findViewById<AppCompatTextView>(R.id.tvShowAmountPersian).text =
            (humanReadableInteger.NumberToText(costNew.toLong(), Language.Persian) + " تومان ")


        // The lambda reads the paymentId field when tapped, so a spinner choice made after the
        // dialog opens is the one sent.
        dialogViewNew!!.findViewById<AppCompatButton>(R.id.btnYesPayment).setOnClickListener {
            walletCharging(costNew, paymentId)
        }
        // Closes only the top-up dialog; the pay-time dialog was already dismissed in
        // getPaymentType.
        dialogViewNew!!.findViewById<AppCompatButton>(R.id.btnBackPayment).setOnClickListener {
            alertDialogNew!!.dismiss()
        }
        alertDialogNew?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogNew!!.show()
    }

    /**
     * Shows the flattened payment types in the top-up dialog's spinner and records the chosen one
     * in positionPaymentType and paymentId.
     */
    private fun initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {
        // Marks the currently selected payment type with a tick in the drop-down list
        class SpinnerPaymentTypeAdapter(context: Context) : ArrayAdapter<PaymentTypeResult>(
            context,
            R.layout.simple_spinner_item,
            listPaymentType
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                // Passing null instead of convertView builds a new row each time. Since the tick
                // is only ever added and never cleared, a reused row could otherwise keep a tick
                // from another position.
                val view: TextView = super.getDropDownView(position, null, parent) as TextView
                val item: PaymentTypeResult? = getItem(position)
                view.text = item?.text
                if (position == positionPaymentType) {
                    view.setCompoundDrawablesWithIntrinsicBounds(
                        context.resources.getDrawable(
                            R.drawable.ic_tick
                        ), null, null, null
                    )
                }
                return view
            }

        }

        val spinnerAdapter = SpinnerPaymentTypeAdapter(view.context)

        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        // A Spinner normally also reports its first selection after the adapter is set, which
        // fills paymentId with the first type without a user tap.
        dialogViewNew!!.findViewById<AppCompatSpinner>(R.id.spinnerPaymentType).adapter = spinnerAdapter
        dialogViewNew!!.findViewById<AppCompatSpinner>(R.id.spinnerPaymentType).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    position: Int,
                    id: Long
                ) {
                    // The cast assumes the selected view is an AppCompatTextView, and item.id!!
                    // throws if the type has no id.
                    positionPaymentType = position
                    val item: PaymentTypeResult =
                        parentView.adapter.getItem(position) as PaymentTypeResult
                    (selectedItemView as AppCompatTextView).text = item.text
                    paymentId = item.id!!
                }

                override fun onNothingSelected(parentView: AdapterView<*>) {
                }
            }
    }

    /**
     * Sends the token, a fixed code, the payment type id and the amount. On code 0 it opens the
     * returned URL with an ACTION_VIEW intent and leaves the top-up dialog open. Any other code
     * shows the server message. The progress bar is hidden on both the response path and the error
     * path.
     */
    private fun walletCharging(price: String, paymentId: String) {
        dialogViewNew?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)?.let { it.show() }
        val token = Utils.getToken(view.context)
        val walletChargingBody = WalletChargingBody(
            token,
            "1065",
            paymentId,
            price
        )
        ServiceHelper.setWalletCharging(
            walletChargingBody,
            object : Observer<WalletChargingResult> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(walletChargingResult: WalletChargingResult) {
                    dialogViewNew?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)
                        ?.let { it.hide() }
                    if (walletChargingResult.code != null && walletChargingResult.code == 0) {

                        walletChargingResult.message?.let { Log.e("wallet", it) }
                        Log.e("wallet", walletChargingResult.code.toString())
                        walletChargingResult.url?.let { Log.e("wallet", it) }
                        val browse = Intent("android.intent.action.VIEW", Uri.parse(walletChargingResult.url))
                        view.context.startActivity(browse)
                    } else {
                        Utils.showToast(
                            view.context,
                            walletChargingResult.message!!
                        )
                    }

                }

                override fun onError(e: Throwable) {
                    dialogViewNew?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)
                        ?.let { it.hide() }
                    Utils.showToast(
                        view.context,
                        "اشکال در برقراری ارتباط با سرور"
                    )

                }

                override fun onComplete() {}
            })
    }


    /**
     * Prefixes '#' to the hex string, for example "FF9800" becomes "#FF9800", and always sets the
     * text to a fixed dark grey.
     */
    private fun checkStatus(color: String) {
        view.findViewById<AppCompatTextView>(R.id.tvStutus)
            .setBackgroundColor(Color.parseColor("#" + color))
        view.findViewById<AppCompatTextView>(R.id.tvStutus).setTextColor(Color.parseColor("#424242"))


    }

    /**
     * Called by a TypePayTime row when the user picks it. The last call wins, and
     * getValuePaymentPayTime reads the value on confirm.
     */
    override fun onPay(type: Int) {
        typePayTime = type
    }

}

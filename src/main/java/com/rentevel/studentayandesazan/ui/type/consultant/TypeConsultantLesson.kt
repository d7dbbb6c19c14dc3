/*
 * Shows one consultant lesson card and runs its reserve and payment flow. initializeView works out
 * whether the consultant can be paid for, using modelDetailsMyConsultant or else the stored
 * ModelHasConsultant flag and the locally cached consultant list, then sets the reserve button and
 * price views through statusBtnReserve and priceCheck. A click calls reserve directly on the flag
 * path, opens the payment dialog when the balance covers secondPrice, or first loads payment
 * types, whose response builds the dialog and its spinner. The dialog shares dialogView,
 * alertDialog, typeConsultant and paymentId with monthlyWeeklyConsultant, calculateConsultantPrice
 * and reserve, so it has to be inflated before they touch its views. On success reserve either
 * restarts ConsultantActivity or opens the returned URL, then empties the local consultant table.
 */
package com.rentevel.studentayandesazan.ui.type.consultant

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.number_to_word.HumanReadableInteger
import com.rentevel.studentayandesazan.core.number_to_word.Language
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.RegisterConsultantBody
import com.rentevel.studentayandesazan.model.result.LessonTeacherResult
import com.rentevel.studentayandesazan.model.result.MyConsultantResult
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.model.result.RegisterConsultantResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.ConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.DetailsConsultantActivity
import com.rentevel.studentayandesazan.ui.type.teacher.TypeTeacherMain
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.dialog_consultant_reserve.view.*
import kotlinx.android.synthetic.main.type_details_teacher.view.*

class TypeConsultantLesson(
    override val model: LessonTeacherResult,
    private val detailsConsultantActivity: DetailsConsultantActivity,
    private val teacherId: String?,
    private val progressBarDetailsTeacher: ProgressBar,
    private val modelDetailsMyConsultant: MyConsultantResult?
) :TypeTeacherMain(R.layout.type_details_teacher){

    // Payment items from every group of the last getPaymentType response, flattened into one list;
    // it is cleared before each refill and backs the spinner adapter.
    private var listType:ArrayList<PaymentTypeResult> = arrayListOf()
    // Sent as durationType: 1 for monthly, 0 for weekly. It stays null until a dialog is built, so
    // reserving on the flag path without a dialog sends null.
    private var typeConsultant:Int? = null
    // Replaced each time initDialogPaymentNew runs; every lookup through it uses safe calls, so
    // code that runs before inflation simply skips those views.
    private var dialogView: View?=null
    private var alertDialog: AlertDialog?=null
    // Index of the last spinner selection; getDropDownView puts the tick icon on this row. It
    // starts at 0, so the first row is ticked before anything is chosen.
    private var positionPaymentType: Int = 0
    // Sent with the reservation; reset to empty before paying from the balance or on the flag
    // path, and set from the spinner when a gateway type is picked.
    var paymentId:String=""
    // This field and the next two are copied from the cached consultant entry whose id equals
    // teacherId, and stay null when there is no such entry.
    var canPay:Boolean? = null
    var finishDateTime:String? = null
    var isFree:Boolean? = null
    private val humanReadableInteger = HumanReadableInteger()
    // Raw ModelHasConsultant value; only the exact string "true" takes the free path. reserve
    // writes "false" after a completed reservation.
    var hasConsultant = ""


    override fun initializeView(view: View) {
        // The preference must exist, because the result is force-unwrapped.
        hasConsultant = SharedPreferencesHelper(view.context,"USER").getString("ModelHasConsultant")!!
        view.imgGuarantee.hide()
        view.tvLessonNameTeacher.text =model.courseName
        view.ratingBarTeacher.rating = model.rate!!.toFloat()
        // Without a details id, the decision comes from the stored flag and then the cache;
        // otherwise it comes from the details model itself.
        if (modelDetailsMyConsultant?.id.isNullOrEmpty()){
            if (hasConsultant=="true"){
                view.btnReserve.text = "رایگان تا 3 روز"
                view.tvFirstPriceTeacher.text = "رایگان"
                view.tvSecondPriceTeacher.text = "رایگان"
                view.btnReserve.show()
            }else{
                canPay = Utils.localConultant(view.context)?.myConsultant?.find { it.id==teacherId }?.canPay
                finishDateTime = Utils.localConultant(view.context)?.myConsultant?.find { it.id==teacherId }?.finishDateTime
                isFree = Utils.localConultant(view.context)?.myConsultant?.find { it.id == teacherId }?.isFree
                // No cached entry for this teacher is treated as payable.
                if (canPay==null){
                    statusBtnReserve(true,"پرداخت")
                    view.btnReserve.show()
                    priceCheck()
                }
                else {
                    // Once canPay is non-null, isFree must also be set. A free entry is checked
                    // first and stays payable whatever canPay says.
                    if (isFree!!){
                        statusBtnReserve(true,"پرداخت")
                        priceCheck()
                    }else{
                        if (canPay!!) {
                            statusBtnReserve(true,"پرداخت")
                            view.btnReserve.show()
                            priceCheck()
                        } else {
                            // Not payable: the button is disabled, relabelled and hidden, and the
                            // first price view is replaced by a message containing finishDateTime.
                            statusBtnReserve(false,"تمدید،روز آخر")
                            view.tvFirstPriceTeacher.text = " تمدید باید در تاریخ$finishDateTime انجام شود "
                            view.btnReserve.hide()
                        }
                    }
                }
            }
        }else{
            // Same order as the cached path: isFree first, then canPay, and both must be non-null.
            if (modelDetailsMyConsultant!!.isFree!!){
                statusBtnReserve(true,"پرداخت")
                view.btnReserve.show()
                priceCheck()
            }else{
                if (!modelDetailsMyConsultant.canPay!!) {
                    statusBtnReserve(false,"تمدید،روز آخر")
                    view.tvFirstPriceTeacher.text = " تمدید باید در تاریخ${modelDetailsMyConsultant.finishDateTime} انجام شود "
                    view.btnReserve.hide()
                } else {
                    statusBtnReserve(true,"پرداخت")
                    view.btnReserve.show()
                    priceCheck()
                }
            }
        }

        view.btnReserve.setOnClickListener {
            if (hasConsultant=="true"){
                paymentId=""
                reserve()
            }else{
                // Example: with secondPrice 400000 and balance 500000 the dialog opens at once
                // without the bank section; with balance 300000 the payment types are fetched
                // first.
                val intValue:Int = model.secondPrice!!
                if (intValue <= Utils.modelToken(view.context)?.accountBalance!!) {
                    paymentId=""
                    initDialogPaymentNew()
                    dialogView?.llBank.hide()
                } else {
                    getPaymentType()
                    // The new dialog is only built later in onNext, where calculateConsultantPrice
                    // sets llBank visibility itself.
                    dialogView?.llBank?.show()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun getPaymentType() {
        progressBarDetailsTeacher.show()
        ServiceHelper.getAllPaymentType(Utils.getToken(view.context), object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {
            override fun onSubscribe(d: Disposable) {}
            @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
            override fun onNext(response: MyResponse<ArrayList<PaymentTypeResult>>) {
                progressBarDetailsTeacher.hide()
                Log.e("renteVel", "OnNext")
                if (response.code == 0) {
                    Log.e("renteVel", "OnNext Code 0")
                    initDialogPaymentNew()
                    listType.clear()
                    // Groups are flattened in order; two groups with 2 and 3 items give 5 spinner
                    // rows.
                    for (i in response.result!!) {
                        for (j in i.items!!) {
                            listType.add(j)
                        }
                    }
                    initSpinnerPaymentType(listType)
                } else {
                    Toast.makeText(view.context, response.message, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onError(e: Throwable) {
                progressBarDetailsTeacher.hide()
                Toast.makeText(view.context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
            }
            override fun onComplete() {}
        })
    }

    // Builds a new dialog on every call. The amount field is read-only because it is computed, and
    // the dialog always opens in monthly mode with the prices set by monthlyWeeklyConsultant. The
    // transparent window background lets the layout's own shape show.
    private fun initDialogPaymentNew() {
        val builder = AlertDialog.Builder(view.context)
        dialogView = (detailsConsultantActivity.layoutInflater).inflate(R.layout.dialog_consultant_reserve, null)
        builder.setView(dialogView)
        alertDialog = builder.create()
        dialogView?.etAmount?.isEnabled = false
        dialogView?.tvTitleAlertDialog?.text =model.courseName
        dialogView?.tvAccountBalance!!.text=" موجودی حساب شما : "+Utils.formatPrice(
                Utils.modelToken(view.context)?.accountBalance!!).toString() + " تومان "
        changeTypeConsultant(1)
        typeConsultant=1
        monthlyWeeklyConsultant()
        // Confirming sends the reservation with the current typeConsultant and paymentId.
        dialogView?.btnYesPayment?.setOnClickListener { reserve() }
        dialogView?.btnBackPayment?.setOnClickListener { alertDialog!!.dismiss() }
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()
    }

    private fun monthlyWeeklyConsultant() {
        // weekly prices are a quarter of the monthly ones
        val weeklyFirst = model.firstPrice!! / 4
        // Integer division drops the remainder: a monthly price of 10001 gives a weekly price of
        // 2500.
        val weeklySecond = model.secondPrice!! / 4
        // The monthly prices are shown first to match the initial monthly selection.
        calculateConsultantPrice(model.firstPrice!!,model.secondPrice!!)
        dialogView?.btnMonthly?.setOnClickListener {
            changeTypeConsultant(1)
            typeConsultant=1
            calculateConsultantPrice(model.firstPrice!!,model.secondPrice!!)
        }
        dialogView?.btnWeekly?.setOnClickListener {
            changeTypeConsultant(0)
            typeConsultant=0
            calculateConsultantPrice(weeklyFirst,weeklySecond)
        }
    }

    @SuppressLint("CheckResult")
    private fun reserve() {
        if (Utils.isNetworkAvailable(view.context)) {
            val body = RegisterConsultantBody()
            body.token = Utils.getToken(view.context)
            body.description = dialogView?.etDescription?.text?.toString() ?: ""
            body.paymentId = paymentId
            body.serviceId = model.courseId
            body.serviceName = model.courseName
            body.consultantId = teacherId
            body.durationType = typeConsultant
            if (hasConsultant=="true") {
                detailsConsultantActivity.findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).show()
            }else{
                dialogView?.progressBarDialogPay?.show()
            }
            ServiceHelper.registerConsultant(body, object : Observer<MyResponse<RegisterConsultantResult>> {
                @SuppressLint("CheckResult")
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: MyResponse<RegisterConsultantResult>) {
                    dialogView?.progressBarDialogPay?.hide()
                    detailsConsultantActivity.findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).hide()
                    if (response.code == 0) {
                        // An empty URL means the reservation finished without a gateway. The flag
                        // is set to "false", this screen and both static activity references are
                        // finished, and ConsultantActivity is started. A non-empty URL is opened
                        // with ACTION_VIEW.
                        if (response.result!!.url.isNullOrEmpty()) {
                            SharedPreferencesHelper(view.context, "USER").setString("ModelHasConsultant","false")
                            detailsConsultantActivity.finish()
                            DetailsConsultantActivity.myConsultantActivity?.finish()
                            DetailsConsultantActivity.consultantActivity?.finish()
                            view.context.startActivity(Intent(view.context, ConsultantActivity::class.java))
                        } else {
                            val uri = Uri.parse(response.result!!.url)
                            view.context.startActivity(Intent(Intent.ACTION_VIEW).apply { data = uri })
                        }
                        val db = DatabaseNew.get(view.context)
                        // Runs after either success branch, so the cached consultant rows are gone
                        // before the next screen reads them.
                        db?.consultantDao()?.deleteAllC()
                    } else {
                        Toast.makeText(view.context, response.message, Toast.LENGTH_SHORT).show()
                    }
                    // Dismissed for both success and error codes, but not in onError, where the
                    // dialog stays open.
                    alertDialog?.dismiss()
                }
                override fun onError(e: Throwable) {
                    dialogView?.progressBarDialogPay?.hide()
                    detailsConsultantActivity.findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).hide()
                    Toast.makeText(view.context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                }
                override fun onComplete() {}
            })
        } else {
            MainDialog(view.context).showDialogNoInternet()
        }
    }

    // Binds the flattened payment types to the dialog's spinner and records the chosen row's
    // position and id.
    private fun  initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {
        val adapter: ArrayAdapter<PaymentTypeResult> =
            object : ArrayAdapter<PaymentTypeResult>(
                view.context,
                R.layout.simple_spinner_item,
                listPaymentType
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // Passing null instead of convertView makes each row a fresh view, so a tick
                    // drawn on one row is never carried over to a recycled row, because the icon
                    // is only set and never cleared.
                    val row = super.getDropDownView(position, null, parent) as TextView
                    row.text = getItem(position)?.text
                    if (position == positionPaymentType) {
                        row.setCompoundDrawablesWithIntrinsicBounds(
                            context.resources.getDrawable(R.drawable.ic_tick),
                            null, null, null)
                    }
                    return row
                }
            }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        dialogView!!.spinnerPaymentType.adapter = adapter
        dialogView!!.spinnerPaymentType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View,
                position: Int,
                id: Long
            ) {
                positionPaymentType = position
                (selectedItemView as AppCompatTextView).text = (parentView.adapter.getItem(position)as PaymentTypeResult).text
                // Every payment type must carry an id.
                paymentId = (parentView.adapter.getItem(position) as PaymentTypeResult).id!!
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {}
        }
    }

    // A zero first price hides the button and second price with no strike-through. Otherwise the
    // button is shown, and when the prices differ the first price is struck through and the second
    // shown: first 300000 and second 240000 show 300000 crossed out beside 240000.
    private fun priceCheck() {
        if (model.firstPrice == 0) {
            // Clears only the strike-through bit and keeps the other paint flags.
            view.tvFirstPriceTeacher.paintFlags = view.tvFirstPriceTeacher.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            view.tvSecondPriceTeacher.hide()
            view.btnReserve.hide()
        } else {
            view.btnReserve.show()
            if (model.secondPrice != model.firstPrice) {
                view.tvSecondPriceTeacher.show()
                view.tvSecondPriceTeacher.text ="${Utils.formatPrice(model.secondPrice)} تومان "
                view.tvFirstPriceTeacher.paintFlags = view.tvFirstPriceTeacher.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                view.tvSecondPriceTeacher.show()
                view.tvFirstPriceTeacher.paintFlags = view.tvFirstPriceTeacher.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            view.tvFirstPriceTeacher.text = "${Utils.formatPrice(model.firstPrice)} تومان "
        }
    }

    // Without bon (dabirBon 0) the amount is secondPrice. Otherwise discount = BonPercentage ×
    // firstPrice / 100 in integer arithmetic, subtracted from secondPrice: 10 percent, first
    // 200000 and second 180000 give a discount of 20000 and an amount of 160000. The amount fills
    // etAmount as digits and as Persian words.
    private fun calculateConsultantPrice(firstPrice: Int,secondPrice: Int){
        var coursePrice:String
        if (Utils.modelToken(view.context)?.dabirBon==0){
            dialogView?.tvBonDiscount.hide()
            coursePrice = Utils.digitsOnly(secondPrice.toString())
            dialogView?.etAmount?.setText(Utils.formatPrice(coursePrice.toInt()).toString())
            dialogView?.tvShowAmountPersian?.text =
                "${humanReadableInteger.NumberToText(coursePrice.toLong(), Language.Persian)} تومان "
        }else{
            dialogView?.tvBonDiscount.show()
            // Multiplying before dividing keeps the whole percentage; only the final division
            // truncates.
            val discount = (SharedPreferencesHelper(view.context,"USER").getInt("BonPercentage")*firstPrice)/100
            dialogView?.tvBonDiscount?.text =
                " تخفیف بن شما : ${Utils.formatPrice(discount).toString()} تومان "
            coursePrice = Utils.digitsOnly((secondPrice-discount).toString())
            dialogView?.etAmount?.setText(Utils.formatPrice(coursePrice.toInt()).toString())
            dialogView?.tvShowAmountPersian?.text = "${humanReadableInteger.NumberToText(coursePrice.toLong(), Language.Persian)} تومان "
        }
        // The bank section appears only when the computed amount is above the balance, which must
        // be non-null.
        if (coursePrice.toInt() <= Utils.modelToken(view.context)?.accountBalance!!)
            dialogView?.llBank.hide()
        else
            dialogView?.llBank.show()
    }

    // Sets the enabled state and the label together, so the two never disagree.
    private fun statusBtnReserve(enable: Boolean,title:String){
        view.btnReserve.isEnabled =enable
        view.btnReserve.text=title
    }

    // Highlights the weekly button for 0 or the monthly button for 1 by swapping the shapes and
    // circle icons; any other value changes nothing. Callers set typeConsultant separately to
    // match.
    private fun changeTypeConsultant(type:Int){
        when(type){
            0 -> {
                dialogView?.btnWeekly?.background = ContextCompat.getDrawable(
                    view.context,
                    R.drawable.shape_select_type_consultant
                )
                dialogView?.btnMonthly?.background = ContextCompat.getDrawable(
                    view.context,
                    R.drawable.shape_unselect_type_consultant
                )
                dialogView?.btnCircleWeekly?.setImageResource(R.drawable.circle_type_con)
                dialogView?.btnCircleMonthly?.setImageResource(R.drawable.circle_consultant)
            }
            1 -> {
                dialogView?.btnMonthly?.background = ContextCompat.getDrawable(
                    view.context,
                    R.drawable.shape_select_type_consultant
                )
                dialogView?.btnWeekly?.background = ContextCompat.getDrawable(
                    view.context,
                    R.drawable.shape_unselect_type_consultant
                )
                dialogView?.btnCircleMonthly?.setImageResource(R.drawable.circle_type_con)
                dialogView?.btnCircleWeekly?.setImageResource(R.drawable.circle_consultant)
            }
        }
    }
}

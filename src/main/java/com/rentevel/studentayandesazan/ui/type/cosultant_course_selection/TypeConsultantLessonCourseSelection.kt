/*
 * Fills one lesson row on the consultant details screen with its name, rating and prices, sets the
 * reserve button from the locally stored consultant list, and runs the payment flow when the
 * button is clicked. If the account balance covers the lesson's second price, the confirmation
 * dialog opens straight away with no payment method. Otherwise payment types are fetched first and
 * offered in a spinner inside that dialog. initDialogPayment must run before reserve and
 * initSpinnerPaymentType, because both read the dialogView and alertDialog it creates, and the
 * spinner sets the paymentId that reserve sends. After a successful registration the code opens
 * the returned URL or goes back to course selection, then clears the local consultant selection
 * table.
 */
package com.rentevel.studentayandesazan.ui.type.cosultant_course_selection

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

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
import com.rentevel.studentayandesazan.ui.activity.CourseSelectionActivity
import com.rentevel.studentayandesazan.ui.activity.DetailsConsultantCourseSelectionActivity
import com.rentevel.studentayandesazan.ui.type.teacher.TypeTeacherMain

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.dialog_consultant_reserve.view.*
import kotlinx.android.synthetic.main.type_details_teacher.view.*

class TypeConsultantLessonCourseSelection( override val model: LessonTeacherResult, private val detailsConsultantActivity: DetailsConsultantCourseSelectionActivity, private val teacherId: String?, private val progressBarDetailsTeacher: ProgressBar, private val modelDetailsMyConsultant: MyConsultantResult?) : TypeTeacherMain(R.layout.type_details_teacher){
    // Replaced each time initDialogPayment runs; the reserve callback and the back button dismiss
    // whichever dialog is current.
    private var alertDialog: AlertDialog? = null
    // Inflated dialog_consultant_reserve layout, shared by the dialog setup, the spinner setup and
    // reserve; it stays null until the first dialog is built.
    private var dialogView: View? = null
    // Spinner position of the chosen payment type. It is a field, so a dialog opened later still
    // ticks the position chosen earlier.
    private var positionPaymentType: Int = 0
    // Flat list of payment options, reused across fetches.
    private var listType: ArrayList<PaymentTypeResult> = ArrayList()
    // Turns the payable amount into Persian words for the dialog.
    private val humanReadableInteger = HumanReadableInteger()
    // Sent as the payment method by reserve; it is empty when the account balance pays, and
    // otherwise it holds the id of the spinner option last selected.
    var paymentId = ""


    override fun initializeView(view: View) {
        //Guarantee Icon
        view.imgGuarantee.hide()
        //Lesson Name
        view.tvLessonNameTeacher.text =  model.courseName

        //Rating Bar Teacher
        view.ratingBarTeacher.rating = model.rate!!.toFloat()

        // Also hides the reserve button when the lesson has no first price, so a free lesson
        // cannot be reserved.
        priceCheck()

        val consultantModel = Utils.localConultantCourseSelection(view.context)
        // Null when no local consultant model or list exists; in that case the button keeps its
        // layout state. Otherwise it is true when any stored consultant id equals teacherId.
        val isAddedTeacher = consultantModel?.myConsultant?.filter { t -> t.id == teacherId }?.any()
        if (isAddedTeacher!=null){
            // Already chosen: the button is disabled and labelled as selected; any other case
            // enables it with the payment label.
            if (isAddedTeacher) {
                view.btnReserve.isEnabled = false
                view.btnReserve.text = "انتخاب شده"
            }else {
                view.btnReserve.isEnabled = true
                view.btnReserve.text = "پرداخت"
            }
        }

        view.btnReserve.setOnClickListener {

            val amount= model.secondPrice!!
            val tokenModel= Utils.modelToken(view.context)
            val remaind=tokenModel!!.accountBalance!!
            // Compares the undiscounted second price with the balance, for example price 150000
            // and balance 200000 opens the balance dialog, while a balance of 100000 fetches
            // payment types.
            if (amount<=remaind){
                // Cleared so a payment type picked in an earlier dialog is not sent with a balance
                // payment.
                paymentId=""
                initDialogPayment()
                dialogView!!.llBank.hide()
            }else{
                getPaymentType()
                dialogView?.llBank?.show()
            }

        }
    }

    // The progress bar shown here is hidden in both onNext and onError; the dialog is built only
    // when the response code is 0.
    private fun getPaymentType() {
        progressBarDetailsTeacher.show()
        ServiceHelper.getAllPaymentType(Utils.getToken(view.context),object :
            Observer<MyResponse<ArrayList<PaymentTypeResult>>>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: MyResponse<ArrayList<PaymentTypeResult>>) {
                progressBarDetailsTeacher.hide()
                Log.e("renteVel", "OnNext")
                when(t.code ){
                    0->{
                        Log.e("renteVel", "OnNext Code 0")
                        initDialogPayment()
                        // Cleared first so repeated clicks do not pile up duplicate options.
                        listType.clear()
                        // Each result group holds its own items, and they are flattened in order;
                        // for example, groups with 2 and 1 items give 3 spinner entries.
                        t.result!!.forEach { a->
                            a.items!!.forEach {
                                listType.add(it)
                            }
                        }
                        initSpinnerPaymentType(listType)
                    }
                    else->{
                        // A non-zero code shows the server message and opens no dialog.
                        Toast.makeText(view.context,t.message,Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(e: Throwable) {
                progressBarDetailsTeacher.hide()
                Toast.makeText(view.context,"اشکال در برقراری ارتباط با سرور",Toast.LENGTH_SHORT).show()
            }
        })
    }

    // Builds a new dialog and view on every call, so state from an earlier dialog, such as the
    // typed description, is not carried over.
    private fun initDialogPayment() {
        val dialogB = AlertDialog.Builder(view.context)
        val layoutInflater : LayoutInflater? = detailsConsultantActivity.layoutInflater
        dialogView = layoutInflater?.inflate(R.layout.dialog_consultant_reserve, null)

        dialogB.setView(dialogView)
        alertDialog = dialogB.create()

        // The amount is computed here, so its field is read-only; the weekly and monthly options
        // are hidden for this kind of purchase.
        dialogView?.etAmount!!.isEnabled=false
        dialogView?.btnWeekly?.hide()
        dialogView?.btnMonthly?.hide()

        // A dabirBon of 0 means no bon discount, and the payable amount is the second price.
        val amount: String =
            when( Utils.modelToken( view.context )?.dabirBon) {
                0 -> {
                    dialogView?.tvBonDiscount?.hide()
                    Utils.digitsOnly(model.secondPrice.toString())
                }
                else  -> {

                    dialogView?.tvBonDiscount?.show()
                    // Bon discount percentage kept in the USER preferences.
                    val ptsOne= SharedPreferencesHelper(view.context,"USER").getInt("BonPercentage")
                    if ( Utils.modelToken( view.context )?.dabirBon!!>= 2){
                        // Two or more bons double the discount. It uses integer arithmetic on the
                        // first price, multiplying before dividing; for example, first price
                        // 200000 at 10 percent gives 20000, doubled to 40000, so a second price of
                        // 180000 leaves 140000.
                        val priceWithOutDiscount= model.firstPrice!! *ptsOne /100 *2
                        dialogView!!.tvBonDiscount.text=" تخفیف بن شما : ${Utils.formatPrice(priceWithOutDiscount)} تومان "
                        Utils.digitsOnly((model.secondPrice!! - priceWithOutDiscount).toString())
                    }else{
                        // A single bon gives one discount; the multiply comes first, so 1999 at 5
                        // percent gives 9995/100, which is 99.
                        val priceWithOutDiscount= model.firstPrice!! *ptsOne /100
                        dialogView!!.tvBonDiscount.text=" تخفیف بن شما : ${Utils.formatPrice(priceWithOutDiscount)} تومان "
                        Utils.digitsOnly((model.secondPrice!! - priceWithOutDiscount).toString())
                    }
                }
            }

        dialogView!!.tvTitleAlertDialog.text=model.courseName
        dialogView!!.tvAccountBalance.text=" موجودی حساب شما : ${Utils.formatPrice(Utils.modelToken( view.context )?.accountBalance!!)} تومان "
        // The digits-only string is parsed back to a number so it can be shown formatted.
        dialogView!!.etAmount.setText(Utils.formatPrice(amount.toInt()).toString())
        dialogView!!.tvShowAmountPersian.text = humanReadableInteger.NumberToText( amount.toLong() , Language.Persian)+" تومان "

        // Confirm sends the registration; the dialog stays open until a server response arrives.
        dialogView!!.btnYesPayment.setOnClickListener {
            reserve()
        }
        dialogView!!.btnBackPayment.setOnClickListener {
            alertDialog!!.dismiss()
        }

        // A transparent window background lets the layout's own background shape show.
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.show()
    }

    // Sends the registration built from the current dialog contents, the lesson model and
    // paymentId.
    private fun reserve() {

        val registerConsultant= RegisterConsultantBody()
        registerConsultant.token= Utils.getToken( view.context)
        registerConsultant.description=dialogView?.etDescription?.text.toString()
        registerConsultant.paymentId=paymentId
        registerConsultant.serviceId=model.courseId
        registerConsultant.serviceName=model.courseName
        registerConsultant.consultantId=teacherId

        dialogView?.progressBarDialogPay?.show()

        // The progress bar inside the dialog is hidden on both a response and an error.
        ServiceHelper.registerConsultantCourseSelection(
            registerConsultant,
            object : Observer<MyResponse<RegisterConsultantResult>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: MyResponse<RegisterConsultantResult>) {
                    dialogView?.progressBarDialogPay?.hide()
                    when (t.code) {
                        0 -> {
                            // An empty URL means nothing more is to be paid, so this screen and
                            // the two related screens held in static fields are closed before
                            // course selection opens.
                            if (t.result!!.url.isNullOrEmpty()) {
                                detailsConsultantActivity.finish()
                                DetailsConsultantCourseSelectionActivity.consultantCourseSelectionActivity?.finish()
                                DetailsConsultantCourseSelectionActivity.myConsultantCourseSelectionActivity?.finish()
                                view.context.startActivity(
                                    Intent(
                                        view.context,
                                        CourseSelectionActivity::class.java
                                    )
                                )
                            } else {
                                // Otherwise the returned payment URL opens in an external viewer.
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse(t.result!!.url)
                                view.context.startActivity(i)
                            }

                            // Runs for both code-0 branches, so the stored consultant selections
                            // are cleared after each successful registration.
                            val db = DatabaseNew.get(view.context)
                            db?.consultantCourseSelectionDao()?.deleteAllC()
                        }
                        else -> {
                            Toast.makeText(view.context, t.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Dismissed on any server response, but not on a network error, so the user
                    // can retry.
                    alertDialog?.dismiss()
                }

                override fun onError(e: Throwable) {
                    dialogView?.progressBarDialogPay?.hide()
                    Toast.makeText(
                        view.context,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onComplete() {

                }
            })
    }

    // Fills the dialog's spinner; picking an item writes both positionPaymentType and paymentId.
    private fun initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {
        val ad: ArrayAdapter<PaymentTypeResult> =
            object : ArrayAdapter<PaymentTypeResult>(
                view.context,
                R.layout.simple_spinner_item,
                listPaymentType
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View? {
                    // Passing null instead of convertView builds a fresh row, so a tick from an
                    // earlier row cannot appear on a reused view.
                    val v = super.getDropDownView(position, null, parent) as TextView
                    val item = getItem(position)
                    v.text = item?.text
                    // Only the row at the stored position gets the tick icon at its start.
                    if (position == positionPaymentType) {
                        v.setCompoundDrawablesWithIntrinsicBounds(
                            context.resources.getDrawable(
                                R.drawable.ic_tick
                            ),
                            null,
                            null,
                            null
                        )
                    }
                    return v
                }
            }
        ad.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        dialogView!!.spinnerPaymentType.adapter = ad
        dialogView!!.spinnerPaymentType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    position: Int,
                    id: Long
                ) {
                    positionPaymentType = position
                    (selectedItemView as AppCompatTextView).text = (parentView.adapter.getItem( position ) as PaymentTypeResult).text
                    // The option's id becomes the payment method sent by reserve.
                    paymentId = (parentView.adapter.getItem( position ) as PaymentTypeResult).id!!
                }
                override fun onNothingSelected(parentView: AdapterView<*>) {
                }
            }
    }

    // A variant of priceCheck: it strikes the first price whenever the second price is nonzero,
    // even when both are equal, and it never changes the reserve button.
    private fun priceCheckNew() {
        when {
            model.firstPrice != 0 -> {
                if (model.secondPrice != 0) {
                    view.tvSecondPriceTeacher.show()
                    view.tvSecondPriceTeacher.text = "${Utils.formatPrice( model.secondPrice )} تومان "
                    view.tvFirstPriceTeacher.paintFlags = view.tvFirstPriceTeacher.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    view.tvSecondPriceTeacher.show()
                    view.tvFirstPriceTeacher.paintFlags = view.tvFirstPriceTeacher.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
                view.tvFirstPriceTeacher.text = "${Utils.formatPrice(model.firstPrice )} تومان "
            }
            else -> {
                view.tvFirstPriceTeacher.paintFlags = view.tvFirstPriceTeacher.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                view.tvSecondPriceTeacher.hide()
            }
        }
    }

    // For example, first 100000 and second 80000 strikes 100000 and shows 80000; equal prices show
    // both with no strike; a first price of 0 hides the second price and the reserve button.
    private fun priceCheck() {
        when {
            model.firstPrice != 0 -> {
                view.btnReserve.show()
                // The strike flag is added or removed with a bitwise or and and-not, so any other
                // paint flags stay as they are.
                if (model.secondPrice != model.firstPrice) {
                    view.tvSecondPriceTeacher.show()
                    view.tvSecondPriceTeacher.text =
                        "${Utils.formatPrice(model.secondPrice)} تومان "
                    view.tvFirstPriceTeacher.paintFlags =
                        view.tvFirstPriceTeacher.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    view.tvSecondPriceTeacher.show()
                    view.tvFirstPriceTeacher.paintFlags = view.tvFirstPriceTeacher.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            view.tvFirstPriceTeacher.text  = "${Utils.formatPrice(model.firstPrice )} تومان "
        }
            else -> {
                view.tvFirstPriceTeacher.paintFlags = view.tvFirstPriceTeacher.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                view.tvSecondPriceTeacher.hide()
                view.btnReserve.hide()
            }
        }
    }

    // Sets the enabled state and label of the reserve button together, the same pair
    // initializeView sets directly.
    private fun statusBtnReserve( enable: Boolean , title: String ) {
        view.btnReserve.isEnabled = enable
        view.btnReserve.text = title
    }
}

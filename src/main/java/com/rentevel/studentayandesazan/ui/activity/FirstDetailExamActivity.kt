/*
 * Shows one exam's details and lets the student start it or pay for it. onCreate takes the exam
 * from the intent extra, or from the stored exam setting when none was passed. It then fills the
 * price, video, timing and level views and wires the buttons. The pay button takes one of three
 * paths: free or already-owned exams go straight to reserve, exams the account balance covers open
 * the payment dialog, and the rest are saved to the database and fetch payment types before that
 * dialog opens. reserve sends the exam id and paymentId to the server and opens the video screen,
 * the exam screen or a returned URL, and every subscription is collected in one
 * CompositeDisposable that onDestroy clears.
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.number_to_word.HumanReadableInteger
import com.rentevel.studentayandesazan.core.number_to_word.Language
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.db.setting.Setting
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.SelectedExamBody
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_first_detail_exam.*
import kotlinx.android.synthetic.main.dialog_consultant_reserve.view.*

import org.eazegraph.lib.models.PieModel

class FirstDetailExamActivity : BaseActivity.MotherActivity() {
    /**
     * The exam shown by this screen. Most later code dereferences it with !!, so the lookup in
     * onCreate must leave it non-null.
     */
    var model: ExamCreatedResult.AllExam? = null
    private var sharedPreferencesHelper: SharedPreferencesHelper? = null

    private var listType: ArrayList<PaymentTypeResult> = ArrayList()
    /**
     * Index of the chosen payment type in the spinner. The drop-down draws a tick beside this row,
     * and it starts at 0, so the first row is ticked before the user picks anything.
     */
    var positionPaymentType: Int = 0
    private var dialogView: View? = null
    private var alertDialog: AlertDialog? = null


    private val humanReadableInteger = HumanReadableInteger()

    /**
     * Sent to the server by reserve. The free, already-owned and balance paths reset it to empty,
     * and the spinner sets it to the chosen payment type's id.
     */
    var paymentId : String = ""

    private var db : DatabaseNew? = null

    /**
     * Set in onCreate and read by initDialogPayment to show the amount to pay.
     */
    private var finalPrice : Int? = null

    private val disposables = CompositeDisposable()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_detail_exam)

        model = intent?.getSerializableExtra("ModelExamCreated") as ExamCreatedResult.AllExam?

        db = DatabaseNew.get(this)

        // With no extra, this falls back to the exam setting row that the pay button's gateway
        // branch stores, so the screen can be rebuilt after returning from outside the app.
        if (model == null){
            model = db?.examSettingDao()?.getAll()?.examList
        }

            // A missing teacher name switches both the name and the picture to the app's default
            // label and logo.
            if (model!!.fullName.isNullOrEmpty().not()) {
            tvFullNameTeacher.text = model!!.fullName
            imgTeacher.loadCustomImage(model!!.picturePath, 140)

        } else {
            tvFullNameTeacher.text = "آی دبیر"
            imgTeacher.setBackgroundResource(R.drawable.ic_logo)
            }


            // Example: price 50000, discount 10000 gives a finalPrice of 40000. A missing discount
            // counts as zero.
            finalPrice = model!!.price!! - (model!!.discount ?: 0)
            tvTime.setValue("${model!!.time} دقیقه ")

            // Branch order matters: isFree is tested first, so a free exam shows the free label
            // even if it has a discount. The second branch covers a null or non-zero discount. For
            // example, price 50000 and discount 10000 show 50000 struck through, then 10000, then
            // 40000. The last branch handles a discount of exactly 0.
            when {
                model!!.isFree!! -> {
                    // Clears the strike-through flag that the discount branch sets.
                    tvCostExam.paintFlags = tvCostExam.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    tvCostExam.changeTextColor("#4CAF50")
                    tvDiscountExam.changeTextColor("#4CAF50")
                    tvFinalPrice.changeTextColor("#4CAF50")
                    tvCostExam.setValue("رایگان")
                    tvDiscountExam.setValue("رایگان")
                    tvFinalPrice.setValue("رایگان")
                }
                model!!.discount == null || model!!.discount != 0 -> {

                    tvCostExam.paintFlags = tvCostExam.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvCostExam.setValue("${model!!.price}  تومان  ")
                    tvDiscountExam.setValue("${model!!.discount}  تومان  ")
                    tvFinalPrice.setValue("$finalPrice  تومان  ")

                    tvCostExam.changeTextColor("#EF5350")
                    tvDiscountExam.changeTextColor("#4CAF50")
                    tvFinalPrice.changeTextColor("#4CAF50")
                }
                else -> {
                    tvCostExam.paintFlags = tvCostExam.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    tvDiscountExam.setValue("0 تومان")
                    tvCostExam.setValue("${model!!.price} تومان ")
                    tvFinalPrice.setValue("${model!!.price} تومان ")
                    tvCostExam.changeTextColor("#4CAF50")
                    tvDiscountExam.changeTextColor("#4CAF50")
                    tvFinalPrice.changeTextColor("#4CAF50")
                }
            }
            // The three video rows appear only when the exam has an educational file. Each flag
            // shows a green label when true and a red one when false.
            if (model!!.haveEducationalFile!!) {
                llVideo.show()
                if (model!!.forceWatchFile!!) {
                    checkboxForeWatch.changeTextValue("#66BB6A", "دارد")
                } else {
                    checkboxForeWatch.changeTextValue("#EF5350", "ندارد")
                }

                if (model!!.canPausePlayer!!) {
                    checkboxCanPauseVideo.changeTextValue("#66BB6A", "دارد")
                } else {
                    checkboxCanPauseVideo.changeTextValue("#EF5350", "ندارد")
                }

                if (model!!.canForwardPlayer!!) {
                    checkboxCanForwardVideo.changeTextValue("#66BB6A", "دارد")
                } else {
                    checkboxCanForwardVideo.changeTextValue("#EF5350", "ندارد")
                }
            } else {
                llVideo.hide()
            }

            if (model!!.canPauseTime!!) {
                checkboxCanPauseTime.changeTextValue("#66BB6A", "دارد")
            } else {
                checkboxCanPauseTime.changeTextValue("#EF5350", "ندارد")
            }

            when (model!!.haveFixedBug!!) {
                true -> checkboxCanSendExam.changeTextValue("#66BB6A", "دارد")
                else -> checkboxCanSendExam.changeTextValue("#EF5350", "ندارد")
            }


            // Levels 0, 1 and 2 fill the pie to 30, 50 and 100 percent. Any other value leaves
            // both the chart and the level label untouched.
            when (model!!.examLevel) {
                0 -> {
                    setupChart("#EF5350", 30f)
                    tvLevel.setValue("آسان")
                }
                1 -> {
                    setupChart("#42A5F5", 50f)
                    tvLevel.setValue("متوسط")
                }
                2 -> {
                    setupChart("#4CAF50", 100f)
                    tvLevel.setValue("سخت")
                }
            }

            // Uses the same tests as the click handler below, so the button text matches the
            // action it will take.
            if (model!!.isFree!!){
                btnPayExam.text = "شروع آزمون"
            }else if (getExamIdLocal()){
                btnPayExam.text = "شروع آزمون"
            }else{
                btnPayExam.text = "پرداخت"
            }


        btnPayExam.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // A free exam or one already stored as the user's own needs no payment, so reserve
                // is called directly with an empty paymentId.
                if (model!!.isFree!!) {
                    paymentId = ""
                    reserve()
                } else if (getExamIdLocal()){
                    paymentId = ""
                    reserve()
                } else {
                    // Example: price 50000, discount 10000 and balance 45000 give 40000 <= 45000,
                    // so the in-app dialog opens with the bank section hidden. A balance of 30000
                    // takes the gateway branch instead.
                    val finalPrice = model!!.price!! - model!!.discount!!
                    val accountBalance = Utils.modelToken(this@FirstDetailExamActivity)?.accountBalance!!

                    if (finalPrice <= accountBalance) {
                        paymentId = ""
                        initDialogPayment()
                        dialogView?.llBank.hide()
                    } else {
                        // Replaces any previous row so the table holds only this exam. onCreate
                        // reads it back when it starts without an intent extra.
                        db?.examSettingDao()?.deleteAll()
                        db?.examSettingDao()?.insert(Setting(model))
                        getPaymentType()
                        dialogView?.llBank?.show()
                    }
                }
            }
        })

        btnBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })

        btnComments.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val startIntent = Intent(this@FirstDetailExamActivity, CommentExamActivity::class.java)
                startIntent.putExtra("ExamId", model!!.id)
                startActivity(startIntent)
            }

        })

    }

    /**
     * Builds a new dialog on each call, replacing dialogView and alertDialog. The amount field is
     * read-only, and the yes button calls reserve, which dismisses the dialog before sending its
     * request.
     */
    private fun  initDialogPayment(){
        val builder = AlertDialog.Builder(this@FirstDetailExamActivity)
        val inflater = layoutInflater
        dialogView = inflater.inflate(R.layout.dialog_consultant_reserve, null)
        builder.setView(dialogView)
        alertDialog = builder.create()
        dialogView?.etAmount?.isEnabled = false

        dialogView?.btnWeekly?.hide()
        dialogView?.btnMonthly?.hide()

        // Example: a finalPrice of 40000 becomes "40000". It is shown formatted in the amount
        // field and written out in Persian words below it.
        val amount = Utils.digitsOnly(finalPrice.toString())

        dialogView?.tvBonDiscount?.hide()
        dialogView!!.tvTitleAlertDialog.text = model!!.examName
        dialogView!!.tvAccountBalance!!.text = " موجودی حساب شما : " + Utils.formatPrice(Utils.modelToken(this@FirstDetailExamActivity)?.accountBalance!!).toString() + " تومان "
        dialogView!!.etAmount.setText(Utils.formatPrice(amount.toInt()).toString())
        dialogView!!.tvShowAmountPersian.text = humanReadableInteger.NumberToText(amount.toLong(), Language.Persian) + " تومان "
        dialogView!!.btnYesPayment.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                reserve()
            }

        })
        dialogView!!.btnBackPayment.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                alertDialog!!.dismiss()
            }

        })
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.show()
    }

    /**
     * Shows the progress bar until the response or an error arrives. Its success branch also
     * builds the payment dialog.
     */
    private fun getPaymentType() {
        progressBarMain.show()
        ServiceHelper.getAllPaymentType(Utils.getToken(this@FirstDetailExamActivity), object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(t: MyResponse<ArrayList<PaymentTypeResult>>) {
                progressBarMain.hide()
                Log.e("renteVel", "OnNext")
                when (t.code) {
                    0 -> {
                        Log.e("renteVel", "OnNext Code 0")
                        // The dialog is inflated before the spinner is set up, because
                        // initSpinnerPaymentType writes into dialogView.
                        initDialogPayment()
                        // Clearing first stops repeated taps from adding duplicates. The nested
                        // items of every group are flattened into a single list for the spinner.
                        listType.clear()
                        for (item in t.result!!) {
                            for (item2 in item.items!!) {
                                listType.add(item2)
                            }
                        }

                        initSpinnerPaymentType(listType)

                    }
                    else -> {
                        // Any non-zero code shows the server's message and opens no dialog.
                        Toast.makeText(this@FirstDetailExamActivity, t.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(e: Throwable) {
                progressBarMain.hide()
                Toast.makeText(this@FirstDetailExamActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
            }

        })
    }

    private fun initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {
        val adapter = object : ArrayAdapter<PaymentTypeResult>(this@FirstDetailExamActivity, R.layout.simple_spinner_item, listPaymentType) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // Passing null instead of convertView gives each row a fresh view. The tick is
                // only ever added, never removed, so a reused view could otherwise carry the tick
                // onto another row.
                val view = super.getDropDownView(position, null, parent) as TextView
                view.text = getItem(position)?.text
                if (position == positionPaymentType) {
                    view.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.ic_tick), null, null, null)
                }
                return view
            }
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        dialogView!!.spinnerPaymentType.adapter = adapter
        dialogView!!.spinnerPaymentType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Records both the index, for the tick, and the id that reserve sends as paymentId.
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View, position: Int, id: Long) {
                positionPaymentType = position
                (selectedItemView as AppCompatTextView).text = (parentView!!.adapter.getItem(position) as PaymentTypeResult).text
                paymentId = (parentView.adapter.getItem(position) as PaymentTypeResult).id!!
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {}
        }
    }

    /**
     * Without a network connection no request is made and only the no-internet dialog appears.
     */
    private fun reserve() {
        if (Utils.isNetworkAvailable(this)) {
            alertDialog?.dismiss()
            val bodySelectedExam = SelectedExamBody()
            bodySelectedExam.token = Utils.getToken(this@FirstDetailExamActivity)
            bodySelectedExam.id = model!!.id
            bodySelectedExam.paymentId = paymentId
            progressBarMain.show()
            ServiceHelper.getSelectedExam(bodySelectedExam, object : Observer<MyResponse<SelectedExamResult>>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: MyResponse<SelectedExamResult>) {
                    progressBarMain.hide()

                    when (t.code) {
                        0 -> {
                            // An empty URL means the exam can start in the app. The video screen
                            // comes first when there is an educational file, otherwise the exam
                            // screen opens, and in both cases the exam and the server result are
                            // passed along and this screen is closed. A non-empty URL is opened
                            // with ACTION_VIEW and this screen stays open.
                            if (t.result!!.url.isNullOrEmpty()) {
                                if (model!!.haveEducationalFile!!) {
                                    val videoIntent = Intent(this@FirstDetailExamActivity, ShowExamVideoActivity::class.java)
                                    videoIntent.putExtra("ModelExamCreated", model as Serializable)
                                    videoIntent.putExtra("SelectedExam", t.result as Serializable)
                                    startActivity(videoIntent)
                                    onBackPressed()
                                } else {
                                    val startIntent = Intent(this@FirstDetailExamActivity, ExamActivity::class.java)
                                    startIntent.putExtra("ModelExamCreated", model as Serializable)
                                    startIntent.putExtra("SelectedExam", t.result as Serializable)
                                    startActivity(startIntent)
                                    onBackPressed()
                                }
                            } else {
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse(t.result!!.url)
                                startActivity(i)
                            }
                        }
                        else -> toast(t.message)
                    }
                    // Runs for both success and error codes, so the payment dialog never stays
                    // open after a response.
                    alertDialog?.dismiss()
                }

                override fun onError(e: Throwable) {
                    progressBarMain.hide()
                    // A network or parse failure leaves the dialog state as it was and only shows
                    // a connection error toast.
                    toast("اشکال در برقراری ارتباط با سرور")
                }

            })
        } else MainDialog(this@FirstDetailExamActivity).showDialogNoInternet()
    }

    override fun onDestroy() {
        // Disposes any pending requests so their callbacks do not touch this activity's views
        // after it is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    // Whether this exam is already among the user's stored exams
    private fun getExamIdLocal(): Boolean {
        // A linear scan that stops at the first id equal to this exam's id. It returns false when
        // the database or the stored list is absent.
        var check : Boolean = false
        val allMe = db?.examDao()?.getAllMe()
        if (allMe != null) {
            for(item in allMe.examList!!){
                if (item.id == model!!.id!!){
                    check = true
                    break
                }
            }
        }

        return check
    }

    /**
     * Draws two slices that sum to 100. For example, a value of 30 gives a colored slice of 30 and
     * a grey slice of 70.
     */
    private fun setupChart(color : String , value : Float){
        pieChartLevel.addPieSlice(PieModel("", value, Color.parseColor(color)))
        pieChartLevel.addPieSlice(PieModel("", (100 - value), Color.parseColor("#E0E0E0")))
        pieChartLevel.startAnimation()
    }

    fun TextView.setValue(value: String){
        text = value
    }

    private fun TextView.changeTextColor(color: String) {
        this.setTextColor(Color.parseColor(color))
    }

    /**
     * Sets color and text together for the yes/no labels in the settings rows.
     */
    private fun TextView.changeTextValue(color: String ,value : String ) {
        this.setTextColor(Color.parseColor(color))
        this.text = value
    }
}

/*
 * Binds one lesson card on a teacher's detail screen and sends the reserve button down one of two
 * flows. If the first price is nonzero, the first price is struck through beside the second price,
 * and the button opens CalendarActivity with the lesson and teacher models. If the first price is
 * zero, the button opens a request dialog where the user picks a date and a half-hour time and
 * sends a request through ServiceHelper. Users for whom Utils.isRealUser is false get a login
 * prompt instead. The request dialog's view is kept in dialogView, which the date listener, the
 * time picker and sendRequest read back, so initDialogSendRequest must run first.
 */
package com.rentevel.studentayandesazan.ui.type.teacher

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.alirezaafkar.sundatepicker.DatePicker
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.custom_view.PickerNumberCustum
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.Empty
import com.rentevel.studentayandesazan.model.body.SendRequestBody
import com.rentevel.studentayandesazan.model.result.LessonTeacherResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.CalendarActivity
import com.rentevel.studentayandesazan.ui.activity.DetailsTeacherActivity
import com.rentevel.studentayandesazan.ui.activity.LoginActivity
import com.rentevel.studentayandesazan.ui.activity.ReserveActivity
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.Serializable
import java.util.Calendar

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

/**
 * The card's model is supplied by the caller, and detailsTeacherActivity provides the teacher
 * model, the guarantee flag, the fragment manager and the inflater. This class is also the
 * listener for its own date picker.
 */
class TypeTeacherLesson(override val model: LessonTeacherResult,
                        private val detailsTeacherActivity: DetailsTeacherActivity) : TypeTeacherMain(R.layout.type_details_teacher),
    DateSetListener {
    /**
     * One body object is reused for every send, and sendRequest overwrites each field it uses
     * before each call.
     */
    private val sendRequestBody = SendRequestBody()
    /**
     * Holds the request dialog's layout. It stays null until initDialogSendRequest runs, and each
     * opening of the dialog replaces it with a freshly inflated one.
     */
    private var dialogView: View? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Assigned only in showCaseView; reading it before that throws an uninitialized-property
     * error.
     */
    lateinit var fancyView1: FancyShowCaseView
    lateinit var queue: FancyShowCaseQueue

    /**
     * strDate is written by onDateSet, and hour and min by the time picker's OK button.
     */
    var strDate = ""
    var hour = ""
    var min = ""

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tvLessonNameTeacher).text =
            model.courseName
        // The rating reads model.rate with a non-null assertion, so a null rate throws during
        // binding.
        view.findViewById<AppCompatRatingBar>(R.id.ratingBarTeacher).rating = model.rate!!.toFloat()
        // haveGuarantee is also asserted non-null, so the activity must set it before this card
        // binds.
        if (detailsTeacherActivity.haveGuarantee!!)
            view.findViewById<AppCompatImageView>(R.id.imgGuarantee).show()
        else
            view.findViewById<AppCompatImageView>(R.id.imgGuarantee).hide()
        view.findViewById<AppCompatImageView>(R.id.imgGuarantee).setOnClickListener {
            detailsTeacherActivity.showDialogGuarantee()
        }
        // A zero first price means no fee is registered. Clearing the strike-through flag removes
        // any strike-through left from the priced branch.
        if (model.firstPrice == 0) {
            // The bitwise AND with the inverted flag clears only the strike-through bit and leaves
            // the view's other paint flags intact.
            view.findViewById<AppCompatTextView>(R.id.tvFirstPriceTeacher).paintFlags =
                view.findViewById<AppCompatTextView>(R.id.tvFirstPriceTeacher).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            view.findViewById<AppCompatTextView>(R.id.tvSecondPriceTeacher).hide()
            view.findViewById<AppCompatButton>(R.id.btnReserve).text = "ارسال درخواست"
            view.findViewById<AppCompatTextView>(R.id.tvFirstPriceTeacher).text =
                "هزینه کلاس ثبت نشده"
            // Only this zero-price branch reaches initDialogSendRequest, so every sent request
            // carries a price of zero.
            view.findViewById<AppCompatButton>(R.id.btnReserve).setOnClickListener {
                if (Utils.isRealUser(view.context)) {
                    initDialogSendRequest()
                } else {
                    dialogCheckUserAlarm()
                }
            }
        } else {
            view.findViewById<AppCompatTextView>(R.id.tvSecondPriceTeacher).show()
            view.findViewById<AppCompatButton>(R.id.btnReserve).text = "رزرو"
            view.findViewById<AppCompatTextView>(R.id.tvFirstPriceTeacher).text =
                "${Utils.formatPrice(model.firstPrice)} تومان "
            // The bitwise OR adds strike-through to the existing flags, so the second price reads
            // as the current one.
            view.findViewById<AppCompatTextView>(R.id.tvFirstPriceTeacher).paintFlags =
                view.findViewById<AppCompatTextView>(R.id.tvFirstPriceTeacher).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            view.findViewById<AppCompatTextView>(R.id.tvSecondPriceTeacher).text =
                "${Utils.formatPrice(model.secondPrice)} تومان "

            view.findViewById<AppCompatButton>(R.id.btnReserve).setOnClickListener {
                if (Utils.isRealUser(view.context)) {
                    val intent = Intent(view.context, CalendarActivity::class.java)
                    // Both models are cast to Serializable for the intent extras, so their classes
                    // must implement it at runtime or the cast throws.
                    intent.putExtra("modelLessonTeacher", model as Serializable)
                    intent.putExtra("modelInfoTeacher", detailsTeacherActivity.model as Serializable)
                    view.context.startActivity(intent)
                } else {
                    dialogCheckUserAlarm()
                }
            }
        }

        // The guide runs only when Utils.conditionGuide returns true for these two keys.
        if (Utils.conditionGuide(view.context, "ReserveStudent", "ReservePageStudent")) {
            showCaseView()
        }
    }

    /**
     * Builds the request from the course model, the teacher model and the dialog's current
     * contents, then shows the dialog's progress bar until the server answers.
     */
    private fun sendRequest() {
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarSendRequest)?.show()
        sendRequestBody.token = Utils.getToken(view.context)
        sendRequestBody.isComplete = detailsTeacherActivity.model?.isComplete
        sendRequestBody.courseId = model.courseId
        sendRequestBody.courseName = model.courseName
        sendRequestBody.price = model.firstPrice
        sendRequestBody.teacherId = detailsTeacherActivity.model?.teacherId

        // Date and time are read back from the button labels set by onDateSet and the time picker,
        // then passed through Utils.englishToPersian.
        sendRequestBody.description =
            dialogView!!.findViewById<AppCompatEditText>(R.id.etDescriptionSendReq).text.toString()
        sendRequestBody.date =
            Utils.englishToPersian(dialogView!!.findViewById<AppCompatButton>(R.id.btnDateReq).text.toString())
        sendRequestBody.time =
            Utils.englishToPersian(dialogView!!.findViewById<AppCompatButton>(R.id.btnTimeReq).text.toString())

        ServiceHelper.sendRequest(sendRequestBody, object : Observer<MyResponse<Empty>> {

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<Empty>) {
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarSendRequest).hide()
                // Code 0 is treated as success and closes the request dialog. In both cases the
                // server's own message is shown.
                if (response.code == 0) {
                    alertDialog?.dismiss()
                    view.context.toast(response.message)
                } else {
                    view.context.toast(response.message)
                }

            }

            // On failure the dialog stays open with its inputs, so the user can press send again.
            override fun onError(e: Throwable) {
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarSendRequest).hide()
                view.context.toast("خطا!دوباره تلاش کنید")
            }

            override fun onComplete() {

            }

        })

    }

    private fun initDialogSendRequest() {
        //  call dialog view and create dialog for send request
        val builder = AlertDialog.Builder(view.context)
        // A new layout and dialog are created on each click, so values picked in an earlier dialog
        // do not carry over.
        dialogView = detailsTeacherActivity.layoutInflater.inflate(R.layout.dialog_request_send, null)
        builder.setView(dialogView!!)
        alertDialog = builder.create()

        dialogView!!.findViewById<AppCompatButton>(R.id.btnDateReq).setOnClickListener {
            initDateDialogDate()
        }

        dialogView!!.findViewById<AppCompatButton>(R.id.btnTimeReq).setOnClickListener {
            showDialogAddTime()
        }

        dialogView!!.findViewById<AppCompatButton>(R.id.btnOkSendReq).setOnClickListener {
            // The send goes ahead only when the date label is non-empty, which onDateSet makes it.
            // The time label is not checked here.
            if (dialogView!!.findViewById<AppCompatButton>(R.id.btnDateReq).text.toString() != "") {
                sendRequest()
            } else {
                Toast.makeText(view.context, "زمان یا روز کلاس را مشخص نکردید", Toast.LENGTH_SHORT).show()
            }
        }

        // A transparent window background lets the layout's own shape show, and FLAG_DIM_BEHIND
        // darkens the screen behind it.
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        alertDialog?.show()

    }

    /**
     * The id 1 given here comes back as the id argument of onDateSet, and build(this) registers
     * this class as the listener.
     */
    private fun initDateDialogDate() {
        //  date picker for picked date
        val datePicker = DatePicker.Builder()
            .id(1)
            .build(this)

        datePicker.show(detailsTeacherActivity.supportFragmentManager, "cal1")
    }

    override fun onDateSet(id: Int, calendar: Calendar, day: Int, month: Int, year: Int) {
        // Parts are joined without zero padding, so day 5 of month 3 becomes "year/3/5".
        strDate = "$year/$month/$day"
        dialogView!!.findViewById<AppCompatButton>(R.id.btnDateReq).text = strDate
    }

    private fun showDialogAddTime() {
        //    create dialog for set time
//        new alert builder for dialog
        val builder = AlertDialog.Builder(view.context)
        val vw =
            LayoutInflater.from(view.context).inflate(R.layout.dialog_pick_number, null, false)
        builder.setView(vw)

        val pickerDialog = builder.create()
        pickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)


//        init  picker hour for enter time of lesson
        val hourNumber = Array(24) { "" }
        for (i in 0..23) {
            hourNumber[i] = if (i > 9) {
                i.toString()
            } else {
                "0$i"
            }
        }
        val minNumber = arrayOf("00", "30")

        vw.findViewById<PickerNumberCustum>(R.id.hourPicker).apply {
            displayedValues = hourNumber
            minValue = 0
            // With maxValue 22 the picker offers labels 00 through 22, and the "23" entry is never
            // reachable.
            maxValue = 22

        }

        vw.findViewById<PickerNumberCustum>(R.id.minPicker).apply {
            displayedValues = minNumber
            minValue = 0
            maxValue = 1

        }

        vw.findViewById<AppCompatTextView>(R.id.btnOk).setOnClickListener {

            // The picker value is the label index, which equals the hour, so value 7 is padded to
            // "07".
            hour = if (vw.findViewById<PickerNumberCustum>(R.id.hourPicker).value > 9) {
                vw.findViewById<PickerNumberCustum>(R.id.hourPicker).value.toString()
            } else {
                "0${vw.findViewById<PickerNumberCustum>(R.id.hourPicker).value}"
            }

            // Index 0 maps to "00" and index 1 to "30", matching minNumber, so the label reads for
            // example "07:30".
            val minString = if (vw.findViewById<PickerNumberCustum>(R.id.minPicker).value == 0) {
                "00"
            } else {
                "30"
            }

            min = minString

            // The safe call leaves the label untouched if no request dialog has been inflated.
            dialogView?.findViewById<AppCompatButton>(R.id.btnTimeReq)?.text = "$hour:$min"
            pickerDialog.dismiss()
        }

        pickerDialog.show()
    }

    /**
     * Shows a login prompt. Confirming it closes this activity, and ReserveActivity.homeActivity
     * if that is set, then starts LoginActivity.
     */
    private fun dialogCheckUserAlarm() {
        val dialog = MainDialog(view.context)
        dialog.showAlertMessage(
            "ورود به حساب کاربری",
            view.context.getString(R.string.checkUserReserve),
            true,
            object : MainDialog.MyListener {
                override fun doThis(alertDialog: AlertDialog) {
                    detailsTeacherActivity.finish()
                    ReserveActivity.homeActivity?.finish()
                    val intent = Intent(view.context, LoginActivity::class.java)
                    view.context.startActivity(intent)
                }
            }
        )
    }

    /**
     * Builds a one-step guide that focuses the reserve button and ignores touches outside its own
     * controls. In the custom layout, the next button is hidden and the dismiss button cancels the
     * queue.
     */
    private fun showCaseView() {
        detailsTeacherActivity.also {
            fancyView1 = FancyShowCaseView.Builder(it)
                .focusOn(view.findViewById<AppCompatButton>(R.id.btnReserve))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .closeOnTouch(false)
                .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .setText(Utils.getHelperText(view.context, 32))
                        view.findViewById<AppCompatButton>(R.id.btn_next).hide()
                        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener {
                            queue.cancel(true)
                        }
                    }

                })
                .build()
        }
        // queue is assigned before show, and the dismiss listener reads it only when clicked, so
        // the lateinit is set by then.
        queue = FancyShowCaseQueue()
            .add(fancyView1)
        queue.show()
    }

}

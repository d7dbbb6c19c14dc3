/*
 * Renders one payment-type row in the ready-to-pay dialog and handles what a tap on it does. A
 * type with sub-items replaces the dialog's list with rows for those sub-types. A type that needs
 * a tracking code first opens a second dialog to collect it. Any other type sends the
 * preview-factor request straight away. setValueFactorPreview fills the shared previewFactorBody,
 * getFactorPreview posts it through ServiceHelper, and the response handling picks which progress
 * bar to hide from hasTarkingCode.
 */
package com.rentevel.studentayandesazan.ui.type.ready_to_pay

import android.content.Intent
import android.net.Uri
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.PreviewFactorBody
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.model.result.PreviewFactorResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FactorPreviewActivity
import com.rentevel.studentayandesazan.ui.activity.ReserveActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.RequestsActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * dialogView is the parent dialog's view. Each child row gets the same dialogView, layoutInflater
 * and activity, so nested levels keep updating the same recycler view and read the same request
 * list.
 */
class TypeDialogReadyType(private val model: PaymentTypeResult, var dialogView: View?, private var layoutInflater: LayoutInflater, private val factorPreviewActivity: FactorPreviewActivity) : DataItemBase<Any>(R.layout.type_dialog_type_pay) {
    /**
     * Holds the tracking-code dialog. It stays null for rows that never open it, which is why it
     * is dismissed with a safe call.
     */
    private var alertDialog: AlertDialog? = null

    override fun initializeView(view: View) {
        val tvReadyType = view.findViewById<AppCompatTextView>(R.id.tvReadyType)
        tvReadyType.text = model.text

        // The child button shows for any non-null items list, even an empty one, while the click
        // handler also needs a non-empty list. An empty list therefore shows the button but falls
        // through to the tracking-code or direct-request branches.
        if (model.items != null)
            view.findViewById<AppCompatImageButton>(R.id.btnChild).visibility = View.VISIBLE
        else
            view.findViewById<AppCompatImageButton>(R.id.btnChild).visibility = View.GONE

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // a type with children replaces the dialog list with its sub-types
                if (model.items != null && model.items!!.isNotEmpty()) {

                    val items: ArrayList<Any> = ArrayList()
                    for (type in model.items!!) {
                        items.add(TypeDialogReadyType(type, dialogView, layoutInflater, factorPreviewActivity))
                    }
                    // Swaps the adapter of the dialog's recycler view in place, so the parent rows
                    // are replaced rather than stacked.
                    RecyclerViewDataItemAdapter.initializeLinearRecyclerView(dialogView!!.findViewById(R.id.recyclerViewDialogReadyPay), items)
                } else if (model.hasTarkingCode!!) {
                    initDialogTransfer()
                } else {
                    // The progress bar shown here is hidden again only in the response or error
                    // callbacks of getFactorPreview.
                    dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarPSelectTypeay).visibility = View.VISIBLE
                    setValueFactorPreview()
                }
            }
        })
    }

    /**
     * The tracking-code dialog's view. It is assigned only by initDialogTransfer and inflated anew
     * on each call.
     */
    private var dialogViewA: View? = null
    private fun initDialogTransfer() {
        val context = view.context
        val builder = AlertDialog.Builder(context)
        dialogViewA = layoutInflater.inflate(R.layout.dialog_pay_transfer, null)
        builder.setView(dialogViewA)
        alertDialog = builder.create()
        val eTCode: AppCompatEditText = dialogViewA!!.findViewById(R.id.etCode)
        // Caps the tracking code at 30 characters.
        eTCode.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        dialogViewA!!.findViewById<AppCompatButton>(R.id.btnOkCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val etCode = dialogViewA!!.findViewById<AppCompatEditText>(R.id.etCode)
                if (etCode!!.text!!.isNotEmpty() && etCode.text != null) {
                    // With a code entered, shows progress, clears the error and sends the request.
                    // An empty field only shows the error and sends nothing.
                    dialogViewA!!.findViewById<LinearLayoutCompat>(R.id.progressBarTrackingCode).visibility = View.VISIBLE
                    dialogViewA!!.findViewById<AppCompatTextView>(R.id.tvTitleErrorFactor).visibility = View.GONE
                    setValueFactorPreview()
                } else
                    dialogViewA!!.findViewById<AppCompatTextView>(R.id.tvTitleErrorFactor).visibility = View.VISIBLE
            }
        }
        )
        alertDialog!!.show()
    }
    /**
     * One body object is reused across taps. The fields set below are overwritten on every call,
     * for example trackingCode goes back to an empty string.
     */
    private val previewFactorBody: PreviewFactorBody = PreviewFactorBody()
    private fun setValueFactorPreview() {
        previewFactorBody.cultureId = "1065"
        previewFactorBody.finalStep = "true"
        // Reads the code from dialogViewA, which exists only after initDialogTransfer has run.
        // Types without a tracking code send an empty string.
        if (model.hasTarkingCode!!){
            val etCode: AppCompatEditText = dialogViewA!!.findViewById(R.id.etCode)
            previewFactorBody.trackingCode = etCode.text.toString()
        }else{
            previewFactorBody.trackingCode = ""
        }
        previewFactorBody.paymentId = model.id
        val context = view.context
        previewFactorBody.token = Utils.getToken(context)
        // The request ids come from the hosting activity, so every row in the dialog pays for the
        // same list.
        previewFactorBody.requestedList = factorPreviewActivity.listRequestIdBody
        getFactorPreview()
    }


    private fun getFactorPreview() {
        // onSubscribe and onComplete do nothing, so no Disposable is kept and the request cannot
        // be cancelled from here.
        ServiceHelper.previewFactor(previewFactorBody, object : Observer<MyResponse<PreviewFactorResult>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(myResponseAny: MyResponse<PreviewFactorResult>) {
                // Every response, whatever its code, finishes these statically held activities if
                // they are set, before branching on the code.
                if (FactorPreviewActivity.readyToPayActivity != null) FactorPreviewActivity.readyToPayActivity!!.finish()
                if (FactorPreviewActivity.detais != null) FactorPreviewActivity.detais!!.finish()
                if (ReserveActivity.homeActivity != null) ReserveActivity.homeActivity!!.finish()
                // 1: open the returned payment page, 0: show the message and go to the requests list
                if (myResponseAny.code == 1) {
                    dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarPSelectTypeay).visibility = View.GONE
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Casts the result to PreviewFactorResult and hands its url to an ACTION_VIEW
                    // intent, which opens it in an app able to view it.
                    intent.data = Uri.parse((myResponseAny.result as PreviewFactorResult).url)
                    view.context.startActivity(intent)
                } else if (myResponseAny.code == 0) {
                    if (model.hasTarkingCode!!) {
                        dialogViewA!!.findViewById<LinearLayoutCompat>(R.id.progressBarTrackingCode).visibility = View.GONE
                    } else {
                        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarPSelectTypeay).visibility = View.GONE
                    }
                    Toast.makeText(view.context, myResponseAny.message, Toast.LENGTH_SHORT)
                            .show()
                    // Closes the tracking-code dialog if one exists, finishes the preview activity
                    // and starts RequestsActivity from this row's context.
                    alertDialog?.dismiss()
                    factorPreviewActivity.finish()
                    if (view.context != null)
                        view.context.startActivity(Intent(view.context, RequestsActivity::class.java))
                } else {
                    // Any other code only hides the progress bar and shows the server message,
                    // leaving both dialogs open for another try.
                    if (model.hasTarkingCode!!) dialogViewA!!.findViewById<LinearLayoutCompat>(R.id.progressBarTrackingCode).visibility = View.GONE
                    else dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarPSelectTypeay).visibility = View.GONE
                    Toast.makeText(view.context, myResponseAny.message, Toast.LENGTH_SHORT)
                            .show()
                }
            }

            // Runs on a failed request. It hides the same progress bar as the response paths and
            // shows a fixed message.
            override fun onError(e: Throwable) {
                if (model.hasTarkingCode!!) dialogViewA!!.findViewById<LinearLayoutCompat>(R.id.progressBarTrackingCode).visibility = View.GONE
                else dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarPSelectTypeay).visibility = View.GONE
                Toast.makeText(view.context, "\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631", Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
        })
    }
}

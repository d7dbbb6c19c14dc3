/*
 * Shows a price preview for the requests passed in as JSON and lets the user open a payment-type
 * picker. onCreate parses the "listRequest" extra, setValueFactorPreview fills PreviewFactorBody,
 * and getFactorPreview sends it through ServiceHelper. On success the lesson rows go to a
 * horizontal list and the totals go to text views. The final button loads payment types only while
 * infoTypePayList is empty, then shows them in a dialog. Later presses reuse the cached items on a
 * newly inflated dialog. Loading state is shown by toggling progressBarFactor directly.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.PreviewFactorBody
import com.rentevel.studentayandesazan.model.body.RequestIdBody
import com.rentevel.studentayandesazan.model.body.RequestIdBodyClass
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.model.result.PreviewFactorResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.ready_to_pay.TypeDialogReadyType
import com.rentevel.studentayandesazan.ui.type.ready_to_pay.TypeFactorLesson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class FactorPreviewActivity : BaseActivity() {

    /**
     * Created on the first successful preview and kept; later previews refill infoClassList and
     * only notify this adapter.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<DataItemBase<Any>>? = null
    /**
     * Handed to the adapter once, so it must stay the same list instance: showInfoClass clears and
     * refills it instead of replacing it.
     */
    private val infoClassList: ArrayList<DataItemBase<Any>> = arrayListOf()
    val info: ArrayList<DataItemBase<Any>> = arrayListOf()
    /**
     * Cache of payment-type dialog items. Empty means not fetched yet, and that is what makes the
     * final button call getPaymentType.
     */
    val infoTypePayList: ArrayList<TypeDialogReadyType> = arrayListOf()
    /**
     * Parsed from the intent in onCreate and must be set before setValueFactorPreview copies it
     * into the request body.
     */
    var listRequestIdBody: ArrayList<RequestIdBody> = arrayListOf()

    private val previewFactorBody: PreviewFactorBody = PreviewFactorBody()


    companion object {
        // Held in the companion, so one value is shared by every instance of this activity and
        // lives beyond any single one.
        var readyToPayActivity: BaseActivity? = null
        var detais: BaseActivity? = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_factor_preview)

        val back = findViewById<AppCompatImageButton>(R.id.btnBackFactorPreview)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        val jSon = intent?.getStringExtra("listRequest")
        // Must run before setValueFactorPreview, which reads listRequestIdBody into
        // previewFactorBody.requestedList.
        listRequestIdBody = Gson().fromJson(jSon, RequestIdBodyClass::class.java)

        setValueFactorPreview()


        //*****************************************ReadyForPay*****************************************
        val btnReadyToPay = findViewById<AppCompatButton>(R.id.btnFinalOk)
        btnReadyToPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // First press fetches the types, and that callback opens the dialog. Any later
                // press passes null, so the cached items are reattached instead of fetched again.
                if (infoTypePayList.size == 0) {
                    getPaymentType()

                } else {
                    initDialogSelectTypePay(null)
                }
            }
        })
        //*****************************************ReadyForPay*****************************************

        //*****************************************Back*****************************************
        var btnBackReadyForPay = findViewById<AppCompatImageButton>(R.id.btnBackFactorPreview)
        btnBackReadyForPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        //*****************************************Back*****************************************
    }

    private fun setValueFactorPreview() {
        // finalStep "false" together with empty payment fields asks for a preview only; the token
        // and request list are added next.
        previewFactorBody.cultureId = "1065"
        previewFactorBody.finalStep = "false"
        previewFactorBody.paymentId = ""
        previewFactorBody.trackingCode = ""

        previewFactorBody.token = Utils.getToken(this)
        previewFactorBody.requestedList = listRequestIdBody
        getFactorPreview()

    }

    private fun getFactorPreview() {
        // The invoice body stays hidden until a code-0 response arrives. On a non-zero code or an
        // error only the progress view is hidden, so the body stays hidden.
        findViewById<LinearLayoutCompat>(R.id.progressBarFactor).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.llFactor).visibility = View.GONE
        ServiceHelper.previewFactor(previewFactorBody, object : Observer<MyResponse<PreviewFactorResult>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<PreviewFactorResult>) {
                when {
                    response.code == 0 -> {
                        findViewById<LinearLayoutCompat>(R.id.progressBarFactor).visibility = View.GONE
                        findViewById<LinearLayoutCompat>(R.id.llFactor).visibility = View.VISIBLE

                        // Every field in the success path is force-unwrapped, so a missing result,
                        // object or list throws here instead of showing partial data.
                        showInfoClass(response.result!!.factorRentevelObject!!.detailsRentevelFactorList!!)

                        // The lesson price is derived as totalPrice minus totalPlacePrice. For
                        // example, 500000 − 120000 shows 380000. The place price itself is shown
                        // on the next row.
                        findViewById<AppCompatTextView>(R.id.tvFactorLessonPriceV2).text =
                                Utils.formatPrice(response.result!!.factorRentevelObject!!.totalPrice!! -
                                        response.result!!.factorRentevelObject!!.totalPlacePrice!!).toString() + " تومان"
                        findViewById<AppCompatTextView>(R.id.tvFactorTrainingPriceV2).text =
                                Utils.formatPrice(response.result!!.factorRentevelObject!!.totalPlacePrice).toString() + " تومان"

                        findViewById<AppCompatTextView>(R.id.tvFactorDiscountBonV2).text = Utils.formatPrice(response.result!!.factorRentevelObject!!.bonPrice).toString() + " تومان"
                        findViewById<AppCompatTextView>(R.id.tvFactorDiscountTotalV2).text = Utils.formatPrice(response.result!!.factorRentevelObject!!.totalDiscount).toString() + " تومان"

                        // tvPriceTotalV2 shows finalPrice, while tvFinalTotal below shows
                        // totalPrice, so the two totals come from different fields.
                        findViewById<AppCompatTextView>(R.id.tvPriceTotalV2).text = Utils.formatPrice(response.result!!.factorRentevelObject!!.finalPrice).toString() + " تومان"
                        findViewById<AppCompatTextView>(R.id.tvFinalTotal).text = Utils.formatPrice(response.result!!.factorRentevelObject!!.totalPrice!!).toString() + " تومان"
                    }
                    else -> {
                        findViewById<LinearLayoutCompat>(R.id.progressBarFactor).visibility = View.GONE
                        Toast.makeText(this@FactorPreviewActivity, response.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(e: Throwable) {
                findViewById<LinearLayoutCompat>(R.id.progressBarFactor).visibility = View.GONE
                Toast.makeText(this@FactorPreviewActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {

            }
        })
    }

    private fun showInfoClass(listInfoClass: ArrayList<PreviewFactorResult.FactorRentevelObject.DetailsRentevelFactorList>
    ) {
        // Clearing and refilling keeps the adapter's list reference valid. An empty result list
        // leaves the recycler empty.
        infoClassList.clear()
        for (list in listInfoClass) {
            infoClassList.add(TypeFactorLesson(model = list))
        }

        // The first call binds the recycler view to infoClassList. Later calls skip setup and just
        // redraw from the refilled list.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView(
                    findViewById(R.id.recyclerViewFactorLesson),
                    infoClassList
            )
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }
    }


    private fun getPaymentType() {
        val progressAllTypePay = findViewById<LinearLayoutCompat>(R.id.progressBarFactor)
        progressAllTypePay?.visibility = View.VISIBLE

        ServiceHelper.getAllPaymentTypeV2(Utils.getToken(this), object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<ArrayList<PaymentTypeResult>>) {
                progressAllTypePay?.visibility = View.GONE
                // The cache is cleared before initDialogSelectTypePay appends new items, so
                // repeated fetches don't duplicate entries. A null result falls into the reuse
                // branch there and iterates this now-empty list.
                infoTypePayList.clear()
                initDialogSelectTypePay(response.result)
            }

            override fun onError(e: Throwable) {
                // Hides the spinner and shows the toast only if the progress view can still be
                // found in the current layout.
                if (findViewById<LinearLayoutCompat>(R.id.progressBarFactor) != null) {
                    progressAllTypePay?.visibility = View.GONE
                    Toast.makeText(this@FactorPreviewActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onComplete() {
            }
        })
    }

    private fun initDialogSelectTypePay(result: ArrayList<PaymentTypeResult>?) {
        val builder = AlertDialog.Builder(this@FactorPreviewActivity)

        // A new dialog and view are inflated on every call; nothing keeps the previous dialog.
        var dialogView = layoutInflater.inflate(R.layout.dialog_ready_pay, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        // A color value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))

        // a fresh result rebuilds the items, otherwise the cached items are attached to the new dialog view
        when {
            result != null -> {
                for (list in result) {
                    // Each item keeps the dialog view, inflater and activity it was built with,
                    // which is why the reuse branch must point items at the new view.
                    infoTypePayList.add(TypeDialogReadyType(list, dialogView, layoutInflater, this))
                }
            }
            else -> {
                for (list in infoTypePayList){
                    list.dialogView=null
                    list.dialogView=dialogView
                }
            }
        }

        // The recycler is bound again for every dialog because each call inflates a new
        // RecyclerView.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                dialogView.findViewById<RecyclerView>(R.id.recyclerViewDialogReadyPay),
                infoTypePayList
        )

        dialog.show()
    }

    /**
     * Left empty; this screen shows and hides progressBarFactor itself inside each request.
     */
    override fun hideProgressBar() {

    }

    override fun showProgressBar() {
    }

}

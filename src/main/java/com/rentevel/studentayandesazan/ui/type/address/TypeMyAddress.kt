/*
 * Shows one saved address as a RecyclerView row, with its text fields, a status badge and a small
 * embedded map. initializeView binds the row and starts the MapView; getMapAsync then calls
 * onMapReady, which places a marker. The list's onShowItem, onHideItem and releaseView hooks pass
 * their visibility changes on to the MapView lifecycle. Deleting goes through a dialog to
 * myAddressDelete; on success it removes this item from the shared list, then refreshes the
 * adapter and the empty-state view after a delay. Editing starts AddressAddActivity through the
 * hosting AddressesActivity with request code 11111, so the result comes back to that activity.
 */
package com.rentevel.studentayandesazan.ui.type.address

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.calririx.rentevel.student.util.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.AddressAddActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.AddressesActivity
import com.rentevel.studentayandesazan.util.MainDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.type_my_address.view.*
import okhttp3.ResponseBody
import java.io.Serializable

/**
 * Each instance is one row. myAddressList, adapterRecyclerView and lottieEmptyAddress are shared
 * with the host and every other row, and position is fixed when the row is built.
 */
class TypeMyAddress(
    val model: AllMyAddressResult.AllMyAddressInfoResult,
    private val addressesActivity: AddressesActivity,
    val adapterRecyclerView: RecyclerView,
    val position: Int,
    val myAddressList: ArrayList<DataItemBase<Any>>,
    val lottieEmptyAddress: LinearLayoutCompat
) :
    DataItemBase<Any>(R.layout.type_my_address), OnMapReadyCallback {

    private var destinationMarkerMyAddress: Marker? = null
    /**
     * Stays null until onMapReady runs, and locationSelectedProfile dereferences it with !!, so it
     * must not be called before that callback.
     */
    private var googleMap: GoogleMap? = null

    override fun initializeView(view: View) {

        // Binding any row means the list has at least one address, so the empty-state view is
        // hidden here.
        lottieEmptyAddress.hide()
        // A MapView inside a list item does not get lifecycle calls on its own, so they are
        // forwarded by hand. It is created with no saved state and resumed before getMapAsync.
        view.mapShowMyAddress.onCreate(null)
        view.mapShowMyAddress.onResume()
        view.mapShowMyAddress.getMapAsync(this)
        view.mapShowMyAddress.isClickable = false
        view.mapShowMyAddress.isEnabled = false
        // Joins district and name with a hyphen, for example "A" and "B" give "A-B".
        view.tvTitleAddress.text = model.districtName + "-" + model.fullName
        view.tvAddressMain.text = model.address
        view.tvPhoneNumber.text = model.phoneNumber
        view.btnDelete.setOnClickListener {
            MainDialog(view.context!!).showAlertMessage(
                "حذف آدرس",
                "آیا از حذف آدرس مطمئن هستید؟",
                true,
                object : MainDialog.MyListener {
                    override fun doThis(alertDialog: AlertDialog) {
                        // The dialog is passed along so myAddressDelete can cancel it once the
                        // server answers.
                        myAddressDelete(model.id.toString(), alertDialog)
                    }
                }
            )
        }


        // Only values 0, 1 and 2 set the badge. Any other value has no branch and leaves the badge
        // as it was.
        when (model.confirmStatus) {
            0 -> {
                setupStatus("در حال بررسی", R.drawable.shape_status_review_address)
            }
            1 -> {
                setupStatus("تایید شده", R.drawable.shape_status_accepted_address)
            }
            2 -> {
                setupStatus("تایید نشده", R.drawable.shape_status_rejected_address)
            }
        }

        view.btnEditt.setOnClickListener {

            val intent = Intent(view.context!!, AddressAddActivity::class.java)
            intent.putExtra("model", model as Serializable)
            // Started from the activity rather than a fragment, so the result goes to
            // AddressesActivity.onActivityResult with request code 11111.
            addressesActivity.startActivityForResult(
                intent,
                11111)

        }
    }


    override fun onMapReady(googleMap: GoogleMap) {
        val options = GoogleMapOptions()
        options.liteMode(true)
        googleMap.mapType = options.mapType
        this.googleMap = googleMap
        this.googleMap?.uiSettings?.isMapToolbarEnabled = false
        // Turning off the toolbar and all gestures makes the map a static preview.
        this.googleMap?.uiSettings?.isAllGesturesEnabled = false
        // Fall back to a default location when the address has no coordinates
        if (model.lat == 0.0.toString() || model.lon == 0.0.toString()) {
            locationSelectedProfile(35.7088846, 51.3979198)
        } else {
            locationSelectedProfile(model.lat!!.toDouble(), model.lon!!.toDouble())
        }
    }

    private fun locationSelectedProfile(lat: Double, lng: Double) {
        val markerOptions = MarkerOptions().position(LatLng(lat, lng))
        destinationMarkerMyAddress = googleMap!!.addMarker(markerOptions)
        // Centers on the same point as the marker at zoom 16, and animates the camera rather than
        // jumping.
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            LatLng(lat, lng), 16f
        )
        googleMap!!.animateCamera(cameraUpdate)
    }

    fun myAddressDelete(id: String, alertDialog: AlertDialog?) {
        ServiceHelper.deleteMyAddress(
            Utils.getToken(view.context!!),
            id,
            object : Observer<MyResponse<ResponseBody>> {
                override fun onSubscribe(d: Disposable) {

                }

                // The dialog is cancelled for every response before the code is checked.
                override fun onNext(t: MyResponse<ResponseBody>) {
                    alertDialog?.cancel()
                    when (t.code) {
                        0 -> {
                            // The item is removed from the shared list at once, while the adapter
                            // is only told after 1200 ms.
                            myAddressList.remove(this@TypeMyAddress)
                            Handler().postDelayed({
                                (adapterRecyclerView.adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).apply {
                                    notifyItemRemoved(this@TypeMyAddress.position)
                                }
                                (adapterRecyclerView.adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).apply {
                                    // notifyDataSetChanged runs right after the removal notice, so
                                    // every row is rebound.
                                    notifyDataSetChanged()
                                }
                                // The empty-state view appears only after the last address is
                                // removed.
                                if (myAddressList.size == 0) {
                                    lottieEmptyAddress.show()
                                } else {
                                    lottieEmptyAddress.hide()
                                }


                            }, 1200)

                        }
                        else -> {
                            // Any code other than 0 shows the server's message and keeps the row.
                            view.context.toast(t.message)
                        }
                    }

                }

                // Network and parsing failures both close the dialog and show a fixed message.
                override fun onError(e: Throwable) {
                    alertDialog?.cancel()
                    view.context.toast("اشکال در برقراری ارتباط با سرور")
                }

                override fun onComplete() {

                }
            }

        )
    }

    /**
     * srt is the badge text and drawable is the resource id for bgStatus.
     */
    private fun setupStatus(srt: String, drawable: Int) {
        view.tvStatus.text = srt
        view.bgStatus.setImageDrawable(view.context.resources.getDrawable(drawable))

    }

    /**
     * The map resumes when the row becomes visible, pairing with the pause in onHideItem.
     */
    override fun onShowItem() {
        super.onShowItem()
        view.mapShowMyAddress.onStart()
        view.mapShowMyAddress.onResume()
    }

    override fun onHideItem() {
        super.onHideItem()
        view.mapShowMyAddress.onPause()
        view.mapShowMyAddress.onStop()
    }

    override fun releaseView() {
        super.releaseView()
        // The MapView is destroyed only when the list releases this row's view.
        view.mapShowMyAddress.onDestroy()
    }

}

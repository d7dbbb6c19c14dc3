/*
 * Builds and shows the app's modal dialogs and bottom sheets, all from the one Context given at
 * construction. Each show method inflates a layout, fills in its texts, wires the click handlers
 * and then shows the dialog itself. Results go back to the caller through the nested listener
 * interfaces rather than through return values; only showDialogDelete also returns its dialog.
 * Bottom sheets wrap each BottomSheetItem in an inner DataItemBase row type and pass the rows to
 * RecyclerViewDataItemAdapter, and a row click sends the sheet and the item back so the caller
 * decides when to dismiss. No state is kept between calls, and every call builds a new dialog.
 */
package com.rentevel.studentayandesazan.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * The context is used to inflate, build and theme every dialog and to launch settings screens, so
 * it has to be one that can host a dialog window, typically an Activity with an AppCompat theme.
 */
class MainDialog(private val context: Context) {

    /**
     * Confirmation dialog built on the dialog_delete_file layout. The yes button hands the dialog
     * to listener.doThis, and the listener must dismiss it; the no button cancels it. isCanelable
     * decides whether back or an outside tap can close it.
     */
    fun showAlertMessage(title: String, description: String,isCanelable:Boolean, listener: MyListener) {

        val alertDialog = AlertDialog.Builder(context)

        val view: View =
            LayoutInflater.from(context).inflate(R.layout.dialog_delete_file, null, false)
        alertDialog.setView(view)

        val dialog = alertDialog.create()
        // A transparent window background lets the layout's own drawn background show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(isCanelable)
        val tvTitleDialogYerFanJadid = view.findViewById(R.id.tvTitleDelete) as AppCompatTextView
        tvTitleDialogYerFanJadid.text = title

        val tvDesTwoDialogYerFanJadid = view.findViewById(R.id.tvAlertMessage) as AppCompatTextView
        tvDesTwoDialogYerFanJadid.text = description

        val btnDeleteYes = view.findViewById(R.id.btnDeleteYes) as AppCompatTextView
        // The button is enabled fresh on each new dialog and disabled on its first click.
        btnDeleteYes.isEnabled = true
        view.findViewById<AppCompatTextView>(R.id.btnDeleteYes).setOnClickListener {
            // Disabling before calling the listener stops a double tap from running doThis twice.
            // Nothing here re-enables it, so a listener that keeps the dialog open gets no second
            // confirmation from this button.
            view.findViewById<AppCompatTextView>(R.id.btnDeleteYes).isEnabled = false
            listener.doThis(dialog)
        }

        view.findViewById<AppCompatTextView>(R.id.btnDeleteNo).setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * The dialog is passed in so the implementer can dismiss it once its work is done.
     */
    interface MyListener {
        fun doThis(alertDialog: AlertDialog)
    }
    /**
     * Purchase prompt with a single wired button. setCancelable is not called, so the dialog's
     * default cancel behaviour applies. Taps are not guarded, so each tap calls doThis again.
     */
    fun showDialogBuy(listener: MyListener) {

        val alertDialog = AlertDialog.Builder(context)
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.dialog_buy, null, false)
        alertDialog.setView(view)


        val dialog = alertDialog.create()
        dialog?.let { it.window?.setBackgroundDrawableResource(android.R.color.transparent) }

        view.findViewById<AppCompatTextView>(R.id.btnDeleteYes).setOnClickListener {
            listener.doThis(dialog)
        }
        dialog.show()
    }

    /**
     * Same layout and wiring as showAlertMessage, but a tap shows a progress overlay instead of
     * disabling the button. The dialog is also returned, so the caller can dismiss it later.
     */
    fun showDialogDelete(title: String, description: String,isCanelable:Boolean, listener: MyListener): AlertDialog {

        val alertDialog = AlertDialog.Builder(context)
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.dialog_delete_file, null, false)
        alertDialog.setView(view)

        val dialog = alertDialog.create()
        dialog?.let { it.window?.setBackgroundDrawableResource(android.R.color.transparent) }
        dialog.setCancelable(isCanelable)

        val tvTitleDialogYerFanJadid = view.findViewById(R.id.tvTitleDelete) as AppCompatTextView
        tvTitleDialogYerFanJadid.text = title

        val tvDesTwoDialogYerFanJadid = view.findViewById(R.id.tvAlertMessage) as AppCompatTextView
        tvDesTwoDialogYerFanJadid.text = description

        val btnDeleteYes = view.findViewById(R.id.btnDeleteYes) as AppCompatTextView
        btnDeleteYes.isEnabled = true
        view.findViewById<AppCompatTextView>(R.id.btnDeleteYes).setOnClickListener {
            // The overlay is shown through the core show extension and is never hidden here. The
            // button stays enabled, so every tap calls doThis again.
            view.findViewById<LinearLayoutCompat>(R.id.progressBarDialogSendExam).show()
            listener.doThis(dialog)
        }

        view.findViewById<AppCompatTextView>(R.id.btnDeleteNo).setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
        return dialog
    }

    /**
     * Rating prompt. The chosen rating is not passed to the listener directly: btnSaveRateReq
     * hands over both the dialog and its inflated view, so the listener reads ratingBar from that
     * view. btnLaterRateReq only cancels.
     */
    fun showAlertRate(isCancelable: Boolean,listener: MyListenerRate) {

        val alertDialog = AlertDialog.Builder(context)
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_rate_req, null, false)
        alertDialog.setView(dialogView)

        val dialog = alertDialog.create()
        dialog?.let { it.window?.setBackgroundDrawableResource(android.R.color.transparent) }
        dialog.setCancelable(isCancelable)

        val ratingBar: AppCompatRatingBar = dialogView.findViewById(R.id.ratingBar)

        // Runs on every rating change, whether or not fromUser is set, and echoes the value into
        // the title as text. For example, 3.5 stars sets the title to "3.5".
        ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            Log.e("rate","rating : " + rating )
            val tvTitleRateReq = dialogView.findViewById(R.id.tvTitleRateReq) as AppCompatTextView
            tvTitleRateReq.text = rating.toString()
        }
        dialogView.findViewById<AppCompatButton>(R.id.btnSaveRateReq).setOnClickListener {
            listener.doThis(dialog,dialogView)
        }
        dialogView.findViewById<AppCompatButton>(R.id.btnLaterRateReq).setOnClickListener {
           dialog.cancel()
        }
        dialog.show()
    }


    /**
     * dialogView defaults to null for other callers, but showAlertRate always passes the inflated
     * view.
     */
    interface MyListenerRate {
        fun doThis(alertDialog: AlertDialog,dialogView:View? = null)
    }


    /**
     * Reuses the dialog_gps layout with a Wi-Fi-off icon and its own texts. Every lookup is
     * null-safe, so a view that is missing from the layout is silently skipped rather than
     * throwing.
     */
    fun showDialogNoInternet() {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.dialog_gps, null)
        builder.setView(dialogView)

        dialogView?.let {
            it.findViewById<AppCompatImageView>(R.id.imgAlertDialog)?.let {
                it.setImageDrawable(
                    context.resources.getDrawable(
                        R.drawable.ic_wifi_off
                    )
                )
            }
        }
        dialogView?.let {
            it.findViewById<AppCompatTextView>(R.id.tvTitleAlertDialogGps)?.let {
                it.text = "عدم اتصال به اینترنت"
            }
        }
        dialogView?.let {
            it.findViewById<AppCompatTextView>(R.id.tvContentAlertDialog)?.let {
                it.text = "اتصال شما به اینترنت برقرار نیست.برای استفاده از سرویس نوآموز به اینترنت متصل شوید."
            }
        }
        dialogView?.let {
            it.findViewById<AppCompatButton>(R.id.btnYes)?.let {
                it.text = "اینترنت موبایل"
            }
        }
        dialogView?.let {
            it.findViewById<AppCompatButton>(R.id.btnNo)?.let {
                it.text = "اینترنت wi-fi"
            }
        }
        // The two buttons open the mobile data (data roaming) settings and the Wi-Fi settings
        // screens. Neither dismisses the dialog, so it is still open when the user comes back.
        dialogView?.let {
            it.findViewById<AppCompatButton>(R.id.btnYes)?.let {
                it.setOnClickListener {
                    val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                    context.startActivity(intent)
                }
            }
        }
        dialogView?.let {
            it.findViewById<AppCompatButton>(R.id.btnNo)?.let {
                it.setOnClickListener {
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    context.startActivity(intent)
                }
            }
        }
        val alertDialog = builder?.create()
        // ColorDrawable(0) is a fully transparent color. FLAG_DIM_BEHIND keeps the screen behind
        // dimmed.
        alertDialog?.let { it.window?.setBackgroundDrawable(ColorDrawable(0)) }
        alertDialog?.let { it.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) }
        alertDialog?.show()
    }

    /**
     * Location prompt on the same dialog_gps layout, with the app logo and the given string as its
     * title. Unlike showDialogNoInternet, the lookups are not null-safe, so a missing view throws.
     */
    fun showDialogGPS(string: String) {

        val builder =
            AlertDialog.Builder(
                context
            )
        val dialogView: View = View.inflate(context, R.layout.dialog_gps, null)
        builder.setView(dialogView)
        // The dialog is created before the click handlers are set, because both handlers close
        // over it to dismiss it.
        val alertDialog = builder.create()
        dialogView.findViewById<AppCompatImageView>(R.id.imgAlertDialog)
            .setImageDrawable(context.resources.getDrawable(R.drawable.ic_logo))
        dialogView.findViewById<AppCompatTextView>(R.id.tvTitleAlertDialogGps).text = string
        dialogView.findViewById<AppCompatTextView>(R.id.tvContentAlertDialog).text =

            "موقعیت مکانی شما غیر فعال است ، آیا مایلید آن را فعال کنید؟"
        dialogView.findViewById<AppCompatButton>(R.id.btnYes).text = "بله"
        dialogView.findViewById<AppCompatButton>(R.id.btnNo).text = "خیر"
        // The dialog is dismissed first and then the location source settings screen is opened.
        dialogView.findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivity(intent)
        }
        dialogView.findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(0))
        alertDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        alertDialog.show()
    }

    /**
     * Permission prompt that uses the platform message and buttons styled by AlertDialogSetting.
     * The builder uses activity, while the package name and startActivity use the class context.
     */
    fun showDialogSettingLocation(activity: Activity) {

        val builder = AlertDialog.Builder(activity, R.style.AlertDialogSetting)
        builder.setMessage("برای استفاده از این بخش باید اجازه دسترسی به موقعیت مکانی خود را بدهید")
            .setPositiveButton("بلی",
                DialogInterface.OnClickListener { dialog, id ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // The package: URI selects this app's own details page, where the user can
                    // grant the location permission.
                    intent.data = Uri.parse("package:" + context.packageName)
                    // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an
                    // Activity. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of
                    // the back stack and the recents list once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    context.startActivity(intent)
                    dialog.dismiss()
                }).setNegativeButton("خیر",
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                })
        val dialog = builder.create()
        dialog.show()

    }
    /**
     * select receives the sheet so the implementation decides whether to dismiss it. cancel runs
     * only through the sheet's cancel listener, never after a dismiss.
     */
    interface BottomSheetListener {
        fun select(bottomSheetDialog: BottomSheetDialog, item: BottomSheetItem)
        fun cancel()
    }

    /**
     * Adds addToCart, which the tv14 text view in showBottomSheetDialogShiri triggers.
     */
    interface BottomSheetListenerNew {
        fun select(bottomSheetDialog: BottomSheetDialog, item: BottomSheetItem)
        fun cancel()
        fun addToCart()

    }

    /**
     * title is what each row displays. value is not read in this class and is carried back to the
     * caller in select. The class is open so callers can subclass it to carry more data.
     */
    open class BottomSheetItem(var title: String, var value: String)


    /**
     * Themed bottom sheet whose header, back button and background change as it expands or
     * collapses. Its rows report to a BottomSheetListenerNew.
     */
    fun showBottomSheetDialogShiri(listBottomSheetItem: ArrayList<BottomSheetItem>, listener: BottomSheetListenerNew) {

        val bottomSheetDialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val sheetView: View = View.inflate(context, R.layout.dialog_sort_new, null)
        bottomSheetDialog.setContentView(sheetView)

        /**
         * After setContentView, the sheet's parent is the container that the bottom sheet behavior
         * is attached to, so this lookup has to come after setContentView.
         */
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(sheetView.parent as View)
        // Swaps the header text, back button and background between the expanded and collapsed states
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED ->{
                        sheetView.findViewById<AppCompatTextView>(R.id.ll).text = "کاوه نادری"
                        sheetView.findViewById<AppCompatImageView>(R.id.btn_back).show()
                        // The coor view is looked up through the window with null-safe calls, so
                        // the background swap is skipped when it is absent.
                        bottomSheetDialog?.window?.findViewById<View>(R.id.coor)?.setBackgroundResource(R.drawable.rounded_dialog_new)
                        context.toast("STATE_EXPANDED")
                    }
                    BottomSheetBehavior.STATE_COLLAPSED ->{
                        context.setTheme(R.style.AppBottomSheetDialogTheme)
                        sheetView.findViewById<AppCompatTextView>(R.id.ll).text = "نادری کاوه"
                        sheetView.findViewById<AppCompatImageView>(R.id.btn_back).hide()
                        bottomSheetDialog?.window?.findViewById<View>(R.id.coor)?.setBackgroundResource(R.drawable.rounded_dialog)

                        context.toast("STATE_COLLAPSED")
                    }
                    // When the sheet is swiped down to hidden, it is dismissed explicitly.
                    BottomSheetBehavior.STATE_HIDDEN ->{
                        bottomSheetDialog.dismiss()
                    }
                }
            }

            // Left empty because BottomSheetCallback requires an override, and slide progress is
            // not used.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

        })
        /**
         * One row per item, in list order. An empty list still shows the sheet, with an empty list
         * view.
         */
        val types: MutableList<DataItemBase<*>> = ArrayList()

        for (item in listBottomSheetItem) {
            types.add(TypeBottomSheetNew(item, bottomSheetDialog, listener))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(sheetView.findViewById(R.id.recyclerView), types)

        /**
         * listener.cancel fires on back or an outside tap, but not when the listener dismisses the
         * sheet itself.
         */
        bottomSheetDialog.setOnCancelListener { listener.cancel() }
        sheetView.findViewById<AppCompatTextView>(R.id.tv14).setOnClickListener { listener.addToCart() }
        bottomSheetDialog.show()
    }

    /**
     * Plain sorting sheet that uses the default bottom sheet theme and the dialog_sort layout.
     */
    fun showBottomSheetDialog(listBottomSheetItem: ArrayList<BottomSheetItem>, listener: BottomSheetListener) {
        val bottomSheetDialog = BottomSheetDialog(context)
        val sheetView: View = View.inflate(context, R.layout.dialog_sort, null)
        bottomSheetDialog.setContentView(sheetView)

        val types: MutableList<DataItemBase<*>> = ArrayList()

        for (item in listBottomSheetItem) {
            types.add(TypeBottomSheet(item, bottomSheetDialog, listener))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(sheetView.findViewById(R.id.recyclerView), types)

        bottomSheetDialog.setOnCancelListener { listener.cancel() }
        bottomSheetDialog.show()
    }

    /**
     * Same as showBottomSheetDialog, but inflates the test_new layout.
     */
    fun showBottomSheetDialogNew(listBottomSheetItem: ArrayList<BottomSheetItem>, listener: BottomSheetListener) {
        val bottomSheetDialog = BottomSheetDialog(context)
        val sheetView: View = View.inflate(context, R.layout.test_new, null)
        bottomSheetDialog.setContentView(sheetView)

        val types: MutableList<DataItemBase<*>> = ArrayList()

        for (item in listBottomSheetItem) {
            types.add(TypeBottomSheet(item, bottomSheetDialog, listener))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(sheetView.findViewById(R.id.recyclerView), types)

        bottomSheetDialog.setOnCancelListener { listener.cancel() }
        bottomSheetDialog.show()
    }

    /**
     * Same flow as showBottomSheetDialog, but each row uses the type_sort_call row layout.
     */
    fun showBottomSheetDialogCall(listBottomSheetItem: ArrayList<BottomSheetItem>, listener: BottomSheetListener) {
        val bottomSheetDialog = BottomSheetDialog(context)
        val sheetView: View = View.inflate(context, R.layout.dialog_sort, null)
        bottomSheetDialog.setContentView(sheetView)

        val types: MutableList<DataItemBase<*>> = ArrayList()

        for (item in listBottomSheetItem) {
            types.add(TypeBottomSheetCall(item, bottomSheetDialog, listener))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(sheetView.findViewById(R.id.recyclerView), types)

        bottomSheetDialog.setOnCancelListener { listener.cancel() }
        bottomSheetDialog.show()
    }

    /**
     * Inner row type, so each row keeps a reference to this MainDialog. It binds the item's title
     * into the type_sort layout and forwards a row tap to the listener together with the sheet.
     */
    internal inner class TypeBottomSheet(private val item: BottomSheetItem, private val bottomSheetDialog: BottomSheetDialog, private val listener: BottomSheetListener) : DataItemBase<Any>(R.layout.type_sort) {
        override fun initializeView(view: View) {
            view.findViewById<AppCompatTextView>(R.id.name).text = item.title
            view.setOnClickListener {
                listener.select(bottomSheetDialog, item)
            }

        }
    }

    /**
     * Identical binding to TypeBottomSheet, typed for BottomSheetListenerNew so the Shiri sheet
     * can use its extended listener.
     */
    internal inner class TypeBottomSheetNew(private val item: BottomSheetItem, private val bottomSheetDialog: BottomSheetDialog, private val listener: BottomSheetListenerNew) : DataItemBase<Any>(R.layout.type_sort) {
        override fun initializeView(view: View) {
            view.findViewById<AppCompatTextView>(R.id.name).text = item.title
            view.setOnClickListener {
                listener.select(bottomSheetDialog, item)
            }

        }
    }


    /**
     * Same binding as TypeBottomSheet, but inflates the type_sort_call row layout.
     */
    internal inner class TypeBottomSheetCall(private val item: BottomSheetItem, private val bottomSheetDialog: BottomSheetDialog, private val listener: BottomSheetListener) : DataItemBase<Any>(R.layout.type_sort_call) {
        override fun initializeView(view: View) {
            view.findViewById<AppCompatTextView>(R.id.name).text = item.title
            view.setOnClickListener {
                listener.select(bottomSheetDialog, item)
            }

        }
    }
}

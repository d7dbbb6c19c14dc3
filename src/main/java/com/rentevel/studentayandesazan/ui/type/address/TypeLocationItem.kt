/*
 * Backs one list row with three buttons that pick a location at three levels, where each level is
 * narrowed by the id picked above it. A click runs getLocation, which shows the activity's
 * progress bar and asks ServiceHelper.getUserGeoLocation for the children of a parent id. Its
 * onNext then builds a full-screen dialog through initDialog and fills the dialog's RecyclerView
 * with TypeLocation items, each given this instance and the dialog. filterLocation hooks the
 * dialog's text box so that typing narrows the list shown. Picked ids and names live in fields
 * shared by the click handlers, setters, clear methods and validators; setters only store, and
 * onShowItem or refreshDataView write the names onto the buttons.
 */
package com.rentevel.studentayandesazan.ui.type.address

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult.AllMyAddressInfoResult
import com.rentevel.studentayandesazan.model.result.GeoLocationResult
import com.rentevel.studentayandesazan.model.result.ProfileResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.BaseActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.dialog_location.view.*
import kotlinx.android.synthetic.main.type_location_item.view.*

class TypeLocationItem(private val activity: BaseActivity) : DataItemBase<Any>(R.layout.type_location_item) {


    // Full results of the latest request for each level: getLocation clears and refills the list
    // it is given, and filterLocation searches these lists.
    private val locationProvinceList = ArrayList<DataItemBase<Any>>()
    private val locationCityList = ArrayList<DataItemBase<Any>>()
    private val locationDistrictList = ArrayList<DataItemBase<Any>>()

    private val locationProvinceListFilter = ArrayList<DataItemBase<Any>>()
    private val locationCityListFilter = ArrayList<DataItemBase<Any>>()
    private val locationDisctrictListFilter = ArrayList<DataItemBase<Any>>()

    private val listTypeLocation = ArrayList<TypeLocation>()

    // Ids of the picked entries, where empty means nothing is picked. They are public, and the
    // click handlers use stateId and cityId as the parent id of the next request.
    var stateId: String? = ""
    var cityId: String? = ""
    var districtId: String? = ""
    // Shown on the buttons by initializeView, onShowItem and refreshDataView; the starting values
    // are the same placeholder labels the getValidate methods compare against.
    private var stateName: String? = "استان"
    private var cityName: String? = "شهر"
    private var districtName: String? = "محله"

    // Set to this in getLocation so the observer can pass this row to each TypeLocation, because
    // inside the anonymous Observer this means the observer.
    private var typeLocationItem: TypeLocationItem? = null
    // Replaced with a new dialog and a freshly inflated view on every initDialog call, so only the
    // latest pair is reachable.
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null

    // Adapter for the latest full list; filtering sets its own adapters and does not use this one.
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    // Stays null until initializeView runs; toast and onError use it.
    private var context: Context? = null

    // Last TypeLocation built in onNext; filterLocation reads its level to choose which list to
    // search. An empty result leaves the previous value in place.
    private var typeLocation: TypeLocation? = null


    // Runs when the row's view is bound: writes the stored names onto the buttons and wires each
    // button to request its own level.
    override fun initializeView(view: View) {
        context = view.context

        view.btnState.setText(stateName)
        view.btnCity.setText(cityName)
        view.btnDistrict.setText(districtName)

        view.btnState.setOnClickListener {
            // The top level is requested with an empty parent id.
            getLocation("", "b", view.btnState, "p", locationProvinceList)
        }


        view.btnCity.setOnClickListener {
            // isNullOrEmpty covers both the initial "" and a null stored by setStateRegister.
            if (stateId.isNullOrEmpty()) {
                toast("ابتدا استان را انتخاب کنید")
            } else
                getLocation(stateId!!, "c", view.btnCity, "c", locationCityList)
        }
        view.btnDistrict.setOnClickListener {
            // Disabled before the request starts. Inside this class only onError re-enables it;
            // enableDistrict() is the other way back on.
            view.btnDistrict.isEnabled = false
            if (cityId.isNullOrEmpty()) {
                toast("ابتدا شهر را انتخاب کنید")
            } else
                getLocation(cityId!!, "d", view.btnDistrict, "n", locationDistrictList)
        }
    }

    // Reopens the dialog over an already loaded list without a request, first pointing each item
    // at the new dialog. titleDialog should be one of the codes initDialog checks.
    private fun statusCache(titleDialog: String, typeList: ArrayList<DataItemBase<Any>>) {
        initDialog(titleDialog)
        for (type in typeList)
            (type as TypeLocation).alertDialog = alertDialog
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
            dialogView!!.recyclerViewLocationRegister,
            typeList
        )
    }

    // Builds and shows a new dialog on each call. The title codes "c", "n" and "p" pick the
    // heading; any other code leaves the layout's own text.
    private fun initDialog(title: String) {

        val builder = AlertDialog.Builder(view.context!!)
        val inflater = activity.layoutInflater
        dialogView = inflater.inflate(R.layout.dialog_location, null)
        builder.setView(dialogView)
        alertDialog = builder.create()
        dialogView!!.btnClose.setOnClickListener {
            alertDialog!!.dismiss()
        }

        when (title) {
            "c" -> dialogView!!.tvTitleDialogLocation.text = "انتخاب شهر"
            "n" -> dialogView!!.tvTitleDialogLocation.text = "انتخاب محله"
            "p" -> dialogView!!.tvTitleDialogLocation.text = "انتخاب استان"

        }

        dialogView!!.btnClearFilterLocation.setOnClickListener {
            // Empty text fires afterTextChanged with "", and every name starts with "", so the
            // full list comes back.
            dialogView!!.etFilterLocation.setText("")
        }

        // Called once per new dialog view, so each dialog's text box gets exactly one watcher.
        filterLocation()
        alertDialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        alertDialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        val wmlp = alertDialog?.window?.attributes
        wmlp?.gravity = Gravity.TOP
        alertDialog!!.show()
        // -1 is MATCH_PARENT for both width and height; it is applied after show() so the window
        // exists and fills the screen.
        alertDialog!!.window?.setLayout(-1, -1)
    }

    // Shows only the entries of the current level whose name starts with the typed text
    private fun filterLocation() {
        dialogView!!.etFilterLocation.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // typeLocation is null until a request has returned at least one item; until then
                // typing changes nothing.
                if (typeLocation != null) {
                    when (typeLocation!!.getLevel()) {
                        "b" -> {
                            val searchList = ArrayList<DataItemBase<Any>>()
                            for (item in locationProvinceList)
                                // Names are trimmed but the typed text is not, and the match is
                                // case-sensitive: a name " Abc " matches "Ab" but not " Ab" or
                                // "ab".
                                if ((item as TypeLocation).name!!.trim().startsWith(s.toString())) searchList.add(
                                    item
                                )
                            Log.e("list", "state : " + searchList.size)

                            // A new adapter is set on every change, while the full list stays
                            // unchanged in its field.
                            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                                dialogView!!.recyclerViewLocationRegister,
                                searchList
                            )
                        }
                        "c" -> {
                            val searchList = ArrayList<DataItemBase<Any>>()
                            for (item in locationCityList)
                                if ((item as TypeLocation).name!!.trim().startsWith(s.toString())) searchList.add(
                                    item
                                )
                            Log.e("list", "city : " + searchList.size)

                            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                                dialogView!!.recyclerViewLocationRegister,
                                searchList
                            )
                        }
                        "d" -> {
                            val searchList = ArrayList<DataItemBase<Any>>()
                            for (item in locationDistrictList)
                                if ((item as TypeLocation).name!!.trim().startsWith(s.toString())) searchList.add(
                                    item
                                )
                            Log.e("list", "district : " + searchList.size)
                            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                                dialogView!!.recyclerViewLocationRegister,
                                searchList
                            )
                        }
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    // level is sent to the service together with parentId; anchor and title go into every
    // TypeLocation built, and locationList is the field that receives the results.
    private fun getLocation(
        parentId: String,
        level: String,
        anchor: View,
        title: String,
        locationList: ArrayList<DataItemBase<Any>>
    ) {
        activity.showProgressBar()
        typeLocationItem = this
        ServiceHelper.getUserGeoLocation(parentId, level, object : Observer<MyResponse<ArrayList<GeoLocationResult>>> {
            override fun onNext(t: MyResponse<ArrayList<GeoLocationResult>>) {
                // The list is cleared only when a response arrives, so a failed request keeps the
                // earlier entries.
                locationList.clear()
                // The dialog is built only after a response, so nothing opens on failure. It must
                // exist before the loop because each item is given alertDialog.
                initDialog(title)
                for (item in t.result!!) {
                    typeLocation = TypeLocation(item, anchor, typeLocationItem, title)
                    typeLocation!!.alertDialog = alertDialog
                    locationList.add(typeLocation!!)
                }

                adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    dialogView!!.recyclerViewLocationRegister,
                    locationList
                )
                activity.hideProgressBar()
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                // Re-enables the district button whichever level's request failed.
                view.btnDistrict.isEnabled = true
                Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                // The progress bar is hidden here and in onNext; onComplete does nothing.
                activity.hideProgressBar()
            }
        })
    }


    // Kotlin's toString on a null String? gives "null", so a null id from a register setter comes
    // back as the text "null", while an unset id comes back as "".
    fun getState(): String {
        return stateId.toString()
    }

    fun getCity(): String {
        return cityId.toString()
    }

    fun getDistrict(): String {
        return districtId.toString()
    }


    // Resets all three levels together, meaning lists, button labels and ids, because city and
    // district hang off the state.
    fun clearDataProvince() {
        locationProvinceList.clear()
        locationCityList.clear()
        locationDistrictList.clear()

        view.btnState.setText("استان")
        view.btnCity.setText("شهر")
        view.btnDistrict.setText("محله")

        stateId = ""
        cityId = ""
        districtId = ""
    }

    // Only the district depends on the city, so only its list, label and id are reset.
    fun clearDataCity() {
        locationDistrictList.clear()
        view.btnDistrict.setText("محله")
        districtId = ""
    }

    private fun toast(str: String) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show()
    }

    // These setters only store values. Nothing appears on screen until refreshDataView() or
    // onShowItem() runs. For state and city a missing name or id falls back to the placeholder and
    // an empty id.
    fun setState(model: AllMyAddressInfoResult?) {
        stateName = model?.stateName ?: "استان"
        stateId = model?.stateId ?: ""
    }

    // There is no fallback here: a null name or id from the profile is stored as it is.
    fun setStateRegister(modelMe: ProfileResult) {
        stateName = modelMe.stateName
        stateId = modelMe.stateId
    }

    fun setCity(model: AllMyAddressInfoResult?) {
        cityName = model?.cityName ?: "شهر"
        cityId = model?.cityId ?: ""
    }

    fun setCityRegister(model: ProfileResult?) {
        cityName = model?.cityName
        cityId = model?.cityId
    }

    fun setDistrict(model: AllMyAddressInfoResult?) {
        districtName = model?.districtName
        districtId = model?.districtId
    }

    fun setDistrictRegister(model: ProfileResult?) {
        districtName = model?.districtName
        districtId = model?.districtId
    }

    fun refreshDataView() {
        // Safe calls make this do nothing when view or a button is null, unlike onShowItem.
        view?.btnState?.setText(stateName)
        view?.btnCity?.setText(cityName)
        view?.btnDistrict?.setText(districtName)
    }

    override fun onShowItem() {
        view.btnState.setText(stateName)
        view.btnCity.setText(cityName)
        view.btnDistrict.setText(districtName)
    }

    // Returns true when the check fails, that is when the button still shows the placeholder, and
    // shows or hides the error text to match. It checks the button text, not stateId.
    fun getValidateState(): Boolean {
        return if (getValueStateOfView() == "استان") {
            view.tvErrorStateLocation.visibility = View.VISIBLE
            view.tvErrorStateLocation.text = "استان انتخاب نشده"
            true
        } else {
            view.tvErrorStateLocation.visibility = View.GONE
            false
        }
    }

    // Same pattern as getValidateState, checking the city button against its placeholder.
    fun getValidateCity(): Boolean {
        return if (getValueCityOfView() == "شهر") {
            view.tvErrorCityLocation.visibility = View.VISIBLE
            view.tvErrorCityLocation.text = "شهر انتخاب نشده"
            true
        } else {
            view.tvErrorCityLocation.visibility = View.GONE
            false
        }
    }

    // Same pattern for the district button; true means no district is shown.
    fun getValidateDistrict(): Boolean {
        return if (getValueDistrictOfView() == "محله") {
            view.tvErrorDistrictLocation.visibility = View.VISIBLE
            view.tvErrorDistrictLocation.text = "محله انتخاب نشده"
            true
        } else {
            view.tvErrorDistrictLocation.visibility = View.GONE
            false
        }
    }

    private fun getValueStateOfView(): String {
        return view.btnState.text.toString()
    }

    private fun getValueCityOfView(): String {
        return view.btnCity.text.toString()
    }

    private fun getValueDistrictOfView(): String {
        return view.btnDistrict.text.toString()
    }

    // Works together with the disabling in the district click handler and the re-enabling in
    // onError.
    fun disableDistrict() {
        view.btnDistrict.isEnabled = false
    }

    fun enableDistrict() {
        view.btnDistrict.isEnabled = true
    }

}

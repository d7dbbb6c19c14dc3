/*
 * Lets a user add a new address or edit an existing one, sends it to the server and returns the
 * result to the calling screen. onCreate builds five input rows in a fixed order in inputDataList,
 * and every later step reaches a row by its index and casts it, so the list order and those
 * indexes must stay in step. An address passed as the "model" extra puts the screen in edit mode
 * and pre-fills the rows. Without it, saving creates a new address, through the reserve endpoint
 * when the "aaa" extra is non-empty. Coordinates come from the model or from the map screen and
 * are kept in both the instance fields and the shared companion fields. Each request's
 * subscription goes into one CompositeDisposable that is disposed in onDestroy.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AddedAddressInfo
import com.rentevel.studentayandesazan.model.result.AddressResult
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.address.TypeAddressAddItem
import com.rentevel.studentayandesazan.ui.type.address.TypeAddressMap
import com.rentevel.studentayandesazan.ui.type.address.TypeLocationItem
import com.rentevel.studentayandesazan.util.MainDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import okhttp3.ResponseBody

class AddressAddActivity : BaseActivity() {
    /**
     * Coordinates sent with the request; 0.0 until set from an edited model or from the map
     * screen's result.
     */
    private var lat = 0.0
    private var lng = 0.0
    private lateinit var typeAddressMap: TypeAddressMap
    /**
     * Rows shown in the recycler: index 0 is phone, 1 is postal code, 2 is the state/city/district
     * picker, 3 is the map and 4 is the street address.
     */
    private val inputDataList = ArrayList<DataItemBase<Any>>()
    private var alertDialog: AlertDialog? = null
    /**
     * Holds every request subscription so onDestroy can stop all pending callbacks in one call.
     */
    private val disposables = CompositeDisposable()

    /**
     * Non-null means edit mode; it is set from the "model" extra in status().
     */
    var model: AllMyAddressResult.AllMyAddressInfoResult? = null
    /**
     * One request body reused for every send, refilled by getDataSend before each add or edit.
     */
    private var addedAddressInfo = AddedAddressInfo()
    private var allMyAddressInfoResult = AllMyAddressResult.AllMyAddressInfoResult()
    private var addressResult : AddressResult? = null
    /**
     * A non-empty value from the "aaa" extra routes a new address to the reserve endpoint in
     * statusAdd.
     */
    var isReserve:String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_add)

        // Must run before status(), which indexes inputDataList and would throw
        // IndexOutOfBoundsException on an empty list.
        initInputData()
        val startIntent = intent
        val reserve = startIntent?.getStringExtra("aaa")
        isReserve = reserve
        status()
        findViewById<AppCompatButton>(R.id.btnSaveAddress).setOnClickListener {
            // Every row is validated on each click, before the network check.
            val phoneNumberValidate = (inputDataList[0] as TypeAddressAddItem).validateView()
            val postalCodeValidate = (inputDataList[1] as TypeAddressAddItem).validateView()
            val validateState = (inputDataList[2] as TypeLocationItem).getValidateState()
            val validateCity = (inputDataList[2] as TypeLocationItem).getValidateCity()
            val validateDistrict = (inputDataList[2] as TypeLocationItem).getValidateDistrict()
            val validateLatLng = (inputDataList[3] as TypeAddressMap).getValidateAddAddressLatLng()
            val addressValidate = (inputDataList[4] as TypeAddressAddItem).validateView()
            if(Utils.isNetworkAvailable(this)){
                // The state and city checks pass when they return false, while the others pass
                // when they return true. Saving goes to statusEdit when a model was passed in and
                // to statusAdd otherwise; a failed check sends nothing.
                if (phoneNumberValidate &&
                    postalCodeValidate &&
                    !validateState && !validateCity &&
                    addressValidate &&
                    validateLatLng
                ) {
                    if (model == null) {
                        statusAdd()
                    } else {
                        statusEdit()
                    }
                }
                alertDialog?.dismiss()
            }else{
                MainDialog(this).showDialogNoInternet()
            }
        }
        findViewById<AppCompatImageButton>(R.id.btnBackAddAddress).setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * Chooses add or edit mode from the "model" extra. In add mode the shared coordinates reset to
     * 0.0, so a pick from an earlier instance does not carry over. In edit mode every row is
     * filled from the model, and both coordinate pairs take its lat and lon, where !! throws if
     * either is null.
     */
    private fun status() {
        model =
            intent.getSerializableExtra("model") as AllMyAddressResult.AllMyAddressInfoResult?
        if (model == null) {
            latAddressAddNew = 0.0
            lngAddressAddNew = 0.0
        } else {
            (inputDataList[0] as TypeAddressAddItem).setValue(model!!.phoneNumber.toString())
            (inputDataList[1] as TypeAddressAddItem).setValue(model!!.postalCode.toString())
            (inputDataList[2] as TypeLocationItem).setState(model)
            (inputDataList[2] as TypeLocationItem).setCity(model)
            (inputDataList[2] as TypeLocationItem).setDistrict(model)
            (inputDataList[2] as TypeLocationItem).refreshDataView()
            (inputDataList[3] as TypeAddressMap).location(model)
            (inputDataList[4] as TypeAddressAddItem).setValue(model!!.address.toString())
            lat = model!!.lat!!.toDouble()
            lng = model!!.lon!!.toDouble()
            latAddressAddNew = model!!.lat!!.toDouble()
            lngAddressAddNew = model!!.lon!!.toDouble()
        }
    }

    private fun statusAdd() {
        // New addresses are sent with an empty id.
        getDataSend("")
        if (isReserve.isNullOrEmpty()){
            saveMyAddressInfo(addedAddressInfo)
        }else{
            saveMyAddressInfoReserve(addedAddressInfo)
        }
    }

    private fun statusEdit() {
        // The edited address keeps the model's id; !! throws if the model has none.
        getDataSend(model?.id!!)
        editMyAddressInfo(addedAddressInfo)
    }

    private fun initInputData() {
        val rxPermissions = RxPermissions(this)
        val context = this
        val typeLocationItem = TypeLocationItem(context)
        // The map row gets lat and lng as they are here, 0.0 and 0.0, because status() runs later.
        // Its click opens the map screen with request code 2003, and the answer arrives in
        // onActivityResult.
        typeAddressMap = TypeAddressMap({
            val intent = Intent(this, MapAddressAddActivity::class.java)
            startActivityForResult(intent, 2003)
        }, rxPermissions, lat, lng, context)
        val phoneNumber = TypeAddressAddItem(R.string.hint_phone_number_fixed)
        val postalCode = TypeAddressAddItem(R.string.hint_postal_code)
        val address = TypeAddressAddItem(R.string.hint_address_)

        inputDataList.add(phoneNumber)
        inputDataList.add(postalCode)
        inputDataList.add(typeLocationItem)
        inputDataList.add(typeAddressMap)
        inputDataList.add(address)

        // The adapter is bound once to this list, so the on-screen order of the rows follows the
        // list order.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
            findViewById<RecyclerView>(R.id.recyclerAddressesAdd),
            inputDataList
        )

    }

    /**
     * Copies the current row values, the token and the coordinates into addedAddressInfo. District
     * is always sent as an empty string, and the coordinates go as Double strings; for example,
     * 35.7 becomes "35.7".
     */
    private fun getDataSend(id: String) {
        addedAddressInfo.id = id
        addedAddressInfo.token = Utils.getToken(this)
        addedAddressInfo.phoneNumber = (inputDataList[0] as TypeAddressAddItem).getResult()
        addedAddressInfo.postalCode = (inputDataList[1] as TypeAddressAddItem).getResult()
        addedAddressInfo.stateId = (inputDataList[2] as TypeLocationItem).getState()
        addedAddressInfo.cityId = (inputDataList[2] as TypeLocationItem).getCity()
        addedAddressInfo.districtId = ""
        addedAddressInfo.latitude = lat.toString()
        addedAddressInfo.longitude = lng.toString()
        addedAddressInfo.address = (inputDataList[4] as TypeAddressAddItem).getResult()
    }

    /**
     * Posts a new address. On code 0 the screen finishes through setDataResult; any other code
     * only hides the progress bar, with no message, and leaves the form open.
     */
    private fun saveMyAddressInfo(addedAddressInfo: AddedAddressInfo) {
        showProgressBar()
        ServiceHelper.sendAddedAddress(addedAddressInfo,
            object : Observer<MyResponse<ResponseBody?>> {
                override fun onSubscribe(d: Disposable) { disposables.add(d) }
                override fun onNext(response: MyResponse<ResponseBody?>) {
                    val code = response.code
                    if (code == 0) {
                        setDataResult()
                    }
                    hideProgressBar()
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(
                        this@AddressAddActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                    hideProgressBar()
                }

                override fun onComplete() {}
            })
    }
    /**
     * Same flow as saveMyAddressInfo but on the reserve endpoint. The server's AddressResult is
     * kept and returned to the caller, and !! throws if a code-0 response carries no result.
     */
    private fun saveMyAddressInfoReserve(addedAddressInfo: AddedAddressInfo) {
        showProgressBar()
        ServiceHelper.sendAddedAddressReserve(addedAddressInfo,
            object : Observer<MyResponse<AddressResult?>> {
                override fun onSubscribe(d: Disposable) { disposables.add(d) }
                override fun onNext(response: MyResponse<AddressResult?>) {
                    val code = response.code
                    if (code == 0) {
                        addressResult = response.result!!
                        setDataResultReserve()
                        isReserve = ""
                    }
                    hideProgressBar()
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(
                        this@AddressAddActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                    hideProgressBar()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Updates an existing address. Unlike the add calls, this one hides the progress bar first,
     * and a non-zero or null code shows the server's message.
     */
    private fun editMyAddressInfo(addedAddressInfo: AddedAddressInfo) {
        showProgressBar()
        ServiceHelper.editAddedAddress(addedAddressInfo,
            object : Observer<MyResponse<ResponseBody?>> {
                override fun onSubscribe(d: Disposable) { disposables.add(d) }
                override fun onNext(response: MyResponse<ResponseBody?>) {
                    hideProgressBar()
                    val code = response.code
                    if (code != null && code == 0) {
                        setDataResult()
                    } else Toast.makeText(
                        this@AddressAddActivity, response.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onError(e: Throwable) {
                    hideProgressBar()
                    Toast.makeText(
                        this@AddressAddActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Returns RESULT_OK with allMyAddressInfoResult under "model" and closes the screen.
     */
    private fun setDataResult() {
        val returnIntent = Intent()
        returnIntent.putExtras(Bundle())
        returnIntent.putExtra("model", allMyAddressInfoResult)
        setResult(RESULT_OK, returnIntent)
        finish()
    }
    /**
     * Returns the reserve endpoint's AddressResult under "modelReserve" and closes the screen.
     */
    private fun setDataResultReserve() {
        val returnIntent = Intent()
        returnIntent.putExtras(Bundle())
        returnIntent.putExtra("modelReserve", addressResult)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coordinates picked on the map screen; values are kept when no extras come back
        if (resultCode == RESULT_OK) {
            val bundle = data!!.extras
            // Bundle.getDouble returns 0.0 for a missing key, so the elvis fallback applies only
            // when the extras are null.
            lat = bundle?.getDouble("latAddressAddNew") ?: lat
            lng = bundle?.getDouble("lngAddressAddNew") ?: lng
            latAddressAddNew = bundle?.getDouble("latAddressAddNew") ?: latAddressAddNew
            lngAddressAddNew = bundle?.getDouble("lngAddressAddNew") ?: lngAddressAddNew
            // Pushes the new point to the map row so that it shows the picked location.
            typeAddressMap.locationSelectedProfile(lat, lng)
        }
    }

    override fun showProgressBar() {
        findViewById<LinearLayoutCompat>(R.id.progressBarr).show()
    }

    override fun hideProgressBar() {
        findViewById<LinearLayoutCompat>(R.id.progressBarr).hide()
    }

    /**
     * Reports RESULT_CANCELED so the caller receives no saved address; the intent names
     * MyAddressesActivity but carries no extras.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED, Intent(this, MyAddressesActivity::class.java))
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops pending network callbacks from reaching the views
        // of a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Process-wide copies of the picked coordinates, shared by every instance of this
         * activity. They are reset in add mode, taken from the model in edit mode and updated from
         * the map result.
         */
        var latAddressAddNew = 0.0
        var lngAddressAddNew = 0.0
    }
}

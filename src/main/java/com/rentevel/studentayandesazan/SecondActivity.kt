/*
 * Shows a profile form whose rows come from the server, lets the user crop a new avatar and pick a
 * map point, then checks the rows and sends them back. The rows live in viewList at fixed
 * positions 0 to 7, and every read or write casts by position. onCreate builds the rows, then
 * getValue fetches the profile and insertInfoInView fills them. Submitting validates the rows, and
 * getInfoOfViews copies them into secondRegister, which insertInfoRegister posts. The coordinates
 * are kept both in lat/lng and in the companion's latReg/lngReg, which the profile load and the
 * map result update.
 */
package com.rentevel.studentayandesazan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.calririx.rentevel.student.util.Utils
import com.google.android.material.snackbar.Snackbar
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.load
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.TokenModel
import com.rentevel.studentayandesazan.model.body.SecondRegister
import com.rentevel.studentayandesazan.model.result.ProfileResult
import com.rentevel.studentayandesazan.model.result.RegisterResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.activity.MapRegisterActivity
import com.rentevel.studentayandesazan.ui.type.address.TypeLocationItem
import com.rentevel.studentayandesazan.ui.type.register.TypeRegisterGender
import com.rentevel.studentayandesazan.ui.type.register.TypeRegisterMap
import com.rentevel.studentayandesazan.ui.type.register.TypeRegisterOne
import com.rentevel.studentayandesazan.ui.type.register.TypeRegisterTwo
import com.rentevel.studentayandesazan.util.MainDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_second.*

import java.io.File

class SecondActivity : BaseActivity.MotherActivity() {

    /**
     * Assigned in initViewsEdit and also stored at viewList[5], so onActivityResult updates the
     * same row the list shows.
     */
    private lateinit var typeRegisterMap: TypeRegisterMap
    /**
     * Positions: 0 first/last name, 1 gender, 2 national code/grade, 3 single field filled with
     * email, 4 state/city/district, 5 map, 6 postal code, 7 address; reordering breaks every index
     * cast.
     */
    private val viewList = arrayListOf<DataItemBase<Any>>()
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null

    /**
     * Nullable because the map result reads them through extras?.getDouble, which yields null when
     * extras are absent.
     */
    private var lat: Double? = 0.0
    private var lng: Double? = 0.0
    /**
     * Force-unwrapped later in insertInfoInView, so it must be decoded in onCreate before any
     * profile response arrives; the cast throws if decoding returns another type.
     */
    private var modelToken: TokenModel? = null

    private var imageFile: File? = null
    private var bitmap1: Bitmap? = null

    /**
     * One body reused across submits; each field is overwritten by getInfoOfViews before posting.
     */
    private val secondRegister = SecondRegister()

    /**
     * Created with the activity and handed to the map row so that row can request permissions.
     */
    private val rxPermissions = RxPermissions(this)

    /**
     * Order matters: the layout must be set before the synthetic view references, the rows must
     * exist before getValue's callback indexes them, and modelToken must be set before that
     * callback reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second)
        modelToken = Utils.decodeToken(Utils.getToken(this)) as TokenModel
        initViewsEdit()
        getValue()
        imgAvatarRegister.setOnClickListener {
            // Cleared first so a cancelled crop does not leave an earlier file selected.
            imageFile = null

            // Crops to a square (300:300 is 1:1); the result comes back in onActivityResult under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setAspectRatio(300, 300)
                    .start(this)

        }
        btnInsertInfoRegisterNew.setOnClickListener {
            // Every validator runs before the if, so each row is checked even when an earlier one
            // fails, which a chain of && calls would not do.
            val validateFirstName = (viewList[0] as TypeRegisterTwo).validateViewA()
            val validateLastName = (viewList[0] as TypeRegisterTwo).validateViewB()
            val validateNationalCode = (viewList[2] as TypeRegisterTwo).validateViewA()
            val validateGrade = (viewList[2] as TypeRegisterTwo).validateViewB()
            val validateAddress = (viewList[3] as TypeRegisterOne).validateView()
            val validateState = (viewList[4] as TypeLocationItem).getValidateState()
            val validateCity = (viewList[4] as TypeLocationItem).getValidateCity()
            val validateDistrict = (viewList[4] as TypeLocationItem).getValidateDistrict()
            val validateMap = (viewList[5] as TypeRegisterMap).getValidateLatLng()
            val validatePostalCode = (viewList[6] as TypeRegisterOne).validateView()
            val validateDescriptionAddress = (viewList[7] as TypeRegisterOne).validateView()

            // Without a network the form is not sent; a dialog and a try-again button are shown
            // instead.
            if (Utils.isNetworkAvailable(this)) {
                btnTryAgainSecondRegister?.hide()
                // State and city count as valid when their flags are false, while every other flag
                // must be true.
                if (validateFirstName && validateLastName && validateGrade && validateNationalCode && validateAddress && !validateState && !validateCity && validateMap && validatePostalCode && validateDescriptionAddress) {
                    getInfoOfViews()
                }

                // Dismissed whether or not the rows passed validation.
                alertDialog?.dismiss()
            } else {
                MainDialog(this).showDialogNoInternet()
                btnTryAgainSecondRegister?.show()
            }
        }
        btnBackRegister.setOnClickListener {
            finish()
        }

    }

    /**
     * Passes when the token says the second registration is done or a cropped file exists;
     * otherwise it shows a Snackbar and returns false.
     */
    private fun validateAvatar(): Boolean = (modelToken!!.isSecondRegister == true || imageFile != null)
            .also { avatar ->
                if (!avatar)
                    Snackbar.make(coordinatorLayout, "لطفاً تصویر پروفایل خود را بارگذاری نمایید.", Snackbar.LENGTH_LONG).show()
            }

    private fun getInfoOfViews() {
        progressBarRegisterrr?.show()
        // Row 2 is also a TypeRegisterTwo, so national code and grade are read through its
        // first-name and last-name getters.
        secondRegister.firstName = (viewList[0] as TypeRegisterTwo).getResultFirstName()
        secondRegister.lastName = (viewList[0] as TypeRegisterTwo).getResultLastName()
        secondRegister.gender = (viewList[1] as TypeRegisterGender).statusGender()
        secondRegister.nationalCode = (viewList[2] as TypeRegisterTwo).getResultFirstName()
        secondRegister.grade = (viewList[2] as TypeRegisterTwo).getResultLastName()
        secondRegister.stateId = (viewList[4] as TypeLocationItem).getState()
        secondRegister.cityId = (viewList[4] as TypeLocationItem).getCity()
        // District and parent number are always sent as empty strings.
        secondRegister.districtId = ""
        secondRegister.latitude = lat.toString()
        secondRegister.latitude = latReg.toString()
        secondRegister.longitude = latReg.toString()
        secondRegister.longitude = lng.toString()
        secondRegister.postalCode = (viewList[6] as TypeRegisterOne).getResult()
        secondRegister.address = (viewList[7] as TypeRegisterOne).getResult()
        // The stored token goes into the body so the server can tie the request to the user.
        secondRegister.token = Utils.getToken(this)
        secondRegister.parentNumber = ""
        insertInfoRegister()
    }

    /**
     * A response code of 0 is success; null or any other code shows the server message and keeps
     * the user on the form.
     */
    private fun insertInfoRegister() {
        ServiceHelper.secondRegister(secondRegister, object : Observer<RegisterResult> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: RegisterResult) {
                if (response.code == null || response.code != 0) {
                    Toast.makeText(this@SecondActivity, response.message, Toast.LENGTH_LONG).show()
                    progressBarRegisterrr?.hide()
                } else {
                    // Only a returned token is saved; if none is returned, the old stored token is
                    // decoded again.
                    response.token?.let {
                        Utils.setToken(this@SecondActivity, it)
                    }
                    modelToken = Utils.decodeToken(Utils.getToken(this@SecondActivity)) as TokenModel
                    progressBarRegisterrr?.hide()
                    // Leaves the screen once the new token is in place.
                    onBackPressed()
                }
            }

            override fun onError(e: Throwable) {
                // Hides the spinner and shows a fixed connection message on any transport error.
                progressBarRegisterrr?.visibility = View.GONE
                Toast.makeText(this@SecondActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Shows the spinner until the profile answer arrives; on success the rows are filled from the
     * result, and a null result leaves them empty.
     */
    private fun getValue() {
        progressBarRegisterrr?.show()
        ServiceHelper.getInfoProfile(Utils.getToken(this), "", object : Observer<MyResponse<ProfileResult>> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: MyResponse<ProfileResult>) {
                if (response.code == null || response.code != 0) {
                    this@SecondActivity.toast(response.message)
                    progressBarRegisterrr?.hide()
                } else {
                    progressBarRegisterrr?.hide()
                    response.result?.let {
                        insertInfoInView(it)
                    }
                }
            }

            override fun onError(e: Throwable) {
                Toast.makeText(this@SecondActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                progressBarRegisterrr?.visibility = View.GONE
            }

        })
    }

    /**
     * Builds the same eight rows in the same order as initViewsEdit.
     */
    private fun initViews() {
        typeRegisterMap = TypeRegisterMap(
                function = {
                    startActivityForResult(
                            Intent(this, MapRegisterActivity::class.java), 105
                    )
                },
                rxPermissions = rxPermissions, lat = latReg, lng = lngReg, activity = this
        )
        val itemLocation = TypeLocationItem(this)
        viewList.add(TypeRegisterTwo(R.string.hint_first_name, R.string.hint_last_name))
        viewList.add(TypeRegisterGender())
        viewList.add(TypeRegisterTwo(R.string.hint_national_code, R.string.hint_grade))
        viewList.add(TypeRegisterOne(R.string.hint_code))
        viewList.add(itemLocation)
        viewList.add(typeRegisterMap)
        viewList.add(TypeRegisterOne(R.string.hint_postal_code))
        viewList.add(TypeRegisterOne(R.string.hint_address))
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerViewSecondRegister, viewList)
    }

    private fun initViewsEdit() {
        // The lambda opens MapRegisterActivity with request code 105, which onActivityResult
        // matches. The row receives latReg/lngReg as they are at construction, and these survive
        // from earlier instances because they live in the companion.
        typeRegisterMap = TypeRegisterMap(
                function = {
                    startActivityForResult(
                            Intent(this, MapRegisterActivity::class.java), 105
                    )
                },
                rxPermissions = rxPermissions, lat = latReg, lng = lngReg, activity = this
        )
        val itemLocation = TypeLocationItem(this)

        viewList.add(TypeRegisterTwo(R.string.hint_first_name, R.string.hint_last_name))
        viewList.add(TypeRegisterGender())
        viewList.add(TypeRegisterTwo(R.string.hint_national_code, R.string.hint_grade))
        viewList.add(TypeRegisterOne(R.string.hint_code))
        viewList.add(itemLocation)
        viewList.add(typeRegisterMap)
        viewList.add(TypeRegisterOne(R.string.hint_postal_code))
        viewList.add(TypeRegisterOne(R.string.hint_address))

        // Binds viewList to the RecyclerView, so list positions match the index casts used
        // elsewhere.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerViewSecondRegister, viewList)
    }

    /**
     * Each nullable profile field goes through toString, so a missing value appears as the text
     * "null" in its row.
     */
    private fun insertInfoInView(model: ProfileResult) {
        imgAvatarRegister.load(model.picture)
        (viewList[0] as TypeRegisterTwo).setValueInfoOne(model.firstName.toString())
        (viewList[0] as TypeRegisterTwo).setValueInfoTwo(model.lastName.toString())

        (viewList[1] as TypeRegisterGender).setValueGender(model)

        (viewList[2] as TypeRegisterTwo).setValueInfoOne(model.nationalCode.toString())
        (viewList[2] as TypeRegisterTwo).setValueInfoTwo(model.grade.toString())
        // Once a manager has confirmed the account, gender becomes read-only; otherwise it stays
        // editable.
        if (modelToken!!.isManagerConfirm == true) {
            (viewList[1] as TypeRegisterGender).notEditableGender()
        } else {
            (viewList[1] as TypeRegisterGender).okEditableGender()
        }
        (viewList[3] as TypeRegisterOne).setValueInfo(model.email.toString())

        (viewList[4] as TypeLocationItem).setStateRegister(model)
        (viewList[4] as TypeLocationItem).setCityRegister(model)
        (viewList[4] as TypeLocationItem).setDistrictRegister(model)
        (viewList[4] as TypeLocationItem).refreshDataView()


        (viewList[5] as TypeRegisterMap).locationReg(model)
        // Only latitude is checked, so longitude must also be present whenever latitude is, since
        // both are force-unwrapped.
        if (model.latitude != null) {
            latReg = model.latitude!!.toDouble()
            lngReg = model.longitude!!.toDouble()
            lat = model.latitude!!.toDouble()
            lng = model.longitude!!.toDouble()
        } else {
            // Zero in all four fields stands for no saved location.
            latReg = 0.0
            lngReg = 0.0
            lat = 0.0
            lng = 0.0
        }

        (viewList[6] as TypeRegisterOne).setValueInfo(model.postalCode.toString())
        (viewList[7] as TypeRegisterOne).setValueInfo(model.address.toString())

    }

    /**
     * Handles two requests: code 105 from the map picker and the crop library's own code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                // For a result with latReg 35.7 and lngReg 51.4, all four fields become those
                // values and the map row is moved to (35.7, 51.4).
                lat = data!!.extras?.getDouble("latReg", 0.0)
                lng = data.extras?.getDouble("lngReg", 0.0)
                latReg = data.extras!!.getDouble("latReg", 0.0)
                lngReg = data.extras!!.getDouble("lngReg", 0.0)
                // 0.0 is read as no selection, so a point with latitude exactly 0 is not pushed to
                // the map row.
                if (lat != 0.0) {
                    typeRegisterMap.locationSelectedProfile(lat!!, lng!!)
                }
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before resultCode is checked so the error branch can show the library's
            // message, falling back to a fixed text.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                // The cropped image's URI is turned into a file path, and that file is shown with
                // Glide and kept for upload.
                val riPath = Utils.getPath(this, resultUri)
                val riFile = File(riPath)
                // Logs the cropped file's size in bytes.
                Log.e("fffffffff", riFile.length().toString())
                imageFile = File(riFile.path)
                Glide.with(this)
                        .load(imageFile)
                        .into(imgAvatarRegister)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, result.error?.message ?: "اشکال در برش تصویر", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shared by all instances for the life of the process, so coordinates set here carry over into
     * the next map row that is built.
     */
    companion object {
        var latReg: Double = 0.0
        var lngReg: Double = 0.0
    }

}

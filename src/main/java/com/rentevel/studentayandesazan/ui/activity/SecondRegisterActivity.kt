/*
 * Runs the second registration step: it validates the form, fills a SecondRegister body and sends
 * it through ServiceHelper.secondRegister. onCreate reads the decoded token to choose the path. A
 * user with no fullName gets the rules box and referral field, and the submit also checks gender
 * and rules. A named user has the profile fetched into the form for editing. A successful register
 * stores the returned token and opens LoginActivity or MainActivity depending on isManagerConfirm,
 * while the avatar is cropped with CropImage and sent by uploadFile, with imageFile shared between
 * the crop result and the upload callbacks.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.calririx.rentevel.filepickerdabir.activity.ImagePickActivity
import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.TokenModel
import com.rentevel.studentayandesazan.model.body.SecondRegister
import com.rentevel.studentayandesazan.model.result.ProfileResult
import com.rentevel.studentayandesazan.model.result.RegisterResult
import com.rentevel.studentayandesazan.model.result.UpdateTokenResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity
import com.rentevel.studentayandesazan.ui.type.address.TypeLocationItem
import com.rentevel.studentayandesazan.util.MainDialog
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.io.File

import kotlinx.android.synthetic.main.activity_second_register.*

import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadStatusDelegate

class SecondRegisterActivity : BaseActivity.MotherActivity() {
    /**
     * Holds the register call's subscription from onSubscribe, so that onDestroy and onBackPressed
     * can dispose it and stop a late response from reaching onNext.
     */
    private var registerDisposable: Disposable? = null
    /**
     * A single request body reused across submits; insertInfoUser overwrites every field it sends
     * before each call, so values from an earlier attempt do not carry over.
     */
    private val secondRegister = SecondRegister()
    /**
     * Set in onCreate and replaced after a successful register; several methods use !! on it, so
     * they rely on onCreate having assigned it first.
     */
    private var modelToken: TokenModel? = null
    /**
     * Only ever dismissed here, after each submit attempt, whether validation passed or not.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Cleared when the avatar is tapped, set from the crop result, and loaded into
     * imgAvatarRegister by the upload callbacks.
     */
    private var imageFile: File? = null

    /**
     * These live on the class, not the instance, so a course picked earlier stays set across later
     * instances. They are set by the course picker result (request 1399), and insertInfoInView
     * restores both.
     */
    companion object{
        var lessonId = ""
        var lessonName = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second_register)

        // The non-null cast throws if decodeToken returns null or an object that is not a
        // TokenModel, so the activity cannot start without a decodable stored token.
        modelToken = Utils.decodeToken(Utils.getToken(this)) as TokenModel
        secondRegister.token = Utils.getToken(this)
        val typeLocationItem = TypeLocationItem(this)
        // A null or empty fullName marks a first-time user: the rules box and referral code
        // appear, and the submit chain adds the gender and rules checks.
        if (modelToken!!.fullName.isNullOrEmpty()) {
            relativeRules?.visibility = View.VISIBLE
            inputLayoutUserCodeReagent.visibility = View.VISIBLE
            // The checks run in a fixed order and stop at the first failure, so only that field's
            // error changes; for example, a blank name leaves tvFamilyError as it was.
            btnInsertInfoRegisterNew.setOnClickListener {
                if (Utils.isNetworkAvailable(this)) {
                    btnTryAgainSecondRegister?.visibility = View.GONE
                    if (nameValidation()) {
                        if (familyValidation()) {
                            if (genderValidation()) {
                                if (ruleValidate()) {
                                    if (parentMobileNumberValidation()) {
                                        insertInfoUser()
                                    }
                                }
                            }
                        }
                    }
                    alertDialog?.dismiss()

                } else {
                    MainDialog(this).showDialogNoInternet()
                    // The retry button appears only on an offline tap in this branch and is hidden
                    // again by the next online tap.
                    btnTryAgainSecondRegister?.visibility = View.VISIBLE
                }
            }
        } else {
            // For a named user this branch's submit skips the gender and rules checks, so
            // secondRegister.gender is whatever radio is checked, or false if none is.
            inputLayoutUserCodeReagent.hide()
            relativeRules.hide()
            // The profile is fetched only if the network is up when the activity is created and
            // isSecondRegister is true.
            if (Utils.isNetworkAvailable(this)) {
                if (modelToken?.isSecondRegister == true) {
                    getInfoForEditNew()
                }
            }
                // The listener is attached whatever the network state was at creation, so a user
                // who started offline can still submit later.
                btnInsertInfoRegisterNew.setOnClickListener {
                    if (Utils.isNetworkAvailable(this)) {

                        if (nameValidation()) {
                            if (familyValidation()) {
                                if (parentMobileNumberValidation()) {
                                    insertInfoUser()
                                }
                            }
                        }
                        alertDialog?.dismiss()

                    } else {
                        MainDialog(this).showDialogNoInternet()
                    }
                }
        }



        imgAvatarRegister.setOnClickListener {
            // Cleared before each new crop, so the upload callbacks never show the previous image
            // for this attempt.
            imageFile = null
            // Square crop; the cropper's result returns through the 203 branch of
            // onActivityResult.
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(300, 300)
                .start(this)
        }
        etRegisterGrade.setOnClickListener {
            // The picker's result, under code 1399, sets lessonId and lessonName, which
            // insertInfoUser then sends.
            startActivityForResult(Intent(this, CourseRegisterActivity::class.java), 1399)

        }
    }


    /**
     * Reads the form into secondRegister and sends it. nationalCode is filled from the stored
     * token's mobileNumber, not from a field. Empty inputs become empty strings. Whatever grade
     * was typed is then overwritten: with lessonName when lessonId is set, or with an empty string
     * when it is not, so the course picker decides the grade that is sent.
     */
    private fun insertInfoUser() {
        progressBarRegister?.show()
        secondRegister.firstName = etRegisterName.text.toString().trim()
        secondRegister.lastName = etRegisterFamily.text.toString().trim()
        secondRegister.nationalCode = Utils.modelToken(this)?.mobileNumber
        if (etRegisterGrade.text.toString().isEmpty()) {
            secondRegister.grade = ""
        } else {
            secondRegister.grade = etRegisterGrade.text.toString()
        }
        if (etRegisterParentNumber.text.toString().isEmpty()) {
            secondRegister.parentNumber = ""
        } else {
            // Persian digits are converted so the sent value matches the form
            // parentMobileNumberValidation checked.
            secondRegister.parentNumber =
                Utils.persianToEnglish(etRegisterParentNumber.text.toString())
        }
        // Called for its side effect of writing secondRegister.gender; the returned value is not
        // needed here.
        statusGender()
        if (etRegisterUserCodeReagent.text.toString().isEmpty()) {
            secondRegister.userCodeReagent = ""
        } else {
            secondRegister.userCodeReagent = etRegisterUserCodeReagent.text.toString()
        }
        if (lessonId == "" ){
            secondRegister.courseId = ""
            secondRegister.grade = ""
        }else{
            secondRegister.courseId = lessonId
            secondRegister.grade = lessonName
        }
        secondRegister.token = Utils.getToken(this)
        ServiceHelper.secondRegister(secondRegister, object : Observer<RegisterResult> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {
                registerDisposable = d
            }

            override fun onNext(response: RegisterResult) {
                when (response.code) {
                    0 -> {
                        // The response token replaces the stored one, and !! throws if the server
                        // omits it; the token is decoded again to read the updated
                        // isManagerConfirm.
                        Utils.setToken(this@SecondRegisterActivity, response.token!!)
                        modelToken =
                            Utils.decodeToken(Utils.getToken(this@SecondRegisterActivity)) as TokenModel
                        progressBarRegister?.visibility = View.GONE
                        // Users not yet confirmed by a manager go to login, others go to
                        // MainActivity. Both paths finish this activity and any MainActivity
                        // instance held in MainActivity.mainActivity, so only the new screen
                        // remains.
                        if (modelToken?.isManagerConfirm == false) {
                            finish()
                            startActivity(
                                Intent(
                                    this@SecondRegisterActivity,
                                    LoginActivity::class.java
                                )
                            )
                            MainActivity.mainActivity?.finish()
                        } else {
                            finish()
                            startActivity(
                                Intent(
                                    this@SecondRegisterActivity,
                                    MainActivity::class.java
                                )
                            )
                            MainActivity.mainActivity?.finish()
                        }
                    }
                    // Codes 1 and 2 only show the server message and hide the progress bar; the
                    // when has no branch for any other code.
                    1 -> {
                        Toast.makeText(
                            this@SecondRegisterActivity,
                            response.message,
                            Toast.LENGTH_LONG
                        ).show()
                        progressBarRegister?.visibility = View.GONE

                    }
                    2 -> {
                        Toast.makeText(
                            this@SecondRegisterActivity,
                            response.message,
                            Toast.LENGTH_LONG
                        ).show()
                        progressBarRegister?.visibility = View.GONE

                    }
                }
            }

            // Any error from the stream hides the progress bar and shows a fixed message instead
            // of the exception text.
            override fun onError(e: Throwable) {
                progressBarRegister?.visibility = View.GONE
                Toast.makeText(
                    this@SecondRegisterActivity,
                    "اشکال در برقراری ارتباط با سرور",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Fetches the profile with the Observer-based getInfoProfile. It fills the form only when code
     * is 0 and result is non-null, and shows the server message for other codes.
     */
    private fun getInfoForEdit() {
        progressBarRegister?.show()
        ServiceHelper.getInfoProfile(Utils.getToken(this), "",
            object : Observer<MyResponse<ProfileResult>> {
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: MyResponse<ProfileResult>) {
                    progressBarRegister?.visibility = View.GONE
                    when (response.code) {
                        0 -> {
                            response.result?.let { insertInfoInView(it) }
                        }
                        else -> {
                            this@SecondRegisterActivity.toast(response.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    this@SecondRegisterActivity.toast("اشکال در برقراری ارتباط با سرور")
                }
            })
    }

    /**
     * The fetch onCreate uses. It hides the progress bar on both success and error, and fills the
     * form through insertInfoInView only when code is 0 and result is non-null.
     */
    private fun getInfoForEditNew() {
        progressBarRegister.show()
        ServiceHelper.getInfoProfileNew(Utils.getToken(this), "",
            object : SingleObserver<MyResponse<ProfileResult>> {
                override fun onSuccess(response: MyResponse<ProfileResult>) {
                    progressBarRegister?.hide()
                    when (response.code) {
                        0 -> {
                            response.result?.let { insertInfoInView(it) }
                        }
                        else -> {
                            this@SecondRegisterActivity.toast(response.message)
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    progressBarRegister?.hide()
                    this@SecondRegisterActivity.toast("اشکال در برقراری ارتباط با سرور")
                }


            })
    }


    /**
     * A true gender value means female. Both gender and courseId must be non-null, or the !!
     * throws. lessonName is restored from the profile grade.
     */
    private fun insertInfoInView(result: ProfileResult) {
        imgAvatarRegister.loadCustomImage(result.picture, 189)
        etRegisterName.setText(result.firstName)
        etRegisterFamily.setText(result.lastName)
        if (result.gender!!) {
            radioFemale.isChecked = true
        } else {
            radioMale.isChecked = true
        }

        // lessonName follows the profile grade, so a resubmit without picking a new course sends
        // the same grade and courseId that were loaded.
        etRegisterGrade.setText(result.grade)
        lessonId = result.courseId!!
        lessonName = result.grade ?: ""
        etRegisterParentNumber.setText(result.parentMobileNumber)
        // A manager-confirmed user cannot change gender; otherwise the radios are re-enabled,
        // undoing an earlier lock.
        if (modelToken?.isManagerConfirm == true) {
            notEditableGender()
        } else {
            okEditableGender()
        }

    }


    /**
     * Greys the text and disables input; okEditable re-enables it but does not restore the text
     * color.
     */
    private fun notEditable(editText : EditText) {
        editText.setTextColor(Color.parseColor("#E0E0E0"))
        editText.isEnabled = false
    }

    /**
     * Sets the focus background and enables input again.
     */
    private fun okEditable(editText: EditText) {
        editText.background = resources.getDrawable(R.drawable.shape_edit_text_focus)
        editText.isEnabled = true
    }

    private fun notEditableGender() {
        radioMale.isEnabled = false
        radioFemale.isEnabled = false
        radioGroupRegister.isEnabled = false

    }

    private fun okEditableGender() {
        radioMale.isEnabled = true
        radioFemale.isEnabled = true
        radioGroupRegister.isEnabled = true

    }

    /**
     * Sends the avatar through ServiceHelper.setAvatar. Every response, whatever its code, hides
     * the progress bar, starts updateToken, shows imageFile when it is set, and toasts the server
     * message.
     */
    private fun startUploadFile(file: File) {
        progressProfile.visibility = View.VISIBLE
        ServiceHelper.setAvatar(Utils.getToken(this), file, object :
            Observer<UpdateTokenResult> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: UpdateTokenResult) {
                progressProfile.visibility = View.GONE
                updateToken()
                if (imageFile != null) {
                    Glide.with(this@SecondRegisterActivity).load(imageFile)
                        .into(imgAvatarRegister)
                }
                when (response.code) {
                    0 -> {
                        Toast.makeText(this@SecondRegisterActivity, response.message, Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Toast.makeText(this@SecondRegisterActivity, response.message, Toast.LENGTH_SHORT).show()
                    }
                }

            }

            override fun onError(e: Throwable) {
                progressProfile.visibility = View.GONE
                Toast.makeText(this@SecondRegisterActivity, "خطا در ارتباط با سرور", Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
        })
    }

    /**
     * Fetches a fresh token and stores it only when it is non-blank. An error starts the same
     * request again from onError.
     */
    private fun updateToken() {
        ServiceHelper.updateTokenUser(
            Utils.getToken(this),
            object : Observer<UpdateTokenResult> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: UpdateTokenResult) {
                    // Null, empty or whitespace-only tokens are skipped, so the stored token stays
                    // as it was.
                    if (response.token != null && response.token!!.trim().isNotEmpty()) {
                        Utils.setToken(this@SecondRegisterActivity, response.token!!)
                    }


                }

                override fun onError(e: Throwable) {
                    updateToken()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Maps the checked radio to a Boolean, true for female. With none checked,
     * checkedRadioButtonId is -1 and the value stays false. The result is written into
     * secondRegister as well as returned.
     */
    private fun statusGender(): Boolean {
        var statusGender = false
        when (radioGroupRegister!!.checkedRadioButtonId) {
            R.id.radioFemale -> statusGender = true
            R.id.radioMale -> statusGender = false
        }
        secondRegister.gender = statusGender
        return statusGender
    }

    /**
     * An empty field passes and hides the error. Otherwise the trimmed raw text must be 11
     * characters and the converted text must start with 09; for example 09123456789 passes, and
     * 9123456789 fails on length. The length uses trimmed text but the prefix uses untrimmed text,
     * so a leading space fails the prefix check.
     */
    private fun parentMobileNumberValidation(): Boolean {
        val parentMobileNumber = Utils.persianToEnglish(etRegisterParentNumber!!.text.toString())
        if (etRegisterParentNumber!!.text.toString().isEmpty()) {
            tvParentNumberError.hide()
            return true
        } else if (etRegisterParentNumber!!.text?.trim()?.length != 11) {
            tvParentNumberError.show()
            tvParentNumberError.text = "شماره تماس  باید 11 رقم باشد"
            return false
        } else if (!parentMobileNumber.startsWith("09")) {
            tvParentNumberError.show()
            tvParentNumberError.text = "شماره تماس  را با پیش شماره 09 وارد نمایید"
            return false
        }
        tvParentNumberError.hide()
        return true
    }


    /**
     * Whitespace-only input counts as empty. The error label is shown or hidden to match the
     * result.
     */
    private fun nameValidation(): Boolean {
        var nameValidation = false
        if (etRegisterName!!.text?.trim().isNullOrEmpty()) {
            tvNameError.show()
            tvNameError.text = "نام وارد نشده"
        } else {
            tvNameError.hide()
            nameValidation = true

        }
        return nameValidation
    }

    /**
     * Same rule as nameValidation, applied to the family field and its own error label.
     */
    private fun familyValidation(): Boolean {
        var familyValidation = false
        if (etRegisterFamily!!.text?.trim().isNullOrEmpty()) {
            tvFamilyError.show()
            tvFamilyError.text = "نام خانوادگی وارد نشده"
        } else {
            tvFamilyError.hide()
            familyValidation = true

        }
        return familyValidation
    }

    /**
     * Unlike the name checks, this one does not trim, so a grade made only of spaces passes.
     */
    private fun gradeValidation(): Boolean {
        var gradeValidation = false
        if (etRegisterGrade!!.text.isNullOrEmpty()) {
            tvGradeError.show()
            tvGradeError.text = "مقطع تحصیلی وارد نشده"
        } else {
            tvGradeError.hide()
            gradeValidation = true

        }
        return gradeValidation
    }

    /**
     * Fails only when neither radio is checked. No message text is set, so tvGenderError shows
     * whatever text it already has.
     */
    private fun genderValidation(): Boolean {
        if (!radioMale!!.isChecked && !radioFemale!!.isChecked) {
            tvGenderError.show()
            return false
        }
        tvGenderError.hide()
        return true
    }

    /**
     * The rules box is required only when isSecondRegister is false or null; when it is true the
     * check passes without touching tvErrorRule.
     */
    private fun ruleValidate(): Boolean {
        var ruleValidation = false
        if (modelToken!!.isSecondRegister != true) {
            if (statusRules()) {
                tvErrorRule.hide()
                ruleValidation = true
            } else {
                tvErrorRule.show()
            }
            return ruleValidation
        }
        return true
    }

    private fun statusRules(): Boolean = checkboxRules!!.isChecked


    /**
     * Only RESULT_OK results are handled. Code 203 takes the cropped image, stores it in imageFile
     * and uploads it. Code 1399 stores the picked course and shows its name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 203) {
                val result = CropImage.getActivityResult(data)
                if (resultCode == RESULT_OK) {
                    val resultUri = result.uri
                    // Utils.getPath turns the crop result's Uri into a path string, which the
                    // multipart upload takes in place of a Uri.
                    val path: String = Utils.getPath(this, resultUri)
                    val file = File(path)
                    Log.e("fffffffff", file.length().toString())
                    val filePath = file.path
                    val file2 = File(filePath)
                    imageFile = file2
                    val savedFile = imageFile!!.path
                    uploadFile(savedFile)
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    if (result != null) {
                        val error = result.error
                    }
                }
            }else if (requestCode == 1399 && data != null ){
                // Both extras must be present, because !! throws if the picker leaves out either
                // one.
                lessonName = data.getStringExtra("courseName")!!
                lessonId = data.getStringExtra("courseId")!!
                etRegisterGrade.setText(lessonName)
            }
        }
    }

    /**
     * Posts the file as multipart field File, with Token and CultureId parameters, to the dynamic
     * base URL, and lets the library retry up to 2 times. Exceptions thrown while building or
     * starting the request are caught and shown as a toast.
     */
    private fun uploadFile(path: String) {
        progressProfile.show()
        try {
            val uploadId: String = MultipartUploadRequest(
                this,
                "${ServiceHelper.SERVICE_BASE_URL_Dynamic}/Membership/UploadProfilePath"
            )
                .addFileToUpload(path, "File")
                .setUtf8Charset()
                .addParameter("Token", Utils.getToken(this))
                .addParameter("CultureId", "1065")
                .addHeader("Accept", "application/json")
                .setNotificationConfig(UploadNotificationConfig())
                .setMaxRetries(2)
                .setDelegate(object : UploadStatusDelegate {
                    override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
                        // uploadInfo is forced non-null; the bar hides at 100 percent, and the
                        // avatar is reloaded from imageFile on every progress update.
                        if (uploadInfo!!.progressPercent == 100) {
                            progressProfile.hide()
                        }
                        Glide.with(this@SecondRegisterActivity).load(imageFile)
                            .into(imgAvatarRegister)
                    }

                    override fun onError(
                        context: Context?,
                        uploadInfo: UploadInfo?,
                        serverResponse: ServerResponse?,
                        exception: Exception?
                    ) {
                        progressProfile.hide()
                        Toast.makeText(context!!, "خطا در اپلود فایل مجددا تلاش کنید", Toast.LENGTH_SHORT).show()
                    }

                    override fun onCompleted(
                        context: Context?,
                        uploadInfo: UploadInfo?,
                        serverResponse: ServerResponse?
                    ) {
                        progressProfile.hide()
                        // A body that is present is parsed as UpdateTokenResult. Code 0 shows the
                        // new image, other codes show the server message, and a null body shows
                        // nothing beyond hiding the bar.
                        if (serverResponse != null && serverResponse.bodyAsString != null) {
                            val res = serverResponse.bodyAsString
                            val response = Gson().fromJson(res, UpdateTokenResult::class.java)
                            when (response.code) {
                                0 -> {
                                    Glide.with(this@SecondRegisterActivity).load(imageFile)
                                        .into(imgAvatarRegister)
                                }
                                else -> {
                                    Toast.makeText(context!!, response.message, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }

                    override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {}
                })
                .startUpload()
        } catch (exc: Exception) {
            progressProfile.hide()
            Toast.makeText(this, "" + exc.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the file picker limited to one png, jpeg or jpg image, with folder listing, under
     * request code 101.
     */
    private fun openImageFolder() {
        val intent = Intent(this, ImagePickActivity::class.java)
        intent.putExtra("Suffix", arrayOf("png", "jpeg", "jpg"))
        intent.putExtra("MaxNumber", 1)
        intent.putExtra("isNeedFolderList", true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, 101)
    }

    /**
     * Only the register call's subscription is kept in registerDisposable, so only that call is disposed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerDisposable?.dispose()
    }


    /**
     * Disposes the register call as the user leaves; the later dispose in onDestroy then has no
     * further effect.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        registerDisposable?.dispose()
    }
}

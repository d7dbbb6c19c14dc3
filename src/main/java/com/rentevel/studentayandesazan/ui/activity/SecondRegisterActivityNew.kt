/*
 * Collects a student's second-stage registration details and a cropped avatar, and submits them to
 * the server through ServiceHelper. onCreate decodes the stored token into a TokenModel. A
 * non-empty fullName selects an edit flow that hides the referral-code and rules inputs, prefills
 * the form from the profile and checks fewer fields; otherwise a new-registration flow also
 * requires gender and rule acceptance. On submit, the validators run in order, insertInfoUser
 * copies the fields into the shared secondRegister body, and a success response stores the new
 * token and routes to LoginActivity or MainActivity. Tapping the avatar starts a square crop whose
 * result onActivityResult passes to the multipart upload in uploadFile.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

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
import com.rentevel.studentayandesazan.util.MainDialog
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.io.File

import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadStatusDelegate

class SecondRegisterActivityNew : BaseActivity.MotherActivity() {

    /**
     * Cropped avatar file. It is set in onActivityResult, cleared on each avatar tap and after a
     * completed upload that has a body, and loaded into the avatar view by Glide from the upload
     * callbacks.
     */
    private var imageFile: File? = null
    /**
     * Dismissed after each submit click when it is non-null.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * One request body reused for every submit, so each attempt overwrites the fields from the
     * previous one. insertInfoUser and statusGender fill it field by field.
     */
    private val secondRegister = SecondRegister()
    /**
     * Decoded token claims, read by onCreate, ruleValidate and insertInfoInView, and replaced
     * after a successful registration.
     */
    private var modelToken: TokenModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second_register)
        // A null or non-TokenModel result throws at this cast, which is why later code can use
        // modelToken!! freely.
        this.modelToken = Utils.decodeToken(Utils.getToken(this)) as TokenModel
        secondRegister.token = Utils.getToken(this)
        // A non-empty fullName selects the edit flow. That flow hides the referral code and rules,
        // and its submit skips the gender and rules checks.
        if (!modelToken!!.fullName.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.inputLayoutUserCodeReagent).hide()
            findViewById<RelativeLayout>(R.id.relativeRules).hide()
            if (Utils.isNetworkAvailable(this)) {
                // Comparing with true makes a null flag count as false, so the profile is
                // prefetched only when online and a second registration already exists.
                if (modelToken!!.isSecondRegister == true) {
                    getInfoForEditNew()
                }
            }
                // insert update action..
                findViewById<AppCompatButton>(R.id.btnInsertInfoRegisterNew)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (Utils.isNetworkAvailable(this@SecondRegisterActivityNew)) {
                                // && short-circuits, so once one validator fails the later ones do
                                // not run and their error labels keep their previous state. For
                                // example, an empty name leaves the family error untouched.
                                if (nameValidation() && familyValidation() && parentMobileNumberValidation()) {
                                    insertInfoUser()
                                }
                                if (alertDialog != null) {
                                    alertDialog!!.dismiss()
                                }
                            } else {
                                MainDialog(this@SecondRegisterActivityNew).showDialogNoInternet()
                            }
                        }
                    })
        } else {
            // New registration shows the rules checkbox area and the referral-code input.
            findViewById<RelativeLayout>(R.id.relativeRules)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.inputLayoutUserCodeReagent).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btnInsertInfoRegisterNew)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (Utils.isNetworkAvailable(this@SecondRegisterActivityNew)) {
                            // The try-again button is hidden on an online click and shown on an
                            // offline one.
                            findViewById<AppCompatButton>(R.id.btnTryAgainSecondRegister)?.visibility = View.GONE
                            // ruleValidate passes without reading the checkbox when
                            // isSecondRegister is true, so only a first-time registrant must
                            // accept the rules.
                            if (nameValidation() && familyValidation() && genderValidation() && ruleValidate() && parentMobileNumberValidation()) {
                                insertInfoUser()
                            }
                            if (alertDialog != null) {
                                alertDialog!!.dismiss()
                            }
                        } else {
                            MainDialog(this@SecondRegisterActivityNew).showDialogNoInternet()
                            findViewById<AppCompatButton>(R.id.btnTryAgainSecondRegister)?.visibility = View.VISIBLE
                        }

                    }
                })
        }
        findViewById<CircleImageView>(R.id.imgAvatarRegister)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Cleared before cropping, so a cancelled crop leaves no earlier file for
                    // later Glide loads to show.
                    imageFile = null
                    // A 300:300 aspect ratio forces a square crop. The result comes back through
                    // onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setAspectRatio(300, 300)
                        .start(this@SecondRegisterActivityNew)
                }
            })
    }


    /**
     * Builds secondRegister from the form and sends it. The progress bar shown here is hidden by
     * the callbacks for codes 0, 1 and 2 and on error.
     */
    private fun insertInfoUser() {
        // show profress bar ..
        findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.show()

        secondRegister.firstName = findViewById<AppCompatEditText>(R.id.etRegisterName).text.toString()
        secondRegister.lastName = findViewById<AppCompatEditText>(R.id.etRegisterFamily).text.toString()
        val model = Utils.modelToken(this)
        // The nationalCode is taken from the token's mobileNumber, not from any input on this
        // screen.
        secondRegister.nationalCode = model?.mobileNumber
        // An empty grade is sent as an empty string, not left at its previous value.
        if (findViewById<AppCompatEditText>(R.id.etRegisterGrade).text.toString().isEmpty()) {
            secondRegister.grade = ""
        } else {
            secondRegister.grade = findViewById<AppCompatEditText>(R.id.etRegisterGrade).text.toString()
        }
        if (findViewById<AppCompatEditText>(R.id.etRegisterParentNumber).text.toString().isEmpty()) {
            secondRegister.parentNumber = ""
        } else {
            // The same persianToEnglish conversion is used in parentMobileNumberValidation, so the
            // digits that were checked are the digits that are sent.
            secondRegister.parentNumber = Utils.persianToEnglish(
                findViewById<AppCompatEditText>(R.id.etRegisterParentNumber).text.toString()
            )
        }
        // status gender ..
        statusGender()
        if (findViewById<AppCompatEditText>(R.id.etRegisterUserCodeReagent).text.toString().isEmpty()) {
            secondRegister.userCodeReagent = ""
        } else {
            secondRegister.userCodeReagent = findViewById<AppCompatEditText>(R.id.etRegisterUserCodeReagent).text.toString()
        }

        // The token is read again because updateToken may have replaced it after an avatar upload.
        secondRegister.token = Utils.getToken(this)

        ServiceHelper.secondRegister(secondRegister, object : Observer<RegisterResult> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(response: RegisterResult) {

                // Code 0 is success, and codes 1 and 2 toast the server message. Any other code
                // leaves the progress bar and screen as they are.
                when (response.code) {
                    0 -> {
                        // save new token for user ..
                        Utils.setToken(this@SecondRegisterActivityNew, response.token!!)
                        // The new token is decoded again so that its isManagerConfirm value
                        // decides the next screen.
                        modelToken = Utils.decodeToken(Utils.getToken(this@SecondRegisterActivityNew)) as TokenModel
                        findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.visibility = View.GONE
                        // Only an explicit false goes to LoginActivity. A null or true flag goes
                        // to MainActivity, because null == false is false.
                        if (modelToken!!.isManagerConfirm == false) {
                            finish(); startActivity(Intent(this@SecondRegisterActivityNew, LoginActivity::class.java))
                            // Closes the statically held MainActivity instance, if any, so only
                            // the newly started screen remains.
                            MainActivity.mainActivity?.finish()
                        } else {
                            finish(); startActivity(Intent(this@SecondRegisterActivityNew, MainActivity::class.java))
                            MainActivity.mainActivity?.finish()
                        }
                    }
                    1 -> {
                        Toast.makeText(this@SecondRegisterActivityNew, response.message, Toast.LENGTH_LONG)
                            .show()
                        findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.visibility = View.GONE
                    }
                    2 -> {
                        Toast.makeText(this@SecondRegisterActivityNew, response.message, Toast.LENGTH_LONG)
                            .show()
                        // hide progress ..
                        findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.visibility = View.GONE
                    }
                }
            }

            override fun onError(e: Throwable) {
                // hide progress bar ..
                findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.visibility = View.GONE
                // A transport failure hides the progress bar and shows a fixed connection-error
                // toast instead of a server message.
                Toast.makeText(this@SecondRegisterActivityNew, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Observer-based profile fetch. Code 0 fills the form through insertInfoInView, and any other
     * code toasts the server message. The empty string is passed as the second argument as is.
     */
    private fun getInfoForEdit() {
        // show profress bar ..
        findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.show()

        ServiceHelper.getInfoProfile(
            Utils.getToken(this),
            "",
            object : Observer<MyResponse<ProfileResult>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: MyResponse<ProfileResult>) {
                    // hide progress ..
                    findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.visibility = View.GONE
                    when (response.code) {
                        0 -> {
                            insertInfoInView(response.result!!)
                        }
                        else -> {
                            this@SecondRegisterActivityNew.toast(response.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    this@SecondRegisterActivityNew.toast("اشکال در برقراری ارتباط با سرور")
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Single-based profile fetch called from onCreate in the edit flow. It hides the progress bar
     * on both success and error.
     */
    private fun getInfoForEditNew() {
        // show profress bar ..
        findViewById<LinearLayoutCompat>(R.id.progressBarRegister).show()

        ServiceHelper.getInfoProfileNew(
            Utils.getToken(this),
            "",
            object : SingleObserver<MyResponse<ProfileResult>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(response: MyResponse<ProfileResult>) {
                    // hide progress ..
                    findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.hide()
                    when (response.code) {
                        0 -> {
                            // A code 0 response must carry a result, or the !! throws before the
                            // form is filled.
                            insertInfoInView(response.result!!)
                        }
                        else -> {
                            this@SecondRegisterActivityNew.toast(response.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    findViewById<LinearLayoutCompat>(R.id.progressBarRegister)?.hide()
                    this@SecondRegisterActivityNew.toast("اشکال در برقراری ارتباط با سرور")
                }

            })

    }

    /**
     * Copies a profile into the form. The picture and gender must be non-null because both use !!.
     */
    private fun insertInfoInView(result: ProfileResult) {
        findViewById<CircleImageView>(R.id.imgAvatarRegister).loadCustomImage(
            result.picture!!,
            189
        )
        findViewById<AppCompatEditText>(R.id.etRegisterName).setText(result.firstName)
        findViewById<AppCompatEditText>(R.id.etRegisterFamily).setText(result.lastName)
        // Gender true checks female, which matches statusGender, where female writes true.
        if (result.gender!!) {
            findViewById<AppCompatRadioButton>(R.id.radioFemale).isChecked = true
        } else {
            findViewById<AppCompatRadioButton>(R.id.radioMale).isChecked = true
        }
        findViewById<AppCompatEditText>(R.id.etRegisterGrade).setText(result.grade)
        findViewById<AppCompatEditText>(R.id.etRegisterParentNumber).setText(result.parentMobileNumber)

        // Gender is locked once a manager has confirmed the account. A false or null flag leaves
        // it editable.
        if (modelToken!!.isManagerConfirm == true) {
            notEditableGender()
        } else {
            okEditableGender()
        }

    }

    /**
     * Greys the text and disables input for the given field.
     */
    private fun notEditable(editText: EditText) {
        editText.setTextColor(Color.parseColor("#E0E0E0"))
        editText.isEnabled = false
    }

    /**
     * Restores the focus-style background and re-enables input for the given field.
     */
    private fun okEditable(editText: EditText) {
        editText.background = resources.getDrawable(R.drawable.shape_edit_text_focus)
        editText.isEnabled = true
    }

    /**
     * Disabling a RadioGroup does not disable its child buttons in Android, so each button is also
     * disabled here.
     */
    private fun notEditableGender() {
        findViewById<AppCompatRadioButton>(R.id.radioMale).isEnabled = false
        findViewById<AppCompatRadioButton>(R.id.radioFemale).isEnabled = false
        findViewById<RadioGroup>(R.id.radioGroupRegister).isEnabled = false
    }

    private fun okEditableGender() {
        findViewById<AppCompatRadioButton>(R.id.radioMale).isEnabled = true
        findViewById<AppCompatRadioButton>(R.id.radioFemale).isEnabled = true
        findViewById<RadioGroup>(R.id.radioGroupRegister).isEnabled = true
    }

    /**
     * Uploads an avatar through ServiceHelper.setAvatar. Any response refreshes the token and
     * shows imageFile, and both response branches toast the server message.
     */
    private fun startUploadFile(file: File) {
        findViewById<ProgressBar>(R.id.progressProfile)?.visibility = View.VISIBLE
        ServiceHelper.setAvatar(Utils.getToken(this), file, object : Observer<UpdateTokenResult> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(response: UpdateTokenResult) {
                findViewById<ProgressBar>(R.id.progressProfile)?.visibility = View.GONE
                // The token is refreshed whatever the response code is, before the message is
                // shown.
                updateToken()
                if (imageFile != null) {
                    Glide.with(this@SecondRegisterActivityNew).load(imageFile)
                        .into(findViewById<CircleImageView>(R.id.imgAvatarRegister))
                }
                when (response.code) {
                    0 -> {
                        Toast.makeText(
                            this@SecondRegisterActivityNew,
                            response.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        Toast.makeText(
                            this@SecondRegisterActivityNew,
                            response.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            override fun onError(e: Throwable) {
                findViewById<ProgressBar>(R.id.progressProfile)?.visibility = View.GONE
                Toast.makeText(this@SecondRegisterActivityNew, "خطا در ارتباط با سرور", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Fetches a fresh token and stores it only when it is non-blank, so a blank or null token
     * keeps the current one. A failure calls this method again at once, with no delay or retry
     * count.
     */
    private fun updateToken() {
        ServiceHelper.updateTokenUser(Utils.getToken(this), object : Observer<UpdateTokenResult> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(response: UpdateTokenResult) {
                if (response.token != null && response.token!!.trim().isNotEmpty()) {
                    Utils.setToken(this@SecondRegisterActivityNew, response.token!!)
                }
            }

            override fun onError(e: Throwable) {
                updateToken()
            }

            override fun onComplete() {

            }
        })
    }

    // true is gender ..
    private fun statusGender(): Boolean {
        // Female maps to true, and anything else, including no selection, maps to false. With
        // nothing checked, gender is sent as false, which is why the new-registration flow runs
        // genderValidation first.
        return if (findViewById<RadioGroup>(R.id.radioGroupRegister).checkedRadioButtonId == R.id.radioFemale) {
            secondRegister.gender = true
            true
        } else {
            secondRegister.gender = false
            false
        }
    }

    /**
     * The parent number is optional, so empty input passes. Otherwise it needs 11 characters and a
     * 09 prefix. For example, 09123456789 passes, 9123456789 fails the length check, and
     * 19123456789 fails the prefix check.
     */
    private fun parentMobileNumberValidation(): Boolean {
        val num = Utils.persianToEnglish(findViewById<AppCompatEditText>(R.id.etRegisterParentNumber).text.toString())
        if (findViewById<AppCompatEditText>(R.id.etRegisterParentNumber).text.toString().isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvParentNumberError).hide()
            return true
        }
        // The length is measured on the trimmed raw text, while the prefix is checked on the
        // converted string num.
        if (findViewById<AppCompatEditText>(R.id.etRegisterParentNumber).text?.trim()?.length == 11) {
            return if (!num.startsWith("09")) {
                findViewById<AppCompatTextView>(R.id.tvParentNumberError).show()
                findViewById<AppCompatTextView>(R.id.tvParentNumberError)?.text = ("شماره تماس  را با پیش شماره 09 وارد نمایید")
                false
            } else {
                findViewById<AppCompatTextView>(R.id.tvParentNumberError).hide()
                true
            }
        }
        findViewById<AppCompatTextView>(R.id.tvParentNumberError).show()
        findViewById<AppCompatTextView>(R.id.tvParentNumberError)?.text = ("شماره تماس  باید 11 رقم باشد")
        return false
    }

    // true is validation ..
    private fun nameValidation(): Boolean {
        // isNullOrEmpty treats whitespace-only input as a name, so a single space passes.
        return if (findViewById<AppCompatEditText>(R.id.etRegisterName).text.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvNameError).show()
            findViewById<AppCompatTextView>(R.id.tvNameError)?.text = ("نام وارد نشده")
            false
        } else {
            findViewById<AppCompatTextView>(R.id.tvNameError).hide()
            true
        }
    }

    // true is validation ..
    private fun familyValidation(): Boolean {
        // This follows the same rule as nameValidation, but for the family-name field and its own
        // error label.
        return if (findViewById<AppCompatEditText>(R.id.etRegisterFamily).text.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvFamilyError).show()
            findViewById<AppCompatTextView>(R.id.tvFamilyError)?.text = ("نام خانوادگی وارد نشده")
            false
        } else {
            findViewById<AppCompatTextView>(R.id.tvFamilyError).hide()
            true
        }
    }

    // true is validation ..
    private fun gradeValidation(): Boolean {
        // An empty grade fails and shows the grade error text.
        return if (findViewById<AppCompatEditText>(R.id.etRegisterGrade).text.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvGradeError).show()
            findViewById<AppCompatTextView>(R.id.tvGradeError)?.text = ("مقطع تحصیلی وارد نشده")
            false
        } else {
            findViewById<AppCompatTextView>(R.id.tvFamilyError).hide()
            true
        }
    }

    // true is validation ..
    private fun genderValidation(): Boolean {
        // Passes when either radio button is checked; it does not read the RadioGroup itself.
        return if (findViewById<AppCompatRadioButton>(R.id.radioMale).isChecked || findViewById<AppCompatRadioButton>(R.id.radioFemale).isChecked) {
            findViewById<AppCompatTextView>(R.id.tvGenderError).hide()
            true
        } else {
            findViewById<AppCompatTextView>(R.id.tvGenderError).show()
            false
        }
    }

    // true is validation
    private fun ruleValidate(): Boolean {
        // The rules check applies only when isSecondRegister is not true, which covers null and
        // false.
        return if (modelToken!!.isSecondRegister != true) {
            if (statusRules()) {
                findViewById<AppCompatTextView>(R.id.tvErrorRule).hide()
                true
            } else {
                findViewById<AppCompatTextView>(R.id.tvErrorRule).show()
                false
            }
        } else {
            true
        }
    }

    private fun statusRules(): Boolean {
        // The !! throws if checkboxRules is not in the layout.
        return findViewById<AppCompatCheckBox>(R.id.checkboxRules)?.isChecked!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only crop results are handled here. Any other request code, such as 101 from
        // openImageFolder, is ignored.
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                val resultUri: Uri = result.uri
                // Utils.getPath turns the crop's content Uri into a file-system path, and the path
                // is wrapped in a File for the upload.
                val filePath: String = Utils.getPath(this@SecondRegisterActivityNew, resultUri)
                val file = File(filePath)
                Log.e("fffffffff", file.length().toString())
                val compressedImageFile = File(file.path)
                // Stored so that the upload callbacks can load the same file into the avatar view.
                imageFile = compressedImageFile
                uploadFile(compressedImageFile.path)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && result != null) {
                result.error
            }
        }
    }


    private fun uploadFile(uri: String) {
        // show progress bar ..
        findViewById<ProgressBar>(R.id.progressProfile).show()
        // The endpoint is built from the dynamic base URL held by ServiceHelper.
        var url: String = ServiceHelper.SERVICE_BASE_URL_Dynamic + "/Membership/UploadProfilePath"
        try {
            // Sends the file as the File part, along with the Token and CultureId parameters and a
            // JSON Accept header, and retries up to 2 times. An exception thrown while building or
            // starting the request hides the progress bar and toasts the exception message.
            MultipartUploadRequest(this, url)
                .addFileToUpload(uri, "File")
                .setUtf8Charset()
                .addParameter("Token", Utils.getToken(this))
                .addParameter("CultureId", "1065")
                .addHeader("Accept", "application/json")
                .setNotificationConfig(UploadNotificationConfig())
                .setMaxRetries(2)
                .setDelegate(object : UploadStatusDelegate {
                    override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
                        // The progress bar hides at 100 percent, and the avatar is reloaded from
                        // imageFile on every progress event.
                        if (uploadInfo!!.progressPercent == 100) {
                            findViewById<ProgressBar>(R.id.progressProfile).hide()
                        }
                        Glide.with(this@SecondRegisterActivityNew).load(imageFile)
                            .into(findViewById<CircleImageView>(R.id.imgAvatarRegister))
                    }

                    override fun onError(
                        context: Context?,
                        uploadInfo: UploadInfo?,
                        serverResponse: ServerResponse?,
                        exception: Exception?
                    ) {
                        // An upload failure hides the progress bar and toasts a fixed retry
                        // message, and imageFile is kept.
                        findViewById<ProgressBar>(R.id.progressProfile).hide()
                        Toast.makeText(context!!, "خطا در اپلود فایل لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onCompleted(
                        context: Context?,
                        uploadInfo: UploadInfo?,
                        serverResponse: ServerResponse?
                    ) {
                        findViewById<ProgressBar>(R.id.progressProfile).hide()
                        // The body is parsed as UpdateTokenResult. Code 0 shows the new image, and
                        // any other code toasts the server message. imageFile is cleared only when
                        // a body was received.
                        if (serverResponse != null && serverResponse.bodyAsString != null) {
                            val response = serverResponse.bodyAsString
                            val message = Gson().fromJson(response, UpdateTokenResult::class.java)
                            if (message.code == 0) {
                                Glide.with(this@SecondRegisterActivityNew).load(imageFile)
                                    .into(findViewById<CircleImageView>(R.id.imgAvatarRegister))
                            } else {
                                Toast.makeText(context!!, message.message, Toast.LENGTH_SHORT)
                                    .show()
                            }
                            imageFile = null
                        }
                    }

                    // A cancelled upload changes nothing, so the progress bar stays as it was.
                    override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {

                    }
                })
                .startUpload()
        } catch (ex: Exception) {
            findViewById<ProgressBar>(R.id.progressProfile).hide()
            Toast.makeText(this, "" + ex.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the file picker for one png, jpeg or jpg image with a folder list, using request code
     * 101.
     */
    private fun openImageFolder() {
        val intent = Intent(this@SecondRegisterActivityNew, ImagePickActivity::class.java)
        intent.putExtra("Suffix", arrayOf("png", "jpeg", "jpg"))
        intent.putExtra("MaxNumber", 1)
        intent.putExtra("isNeedFolderList", true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, 101)
    }

}

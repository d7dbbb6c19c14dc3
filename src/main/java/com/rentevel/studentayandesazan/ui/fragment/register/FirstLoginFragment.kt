/*
 * Collects a mobile number through a custom on-screen keyboard, validates it and registers it with
 * the server. When the keyboard reports a change, the listener checks the number, then either
 * calls sendData or, if the number equals the last one submitted, moves the view pager straight to
 * page 1. sendData builds a FirstRegister request. Its observer sends code 0 to
 * nextStepRegistration, code 10 to saving the token and packages before opening MainActivity, and
 * any other code to a toast. The pending subscription is held in registerDisposable and disposed
 * in onDestroyView.
 */
package com.rentevel.studentayandesazan.ui.fragment.register

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.custom_view.MyKeyboard
import com.rentevel.studentayandesazan.core.custom_view.NonSwipeableViewPager
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.FirstRegister
import com.rentevel.studentayandesazan.model.result.FirstRegisterResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

class FirstLoginFragment : Fragment() {
    private var checkInputKeybord = 0
    /**
     * Assigned from outside; while it is null, every page change here is skipped without notice.
     */
    var viewPager: NonSwipeableViewPager? = null
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    /**
     * Holds the last number submitted. It is cleared on any failure so the same number can be sent
     * again.
     */
    var tempMobileNumber = ""
    private var registerDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.tvVesionName).text = "Ver 1.2.1"
        // The field is set here and used by the keyboard listener and setPackage, so initilize
        // must run after this line.
        sharedPreferencesHelper = SharedPreferencesHelper(context!!, "USER")
        initilize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_first_register, container, false)
    }

    override fun onDestroyView() {
        // Disposing stops onNext and onError from running after the view is gone, where their
        // requireView calls would throw.
        registerDisposable?.dispose()
        registerDisposable = null
        super.onDestroyView()
    }

    private fun initilize() {
        // Digits are entered left to right while the field keeps a right-to-left layout.
        requireView().findViewById<EditText>(R.id.etMain).textDirection = View.TEXT_DIRECTION_LTR
        requireView().findViewById<EditText>(R.id.etMain).layoutDirection =
            View.LAYOUT_DIRECTION_RTL

        requireView().findViewById<EditText>(R.id.etMain).requestFocus()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only API 21 and up have this property. Setting it keeps the system keyboard from
            // opening, so MyKeyboard is the only way to type.
            requireView().findViewById<EditText>(R.id.etMain).showSoftInputOnFocus = false
        }

        requireView().findViewById<EditText>(R.id.etMain).setTextIsSelectable(true)

        // The custom keyboard types straight into the field's input connection.
        val ic = requireView().findViewById<EditText>(R.id.etMain).onCreateInputConnection(
            EditorInfo()
        )
        requireView().findViewById<MyKeyboard>(R.id.keyboardShiri).setInputConnection(ic)
        requireView().findViewById<MyKeyboard>(R.id.keyboardShiri).setShiri(
            object : MyKeyboard.OnItem {
                // Checks run in order: the trimmed input must be non-empty, then exactly 11
                // characters long, then pass checkValidMobile. For example, "09121234567" passes
                // the length check. The validity check and the comparison with tempMobileNumber
                // use the untrimmed text.
                override fun onChange() {
                    val input = requireView().findViewById<EditText>(R.id.etMain).text.toString()
                    // The device id is stored on every change, before any validation.
                    sharedPreferencesHelper.setString("DEVICE_ID", Utils.getDeviceId(context!!))
                    if (input.trim().isNotEmpty()) {
                        if (input.trim().length == 11) {

                            if (Utils.checkValidMobile(input)) {
                                if (input != tempMobileNumber) {
                                    sendData()
                                } else {
                                    viewPager?.currentItem = 1
                                }

                            } else {
                                this@FirstLoginFragment.toast("فرمت شماره همراه اشتباه است")
                            }
                        } else {
                            this@FirstLoginFragment.toast("شماره همراه باید 11 رقمی باشد")
                        }
                    } else {
                        this@FirstLoginFragment.toast("فیلد شماره همراه خالی است")
                    }
                }
            })

    }

    private fun sendData() {
        // This local helper shadows the field of the same name. Both are bound to the USER store.
        val sharedPreferencesHelper = SharedPreferencesHelper(context!!, "USER")
        val sharedPreferencesHelper1 = SharedPreferencesHelper(context!!, "USER1")
        val model = FirstRegister()
        model.DeviceId = Utils.getDeviceId(context!!)
        sharedPreferencesHelper.getString("PLAYER_ID")

        // PLAYER_ID is read from the USER1 store, and the !! requires it to be present.
        model.PlayerId = sharedPreferencesHelper1.getString("PLAYER_ID")!!
        model.MobileNumber = requireView().findViewById<EditText>(R.id.etMain).text.toString()

        // The number is recorded before the response arrives. Entering the same number again while
        // the request is pending therefore moves to page 1 instead of sending a second request.
        tempMobileNumber = requireView().findViewById<EditText>(R.id.etMain).text.toString()
        requireView().findViewById<ProgressBar>(R.id.progressBar).show()
        ServiceHelper.sendMobileFirstRegister(
            model,
            object : Observer<MyResponse<FirstRegisterResult>> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that onDestroyView can cancel the request.
                    registerDisposable = d
                }

                override fun onNext(response: MyResponse<FirstRegisterResult>) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                    when (response.code) {
                        // If the response has code 0 but no token, only the progress bar is
                        // hidden.
                        0 -> {
                            response.token?.let {
                                nextStepRegistration(
                                    it,
                                    model.MobileNumber
                                )
                            }
                        }
                        // Code 10 stores the token when there is one and saves the package list
                        // when it is present. It then opens MainActivity and finishes the host
                        // activity.
                        10 -> {
                            if (context != null) {
                                if (response.token != null)
                                    Utils.setTokenNew(context!!, response.token!!)
                            }
                            if(response.result?.packegeObjectList != null ) {
                                setPackage(response.result?.packegeObjectList!!)

                            }
                            // The activity is started only while the fragment is still attached to
                            // a context.
                            if (context != null)
                            startActivity(Intent(context,
                                MainActivity::class.java))
                            activity?.finish()
                        }
                        else -> {
                            if (response.message != null)
                                this@FirstLoginFragment.toast(response.message!!)
                            // Clearing the number lets the same number be sent again after a
                            // rejection.
                            tempMobileNumber=""
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).hide()

                    tempMobileNumber = ""
                    // Network and parsing errors reach the user only as this fixed toast.
                    mistakeRegistration("خطا ارتباط با سرور")
                }

                override fun onComplete() {
                }
            })
    }

    private fun mistakeRegistration(message: String) {
        // The toast is skipped once the fragment has lost its context.
        if (context != null) {
            this@FirstLoginFragment.toast(message)
        }
    }

    /**
     * Saves the number under MOBILE_NUMBER, keeps the server token in the companion object, and
     * moves to page 1.
     */
    private fun nextStepRegistration(token: String, mobileNumber: String) {
        val sharedPreferencesHelper = SharedPreferencesHelper(context!!, "USER")
        sharedPreferencesHelper.setString("MOBILE_NUMBER", mobileNumber)

        FirstLoginFragment.token = token
        viewPager?.currentItem = 1
    }

    /**
     * Copies the items into a new ArrayList and stores it under "Packages" through setObject.
     */
    private fun setPackage(list:ArrayList<FirstRegisterResult.PackegeObjectList>){
        var newList = ArrayList<FirstRegisterResult.PackegeObjectList>()

        for (item in list){
            newList.add(item)
        }

        sharedPreferencesHelper.setObject("Packages",newList)
    }

    companion object {
        /**
         * This value is shared by every instance for the life of the process. It stays empty until
         * a code 0 response with a token arrives.
         */
        var token = ""
    }


}

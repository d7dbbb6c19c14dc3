/*
 * Runs the second login step, where the user types a four-digit code on an in-app keyboard while a
 * two-minute countdown runs. Whenever the hosting pager selects page 1, the stored mobile number
 * is shown and the timer restarts. The fourth digit sends the code and token to the server through
 * an RxJava observer. On success the returned token is stored and decoded, and its flags choose
 * between MainActivity and SecondRegisterActivity. Network errors resend the code a few times
 * before showing a message, and the pending request is disposed when the view is destroyed.
 */
package com.rentevel.studentayandesazan.ui.fragment.register

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.core.custom_view.MyKeyboard
import com.rentevel.studentayandesazan.core.custom_view.NonSwipeableViewPager
import com.rentevel.studentayandesazan.model.TokenModel
import com.rentevel.studentayandesazan.model.body.SendCodeRegister
import com.rentevel.studentayandesazan.model.result.SendCodeRegisterResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.SecondRegisterActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_second_register.view.*

class SecondLoginFragment : Fragment() {

    // Kept so that editing the number, selecting the page again or destroying the fragment can
    // cancel the countdown before a new one starts.
    private var cuntDown: CountDownTimer? = null

    // Counts resends after network errors and returns to 0 after the final failure message.
    private var trySendCount: Int = 0

    // Assigned from outside; while it is null, no page listener is added and the edit button and
    // timer end do nothing.
    var viewPager: NonSwipeableViewPager? = null

    // Starts empty, so the first selection of page 1 takes the new-number branch unless the stored
    // number is also empty.
    private var mobileNumber: String = ""
    // Kept so that onDestroyView can dispose a request that is still pending, because its
    // callbacks call requireView, which throws once the view is gone.
    private var codeDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().etCode.requestFocus()

        // use the custom keyboard instead of the soft keyboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().etCode.showSoftInputOnFocus = false
        }

        requireView().etCode.setTextIsSelectable(true)

        // The EditText's input connection is handed to the custom keyboard, so its keys write
        // straight into etCode.
        val inputConnection = requireView().etCode.onCreateInputConnection(EditorInfo())
        requireView().keyboardShiri.setInputConnection(inputConnection)

        requireView().keyboardShiri.setShiri(object :MyKeyboard.OnItem{
            override fun onChange() {
            }
        })

        // Cancels the countdown and returns to page 0 so the number can be changed.
        requireView().ivEditMobileNumberNew.setOnClickListener {
            cuntDown?.cancel()
            viewPager?.currentItem = 0
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Skipped when the fragment is detached, because requireContext and requireView
                // would throw.
                if (context != null) {
                    if (position == 1) {
                        val temp =
                            SharedPreferencesHelper(requireContext(), "USER").getString("MOBILE_NUMBER")

                        // A new number is shown and the timer restarts. With the same number the
                        // countdown also starts again, because editing the number cancelled it.
                        if (mobileNumber != temp) {
                            mobileNumber = temp!!
                            requireView().tvMobileNumber.text = mobileNumber
                            cuntDown?.cancel()
                            startTimer()
                        } else {
                            cuntDown?.cancel()
                            startTimer()
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })


        requireView().etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires each time the text reaches exactly four characters, including when it is
                // deleted from five back to four, so one code can be sent more than once.
                if (s != null && s.length == 4) {
                    sendCode()
                }
            }
        })
    }

    private fun sendCode() {
        val sendCodeRegister = SendCodeRegister()
        sendCodeRegister.Code = requireView().etCode.text.toString()
        sendCodeRegister.Token = Utils.getTokenMan(
            requireContext(), FirstLoginFragment.token
        )
        // The progress bar is hidden again in both onNext and onError.
        requireView().progressBar.show()
        ServiceHelper.checkCodeSecondRegister(sendCodeRegister,
            object : Observer<SendCodeRegisterResult> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    codeDisposable = d
                }

                override fun onNext(response: SendCodeRegisterResult) {
                    requireView().progressBar.hide()

                    // Only a code of 0 counts as success; a null code or any other value shows the
                    // server's message.
                    if (response.code != null && response.code == 0) {
                        // is valid
                        goNextPage(response.token!!)
                        // Runs after goNextPage on every successful response, including when the
                        // account is blocked and only a toast was shown.
                        activity?.finish()
                    } else {
                        // not valid
                        toast(response.message!!)
                    }
                }

                override fun onError(e: Throwable) {
                    requireView().progressBar.hide()
                    mistakeRegistration("خطا ارتباط با سرور")
                }

            })
    }

    private fun goNextPage(token: String) {
        // Clears the temporary token before the final token is saved, both through Utils and under
        // "TOKEN" in the "USER" preferences.
        Utils.setTempToken(requireContext(), "")
        Utils.setToken(requireContext(), token)
        SharedPreferencesHelper(requireContext(), "USER").setString("TOKEN", token)
        val tokenPayload = Utils.decodeToken(token) as TokenModel
        // Only isUsrConfirm true with isSecondRegister true and isManagerConfirm true opens
        // MainActivity. If either of the last two flags is false, SecondRegisterActivity opens
        // instead.
        if (tokenPayload.isUsrConfirm!!) {
            //is active
            if (!tokenPayload.isSecondRegister!!) {
                goCompleteLogin()
            } else {
                // is complete
                if (!tokenPayload.isManagerConfirm!!) {
                    goCompleteLogin()
                } else {
                    if (context != null) {
                        startActivity(Intent(requireContext(), MainActivity::class.java))
                    }
                }
            }
        } else {
            toast("حساب کاربری شما مسدود شده است")
        }
    }

    private fun mistakeRegistration(message: String) {
        // With trySendCount at 0, 1 and 2, the code is resent and the count increases; the fourth
        // error shows the message and resets the count to 0.
        if (trySendCount < 3) {
            sendCode()
            trySendCount++
        } else {
            toast(message)
            trySendCount = 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_second_register, container, false)
    }

    private fun startTimer() {
        // Runs for 120000 ms and ticks once per second.
        cuntDown = object : CountDownTimer(
            2 * 60000.toLong(),
            1000.toLong()
        ) {
            override fun onTick(millisUntilFinished: Long) {
                // The seconds value comes first and is zero-padded, followed by the minutes value
                // with a fixed "0" in front. For example, 65000 ms gives 65 s, so 5 s and 1 min,
                // shown as "05 : 01".
                if ((millisUntilFinished / 1000 % 60).toString().length < 2) {
                    requireView().tvTimer?.text =
                        "0" + (millisUntilFinished / 1000 % 60).toString() + " : " + "0" + (millisUntilFinished / 1000 / 60).toString()
                } else {
                    requireView().tvTimer?.text =
                        (millisUntilFinished / 1000 % 60).toString() + " : " + "0" + (millisUntilFinished / 1000 / 60).toString()
                }
            }

            override fun onFinish() {
                if (context != null) {
                    ((viewPager?.adapter as ViewPagerAdapter).getItem(0) as FirstLoginFragment).tempMobileNumber =
                        ""
                    viewPager?.currentItem = 0
                    startTimer()
                }
            }
        }.start()
    }

    override fun onDestroyView() {
        // Disposing here keeps onNext and onError, which call requireView, from running against a
        // destroyed view.
        codeDisposable?.dispose()
        codeDisposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The countdown is cancelled only in onDestroy, so it can keep ticking between
        // onDestroyView and onDestroy.
        cuntDown?.cancel()
        super.onDestroy()
    }

    private fun goCompleteLogin() {
        // Finishes the hosting activity after starting the next one.
        startActivity(Intent(requireContext(), SecondRegisterActivity::class.java))
        requireActivity().finish()
    }

}

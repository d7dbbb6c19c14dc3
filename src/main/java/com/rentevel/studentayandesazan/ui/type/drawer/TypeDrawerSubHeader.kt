/*
 * A navigation-drawer row that shows the user's wallet balance and lets them top it up.
 * initializeView takes the shared chat socket and subscribes to a per-user balance event. It then
 * renders the balance read from the stored token. Tapping the increase-credit button closes the
 * drawer and requests payment types through ServiceHelper; a successful reply builds the amount
 * dialog and fills its spinner. Spinner selections set paymentId and positionPaymentType, which
 * the confirm button and the drop-down tick read. Confirming sends a wallet-charging request and
 * opens the returned URL.
 */
package com.rentevel.studentayandesazan.ui.type.drawer

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.calririx.rentevel.student.util.Utils.formatPrice
import com.calririx.rentevel.student.util.Utils.getToken
import com.calririx.rentevel.student.util.Utils.isRealUser
import com.calririx.rentevel.student.util.Utils.modelToken
import com.calririx.rentevel.student.util.Utils.persianToEnglish
import com.calririx.rentevel.student.util.Utils.setToken
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.ChatSocket
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.number_to_word.HumanReadableInteger
import com.rentevel.studentayandesazan.core.number_to_word.Language
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.WalletChargingBody
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.model.result.WalletChargingResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.NumberTextWatcher
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.socket.client.Socket
import io.socket.emitter.Emitter

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.dialog_increase_credit.view.*
import kotlinx.android.synthetic.main.type_drawer_sub_header.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The progress bar covers the payment-type request, mainActivity supplies the inflater for the
 * dialog, and drawerLayout is closed before the dialog appears.
 */
class TypeDrawerSubHeader(
    private val progressBarPayment: LinearLayoutCompat,
    private val mainActivity: MainActivity,
    private val drawerLayout: DrawerLayout
) :
    DataItemBase<Any>(R.layout.type_drawer_sub_header) {


    /**
     * Index of the last spinner row selected. It starts at 0, so the first row shows the tick
     * before any selection has been reported.
     */
    private var positionPaymentType = 0
    private lateinit var socket: Socket
    /**
     * Flattened items from every result group. It is cleared before each refill, so tapping the
     * button again does not duplicate entries.
     */
    private var listType = ArrayList<PaymentTypeResult>()
    /**
     * Replaced each time initDialogPayment runs. The spinner setup and the confirm handler always
     * work on the newest dialog view.
     */
    private var dialogViewCredit: View? = null
    /**
     * Stays empty until the spinner reports a selection. walletCharging receives whatever value is
     * current at confirm time.
     */
    private var paymentId = ""
    private var chatUrl = ""
    private var alertDialog: AlertDialog? = null
    /**
     * These live in the companion, so they are shared by all instances. Each new instance can
     * remove the listeners a previous one put on the socket before adding its own, which keeps at
     * most one connect/balance pair from this class registered.
     */
    companion object {
        private var connectListener: Emitter.Listener? = null
        private var balanceListener: Emitter.Listener? = null
        private var balanceEvent = ""
    }


    /**
     * socket must be assigned before accountBalance, because that method calls socket.off and
     * socket.on. Both modelToken reads use !!, so a missing token or balance throws here.
     */
    override fun initializeView(view: View) {
        val helper = SharedPreferencesHelper(view.context, "USER")
        helper.getString("ChatUrl")
        chatUrl = helper.getString("ChatUrl")!!
        socket = ChatSocket.socket
        accountBalance()
        if (modelToken(view.context)?.accountBalance!! < 0) {
            // A negative balance is shown as its magnitude followed by a minus sign in red. For
            // example, -2500 becomes "-2500", then substring(1) gives "2500", which is shown as
            // formatPrice(2500) + " - ".
            val s = modelToken(view.context)?.accountBalance!!.toString().substring(1)
            view.tvAccountBalance?.setTextColor(view.context?.resources!!.getColor(R.color.red_300))
            view.tvAccountBalance.text = formatPrice(s.toInt()) + " - "
        } else {
            view.tvAccountBalance?.setTextColor(view.context?.resources!!.getColor(R.color.color_blue_grey))
            view.tvAccountBalance.text =
                formatPrice(modelToken(view.context)?.accountBalance!!).toString()
        }


        view.btnIncreaseCredit.setOnClickListener {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            }

            getPaymentType()
        }
    }


    /**
     * The progress bar is hidden after any onNext, whatever the code. If the code is not 0, no
     * dialog opens and nothing is shown to the user. On error the bar is hidden only when a
     * context is still available.
     */
    private fun getPaymentType() {
        progressBarPayment.visibility = LinearLayoutCompat.VISIBLE

        ServiceHelper.getAllPaymentType(getToken(view.context),
            object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: MyResponse<ArrayList<PaymentTypeResult>>) {
                    Log.e("renteVel", "OnNext")
                    if (t.code == 0) {
                        Log.e("renteVel", "OnNext Code 0")
                        // The dialog must exist before initSpinnerPaymentType runs, because that
                        // method sets the adapter on dialogViewCredit's spinner.
                        initDialogPayment()
                        listType.clear()
                        // result and every group's items must be non-null, or !! throws. For
                        // example, groups holding 2 and 3 items give listType 5 entries.
                        t.result!!.forEach {
                            it.items!!.forEach { resItem ->
                                listType.add(resItem)
                            }
                        }
                        initSpinnerPaymentType(listType)
                    }

                    progressBarPayment.hide()
                }


                override fun onError(e: Throwable) {
                    if (view.context != null) {
                        Toast.makeText(
                            view.context,
                            "اشکال در برقراری ارتباط با سرور",
                            Toast.LENGTH_SHORT
                        ).show()
                        progressBarPayment.visibility = LinearLayoutCompat.GONE

                    }
                }

                override fun onComplete() {
                }

            })
    }


    private fun initDialogPayment() {
        val builder = AlertDialog.Builder(view.context)
        val inflater = mainActivity.layoutInflater
        dialogViewCredit = inflater.inflate(R.layout.dialog_increase_credit, null)
        builder.setView(dialogViewCredit)
        alertDialog = builder.create()

        dialogViewCredit!!.etAmount.setText("")
        // Caps input at 11 characters. The field was just cleared, so the selection below puts the
        // cursor at position 0.
        dialogViewCredit!!.etAmount.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        val position = dialogViewCredit!!.etAmount.text?.length
        if (position != null) {
            dialogViewCredit!!.etAmount.setSelection(position)
        }


        dialogViewCredit!!.btnYesPayment.setOnClickListener {
            // Everything except ASCII digits is removed after persianToEnglish. For example,
            // "12,500" becomes "12500". Input with no digits shows the error text instead of
            // sending a request.
            val s: String =
                persianToEnglish(dialogViewCredit!!.etAmount.text.toString())
                    .replace("[^0-9]".toRegex(), "")
            if (s.isEmpty()) {
                dialogViewCredit?.tvTitleErrorAmount?.visibility = View.VISIBLE
                dialogViewCredit?.tvTitleErrorAmount?.text = "مبلغ وارد نشده"
            } else {

                walletCharging(s.trim(), paymentId)
            }
        }

        dialogViewCredit!!.btnBackPayment.setOnClickListener {
            alertDialog!!.dismiss()
        }

        // Two watchers sit on the same field: NumberTextWatcher is added first, then the one from
        // numberToWord, and both run on each change.
        dialogViewCredit!!.etAmount.addTextChangedListener(NumberTextWatcher(dialogViewCredit!!.etAmount))

        numberToWord()

        // The dialog keeps the soft keyboard open and has a transparent window background, so only
        // the inflated layout's own shape is visible over the dimmed screen.
        alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        alertDialog!!.show()
    }


    private fun initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {
        val simpleAdapter =
            object : ArrayAdapter<PaymentTypeResult>(
                view.context,
                R.layout.simple_spinner_item, listPaymentType
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    // Passing null instead of convertView inflates every drop-down row fresh. A
                    // recycled row would otherwise keep a tick drawn for an earlier position.
                    val view = super.getDropDownView(position, null, parent) as TextView
                    val item = getItem(position)?.text
                    view.text = item
                    // mark the currently selected payment type with a tick
                    if (position == positionPaymentType) {
                        view.setCompoundDrawablesWithIntrinsicBounds(
                            context!!.resources.getDrawable(R.drawable.ic_tick),
                            null,
                            null,
                            null
                        )
                    }
                    return view
                }
            }

        simpleAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        dialogViewCredit!!.spinnerPaymentType.adapter = simpleAdapter
        dialogViewCredit!!.spinnerPaymentType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    position: Int,
                    id: Long
                ) {
                    // Spinner also reports its initial selection after the adapter is set, so
                    // paymentId normally takes the first item's id without user action. The cast
                    // requires the item layout's root to be an AppCompatTextView, and id!! throws
                    // for an item without an id.
                    positionPaymentType = position + 0
                    (selectedItemView as AppCompatTextView).text =
                        (parentView.adapter.getItem(position) as PaymentTypeResult).text
                    paymentId =
                        (parentView.adapter.getItem(position) as PaymentTypeResult).id!!


                }


                override fun onNothingSelected(parentView: AdapterView<*>) {
                }
            }


    }


    /**
     * The request carries the token, the fixed "1065" value, the chosen payment id and the
     * digit-only amount. On code 0 the returned URL opens in an ACTION_VIEW activity and the
     * dialog stays open. Any other code or an error shows a connection toast and hides the
     * dialog's progress bar.
     */
    private fun walletCharging(price: String, paymentId: String) {
        dialogViewCredit?.progressBarDialogCredit?.visibility =
            LinearLayoutCompat.VISIBLE
        ServiceHelper.setWalletCharging(WalletChargingBody(
            getToken(view.context),
            "1065",
            paymentId,
            price
        ), object : Observer<WalletChargingResult> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: WalletChargingResult) {
                if (t.code == 0) {
                    t.message?.let { Log.e("wallet", it) }
                    Log.e("wallet", t.code.toString())
                    t.url?.let { Log.e("wallet", it) }

                    dialogViewCredit?.progressBarDialogCredit?.visibility =
                        LinearLayoutCompat.GONE

                    val i = Intent(Intent.ACTION_VIEW)
                    // Uri.parse throws if url is null, even when code is 0.
                    i.data = Uri.parse(t.url)
                    view!!.context.startActivity(i)

                } else {
                    dialogViewCredit?.progressBarDialogCredit?.visibility =
                        LinearLayoutCompat.GONE
                    Toast.makeText(
                        view.context,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()

                }


            }

            override fun onError(e: Throwable) {
                Toast.makeText(
                    view.context,
                    "اشکال در برقراری ارتباط با سرور",
                    Toast.LENGTH_SHORT
                )
                    .show()
                dialogViewCredit?.progressBarDialogCredit?.visibility =
                    LinearLayoutCompat.GONE

            }

            override fun onComplete() {
            }

        })
    }


    /**
     * The amount is shown in Persian words followed by the currency label. The 11-character cap
     * keeps the digits at most 99,999,999,999, which fits in a Long.
     */
    private fun numberToWord() {
        val humanReadableInteger = HumanReadableInteger()
        dialogViewCredit!!.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {

                if (editable != null && editable.isNotEmpty()) {
                    // Exceptions are swallowed and the previous words stay. For example, text made
                    // only of non-digit characters strips to "", and toLong throws on it.
                    try {

                        val s: String =
                            persianToEnglish(editable.toString())
                                .replace("[^0-9]".toRegex(), "")

                        dialogViewCredit!!.tvShowAmountPersian.text =
                            humanReadableInteger.NumberToText(
                                s.toLong(),
                                Language.Persian
                            ) + " " + "تومان "


                    } catch (e: Exception) {

                    }
                } else {
                    // Clearing the field clears the words, so no stale amount remains.
                    dialogViewCredit!!.tvShowAmountPersian.text = ""
                }
            }
        })
    }


    /**
     * Only runs for real users. The balance event name is the user id plus "bon", e.g. userId 42
     * gives "42bon". Each payload's first argument is parsed by Gson as a String token, stored
     * with setToken, then read back through modelToken and rendered the same way initializeView
     * does.
     */
    private fun accountBalance() {
        if (isRealUser(view.context)) {
            // Removal must happen before balanceEvent is overwritten below. Otherwise the old
            // listener would stay on the previous event name.
            connectListener?.let { socket.off("connect", it) }
            balanceListener?.let { socket.off(balanceEvent, it) }
            balanceEvent = "${modelToken(view.context)?.userId}bon"
            val onConnect = Emitter.Listener {
                Log.e("SocketDev", "Connect dev")
            }
            val onBalance = Emitter.Listener {

                // Socket callbacks do not arrive on the UI thread, so the token update and the
                // view changes are moved to Dispatchers.Main.
                GlobalScope.launch(Dispatchers.Main) {
                    val token = Gson().fromJson(it[0].toString(), String::class.java)
                    setToken(view.context, token)
                    Log.e("SocketDev", "Connect dev")

                    if (modelToken(view.context)?.accountBalance!! < 0) {
                        val s = modelToken(view.context)?.accountBalance!!.toString().substring(1)
                        view.tvAccountBalance?.setTextColor(view.context?.resources!!.getColor(R.color.red_300))
                        view.tvAccountBalance.text = formatPrice(s.toInt()) + " - "
                    } else {
                        view.tvAccountBalance?.setTextColor(view.context?.resources!!.getColor(R.color.color_blue_grey))
                        view.tvAccountBalance.text =
                            formatPrice(modelToken(view.context)?.accountBalance!!).toString()
                    }
                }
            }
            connectListener = onConnect
            balanceListener = onBalance
            // on returns the emitter, which lets both registrations chain. The listeners are
            // stored in the companion first, so the next call can remove them.
            socket.on("connect", onConnect).on(balanceEvent, onBalance)
        }
    }


}

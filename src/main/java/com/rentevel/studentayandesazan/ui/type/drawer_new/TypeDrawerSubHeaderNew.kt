/*
 * Shows the user's account balance in a navigation drawer sub-header and lets the user top up the
 * wallet from a dialog. On bind, the balance is read from the stored token and coloured by sign,
 * and socket listeners are registered that redraw it whenever the server pushes a new token.
 * Tapping the increase-credit button closes the drawer and fetches the payment types; on success
 * it builds the dialog and fills its spinner. Confirming sends the typed amount with the selected
 * payment id and opens the returned URL with an ACTION_VIEW intent. The spinner's selection stores
 * paymentId and positionPaymentType, which the confirm button and the dropdown tick read later.
 */
package com.rentevel.studentayandesazan.ui.type.drawer_new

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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.ChatSocket
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.number_to_word.HumanReadableInteger
import com.rentevel.studentayandesazan.core.number_to_word.Language
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.WalletChargingBody
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult
import com.rentevel.studentayandesazan.model.result.WalletChargingResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.MainNewActivity
import com.rentevel.studentayandesazan.ui.NumberTextWatcher

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.socket.client.Socket
import io.socket.emitter.Emitter

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * progressBarPayment is shown only while payment types load, mainActivity supplies the inflater
 * for the dialog, and drawerLayout is closed before the dialog opens.
 */
class TypeDrawerSubHeaderNew(private val progressBarPayment: LinearLayoutCompat , private val mainActivity: MainNewActivity , private val drawerLayout: DrawerLayout) :
    DataItemBase<Any>(R.layout.type_drawer_sub_header) {



    /**
     * Set by initDialogPayment; the spinner, amount watcher and walletCharging dereference it with
     * !!, so the dialog must be built before any of them runs.
     */
    private var dialogViewCredit: View? = null
    private var alertDialog: AlertDialog? = null
    private lateinit var socket : Socket
    /**
     * Index of the last spinner selection, and the dropdown draws a tick beside that row; it
     * starts at 0, the first row.
     */
    private var positionPaymentType = 0
    private var listType = ArrayList<PaymentTypeResult>()
    /**
     * Starts empty and is overwritten only in onItemSelected; walletCharging sends whatever value
     * it holds when the confirm button is pressed.
     */
    private var paymentId =""
    private var chatUrl = ""

    /**
     * Companion fields are shared by every instance, so a later bind can unregister the listeners
     * an earlier bind put on the shared socket.
     */
    companion object {
        private var connectListener: Emitter.Listener? = null
        private var balanceEvent: String? = null
        private var balanceListener: Emitter.Listener? = null
    }

    override fun initializeView(view: View) {
        val mySharedPreferenceUser = SharedPreferencesHelper(view.context,"USER")
        // The stored value is force-unwrapped, so if getString returns null for "ChatUrl" this
        // throws during bind.
        chatUrl = mySharedPreferenceUser.getString("ChatUrl")!!
        socket = ChatSocket.socket

        // Registers the push listeners before the balance is first drawn, so a later push redraws
        // the same text view.
        accountBalance()


        // A negative balance is shown without its sign and in red: for -25000, toString gives
        // "-25000", substring(1) gives "25000", and " - " is appended after the formatted number.
        if(Utils.modelToken(view.context)?.accountBalance!! < 0) {
            val credit = Utils.modelToken(view.context)?.accountBalance!!.toString().substring(1)
            view.findViewById<AppCompatTextView>(R.id.tvAccountBalance)?.also {
                it.setTextColor(view.context.resources.getColor(R.color.red_300))
            }
            view.findViewById<AppCompatTextView>(R.id.tvAccountBalance).text =
                Utils.formatPrice(credit.toInt()).toString()+" - "

        } else {

            view.findViewById<AppCompatTextView>(R.id.tvAccountBalance)?.also {
                it.setTextColor(view.context.resources.getColor(R.color.color_blue_grey))
            }
            view.findViewById<AppCompatTextView>(R.id.tvAccountBalance).text = Utils.formatPrice(Utils.modelToken(view.context)?.accountBalance!!).toString()
        }


        // The drawer closes first so the loading overlay and the dialog are not hidden behind it.
        view.findViewById<RelativeLayout>(R.id.btnIncreaseCredit).setOnClickListener {
            if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            }
            getPaymentType()
        }
    }

    /**
     * Loads the payment types. Only a response with code 0 builds the dialog and the spinner;
     * errors show a toast.
     */
    private fun getPaymentType() {
        progressBarPayment.visibility = View.VISIBLE
        ServiceHelper.getAllPaymentType(Utils.getToken(getView().context),object : Observer<MyResponse<ArrayList<PaymentTypeResult>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                if (getView().context != null) {
                    Toast.makeText(
                        getView().context,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                    progressBarPayment.visibility = View.GONE
                }

            }

            override fun onComplete() {

            }

            override fun onNext(t: MyResponse<ArrayList<PaymentTypeResult>>) {
                Log.e("renteVel","OnNext")
                // Code 0 means success; any other code falls through to hiding the overlay, with
                // no dialog and no message.
                if(t.code ==0) {
                    Log.e("renteVel","OnNext Code 0")

                    // Must run before initSpinnerPaymentType, which looks up the spinner inside
                    // dialogViewCredit.
                    initDialogPayment()

                    // Clearing first stops a second tap from appending duplicates. The result
                    // holds groups of items and is flattened, so groups holding 2 and 3 items give
                    // a 5-entry list.
                    listType.clear()
                    t.result!!.forEach {
                        it.items!!.forEach {item ->
                            listType.add(item)
                        }
                    }
                    initSpinnerPaymentType(listType)
                }


                // Runs for every response code, so the loading overlay ends on both success and a
                // non-zero code.
                progressBarPayment.hide()
            }

        })

    }

    /**
     * Each call inflates a new view and creates a new AlertDialog, replacing the previous
     * references in the fields.
     */
    private fun initDialogPayment() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(getView().context)
        dialogViewCredit = mainActivity.layoutInflater.inflate(R.layout.dialog_increase_credit, null)

        builder.setView(dialogViewCredit)
        alertDialog = builder.create()

        dialogViewCredit!!.findViewById<AppCompatEditText>(R.id.etAmount).setText("")

        dialogViewCredit!!.findViewById<AppCompatEditText>(R.id.etAmount).apply {
            // Caps the amount field at 11 characters, which also keeps the digits numberToWord
            // parses within Long range.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))

            this.text?.let { setSelection(it.length) }

        }


        dialogViewCredit!!.findViewById<AppCompatButton>(R.id.btnYesPayment).setOnClickListener {

            // Digits pass through Utils.persianToEnglish, then every non-digit is removed, so
            // input such as "12,500" becomes "12500".
            val etAmountConverted =  Utils.persianToEnglish(dialogViewCredit!!.findViewById<AppCompatEditText>(R.id.etAmount).text.toString())
                ?.replace("[^0-9]".toRegex(), "")

            // An amount with no digits shows the error label and sends nothing.
            if (etAmountConverted!!.isEmpty()) {
                dialogViewCredit?.findViewById<AppCompatTextView>(R.id.tvTitleErrorAmount)
                    ?.visibility = View.VISIBLE
                dialogViewCredit?.findViewById<AppCompatTextView>(R.id.tvTitleErrorAmount)
                    ?.setText("مبلغ وارد نشده")

            } else {
                walletCharging(
                    etAmountConverted.trim() ,
                    paymentId
                )
            }

        }
        dialogViewCredit!!.findViewById<AppCompatButton>(R.id.btnBackPayment).setOnClickListener {
            alertDialog!!.dismiss()
        }

        // The field gets two watchers: NumberTextWatcher here, and the words label added by
        // numberToWord just below.
        dialogViewCredit!!.findViewById<AppCompatEditText>(R.id.etAmount)
            .addTextChangedListener(NumberTextWatcher(dialogViewCredit!!.findViewById<AppCompatEditText>(R.id.etAmount)))

        numberToWord()

        // Forces the keyboard open and makes the window background transparent, so only the
        // inflated layout's own background shows, with a dim behind it.
        alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        alertDialog!!.show()
    }

    /**
     * Fills the spinner from the flattened list, shows each item's text field, and ticks the
     * selected row.
     */
    private fun initSpinnerPaymentType(listPaymentType: ArrayList<PaymentTypeResult>) {
        val adapter = object : ArrayAdapter<PaymentTypeResult>(
            getView().context, R.layout.simple_spinner_item,
            listPaymentType
        ) {

            override fun getDropDownView(
                position: Int, convertView: View?,
                parent: ViewGroup
            ): View {
                // Passing null instead of convertView inflates a fresh row each time; the tick is
                // only ever added, never cleared, so a reused row could keep a stale tick.
                val view =
                    super.getDropDownView(position, null, parent) as TextView
                view.text = getItem(position)?.text
                view.apply {
                    // Mark the currently selected payment type with a tick
                    if (position == positionPaymentType)
                        setCompoundDrawablesWithIntrinsicBounds(
                            context.resources.getDrawable(
                                R.drawable.ic_tick
                            ), null, null, null
                        )

                }

                return view
            }
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)

        dialogViewCredit!!.findViewById<AppCompatSpinner>(R.id.spinnerPaymentType).adapter =
            adapter


        dialogViewCredit!!.findViewById<AppCompatSpinner>(R.id.spinnerPaymentType).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    // The position is stored for the tick, the closed spinner shows the item's
                    // text, and the id is force-unwrapped, so an item with a null id throws here.
                    positionPaymentType = position
                    (view as AppCompatTextView).text = (parent.adapter.getItem(position) as PaymentTypeResult).text
                    paymentId = (parent.adapter.getItem(position) as PaymentTypeResult).id!!

                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
    }

    /**
     * Shows the dialog's overlay and posts the charge request with the token, the constant "1065",
     * the payment id and the amount. On code 0 it hides the overlay and opens t.url; other codes
     * and errors hide the overlay and show a toast. The dialog stays open in every case.
     */
    private fun walletCharging(price: String, paymentId: String) {

        dialogViewCredit?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)?.visibility =
            View.VISIBLE

        ServiceHelper.setWalletCharging(
            WalletChargingBody(
                Utils.getToken(getView().context),
                "1065",
                paymentId,
                price
            ), object : Observer<WalletChargingResult> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    Toast.makeText(
                        getView().context,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    ).show()
                    dialogViewCredit?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)
                        ?.visibility = View.GONE
                }

                override fun onComplete() {

                }

                override fun onNext(t: WalletChargingResult) {

                    if (t.code == 0) {

                        t.message?.let { Log.e("wallet" ,  it) }
                        Log.e("wallet" ,  t.code.toString())
                        t.url?.let { Log.e("wallet" ,  it) }

                        dialogViewCredit?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)
                            ?.visibility = View.GONE

                        // The URL is handed to whatever app handles ACTION_VIEW, and this item
                        // does nothing further with the result.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(t.url)
                        getView().context.startActivity(intent)


                    } else {
                        dialogViewCredit?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogCredit)
                            ?.visibility = View.GONE
                        Toast.makeText(
                            getView().context,
                            "اشکال در برقراری ارتباط با سرور",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            })

    }

    /**
     * Adds a watcher that writes the amount in Persian words with a currency suffix under the
     * field on every edit.
     */
    private fun numberToWord() {
        val humanReadableInteger = HumanReadableInteger()
        dialogViewCredit!!.findViewById<AppCompatEditText>(R.id.etAmount).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        // Any parse failure is swallowed and the label keeps its previous text: a
                        // string with no digits becomes "" and toLong throws.
                        try {

                            // Uses the same digit conversion as the confirm button, so the words
                            // match the amount that would be sent.
                            val etAmountConverted = Utils.persianToEnglish(s.toString())?.replace("[^0-9]".toRegex(), "")

                            dialogViewCredit!!.findViewById<AppCompatTextView>(R.id.tvShowAmountPersian).text =
                                (humanReadableInteger.NumberToText(etAmountConverted!!.toLong(), Language.Persian)+ " تومان ")

                        } catch (e: Exception) {

                        }
                    } else {
                        // An empty field clears the label instead of parsing.
                        dialogViewCredit!!.findViewById<AppCompatTextView>(R.id.tvShowAmountPersian).text =
                            ""
                    }
                } else {
                    dialogViewCredit!!.findViewById<AppCompatTextView>(R.id.tvShowAmountPersian).text =
                        ""
                }
            }

        })
    }

    /**
     * Runs only for real users. It first removes the listeners stored by any earlier bind, so
     * listeners do not pile up on the shared socket, then registers a connect logger and a balance
     * listener.
     */
    private fun accountBalance() {
        if(Utils.isRealUser(getView().context)) {
            connectListener?.let { socket.off(Socket.EVENT_CONNECT, it) }
            // Removing the balance listener needs both its stored event name and the listener
            // itself.
            balanceListener?.let { l -> balanceEvent?.let { socket.off(it, l) } }
            socket.on(Socket.EVENT_CONNECT, Emitter.Listener {
                Log.e("SocketShiri", "Connect shiri")
            }.also { connectListener = it }).on((Utils.modelToken(getView().context)?.userId.toString()+"bon").also { balanceEvent = it }, Emitter.Listener {

                // The server pushes a refreshed token; store it and redraw the balance
                GlobalScope.launch(Dispatchers.Main) {

                    val data = it[0]
                    // Gson decodes the first argument's text as a JSON string, so a quoted value
                    // becomes the bare token.
                    val userId = Gson().fromJson(data.toString(), String::class.java)
                    // The token is stored before modelToken is read again below, so the redraw
                    // uses the pushed balance.
                    Utils.setToken(getView().context, userId)
                    Log.e("SocketShiri", "Connect shiri")
                    // Repeats the sign handling in initializeView: negative values are shown
                    // unsigned in red with " - " appended, and other values in blue-grey.
                    if(Utils.modelToken(getView().context)?.accountBalance!! < 0) {
                        val credit = Utils.modelToken(getView().context)?.accountBalance!!.toString().substring(1)
                        getView().findViewById<AppCompatTextView>(R.id.tvAccountBalance)?.also {
                            it.setTextColor(getView().context.resources.getColor(R.color.red_300))
                        }
                        getView().findViewById<AppCompatTextView>(R.id.tvAccountBalance).text =
                            Utils.formatPrice(credit.toInt()).toString()+" - "

                    } else {

                        getView().findViewById<AppCompatTextView>(R.id.tvAccountBalance)?.also {
                            it.setTextColor(getView().context.resources.getColor(R.color.color_blue_grey))
                        }
                        getView().findViewById<AppCompatTextView>(R.id.tvAccountBalance).text = Utils.formatPrice(Utils.modelToken(getView().context)?.accountBalance!!).toString()
                    }




                }
            }.also { balanceListener = it })
        }
    }


}

/*
 * Provides one text-entry row of an address form whose behaviour is chosen by the hint string
 * resource passed in. initializeView sets the hint, applies per-hint input rules through
 * filterInput, restores any text kept in title, and then keeps title in step with edits through a
 * TextWatcher. Callers read the entry with getResult, prefill it with setValue, and call
 * validateView, which dispatches on the same hint to a validator that shows or hides the shared
 * error label and returns whether the entry passes. Hints other than the three handled ones get no
 * input limits and always validate.
 */
package com.rentevel.studentayandesazan.ui.type.address

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.calririx.rentevel.student.util.Utils
import com.google.android.material.textfield.TextInputLayout
import com.rentevel.studentayandesazan.R
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeAddressAddItem(strHint: Int) : DataItemBase<Any>(R.layout.type_address_add_info_item) {
    /**
     * Current entry text, written by the TextWatcher and setValue and read by getResult; when it
     * is non-empty it is written back into the field each time the view is initialized.
     */
    private var title: String = ""
    private var strHint: Int = 0
    /**
     * Copy of strHint made in initializeView; it stays null until then, so validateView falls
     * through to true for a row that has not been initialized.
     */
    private var tempHintAddInt : Int? = null

    init {
        this.strHint = strHint
    }

    override fun initializeView(view: View) {
        tempHintAddInt = strHint
        filterInput()
        view.findViewById<TextInputLayout>(R.id.inputLayoutAddAddress).hint =
            view.context?.getText(strHint)
        // Restores a kept entry and puts the cursor after its last character; an empty title
        // leaves the field as the layout provides it.
        if (title != "") {
            view.findViewById<AppCompatEditText>(R.id.etAddressAdd).setText(title)
            view.findViewById<AppCompatEditText>(R.id.etAddressAdd).setSelection(getResult().length)
        }

        view.findViewById<AppCompatEditText>(R.id.etAddressAdd).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every edit, including setText calls made after this watcher is attached, copies the
            // whole text into title.
            override fun afterTextChanged(s: Editable?) {
                title = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Address entries get a single line. Phone and postal code entries accept only numbers and are
     * capped at 11 and 10 characters, matching the lengths their validators require. Their digits
     * are shown left to right inside a right-to-left layout. Other hints leave the field
     * unchanged.
     */
    private fun filterInput() {
        when (strHint) {
            R.string.hint_address_ -> {
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).maxLines = 1
            }
            R.string.hint_phone_number_fixed -> {
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).inputType = InputType.TYPE_CLASS_NUMBER
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(11)
                )
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).textDirection =
                    View.TEXT_DIRECTION_LTR
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).layoutDirection =
                    View.LAYOUT_DIRECTION_RTL
            }
            R.string.hint_postal_code -> {
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).inputType = InputType.TYPE_CLASS_NUMBER
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(10)
                )
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).textDirection =
                    View.TEXT_DIRECTION_LTR
                view.findViewById<AppCompatEditText>(R.id.etAddressAdd).layoutDirection =
                    View.LAYOUT_DIRECTION_RTL
            }
        }
    }

    /**
     * Returns the text as last recorded in title, not a fresh read of the field.
     */
    fun getResult(): String {
        return title
    }

    /**
     * Stores the value first, then writes it to the field only if a view is attached; that setText
     * also fires the watcher, which writes the same text into title again.
     */
    fun setValue(value: String) {
        title = value
        view?.findViewById<AppCompatEditText>(R.id.etAddressAdd)?.setText(value)
    }

    /**
     * Dispatches on the hint captured at initialization; each validator also shows or hides the
     * error label, so calling this changes what the user sees.
     */
    fun validateView(): Boolean {
        return when (tempHintAddInt) {
            R.string.hint_address_ -> {
                getValidateAddressAdd()
            }
            R.string.hint_phone_number_fixed -> {
                getValidatePhone()
            }
            R.string.hint_postal_code -> {
                getValidatePostalCode()
            }
            else -> {
                true
            }
        }
    }

    private fun getValidateFullName(): Boolean {
        return if (getResult().isEmpty()) {
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).text =
                "نام موسسه وارد نشده است"
            return false
        } else {
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                View.GONE
            true
        }
    }


    /**
     * Checks in order: the field is not empty, the trimmed text has exactly 11 characters, and the
     * untrimmed text starts with 0, stopping at the first failure and showing its message. For
     * example, 02112345678 passes, 2112345678 fails on length, and 12345678901 fails the leading 0
     * check.
     */
    private fun getValidatePhone(): Boolean {
        return if (Utils.isEmptyString(view.findViewById<AppCompatEditText>(R.id.etAddressAdd).text?.toString().orEmpty())) {
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).text =
                "شماره ثابت وارد نشده"
            return false
        } else {
            val phone = view.findViewById<AppCompatEditText>(R.id.etAddressAdd).text?.trim()
            // A null text also counts as a length mismatch, since a null length never equals 11.
            return if (phone?.length != 11) {
                view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                    View.VISIBLE
                view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).text =
                    "شماره ثابت باید 11 رقم باشد"
                false
            }else if (!view.findViewById<AppCompatEditText>(R.id.etAddressAdd).text!!.startsWith("0")) {
                view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                    View.VISIBLE
                view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).text =
                    "شماره ثابت را با کد 0 وارد نمایید"
                false
            } else {
                view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                    View.GONE
                true
            }
        }
    }


    /**
     * Follows the phone check without the leading-digit rule: the trimmed text must have exactly
     * 10 characters, so 1234567890 passes and 123456789 fails with the length message.
     */
    private fun getValidatePostalCode(): Boolean {
        return if (Utils.isEmptyString(view.findViewById<AppCompatEditText>(R.id.etAddressAdd).text?.toString().orEmpty())) {
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).text =
                "کدپستی وارد نشده"
            return false
        } else {
            val phone = view.findViewById<AppCompatEditText>(R.id.etAddressAdd).text?.trim()
            return if (phone?.length != 10) {
                view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                    View.VISIBLE
                view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).text =
                    "کدپستی باید 10 رقم باشد"
                false
            } else {
                view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                    View.GONE
                true
            }
        }
    }

    /**
     * Reads title rather than the field, so any recorded text passes, including text made only of
     * spaces.
     */
    private fun getValidateAddressAdd(): Boolean {
        return if (getResult().isEmpty()) {
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                View.VISIBLE
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).text =
                "آدرس وارد نشده است"
            return false
        } else {
            view.findViewById<TextView>(R.id.tvTitleErrorAddAddress).visibility =
                View.GONE
            true
        }
    }
}

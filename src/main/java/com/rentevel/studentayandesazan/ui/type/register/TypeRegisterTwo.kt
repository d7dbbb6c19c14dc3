/*
 * Drives a list item holding two text inputs whose hints come from string resources given at
 * construction. initializeView sets the hints, restores text cached by setValueInfoOne and
 * setValueInfoTwo, and records the resolved hint text. When the first hint is the national-code
 * resource, it also turns the first field into a 10-digit numeric input. validateViewA and
 * validateViewB pick a check by matching that hint text, show or hide the matching error label,
 * and return whether the input passed. Getters, validators and the editability toggles read the
 * bound view, so they should run only after initializeView.
 */
package com.rentevel.studentayandesazan.ui.type.register

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.calririx.rentevel.student.util.Utils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rentevel.studentayandesazan.R
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.type_register_edit_two.view.*

class TypeRegisterTwo(
    private val strHintA: Int,
    private val strHintB: Int
) : DataItemBase<Any>(R.layout.type_register_edit_two) {

    private var context: Context? = null
    // Holds text set before binding; initializeView copies it into the fields.
    private var viewOne = ""
    private var viewTwo = ""
    // Filled only in initializeView, so validating before binding reaches the else branches and
    // returns true.
    private var tempHintA: String = ""
    private var tempHintB: String = ""

    override fun initializeView(view: View) {
        view.inputFirstName.hint = view.context.getText(strHintA)
        view.inputLastName.hint = view.context.getText(strHintB)
        view.etRegisterA.setText(viewOne)
        view.etRegisterB.setText(viewTwo)
        this.tempHintA = view.context.resources.getString(strHintA)
        this.tempHintB = view.context.resources.getString(strHintB)
        // Compared by resource id here, while the validators compare the resolved text.
        if (strHintA == R.string.hint_national_code){
            view.etRegisterA.apply {
                inputType=InputType.TYPE_CLASS_NUMBER
                filters = arrayOf(InputFilter.LengthFilter(10))
                textDirection=View.TEXT_DIRECTION_LTR
                layoutDirection= View.LAYOUT_DIRECTION_RTL
            }
        }
    }
    // The view must already be bound, or the lookup fails.
    fun getResultFirstName(): String {
        return view.etRegisterA.text.toString()
    }

    fun getResultLastName(): String {
        return view.etRegisterB.text.toString()
    }

    fun setValueInfoOne(content: String) {
        viewOne = content
        // The ?. calls let this run before binding; the cached value is applied later in
        // initializeView.
        view?.etRegisterA?.setText(viewOne)
    }

    fun setValueInfoTwo(content: String) {
        viewTwo = content
        view?.etRegisterB?.setText(viewTwo)
    }

    // Only the first field is locked; okEditable re-enables it and swaps its background but does
    // not reset the text colour.
    fun notEditable() {
        view.etRegisterA.setTextColor(Color.parseColor("#E0E0E0"))
        view.etRegisterA.isEnabled = false
    }

    fun okEditable() {
        view.etRegisterA.background = view.context.resources.getDrawable(R.drawable.shape_edit_text_focus)
        view.etRegisterA.isEnabled = true
    }

    // A case matches only when the resolved hint equals one of these strings exactly, so other
    // hints or locales return true with no check. Only the first case moves focus.
    fun validateViewA(): Boolean = when(tempHintA) {
        "نام" -> {
            view.etRegisterA.requestFocus()
            getValidateFirstName()
        }
        "کد ملی" -> {
            getValidateNationalCode()
        }
        "نام موسسه" -> {
            getValidateFirstName()
        }
        else -> true
    }
    fun validateViewM() {
        view.etRegisterA.requestFocus()
    }

    // Same matching as validateViewA, applied to the second field's hint; unmatched hints pass.
    fun validateViewB(): Boolean = when(tempHintB) {
        "نام خانوادگی" -> {
            getValidateLastName()
        }
        "مقطع تحصیلی" -> {
            getValidateGrade()
        }
        else -> true
    }

    // Only checks emptiness of the second field, which holds the grade when this case is chosen;
    // whitespace counts as input.
    private fun getValidateGrade(): Boolean {
        var validateType = true
        if (getResultLastName().length == 0) {
            view.tvTitleErrorTwoB.visibility = View.VISIBLE
            view.tvTitleErrorTwoB.text = "مقطع تحصیلی وارد نشده است"
            validateType = false
        } else {
            view.tvTitleErrorTwoB.visibility = View.GONE
        }

        return validateType
    }

    // The empty check uses the raw text, while the length check trims first. With nine digits the
    // too-short message shows and false is returned. With ten digits, Utils.validateNationalCode
    // must return exactly "true"; any other result is shown as the error text.
    private fun getValidateNationalCode(): Boolean {
        var validateType = true
        if (Utils.isEmptyString(view.etRegisterA.text.toString())) {
            view.tvTitleErrorTwoA.visibility = View.VISIBLE
            view.tvTitleErrorTwoA.text = "کد ملی وارد نشده است"
            validateType = false
        } else {
            if (view.etRegisterA.text?.trim()?.length == 10) {
                if (Utils.validateNationalCode(getResultFirstName()) != "true") {
                    view.tvTitleErrorTwoA.visibility = View.VISIBLE
                    view.tvTitleErrorTwoA.text = Utils.validateNationalCode(getResultFirstName())
                    validateType = false
                } else {
                    view.tvTitleErrorTwoA.visibility = View.GONE
                }
            } else {
                view.tvTitleErrorTwoA.visibility = View.VISIBLE
                view.tvTitleErrorTwoA.text = "کد ملی نباید کمتر از 10 رقم باشد"
                validateType = false
            }
        }

        return validateType
    }


    private fun getValidateLastName(): Boolean {

        var validateType = true
        if (getResultLastName().length == 0) {
            view.tvTitleErrorTwoB.visibility = View.VISIBLE
            view.tvTitleErrorTwoB.text = "نام خانوادگی وارد نشده است"
            validateType = false
        } else {
            view.tvTitleErrorTwoB.visibility = View.GONE
        }

        return validateType
    }

    // check validate register first name
    private fun getValidateFirstName(): Boolean {
        var validateType = true
        if (getResultFirstName().length == 0) {
            view.tvTitleErrorTwoA.visibility = View.VISIBLE
            view.tvTitleErrorTwoA.text = "نام وارد نشده است"
            validateType = false
        } else {
            view.tvTitleErrorTwoA.visibility = View.GONE
        }

        return validateType
    }
}

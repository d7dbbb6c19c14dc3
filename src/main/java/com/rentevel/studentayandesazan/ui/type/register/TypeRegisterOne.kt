/*
 * Renders one text-entry row of a registration list, setting its hint, keyboard and length limit
 * from a string resource id, and exposes the typed value and a validation check. initializeView
 * binds the layout, shows any value stored earlier by setValueInfo, applies the per-field input
 * rules and then starts copying each edit into resultValue, which getResult returns. validateView
 * picks a validator by the resolved hint text and writes any failure message into the row's error
 * label.
 */
package com.rentevel.studentayandesazan.ui.type.register

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.google.android.material.textfield.TextInputLayout
import com.rentevel.studentayandesazan.R
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * strHint is a string resource id that both labels the field and selects, in filterInput and
 * validateView, which input rules and checks apply.
 */
class TypeRegisterOne(private val strHint: Int) : DataItemBase<Any>(R.layout.type_register_edit_one) {
    private var context : Context? = null
    /**
     * Holds the trimmed text from the last edit; it stays empty until the text watcher fires.
     */
    private var resultValue : String = ""
    /**
     * Kept so a value passed to setValueInfo before the view is bound is still shown when
     * initializeView runs.
     */
    private var title = ""
    /**
     * The hint resolved to text; validateView compares against it.
     */
    private var tempHint : String = ""

    override fun initializeView(view: View) {
        context = view.context
        tempHint = view.context.resources.getString(strHint)
        view.findViewById<AppCompatEditText>(R.id.etRegisterOne).setText(title)
        val textInputLayout : TextInputLayout = view.findViewById(R.id.inputLayout)
        textInputLayout.hint = context?.getText(strHint)

        filterInput()

        // The watcher is added after setText(title), so the prefilled text does not pass through
        // afterTextChanged.
        view.findViewById<AppCompatEditText>(R.id.etRegisterOne).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                resultValue = s?.trim().toString()
            }
        })
    }

    /**
     * Hints not listed here keep the layout's default input settings.
     */
    private fun filterInput(){
        when(strHint){
            R.string.hint_reagent ->{
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).textDirection = View.TEXT_DIRECTION_LTR
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).layoutDirection = View.LAYOUT_DIRECTION_RTL
                val typeface =
                    Typeface.createFromAsset(view.context.assets, "fonts/IRANSansMobile.ttf")
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).typeface = typeface
            }
            R.string.hint_postal_code ->{
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).inputType = InputType.TYPE_CLASS_NUMBER
                // The length filter rejects input past 10 characters, matching the 10-digit check
                // in getValidatePostalCode.
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).textDirection = View.TEXT_DIRECTION_LTR
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            R.string.parent_mobile_number ->{
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).inputType = InputType.TYPE_CLASS_NUMBER
                // The 11-character cap matches the length check in getValidateParentMobileNumber.
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).textDirection = View.TEXT_DIRECTION_LTR
                view.findViewById<AppCompatEditText>(R.id.etRegisterOne).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
    }
    fun getResult(): String{
        return resultValue
    }

    /**
     * A null title is ignored; otherwise it is stored and, if a view is already bound, written
     * into the field at once.
     */
    fun setValueInfo(title : String?){
        if (title == null)
            return
        this.title = title
        view?.let { it.findViewById<AppCompatEditText>(R.id.etRegisterOne)?.setText(title) }
    }

    fun validateView(): Boolean{
       // The first branch matches a fixed literal, the second matches the postal-code hint text;
       // every other hint passes without checks.
       return when(tempHint){
           "شماره تماس ضروری" ->{
               getValidateParentMobileNumber()
           }
           context?.getString(R.string.hint_postal_code) ->{
               getValidatePostalCode()
           }
           else ->{
               true
           }
       }
    }

    /**
     * Checks run in order (empty, trimmed length of 11, "09" prefix) and stop at the first
     * failure, which shows its message. For example, "0912345678" has 10 digits, so it fails the
     * length check.
     */
    private fun getValidateParentMobileNumber(): Boolean{
        if(Utils.isEmptyString(view.findViewById<AppCompatEditText>(R.id.etRegisterOne).text.toString())){
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).text = "شماره تماس وارد نشده"
            return false
        }
        else if(view.findViewById<AppCompatEditText>(R.id.etRegisterOne).text?.trim()?.length != 11){
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).text = "شماره تماس  باید 11 رقم باشد"
            return false
        }
        else if(!view.findViewById<AppCompatEditText>(R.id.etRegisterOne).text!!.startsWith("09")){
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).text = "شماره تماس  را با پیش شماره 09 وارد نمایید"
            return false
        }
        else{
            // Hiding the label on success clears a message left by an earlier failed call.
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).visibility = View.GONE
            return true
        }
    }
    /**
     * Only the trimmed length is checked, so "12345" gives 5 instead of 10 and fails.
     */
    private fun getValidatePostalCode(): Boolean{
        if(view.findViewById<AppCompatEditText>(R.id.etRegisterOne).text?.trim()?.length != 10){
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).text = "کدپستی باید 10 رقم باشد"
            return false
        }
        else{
            view.findViewById<AppCompatTextView>(R.id.tvTitleError).visibility = View.GONE
            return true
        }
    }
}

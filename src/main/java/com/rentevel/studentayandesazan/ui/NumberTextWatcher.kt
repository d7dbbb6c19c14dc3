package com.rentevel.studentayandesazan.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.calririx.rentevel.student.util.Utils

/**
 * Keeps the number typed into [editText] grouped by thousands ("1250000" shows as "1,250,000"),
 * with the cursor at the end. Readers of the field take its digits with Utils.digitsOnly.
 */
class NumberTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val digits = Utils.digitsOnly(s?.toString() ?: "")
        val text = if (digits.isEmpty()) "" else Utils.formatPrice(digits.toBigInteger())
        if (text == s?.toString()) return
        editText.removeTextChangedListener(this)
        editText.setText(text)
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(this)
    }
}

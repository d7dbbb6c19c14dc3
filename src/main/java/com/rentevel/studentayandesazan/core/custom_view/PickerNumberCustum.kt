/*
 * Adds no behaviour to NumberPicker: each of its three constructors passes context, attributes and
 * default style straight to the matching NumberPicker constructor.
 */
package com.rentevel.studentayandesazan.core.custom_view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * The NumberPicker the date dialogs place in their layouts.
 */
class PickerNumberCustum : NumberPicker {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}

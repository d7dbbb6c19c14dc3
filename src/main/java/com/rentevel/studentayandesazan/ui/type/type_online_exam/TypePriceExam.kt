/*
 * A list item for AllExamsFragment that holds minimum and maximum price fields. Binding registers
 * the item on the fragment, copies the fragment's nonzero prices into the fields and wires the
 * clear button. The two value methods read the fields back and report an empty field as 0, so 0
 * and an empty field mean the same throughout.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.fragment.online_exam.AllExamsFragment

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypePriceExam(private val fragment: AllExamsFragment) : DataItemBase<Any>(R.layout.type_price_exam_filter) {

    override fun initializeView(view: View) {

        // Stores this item on the fragment so the fragment can call minPriceValue and
        // maxPriceValue later.
        fragment.typePriceExam = this

        // A stored 0 leaves the field empty; for example, minPrice 0 and maxPrice 500 shows only
        // 500.
        if(fragment.minPrice!=0)
            view.findViewById<AppCompatEditText>(R.id.etMinPrice).setText(fragment.minPrice.toString())

        if(fragment.maxPrice!=0)
            view.findViewById<AppCompatEditText>(R.id.etMaxPrice).setText(fragment.maxPrice.toString())

        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view.findViewById<AppCompatEditText>(R.id.etMaxPrice).setText("")
                view.findViewById<AppCompatEditText>(R.id.etMinPrice).setText("")
                // Emptying the fields alone would leave the fragment's stored prices in place, so
                // both are zeroed too.
                fragment.minPrice = 0
                fragment.maxPrice = 0
            }
        })

    }

    /**
     * Reads the field text directly: "250" gives 250, empty text gives 0, and text toInt cannot
     * parse throws NumberFormatException; the result is never null.
     */
    fun minPriceValue(): Int? {
        return if (view.findViewById<AppCompatEditText>(R.id.etMinPrice).text.toString().length > 0)
            view.findViewById<AppCompatEditText>(R.id.etMinPrice).text.toString().toInt()
        else 0
    }

    /**
     * Follows the same rule as minPriceValue, applied to the maximum field.
     */
    fun maxPriceValue(): Int? {
        return if (view.findViewById<AppCompatEditText>(R.id.etMaxPrice).text.toString().length > 0)
            view.findViewById<AppCompatEditText>(R.id.etMaxPrice).text.toString().toInt()
        else 0
    }

}

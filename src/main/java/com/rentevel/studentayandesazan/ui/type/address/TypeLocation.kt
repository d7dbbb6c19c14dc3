/*
 * Renders one place name in a location-picker dialog. When tapped, it writes the place id into the
 * shared TypeLocationItem field chosen by title: "p" sets the province and clears the dependent
 * selections, "c" sets the city likewise, and "n" sets only the district. It then copies the shown
 * text onto btnLocation, dismisses the dialog and enables the district picker. Any other title
 * still updates the text and closes the dialog. alertDialog is public and assigned from outside.
 */
package com.rentevel.studentayandesazan.ui.type.address

import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.GeoLocationResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_dialog_location_item.view.*

open class TypeLocation(
    private val model: GeoLocationResult,
    private val btnLocation: View?,
    private val typeLocationItem: TypeLocationItem?,
    private val title:String
) :
    DataItemBase<Any>(R.layout.type_dialog_location_item) {

    var name: String = ""
    var alertDialog: AlertDialog? = null

    override fun initializeView(view: View) {
        // Throws when the model's text is null.
        name = model.text!!

        view.tvLocation?.text = model.text
        // btnLocation must be a non-null TextView, and typeLocationItem must be non-null, or the
        // click throws.
        view.setOnClickListener {
            // "p" = province, "c" = city, "n" = district
            when (title) {
                "p" -> {
                    typeLocationItem!!.clearDataProvince()
                    typeLocationItem.stateId = model.id
                }
                "c" -> {
                    typeLocationItem!!.clearDataCity()
                    typeLocationItem.cityId = model.id
                }
                "n" -> {
                    typeLocationItem!!.districtId = model.id
                }
            }


            (btnLocation as TextView).text = getResult()

            alertDialog?.dismiss()
            typeLocationItem!!.enableDistrict()
            alertDialog?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )


        }
    }

    // Open so subclasses can change the text copied onto btnLocation.
    open fun getResult():String{
        return view.tvLocation.text.toString()
    }

    fun getLevel(): String {
        // A null level yields the string "null".
        return model.level.toString()
    }

}

/*
 * Fills a list item with one turnover entry: the formatted price, the date and time split from one
 * date string, the name, a picture, and a status label whose text and color depend on isAdd. Every
 * value is read from the model inside initializeView.
 */
package com.rentevel.studentayandesazan.ui.type.turnover

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.TurnoverResult

import de.hdodenhof.circleimageview.CircleImageView

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeTurnover(private val model: TurnoverResult.AllTurnover) :
    DataItemBase<Any>(R.layout.type_turnover) {

    private lateinit var context: Context

    override fun initializeView(view: View) {

        context = view.context

        // The date must contain a space: "A B" splits into date "A" and time "B"; a null date
        // throws at !! and a string with no space throws at date[1].
        val date = model.date?.split(" ")
        val dateRes = date!![0]
        val timeRes = date[1]

        view.findViewById<AppCompatTextView>(R.id.tvPriceTurnover)
            .text = Utils.formatPrice(model.price).toString()
        view.findViewById<AppCompatTextView>(R.id.tvDateTurnover).text = dateRes
        view.findViewById<AppCompatTextView>(R.id.tvTimeTurnover).text = timeRes
        view.findViewById<AppCompatTextView>(R.id.tvNameTurnover).text = model.fullName
        // Only the exact empty string shows the default drawable; any other path, null included,
        // is passed to Glide.
        if (model.picturePath == "") {
            view.findViewById<CircleImageView>(R.id.imgTurnover)
                .setImageResource(R.drawable.ic_user)
        } else {
            Glide.with(view.context).load(model.picturePath)
                .into(view.findViewById<CircleImageView>(R.id.imgTurnover))
        }
        // A null isAdd throws; true and false each set their own label text and color.
        if (model.isAdd!!) {
            view.findViewById<AppCompatTextView>(R.id.tvStatusTurnover).text = "واریز"
            view.findViewById<AppCompatTextView>(R.id.tvStatusTurnover)
                .setTextColor(Color.parseColor("#66BB6A"))
        } else {
            view.findViewById<AppCompatTextView>(R.id.tvStatusTurnover).text = "برداشت"
            view.findViewById<AppCompatTextView>(R.id.tvStatusTurnover)
                .setTextColor(Color.parseColor("#EF5350"))
        }
    }
}

/*
 * Represents one payable session row in the ready-to-pay list and keeps the screen's shared totals
 * in step with what the user selects. Tapping the row toggles selection: the first price is added
 * to or subtracted from tvTotalAmount, the item joins or leaves the shared listRequestIdBody, and
 * selectDiscount then decides whether a bon is spent. Bons are counted in the activity's bonCount,
 * so every row draws from one pool, while tvTotalAmountDiscounted is a running sum to which each
 * row adds its totalPriceDiscount and later subtracts that same amount. The total views' text must
 * parse as an Int, since each update reads it back with toInt.
 */
package com.rentevel.studentayandesazan.ui.type.ready_to_pay

import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.ReadyToPayResult
import com.rentevel.studentayandesazan.ui.activity.ReadyToPayActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlin.math.roundToInt

/**
 * Selection and discount flags live on the item, not the view, so a rebound view can be restored
 * from them; each of the three text views may be null, and its update is then skipped.
 */
class TypeReadyToPay(
    val model: ReadyToPayResult.ReadyToPay,
    private val readyToPayActivity: ReadyToPayActivity,
    private val tvBonCountPay:AppCompatTextView?,
    private val tvTotalAmount:AppCompatTextView?,
    private val tvTotalAmountDiscounted:AppCompatTextView?,
    private val listRequestIdBody:ArrayList<TypeReadyToPay>
) : DataItemBase<Any>(R.layout.type_ready_to_pay){

    private var isSelectType = false
    private var isSelectDisount = false
    /**
     * Amount last handed to updateTotalPrice: firstPrice right after selecting, 0 right after
     * deselecting, which updateTotalPrice reads as subtract firstPrice.
     */
    private var totalPrice:Int = 0
    /**
     * This row's current share of tvTotalAmountDiscounted, kept so removeTotalDiscountPrice can
     * take back exactly what addTotalDiscountPrice added.
     */
    private  var totalPriceDiscount:Int = 0
    private var priceDiscount:Int = 0
    var list:ArrayList<String> = ArrayList()


    override fun initializeView(view: View) {
        // Runs first so a rebound view shows the stored selection and list membership before its
        // texts are filled.
        selectType()

        if (isSelectDisount){
            view.findViewById<AppCompatCheckBox>(R.id.checkboxDiscount).isChecked=true
        }else{
            view.findViewById<AppCompatCheckBox>(R.id.checkboxDiscount).isChecked=false
        }

        view.findViewById<AppCompatTextView>(R.id.tvLessonReady).text = model.courseName
        view.findViewById<AppCompatTextView>(R.id.tvTimeReady).text =
            model.startHour.toString() + " تا " + model.endHour.toString()
        view.findViewById<AppCompatTextView>(R.id.tvDateReady).text = model.date
        view.findViewById<AppCompatTextView>(R.id.tvFirstPrice).text =
            "${Utils.formatPrice(model.firstPrice)} تومان "
        view.findViewById<AppCompatTextView>(R.id.tvSecondPrice).text =
            "${Utils.formatPrice(model.secondPrice)} تومان "
        // OR keeps the paint flags already set and adds strike-through.
        view.findViewById<AppCompatTextView>(R.id.tvFirstPrice).paintFlags =
            view.findViewById<AppCompatTextView>(R.id.tvFirstPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // Plain integer division, so firstPrice 50000 at discountPercent 10 shows 5000.
        view.findViewById<AppCompatTextView>(R.id.tvDiscount).text =
            "استفاده از بن تخفیف ${Utils.formatPrice((model.firstPrice!! * readyToPayActivity.discountPercent) / 100)} تومانی "


        view.findViewById<FrameLayout>(R.id.btnSelectReadyToPay).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The total is changed from the old selection state before isSelectType flips:
                // selecting a 50000 row adds 50000, deselecting subtracts firstPrice.
                totalPrice = if (!isSelectType){
                    model.firstPrice!!
                }else{
                    0
                }
                updateTotalPrice()
                isSelectType = !isSelectType
                selectType()
                selectDiscount(isSelectType,false)
                // With no bons left, the stored flag stays as selectDiscount set it.
                if (readyToPayActivity.bonCount != 0)
                    isSelectDisount = isSelectType
                // On deselect, selectDiscount has just swapped the discounted share for the full
                // secondPrice, so this subtraction leaves the row contributing nothing.
                if (!isSelectType)
                    removeTotalDiscountPrice()
            }

        })

        view.findViewById<View>(R.id.viewDiscount).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                selectDiscount(isSelectType,true)
            }
        })
    }

    private fun selectType(){
        if (isSelectType){
            getView().findViewById<FrameLayout>(R.id.btnSelectReadyToPay).setBackgroundDrawable(getView().context.resources.getDrawable(R.drawable.shape_select_ready_to_pay))
            getView().findViewById<RelativeLayout>(R.id.linearLayoutDiscount).visibility = View.VISIBLE
            // The contains check stops a row being listed twice when initializeView runs again on
            // rebinding.
            if (!listRequestIdBody.contains(this))
                listRequestIdBody.add(this)
        } else if (!isSelectType){
            getView().findViewById<FrameLayout>(R.id.btnSelectReadyToPay).setBackgroundDrawable(getView().context.resources.getDrawable(R.drawable.shape_unselect_ready_to_pay))
            getView().findViewById<RelativeLayout>(R.id.linearLayoutDiscount).visibility = View.GONE
            listRequestIdBody.remove(this)
        }
    }

    private fun selectDiscount(isSelected:Boolean,isShowError:Boolean){
        // A checked box means a bon was spent on this row, so it is returned to the pool and the
        // row's share reverts to the full secondPrice.
        if (getView().findViewById<AppCompatCheckBox>(R.id.checkboxDiscount).isChecked){
            getView().findViewById<AppCompatCheckBox>(R.id.checkboxDiscount).isChecked = false
            isSelectDisount=false
            addBon()
            removeTotalDiscountPrice()
            priceDiscount = 0
            totalPriceDiscount = model.secondPrice!! - priceDiscount
            addTotalDiscountPrice()
        }else if (!getView().findViewById<AppCompatCheckBox>(R.id.checkboxDiscount).isChecked){
            if (readyToPayActivity.bonCount != 0){
                if (isSelected){
                    getView().findViewById<AppCompatCheckBox>(R.id.checkboxDiscount).isChecked=true
                    isSelectDisount=true
                    removeBon()
                    removeTotalDiscountPrice()
                    // Example: firstPrice 50000 and discountPercent 10 give 5000; with secondPrice
                    // 40000 the row adds 35000 to the discounted total.
                    priceDiscount = ((model.firstPrice!! * readyToPayActivity.discountPercent)/100).toFloat().roundToInt()
                    totalPriceDiscount = model.secondPrice!! - priceDiscount
                    addTotalDiscountPrice()
                }else{
                    // Row not selected, so no bon is spent and the full secondPrice is counted.
                    getView().findViewById<AppCompatCheckBox>(R.id.checkboxDiscount).isChecked = false
                    isSelectDisount=false
                    removeTotalDiscountPrice()
                    priceDiscount = 0
                    totalPriceDiscount = model.secondPrice!! - priceDiscount
                    addTotalDiscountPrice()
                }
            }else{
                getView().findViewById<AppCompatCheckBox>(R.id.checkboxDiscount).isChecked = false
                isSelectDisount=false
                removeTotalDiscountPrice()
                priceDiscount = 0
                totalPriceDiscount = model.secondPrice!! - priceDiscount
                addTotalDiscountPrice()
                // Shown only for a direct tap on the discount area, not when the select button
                // calls in.
                if (isShowError)
                    Toast.makeText(getView().context, "ذخیره بن شما به اتمام رسیده است.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun addTotalDiscountPrice(){
        tvTotalAmountDiscounted?.let {
            // toInt throws NumberFormatException if the view holds anything other than a plain
            // integer.
            it.text = (it.text.toString().toInt() + totalPriceDiscount).toString()
        }
    }
    private fun removeTotalDiscountPrice(){
        tvTotalAmountDiscounted?.let {
            it.text = (it.text.toString().toInt() - totalPriceDiscount).toString()
        }
        // Zeroing here makes a second call in a row subtract nothing.
        priceDiscount = 0
        totalPriceDiscount = 0
    }

    /**
     * bonCount is shared by all rows through the activity, so the label shows what is left in the
     * pool after this change.
     */
    private fun addBon(){readyToPayActivity.bonCount = readyToPayActivity.bonCount + 1
        tvBonCountPay?.let {
            it.text = " تعداد بن های شما :  ${readyToPayActivity.bonCount}"
        }
    }

    private fun removeBon(){readyToPayActivity.bonCount = readyToPayActivity.bonCount - 1
        tvBonCountPay?.let {
            it.text = " تعداد بن های شما :  ${readyToPayActivity.bonCount}"
        }
    }

    private fun updateTotalPrice(){
        // totalPrice is nonzero only right after selecting; otherwise the row's firstPrice is
        // taken back out.
        if (totalPrice != 0){
            tvTotalAmount?.let {
                it.text = (it.text.toString().toInt() + totalPrice).toString()
            }
        }else{
            tvTotalAmount?.let {
                it.text = (it.text.toString().toInt() - model.firstPrice!!).toString()
            }
        }
    }

    fun getSelectBon():String{
        // Gives the checkbox state as "true" or "false"; if getView() returns null, the whole
        // chain is null and the result is "null".
        return (getView()?.findViewById<AppCompatCheckBox>(R.id.checkboxDiscount)?.isChecked).toString()
    }
}

/*
 * Renders one bookable teacher time slot on a Persian-calendar day and lets the student add it to,
 * or remove it from, the selection kept by CalendarActivity. initializeView stamps the model with
 * a Gregorian date, fills the time and title texts, picks a status text from the model's register
 * and full flags, then wires the add/remove button. A tap runs checkConflict against
 * CalendarActivity.listTeachrClock for the same date. A conflict opens showDialogConflict and
 * leaves the selection unchanged; otherwise the button's screen position and size go to
 * addClockItem or removeClockItem, and isSelect flips.
 */
package com.rentevel.studentayandesazan.ui.type.calendar

import android.annotation.SuppressLint
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.calendar.DateConverter
import com.rentevel.studentayandesazan.calendar.PersianDate
import com.rentevel.studentayandesazan.model.result.TeacherClock
import com.rentevel.studentayandesazan.ui.activity.CalendarActivity

/**
 * year, month and day are Persian calendar values; they feed both the title text and the Gregorian
 * conversion in setMilladiDate.
 */
class TypeClock(
    modelTemp: TeacherClock,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val calendarFragment: CalendarActivity
) : TypeClockMain(R.layout.type_clock, modelTemp) {

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun initializeView(view: View) {
        // Runs first, so the model carries its Gregorian timestamp before anything else reads it;
        // it needs view to be non-null because setMilladiDate reads view!!.context.
        setMilladiDate()
        view.findViewById<AppCompatTextView>(R.id.tvTime).text =
            "${model?.startTime} تا ${model?.endTime}"
        view.findViewById<AppCompatTextView>(R.id.tvTitle).text =
            "$day ${PersianDate.getNameMonth(month)} $year"
        // Only this lookup is null-checked; the branches below look the button up without a check.
        if (view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove) != null) {
            view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).isEnabled = true
        }
        refresh()
        when {
            // isRegister and isFull are compared with the string "true", not with booleans; a slot
            // the student already registered for hides the button.
            model?.isRegister() == "true" -> {

                view.findViewById<AppCompatTextView>(R.id.isConfirm).text =
                    "این ساعت قبلا توسط شما رزرو شده است"
                view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).visibility = View.GONE
            }
            else -> {
                // A full slot keeps its button, and the text warns that choosing it puts the
                // student on a waiting list; the !! throws if model is null here.
                when (model?.isFull()!!) {
                    "true" -> {
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).visibility =
                            View.VISIBLE
                        view.findViewById<AppCompatTextView>(R.id.isConfirm).text =
                            "این ساعت توسط دانش اموز دیگری رزرو شده است در صورت انتخاب در لیست انتظار قرار میگیرید"
                    }
                    else -> {
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).visibility =
                            View.VISIBLE
                        view.findViewById<AppCompatTextView>(R.id.isConfirm).visibility = View.GONE
                    }
                }

            }
        }


        if (isSelect) {
            view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                .setImageResource(R.drawable.ic_remove_circle_black_24dp)
        } else {
            view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                .setImageResource(R.drawable.ic_add_circle_black_24dp)
        }

        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Disabled at once so a second tap is ignored until the button is enabled again,
                // either by the conflict path below or by refresh.
                view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).isEnabled = false
                val listConflict = checkConflict(
                    model?.startTime!!,
                    model?.endTime!!,
                    model?.date!!
                )
                if (!isSelect) {

                    // The conflict list is built for removals too, but it is used only when
                    // adding.
                    if (listConflict.isNotEmpty()) {
                        showDialogConflict(
                            model?.startTime!!,
                            model?.endTime!!,
                            listConflict
                        )
                        // Returning here also skips the isSelect toggle at the end, so a rejected
                        // add leaves the slot unselected.
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).isEnabled = true
                        return
                    }

                    // getLocationOnScreen fills the button's top-left x and y in screen pixels.
                    val location = IntArray(2)
                    view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                        .getLocationOnScreen(location)
                    val startX = location[0]
                    val startY = location[1]

                    // These come from layoutParams, so they can be the MATCH_PARENT or
                    // WRAP_CONTENT constants rather than measured sizes.
                    val width =
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).layoutParams.width
                    val height =
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).layoutParams.height

                    // The activity receives this item plus the button geometry; the icon switches
                    // to remove right away, before isSelect flips below.
                    calendarFragment.addClockItem(
                        this@TypeClock,
                        startX, startY, width, height,
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                    )
                    view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                        .setImageResource(R.drawable.ic_remove_circle_black_24dp)
                } else if (isSelect) {
                    val location = IntArray(2)
                    view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                        .getLocationOnScreen(location)
                    val startX = location[0]
                    val startY = location[1]

                    val width =
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).layoutParams.width
                    val height =
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).layoutParams.height

                    // Takes the same geometry as the add branch; the icon is not changed here.
                    calendarFragment.removeClockItem(
                        this@TypeClock,
                        startX, startY, width, height,
                        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                    )
                }

                // Both branches reach this line, so isSelect is inverted after every add or remove
                // that is not rejected by a conflict.
                this@TypeClock.isSelect = !this@TypeClock.isSelect
            }

        })

    }

    /**
     * The two conditions are opposites, so every call sets one icon and re-enables the button;
     * with a null view nothing happens.
     */
    override fun refresh() {
        if (isSelect) {
            this.view?.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                ?.setImageResource(R.drawable.ic_remove_circle_black_24dp)
            this.view?.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)?.isEnabled = true
        } else if (!isSelect) {
            this.view?.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)
                ?.setImageResource(R.drawable.ic_add_circle_black_24dp)
            this.view?.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)?.isEnabled = true
        }
    }

    /**
     * Needs an attached view, because the dialog context is taken with !!.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    override fun showDialogConflict(startTime: String, endTime: String,listConflict: ArrayList<String>) {
        val context = this@TypeClock.view?.context
        val dialogBuilder = AlertDialog.Builder(this@TypeClock.view?.context!!)
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_conflict_time, null, false)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        // The transparent window background lets the custom layout's own shape show.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatTextView>(R.id.textAlert).movementMethod =
            ScrollingMovementMethod()
        // Each conflict string already ends with a newline, so plain concatenation gives one slot
        // per line.
        var textBody = ""
        for (str in listConflict) {
            textBody += str
        }

        dialogView.findViewById<AppCompatTextView>(R.id.textAlert).text = textBody
        dialogView.findViewById<AppCompatTextView>(R.id.tvTitleAlert).text =
            "ساعت ${startTime} تا ${endTime} با ساعت های زیر تداخل دارد:"
        // The OK button only cancels the dialog.
        dialogView.findViewById<AppCompatTextView>(R.id.btnOkConflict)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog?.cancel()

                }

            })

        alertDialog.show()

    }

    /**
     * Returns readable descriptions of slots on the same date that overlap the given range; an
     * empty list means no overlap. Both ranges are compared as HHMM integers from getIntTime.
     */
    override fun checkConflict(
        startTime: String,
        endTime: String,
        dateTime: String
    ): ArrayList<String> {
        val listConflict = arrayListOf<String>()
        // Throws if listTeachrClock is null; each entry's model is also force-unwrapped.
        for (model in CalendarActivity.listTeachrClock!!) {
            if (dateTime == model.model!!.date) {
                val tempCheckerEnd = getIntTime(model.model?.endTime!!,true)
                val tempCheckerStart = getIntTime(model.model?.startTime!!,false)
                val startHour = getIntTime(startTime,false)
                val endHour = getIntTime(endTime,true)
                // Start and end go through the same end-time shift on both sides, so an identical
                // or covering slot is matched here.
                if (startHour <= tempCheckerStart && endHour >= tempCheckerEnd) {
                    listConflict.add("ساعت ${model.model?.startTime} تا ${model.model?.endTime} در تاریخ  ${dateTime}"+"\n")
                    // Because of the break, the list never holds more than one entry.
                    break
                } else if (endHour > tempCheckerStart && endHour < tempCheckerEnd || tempCheckerStart + 1 <= startHour && tempCheckerEnd - 1 >= startHour) {
                    listConflict.add("ساعت ${model.model?.startTime} تا ${model.model?.endTime} در تاریخ  ${dateTime}"+"\n")
                    break
                }
            }
        }
        return listConflict
    }

    /**
     * Turns "HH:MM" into the integer HHMM. End times first move forward half an hour: "00:00"
     * becomes "00:30", a :30 time rolls to the next hour, and other times swap "00" for "30". For
     * example, end "09:30" gives "10:00" and 1000, and start "09:00" gives 900.
     */
    private fun getIntTime(strTime : String, isEndTime: Boolean) : Int{
        var time = ""
        if (isEndTime) {
            when {
                strTime == "00:00" -> {
                    time = "00:30"
                }
                // substring takes the first two characters, and removing ":" handles single-digit
                // hours such as "9:30"; the new hour is written without padding.
                strTime.contains("30") -> {
                    val temp = (strTime.substring(0, 2).replace(":", "")
                        .toInt() + 1).toString()
                    time = "${temp}:00"
                }
                else -> time = strTime.replace("00", "30")
            }
        }else{
            time = strTime
        }
        val value = time.replace(":","")
        var  realValue = value
        // Only one leading zero is dropped, so "00:30" becomes "030" and then 30; String.toInt
        // would also accept the leading zero.
        if (realValue[0] == '0'){
            realValue = realValue.removeRange(0,1).toString()
        }
        return realValue.toInt()
    }
    /**
     * Converts the Persian year, month and day with DateConverter.persianToCivil and stores
     * "year-month-day time" on the model; month and day are written without zero padding.
     */
    override fun setMilladiDate() {
        val date =
            "${Utils.getRealTime(view!!.context)}:00.00"
        val persianDate = PersianDate()
        persianDate.setDate(year, month, day) // set year , month , day of month persian date
        val englishDate = DateConverter.persianToCivil(persianDate)
        model?.setMilladiDate("${englishDate.year}-${englishDate.month}-${englishDate.dayOfMonth} $date")

    }
}

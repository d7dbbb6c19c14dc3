/*
 * Shows one teacher time slot for a fixed Persian calendar day and lets the student select or
 * deselect it with a single add/remove button. A tap first runs checkConflict against the shared
 * static CalendarActivity.listTeachrClock for the same date. A conflicting selection opens a
 * dialog instead. Otherwise the button's screen position and size go to
 * CalendarActivity.addClockItem or removeClockItem. The inherited isSelect flag drives the button
 * icon, and refresh redraws it from that flag.
 */
package com.rentevel.studentayandesazan.ui.type.calendar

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
 * year, month and day are Persian calendar values, used both for the visible title and for the
 * Gregorian date that setMilladiDate stores on the model.
 */
class TypeClockStudent(modelTemp: TeacherClock, private val year: Int, private val month: Int, private val day: Int, private val calendarFragment: CalendarActivity) : TypeClockMain(R.layout.type_clock_student, modelTemp) {

    override fun initializeView(view: View) {
        // Runs before any view setup so model.milladiDate is filled in first; it dereferences view
        // with !!, so the base class must already hold a view here.
        setMilladiDate()
        view.findViewById<AppCompatTextView>(R.id.tvTime).text = model?.startTime + " تا " + model?.endTime
        view.findViewById<AppCompatTextView>(R.id.tvTitle).text = "$day ${PersianDate.getNameMonth(month)} $year"
        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)?.isEnabled = true
        refresh()
        // Order matters: a slot already reserved by this student wins over a full slot and hides
        // the button, so it cannot be toggled. A full slot keeps the button so the student can
        // still join the waiting list, as the message says.
        when {
            model?.isRegister == "true" -> {
                //است شده رزرو شما توسط که ساعتی این
                view.findViewById<AppCompatTextView>(R.id.isConfirm).apply {
                    text = "این ساعت قبلا توسط شما رزرو شده است"
                }
                view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).apply {
                    visibility = View.GONE
                }
            }
            model?.isFull!! == "true" -> {
                view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).apply {
                    visibility = View.VISIBLE
                }
                view.findViewById<AppCompatTextView>(R.id.isConfirm).apply {
                    text = "این ساعت توسط دانش آموز دیگری رزرو شده است در صورت انتخاب در لیست انتظار قرار میگیرید"
                }
            }
            else -> {
                view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).apply {
                    visibility = View.VISIBLE
                }
                view.findViewById<AppCompatTextView>(R.id.isConfirm).apply {
                    visibility = View.GONE
                }
            }
        }
        if (isSelect) {
            view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).setImageResource(R.drawable.ic_remove_circle_black_24dp)
        } else {
            view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).setImageResource(R.drawable.ic_add_circle_black_24dp)
        }
        view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).setOnClickListener {
            // Disabled at once to block repeated taps. The conflict path re-enables it right away,
            // while the add and remove paths leave it disabled until refresh enables it again.
            view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).isEnabled = false
            // Computed on every tap, but the result is only read when selecting, not when
            // deselecting.
            val listTime = checkConflict(model!!.startTime!!, model!!.endTime!!, model!!.date!!)

            // isSelect still holds the state from before this tap; it is flipped at the end of
            // the listener.
            if (!isSelect) {

                if (listTime.isNotEmpty()) {
                    showDialogConflict(model!!.startTime!!, model!!.endTime!!, listTime)
                    view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).isEnabled = true
                    // Returning here skips the isSelect flip at the end, so a rejected selection
                    // leaves the state unchanged.
                    return@setOnClickListener
                } else {

                    val x = IntArray(2)
                    // The on-screen position plus the layout-param width and height, not the
                    // measured size, are handed to the activity together with the button itself.
                    view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).getLocationOnScreen(x)
                    val coordinatesXFrom = x[0]
                    val coordinatesYFrom = x[1]
                    val width = view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).layoutParams.width
                    val height = view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).layoutParams.height

                    calendarFragment.addClockItem(this, coordinatesXFrom, coordinatesYFrom, width, height, view.findViewById(R.id.btnAddAndRemove))
                    view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).setImageResource(R.drawable.ic_remove_circle_black_24dp)
                }
            } else {
                //تگ XY انتخابی
                val x = IntArray(2)
                view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).getLocationOnScreen(x)
                val coordinatesXFrom = x[0]
                val coordinatesYFrom = x[1]
                val width = view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).layoutParams.width
                val height = view.findViewById<AppCompatImageView>(R.id.btnAddAndRemove).layoutParams.height


                calendarFragment.removeClockItem(this, coordinatesXFrom, coordinatesYFrom, width, height, view.findViewById(R.id.btnAddAndRemove))

            }
            // Reached only after an add or remove call, so isSelect always matches the icon just
            // set.
            isSelect = !isSelect

        }
    }

    override
    /**
     * Both branches end with the button enabled, which releases the lock set by a tap; with no
     * view, every call is skipped through the safe calls.
     */
    fun refresh() {
        if (isSelect) {
            view?.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)?.isEnabled = true
            view?.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)?.setImageResource(R.drawable.ic_remove_circle_black_24dp)
        } else {
            view?.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)?.setImageResource(R.drawable.ic_add_circle_black_24dp)
            view?.findViewById<AppCompatImageView>(R.id.btnAddAndRemove)?.isEnabled = true

        }
    }

    override
    /**
     * Builds a custom-layout dialog on a transparent window; OK only cancels it, so nothing is
     * selected.
     */
    fun showDialogConflict(startTime: String, endTime: String, listConflict: ArrayList<String>) {
        val builderSingle = AlertDialog.Builder(view!!.context)

        val dialogView = LayoutInflater.from(view!!.context).inflate(R.layout.dialog_conflict_time, null, false)
        builderSingle.setView(dialogView)

        val dialog = builderSingle.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatTextView>(R.id.textAlert).movementMethod = ScrollingMovementMethod()

        var textAlert = ""
        // Entries are joined with no separator because checkConflict already ends each one with a
        // newline.
        for (conflict in listConflict) {
            textAlert += conflict
        }
        dialogView.findViewById<AppCompatTextView>(R.id.textAlert).text = textAlert
        dialogView.findViewById<AppCompatTextView>(R.id.tvTitleAlert).text = "ساعت $startTime تا $endTime با ساعت های زیر تداخل دارد:"
        dialogView.findViewById<AppCompatTextView>(R.id.btnOkConflict).setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
    }

    override
    /**
     * Scans only entries with the same date string and returns at the first hit, so the list holds
     * zero or one message; an empty list means no conflict.
     */
    fun checkConflict(startTime: String, endTime: String, dateTime: String): ArrayList<String> {
        val listConflict = ArrayList<String>()
        for (item in 0 until CalendarActivity.listTeachrClock!!.size) {

            //اضشبه اینکه زمان در یک روز باشد
            if (dateTime != CalendarActivity.listTeachrClock!![item].model!!.date) {
                continue
            }
            //چک کردن اینکه آیا بازه زمانی انتی کشیده شما با زمانی انتی گشیده دیگری
            // یکه تا حدودی محدود شده نداخل دارد
            var endTimeFix = getIntTime(CalendarActivity.listTeachrClock!![item].model!!.endTime!!, true)
            var startTimeFix = getIntTime(CalendarActivity.listTeachrClock!![item].model!!.startTime!!, false)

            val startTimeNumber = getIntTime(startTime, false)
            val endTimeNumber = getIntTime(endTime, true)

            // زمانی درست
            if (endTimeNumber == endTimeFix && startTimeNumber == startTimeFix) {
                listConflict.add("ساعت ${CalendarActivity.listTeachrClock!![item].model?.startTime} تا ${CalendarActivity.listTeachrClock!![item].model?.endTime} در تاریخ  $dateTime" + "\n")
                return listConflict
            }


            // زمان پایان ساعت شما که باید تکمیله شده و ساعت دیگر
            if (endTimeNumber > startTimeFix && (endTimeNumber < endTimeFix || startTimeNumber <= startTimeFix)) {
                // Conflict when this slot ends strictly inside the other slot, or covers it from its start onward.
                listConflict.add("ساعت ${CalendarActivity.listTeachrClock!![item].model?.startTime} تا ${CalendarActivity.listTeachrClock!![item].model?.endTime} در تاریخ  $dateTime" + "\n")
                return listConflict
            }


            // Shrinking the range by one makes this a strict check: the candidate's start must lie
            // inside the other slot's extended range. Example: the other slot is 08:00–08:30,
            // giving 800 and 900, and the candidate is 08:30–09:00, giving 830 and 930. The
            // earlier checks pass, but 801 <= 830 <= 899, so it conflicts.
            startTimeFix += 1
            endTimeFix -= 1
            // تایم فریم شروع زمانی تکمیله شده باید حد فاصل زمانی باشد در غیر این صورت نداخل دارد
            if (startTimeFix <= startTimeNumber) {
                if (endTimeFix >= startTimeNumber) {
                    listConflict.add("ساعت ${CalendarActivity.listTeachrClock!![item].model?.startTime} تا ${CalendarActivity.listTeachrClock!![item].model?.endTime} در تاریخ  $dateTime" + "\n")
                    return listConflict
                }
            }

        }
        return listConflict
    }

    /**
     * Turns "HH:MM" into an integer read as HMM, so plain integer order follows clock order within
     * a day. End times move one half hour later: "08:30" becomes 900 and "08:00" becomes 830. The
     * special case "00:00" becomes 30. A start time of "08:00" stays 800.
     */
    private fun getIntTime(time: String, isEndtime: Boolean): Int {
        // ساعت پایانی نیم ساعت جلوتر حساب می‌شود
        var time = time
        if (isEndtime) {
            if (time == "00:00")
                time = "00:30"
            else {
                if (time.contains("30")) {
                    // A ":30" end time rolls to the next full hour; the hour is rebuilt without
                    // zero padding, for example "9:00".
                    time = (time.substring(0, 2).toInt() + 1).toString() + ":00"
                } else {
                    time = time.replace("00", "30")
                }
            }
        }
        var startTimeNumber = time.replace(":", "")


        if (startTimeNumber[0] == '0') {
            startTimeNumber = startTimeNumber.removeRange(0, 1)
        }
        return startTimeNumber.toInt()
    }

    override fun setMilladiDate() {
        // The Persian year, month and day are converted with DateConverter and stored as
        // "year-month-day time". The time comes from Utils.getRealTime with ":00.00" appended.
        val timem = Utils.getRealTime(view!!.context) + ":00.00"

        val date = PersianDate()
        date.setDate(year, month, day)
        val milaDate = DateConverter.persianToCivil(date)
        model?.milladiDate = "${milaDate.year}-${milaDate.month}-${milaDate.dayOfMonth} $timem"
    }

}

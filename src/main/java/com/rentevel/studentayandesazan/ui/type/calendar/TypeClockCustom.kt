/*
 * Shows a tappable calendar cell that lets the user add a custom time slot on the given day. A tap
 * opens a number-picker dialog for the start hour and a :00 or :30 minute. On confirm, the start
 * and a computed end are packed into a TeacherClock, wrapped in a TypeClockStudent and handed to
 * typeDay. For today, the earliest hour offered depends on an hour stored in preferences. The
 * TypeClockMain hooks do nothing here.
 */
package com.rentevel.studentayandesazan.ui.type.calendar

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.calendar.CivilDate
import com.rentevel.studentayandesazan.calendar.DateConverter
import com.rentevel.studentayandesazan.calendar.PersianDate
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.custom_view.PickerNumberCustum
import com.rentevel.studentayandesazan.model.result.TeacherClock
import com.rentevel.studentayandesazan.ui.activity.CalendarActivity

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class TypeClockCustom(
    modelTemp: TeacherClock?,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val calendarFragment: CalendarActivity,
    private val typeDay: TypeDay
) : TypeClockMain(R.layout.type_clock_custom, modelTemp) {

    /**
     * Reports no conflicts: the list is empty for every input.
     */
    override fun checkConflict(startTime: String, endTime: String, dateTime: String): ArrayList<String> {
        return arrayListOf()
    }

    override fun showDialogConflict(startTime: String, endTime: String, listConflict: ArrayList<String>) {

    }

    override fun refresh() {

    }

    /**
     * Any tap on the item's view opens the add-time dialog.
     */
    override fun initializeView(view: View) {
        view.setOnClickListener {
            showDialogAddTime()
        }
    }

    override fun setMilladiDate() {

    }

    private fun showDialogAddTime() {
        val builder = AlertDialog.Builder(calendarFragment)
        val vw: View = LayoutInflater.from(calendarFragment).inflate(R.layout.dialog_pick_number, null, false)
        builder.setView(vw)
        val alertDialog = builder.create()
        // A transparent window background lets the inflated layout's own background show at the
        // edges.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        vw.findViewById<AppCompatTextView>(R.id.title).text = "ثبت زمان دلخواه"
        if (typeDay.isRealToday) {
            Log.e("timeRenteVel",getRealTime().toString())
            val hourList = Array(24) { "" }
            var firstHour = 0
            // The earliest start is two hours after the stored hour, if that still fits by 22. For
            // example, stored hour 14 gives picks 16 to 22, while stored hour 21 falls back to 0
            // to 22.
            if (getRealTime() + 2 <= 22) {
                firstHour = getRealTime() + 2
                for (x in getRealTime() + 2..23) {
                    if (x > 9) hourList[x] = x.toString() else hourList[x] = "0$x"
                }
            } else {
                for (x in 0..23) {
                    if (x > 9) hourList[x] = x.toString() else hourList[x] = "0$x"
                }
            }
            val minList = arrayOf("00", "30")
            vw.findViewById<PickerNumberCustum>(R.id.hourPicker).minValue = firstHour
            // Hour 22 is the top pick because 23 would give an end past midnight.
            vw.findViewById<PickerNumberCustum>(R.id.hourPicker).maxValue = 22
            vw.findViewById<PickerNumberCustum>(R.id.minPicker).displayedValues = minList
            vw.findViewById<PickerNumberCustum>(R.id.minPicker).minValue = 0
            vw.findViewById<PickerNumberCustum>(R.id.minPicker).maxValue = 1
        } else {
            val hourList = Array(24) { "" }
            for (x in 0..23) {
                if (x > 9) hourList[x] = x.toString() else hourList[x] = "0$x"
            }
            val minList = arrayOf("00", "30")
            vw.findViewById<PickerNumberCustum>(R.id.hourPicker).displayedValues = hourList
            vw.findViewById<PickerNumberCustum>(R.id.hourPicker).minValue = 0
            vw.findViewById<PickerNumberCustum>(R.id.hourPicker).maxValue = 22

            vw.findViewById<PickerNumberCustum>(R.id.minPicker).displayedValues = minList
            vw.findViewById<PickerNumberCustum>(R.id.minPicker).minValue = 0
            vw.findViewById<PickerNumberCustum>(R.id.minPicker).maxValue = 1
        }
        vw.findViewById<AppCompatTextView>(R.id.btnOk).setOnClickListener {
            // The picker value is zero-padded to two digits, so 7 becomes "07".
            val hour =
                if (vw.findViewById<PickerNumberCustum>(R.id.hourPicker).value > 9)
                    vw.findViewById<PickerNumberCustum>(R.id.hourPicker).value.toString()
                else "0${vw.findViewById<PickerNumberCustum>(R.id.hourPicker).value}"
            // Index 1 of minList is "30", and index 0 is "00".
            val min =
                if (vw.findViewById<PickerNumberCustum>(R.id.minPicker).value != 0) "30" else "00"
            // the slot ends one and a half hours after its start
            var hourEnd =
                (if (min == "00") hour.toInt() + 1 else hour.toInt() + 2).toString()
            // The end hour is padded the same way, so 8:00 gives an end of "09:30".
            if (hourEnd.toInt() <= 9) hourEnd = "0$hourEnd"
            val minEnd =
                if (min == "00") "30" else "00"
            // A 22:30 start would compute an end of "24:00", so it is refused with a toast and the
            // dialog stays open.
            if (hour + ":" + min == "22:30") Toast.makeText(
                calendarFragment,
                "این ساعت غیر فعال است",
                Toast.LENGTH_SHORT
            ).show()
            else {
                // The new slot is unregistered and not full, with an empty id, and its date is
                // year/month/day without zero padding.
                val model = TeacherClock().apply {
                    register = "false"
                    full = "false"
                    id = ""
                    date = "${this@TypeClockCustom.year}/${this@TypeClockCustom.month}/${this@TypeClockCustom.day}"
                    startTime = "$hour:$min"
                    endTime = "$hourEnd:$minEnd"
                }
                // The dialog closes only after the slot is handed to typeDay, and only on this
                // accepted path.
                typeDay.insertTypeClockStudent(
                    TypeClockStudent(
                        model,
                        year = this@TypeClockCustom.year,
                        month = this@TypeClockCustom.month,
                        day = this@TypeClockCustom.day,
                        calendarFragment
                    )
                )
                alertDialog?.cancel()
            }
        }
        alertDialog.show()
    }

    /**
     * Subtracts the stored "DiffrentMilis" offset from the device clock and converts the resulting
     * civil date to a PersianDate. It first sets the process-wide default time zone to UTC, so
     * Calendar.getInstance reads the fields in UTC. It needs the item's view to exist, because it
     * reads preferences through that view's context.
     */
    fun getRealDate(): PersianDate {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val spTemp = SharedPreferencesHelper(
            this.view.context,
            "USER"
        ).getLong("DiffrentMilis")
        // current time corrected by the stored offset
        val timeRemote = Date().time - spTemp
        val date = Date(timeRemote)
        val calendar = Calendar.getInstance()
        calendar.time = date
        val c = CivilDate(calendar)
        return DateConverter.civilToPersian(c)
    }

    /**
     * Returns the stored "Hour" preference as-is; the device clock is not read. It also sets the
     * process-wide default time zone to UTC and needs the item's view for its context.
     */
    fun getRealTime(): Int {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val sp =
            SharedPreferencesHelper(
                this.view.context,
                "USER"
            ).getInt("Hour")
        return sp
    }
}

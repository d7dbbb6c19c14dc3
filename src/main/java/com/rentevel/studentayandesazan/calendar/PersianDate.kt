package com.rentevel.studentayandesazan.calendar

import java.util.Calendar

/**
 * A Persian (Jalali) date. month is 1-based (1 = Farvardin). A new instance holds today's date in
 * the default time zone.
 */
class PersianDate(var year: Int, var month: Int, var dayOfMonth: Int) {

    constructor() : this(0, 0, 0) {
        val today = DateConverter.civilToPersian(CivilDate(Calendar.getInstance()))
        setDate(today.year, today.month, today.dayOfMonth)
    }

    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        this.year = year
        this.month = month
        this.dayOfMonth = dayOfMonth
    }

    /**
     * Day of the week as java.util.Calendar numbers it: Sunday 1 to Saturday 7, so a Persian week
     * (Saturday first) starts on 7.
     */
    val dayOfWeek: Int
        get() = (DateConverter.persianToEpochDay(year, month, dayOfMonth) + 4).mod(7L).toInt() + 1

    /**
     * Moves this date one day forward, across month and year ends, and returns it.
     */
    fun addDay(): PersianDate {
        if (dayOfMonth < getNumberDaysMonth(year, month)) {
            dayOfMonth++
        } else if (month < 12) {
            month++
            dayOfMonth = 1
        } else {
            year++
            month = 1
            dayOfMonth = 1
        }
        return this
    }

    fun getNumberDaysMonth(year: Int, month: Int): Int = when {
        month <= 6 -> 31
        month <= 11 -> 30
        DateConverter.isPersianLeapYear(year) -> 30
        else -> 29
    }

    companion object {
        private val monthNames = arrayOf(
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
        )

        /**
         * month is 1-based: 1 gives "فروردین".
         */
        fun getNameMonth(month: Int): String = monthNames[month - 1]
    }
}

package com.rentevel.studentayandesazan.calendar

import java.util.Calendar

/**
 * A Gregorian date. month is 1-based (1 = January), unlike java.util.Calendar's MONTH.
 */
class CivilDate(var year: Int, var month: Int, var dayOfMonth: Int) {

    /**
     * Takes the date the calendar shows in its own time zone.
     */
    constructor(calendar: Calendar) : this(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1,
        calendar.get(Calendar.DAY_OF_MONTH)
    )
}

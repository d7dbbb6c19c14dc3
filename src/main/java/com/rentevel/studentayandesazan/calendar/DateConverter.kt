package com.rentevel.studentayandesazan.calendar

/**
 * Converts between Persian (Jalali) and Gregorian dates through a day count from 1970-01-01.
 * Persian leap years follow the 33-year cycle: a year is leap when (25 * year + 11) mod 33 < 8
 * (1399, 1403 and 1408 are leap years).
 */
object DateConverter {

    // 1 Farvardin 1403 fell on 20 March 2024; years are counted from there.
    private const val ANCHOR_YEAR = 1403
    private val ANCHOR_EPOCH_DAY = civilToEpochDay(2024, 3, 20)

    fun civilToPersian(civil: CivilDate): PersianDate {
        val epochDay = civilToEpochDay(civil.year, civil.month, civil.dayOfMonth)
        var year = ANCHOR_YEAR
        var yearStart = ANCHOR_EPOCH_DAY
        while (epochDay < yearStart) {
            year--
            yearStart -= persianYearLength(year)
        }
        while (epochDay >= yearStart + persianYearLength(year)) {
            yearStart += persianYearLength(year)
            year++
        }
        val dayOfYear = (epochDay - yearStart).toInt()
        val month: Int
        val day: Int
        if (dayOfYear < 186) {
            month = dayOfYear / 31 + 1
            day = dayOfYear % 31 + 1
        } else {
            month = (dayOfYear - 186) / 30 + 7
            day = (dayOfYear - 186) % 30 + 1
        }
        return PersianDate(year, month, day)
    }

    fun persianToCivil(persian: PersianDate): CivilDate {
        return epochDayToCivil(persianToEpochDay(persian.year, persian.month, persian.dayOfMonth))
    }

    fun isPersianLeapYear(year: Int): Boolean = (25L * year + 11).mod(33L) < 8

    internal fun persianToEpochDay(year: Int, month: Int, day: Int): Long {
        var yearStart = ANCHOR_EPOCH_DAY
        var y = ANCHOR_YEAR
        while (y > year) {
            y--
            yearStart -= persianYearLength(y)
        }
        while (y < year) {
            yearStart += persianYearLength(y)
            y++
        }
        val daysBeforeMonth = if (month <= 7) (month - 1) * 31 else 186 + (month - 7) * 30
        return yearStart + daysBeforeMonth + day - 1
    }

    private fun persianYearLength(year: Int): Int = if (isPersianLeapYear(year)) 366 else 365

    /**
     * Days from 1970-01-01 in the proleptic Gregorian calendar. March is taken as the first month
     * of a computing year, so the leap day falls at the end of it.
     */
    private fun civilToEpochDay(year: Int, month: Int, day: Int): Long {
        val y = (if (month <= 2) year - 1 else year).toLong()
        val era = y.floorDiv(400L)
        val yearOfEra = y - era * 400
        val monthFromMarch = (month + 9) % 12
        val dayOfYear = (153 * monthFromMarch + 2) / 5 + day - 1
        val dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear
        return era * 146097 + dayOfEra - 719468
    }

    private fun epochDayToCivil(epochDay: Long): CivilDate {
        val z = epochDay + 719468
        val era = z.floorDiv(146097L)
        val dayOfEra = z - era * 146097
        val yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365
        val dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100)
        val monthFromMarch = (5 * dayOfYear + 2) / 153
        val day = (dayOfYear - (153 * monthFromMarch + 2) / 5 + 1).toInt()
        val month = (if (monthFromMarch < 10) monthFromMarch + 3 else monthFromMarch - 9).toInt()
        val year = (yearOfEra + era * 400 + if (month <= 2) 1 else 0).toInt()
        return CivilDate(year, month, day)
    }
}

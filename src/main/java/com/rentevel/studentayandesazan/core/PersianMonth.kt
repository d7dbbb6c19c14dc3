package com.rentevel.studentayandesazan.core

/**
 * The Persian month names, Farvardin first, e.g. for a month picker's displayed values. Kept apart
 * from Extension.kt, whose getPersianMonth() would clash with this property's getter.
 */
val persianMonth: Array<String> = getPersianMonth()

/*
 * Splits the absolute value's decimal digits into groups of three from the right, then words each
 * nonzero group through threeDigits with its scale word. It joins the parts with " و " and puts
 * "منفی" before a negative result.
 */
package com.rentevel.studentayandesazan.core.number_to_word

/**
 * Reads a whole number out in words, e.g. 1250000 in Persian gives
 * "یک میلیون و دویست و پنجاه هزار".
 */
class HumanReadableInteger {

    private val ones = arrayOf("", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه")
    private val teens = arrayOf(
        "ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"
    )
    private val tens = arrayOf("", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود")
    private val hundreds = arrayOf(
        "", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"
    )
    /**
     * Index i is the scale of the i-th group of three digits. A Long has at most 19 digits, so
     * there are at most seven groups and index 6 is the highest.
     */
    private val scales = arrayOf(
        "", "هزار", "میلیون", "میلیارد", "تریلیون", "کوادریلیون", "کوینتیلیون"
    )

    fun NumberToText(number: Long, language: Language): String {
        if (number == 0L) return "صفر"
        // The digits are taken from the text so that the smallest Long needs no negation.
        val digits = number.toString().removePrefix("-")
        val groups = ArrayList<Int>()
        var end = digits.length
        while (end > 0) {
            // For 1250000 the groups are 0, 250 and 1, lowest first, so each group's index matches
            // its scale.
            groups.add(digits.substring(maxOf(0, end - 3), end).toInt())
            end -= 3
        }
        val parts = ArrayList<String>()
        for (i in groups.indices.reversed()) {
            // Zero groups are dropped with their scale, so 1000005 reads as a million and five
            // with no thousands part.
            if (groups[i] == 0) continue
            val words = threeDigits(groups[i])
            parts.add(if (scales[i].isEmpty()) words else "$words ${scales[i]}")
        }
        val text = parts.joinToString(" و ")
        return if (number < 0) "منفی $text" else text
    }

    /** 1 to 999 in words. */
    private fun threeDigits(n: Int): String {
        val parts = ArrayList<String>()
        if (n / 100 > 0) parts.add(hundreds[n / 100])
        val rest = n % 100
        when {
            rest in 1..9 -> parts.add(ones[rest])
            rest in 10..19 -> parts.add(teens[rest - 10])
            rest >= 20 -> {
                parts.add(tens[rest / 10])
                if (rest % 10 > 0) parts.add(ones[rest % 10])
            }
        }
        return parts.joinToString(" و ")
    }
}

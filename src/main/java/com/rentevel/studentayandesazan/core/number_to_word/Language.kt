/*
 * The language NumberToText takes; Persian is its one value.
 */
package com.rentevel.studentayandesazan.core.number_to_word

enum class Language {
    Persian
}

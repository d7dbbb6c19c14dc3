/*
 * Checks that 1253411 is read out in Persian words, with the groups of millions, thousands and
 * units joined by the Persian word for and.
 */
package com.rentevel.studentayandesazan.core.number_to_word;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HumanReadableIntegerTest {
    @Test
    public void readsANumberOutInPersian() {
        assertEquals("یک میلیون و دویست و پنجاه و سه هزار و چهارصد و یازده",
                new HumanReadableInteger().NumberToText(1253411L, Language.Persian));
    }
}

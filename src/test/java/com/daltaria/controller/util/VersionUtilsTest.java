/*
 * Unit tests of VersionUtils: dotted parts compare as numbers, a shorter version is padded with
 * zero parts, and a part that is not digits is rejected.
 */
package com.daltaria.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class VersionUtilsTest {

    @Test
    public void comparesPartsAsNumbersAndPadsMissingPartsWithZero() {
        // Compared as numbers, 10 is greater than 9, although "10" sorts before "9" as text.
        assertEquals(VersionUtils.IS_GREATER_THAN, new VersionUtils("1.10").compareTo(new VersionUtils("1.9")));
        assertEquals(VersionUtils.IS_LESS_THAN, new VersionUtils("1.2").compareTo(new VersionUtils("1.2.1")));
        assertEquals(VersionUtils.IS_EQUALS, new VersionUtils("1.2").compareTo(new VersionUtils("1.2.0")));
        assertEquals(new VersionUtils("2.0.0"), new VersionUtils("2"));
    }

    @Test
    public void rejectsWhatIsNotDottedDigits() {
        assertThrows(IllegalArgumentException.class, () -> new VersionUtils("1.a"));
    }
}

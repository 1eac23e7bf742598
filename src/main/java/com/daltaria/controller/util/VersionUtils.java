/*
 * Holds a dotted numeric version string and orders versions part by part, reading each
 * dot-separated part as an integer of any size and padding the shorter version with zeros. The
 * constructor checks the format, compareTo does the ordering, and equals reduces to compareTo
 * returning zero, so "1.0" and "1.0.0" count as equal.
 */
package com.daltaria.controller.util;

import java.math.BigInteger;

public class VersionUtils implements Comparable<VersionUtils> {

    private String version;

    public final String get() {
        return this.version;
    }

    /**
     * A null argument leaves the version null instead of failing; any other string must be digits
     * joined by single dots, so "1..2", ".1" or "1.a" throw.
     */
    public VersionUtils(String version) {
        if (version == null)
            return;
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    @Override
    public int compareTo(VersionUtils that) {
        if (that == null)
            return 1;
        // An instance built from a null version sorts below every version and equals another such instance.
        if (this.get() == null || that.get() == null)
            return this.get() == null ? (that.get() == null ? 0 : -1) : 1;

        try {
            String[] thisParts = this.get().split("\\.");
            String[] thatParts = that.get().split("\\.");
            int length = Math.max(thisParts.length, thatParts.length);
            for (int i = 0; i < length; i++) {
                // BigInteger keeps very long parts from overflowing and ignores leading zeros, so
                // "01" equals "1".
                BigInteger thisPart = i < thisParts.length ?
                        new BigInteger(thisParts[i]) : BigInteger.ZERO;
                BigInteger thatPart = i < thatParts.length ?
                        new BigInteger(thatParts[i]) : BigInteger.ZERO;
                if (thisPart.compareTo(thatPart) < 0)
                    return -1;
                if (thisPart.compareTo(thatPart) > 0)
                    return 1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean equals(Object that) {
        try {
            if (this == that)
                return true;
            if (that == null)
                return false;
            if (getClass() != that.getClass())
                return false;
            return this.compareTo((VersionUtils) that) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Named forms of the three values compareTo returns.
     */
    public final static int IS_GREATER_THAN = 1, IS_EQUALS = 0, IS_LESS_THAN = -1;

}

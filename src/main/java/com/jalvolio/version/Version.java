/*
 * Holds five int parts compared left to right; parse, equals, hashCode and toString all work over
 * the same five-element array.
 */
package com.jalvolio.version;

import java.io.Serializable;

/**
 * A five-part version number, e.g. 10.1.2.0.0. Versions are ordered part by part.
 */
public class Version implements Comparable<Version>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int[] _parts;

    public Version(int major, int minor, int release, int modification, int fix) {
        _parts = new int[] { major, minor, release, modification, fix };
    }

    /**
     * Parses "a.b.c.d.e"; missing trailing parts are 0.
     */
    public static Version parse(String text) {
        // Parsing "10.1.2" fills 10, 1, 2 and leaves 0, 0, so it equals 10.1.2.0.0; tokens past
        // the fifth are ignored, and a non-numeric one throws NumberFormatException.
        String[] tokens = text.trim().split("\\.");
        int[] p = new int[5];
        for (int i = 0; i < 5 && i < tokens.length; i++) {
            p[i] = Integer.parseInt(tokens[i].trim());
        }
        return new Version(p[0], p[1], p[2], p[3], p[4]);
    }

    /**
     * The index runs from 0 to 4, major first.
     */
    public int getPart(int index) {
        return _parts[index];
    }

    public int compareTo(Version other) {
        for (int i = 0; i < _parts.length; i++) {
            // Parts compare as numbers, not text: 10.1.2.0.0 sorts before 10.1.10.0.0 because 2 <
            // 10 at index 2.
            int c = Integer.compare(_parts[i], other._parts[i]);
            if (c != 0)
                return c;
        }
        return 0;
    }

    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    public int hashCode() {
        int h = 0;
        for (int p : _parts)
            h = h * 31 + p;
        return h;
    }

    /**
     * Always prints five parts, so a parsed "10.1.2" prints as 10.1.2.0.0.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _parts.length; i++) {
            if (i > 0)
                sb.append('.');
            sb.append(_parts[i]);
        }
        return sb.toString();
    }
}

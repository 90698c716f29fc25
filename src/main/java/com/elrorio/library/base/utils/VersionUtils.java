/*
 * Compares two version strings part by part and returns -1, 0 or 1. compareVersion walks the
 * shared leading parts, and when those are all equal it hands the remaining tail to versionDiff.
 */
package com.elrorio.library.base.utils;

public class VersionUtils {

    /**
     * 0 version equals version1
     * 1 version > version1
     * -1 version < version1
     */
    public static int compareVersion(String version, String version1) {
        if (version.equals(version1)) {
            return 0;
        }
        // Both '.' and '_' act as separators, so "1_2" and "1.2" split into the same parts; a
        // non-numeric part makes Long.parseLong throw NumberFormatException.
        String[] versionArray = version.split("[._]");
        String[] versionArray1 = version1.split("[._]");
        int minLen = Math.min(versionArray.length, versionArray1.length);
        long diff = 0;
        int idx = 0;
        // The loop stops at the first part that differs. For "1.10" against "1.9", the parts 1 and
        // 1 are equal, then 10 - 9 = 1, so the result is 1.
        while (idx < minLen && (diff = Long.parseLong(versionArray[idx])
                - Long.parseLong(versionArray1[idx])) == 0) {
            idx++;
        }
        if (diff != 0) {
            diff = diff > 0 ? 1 : -1;
        } else {
            // All shared parts are equal, so the extra parts decide the result. For "1.2.0"
            // against "1.2", idx is 2, the only extra part is 0, and the result is 0.
            diff = versionDiff(versionArray, versionArray1, idx);
        }
        return (int) diff;
    }

    /**
     * A positive part left in the first array gives 1. If the first tail has no positive part, a
     * positive part left in the second array gives -1; otherwise the result is 0.
     */
    private static long versionDiff(String[] versionArray1, String[] versionArray2, int index) {
        int diff = 0;
        int start = index;
        while (index < versionArray1.length && Long.parseLong(versionArray1[index]) <= 0) {
            index++;
        }
        if (index == versionArray1.length) {
            index = start;
            while (index < versionArray2.length && Long.parseLong(versionArray2[index]) <= 0) {
                index++;
            }
            if (index == versionArray2.length) {
                diff = 0;
            } else {
                diff = -1;
            }
        } else {
            diff = 1;
        }
        return diff;
    }

}

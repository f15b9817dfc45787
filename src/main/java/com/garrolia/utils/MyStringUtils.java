/*
 * Static string helpers that take the text before the first space, compute a salted hash, and test
 * whether text parses as a number.
 */
package com.garrolia.utils;

public class MyStringUtils {
    public static String cutName(String str) {
        return getOnlyName(str);
    }

    /**
     * Returns null for null or empty input; otherwise returns the text up to the first space, e.g.
     * "red fox" gives "red", and a leading space gives "".
     */
    public static String getOnlyName(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        StringBuilder strName = new StringBuilder();
        int indexOf = str.indexOf(" ");
        if (indexOf > -1) {
            strName.append(str.subSequence(0, indexOf));
        } else {
            strName.append(str);
        }
        return strName.toString();
    }

    // Salted 31-multiplier hash over the word characters of the input.
    public static int hashCode(String str) {
        // Empty input returns 0 unsalted and null throws; otherwise the loop equals
        // String.hashCode of the salted text, with overflow wrapping.
        if (str.isEmpty()) {
            return 0;
        }
        str = "Godzilla" + str.replaceAll("\\W", "") + "KingKong";
        int h = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            h = (h << 5) - h + ch;
        }

        return h;
    }

    /**
     * Accepts anything Double.parseDouble does, such as " 1e3 " or "NaN"; null input throws rather
     * than returning false.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}

/*
 * Helpers for building strings and for filling a SparseArray with call arguments; builderOf and
 * appendPair return their builder so calls can chain.
 */
package app.format;

import android.util.SparseArray;

/** Small string and message-array builders. */
public abstract class KeyFormatter {
    public static String concat(String... parts) {
        return builderOf(parts).toString();
    }

    public static StringBuilder builderOf(String... parts) {
        StringBuilder sb = new StringBuilder();
        // A null part appends the text "null", and with no parts nothing is appended.
        for (String part : parts) {
            sb.append(part);
        }
        return sb;
    }

    /** Puts the code under codeKey, then the reply type under typeKey. */
    public static void putCallArgs(int code, SparseArray array, int codeKey, int typeKey, Object type) {
        // When codeKey equals typeKey the second put replaces the code, leaving only the type.
        array.put(codeKey, Integer.valueOf(code));
        array.put(typeKey, type);
    }

    public static StringBuilder appendPair(StringBuilder sb, String value, String nextLabel) {
        return sb.append(value).append(nextLabel);
    }
}

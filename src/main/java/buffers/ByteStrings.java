/*
 * Provides hex digit tables and two lookups: decodeHexDigit maps one character to its value, and
 * segment finds which segment of a SegmentedBytes holds a byte position by binary search over its
 * offsets.
 */
package buffers;

import kotlin.jvm.internal.Intrinsics;

public abstract class ByteStrings {
    /**
     * Lowercase hex digits, indexed by value.
     */
    public static final char[] HEX_DIGIT_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Accepts both cases; ':' follows '9' and 'g' follows 'f', so 'B' gives 11 and 'g' throws.
     */
    public static final int decodeHexDigit(char digit) {
        char it = digit;
        if ('0' <= it) {
            if (it < ':') {
                // '7' gives 7 here; any char below '0', or between '9' and 'A' such as ':', falls
                // through and throws.
                return 0 + (it - '0');
            }
        }
        if ('a' <= it) {
            if (it < 'g') {
                return 10 + (it - 'a');
            }
        }
        if (!('A' <= it)) {
            throw new IllegalArgumentException("Unexpected hex digit: " + digit);
        }
        if (it < 'G') {
            return 10 + (it - 'A');
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + digit);
    }

    // Binary search for pos + 1 in the offsets; returns the match or, if absent, the insertion point
    public static final int segment(SegmentedBytes segmented, int pos) {
        Intrinsics.checkNotNullParameter(segmented, "<this>");
        // Searching for pos + 1 lets the last byte of a segment, whose pos + 1 equals that
        // segment's end offset, match that segment exactly.
        int target = pos + 1;
        // The search covers only as many offsets as there are segments.
        int count = segmented.segments.length;
        int value = target;
        int[] offsets = segmented.offsets;
        Intrinsics.checkNotNullParameter(offsets, "<this>");
        // The offsets must be ascending for this search; low and high bound the indices still
        // possible.
        int low = 0;
        int high = count - 1;
        // If the target exceeds every offset, low ends at count: offsets {3, 7, 10} with pos 20
        // return 3.
        while (low <= high) {
            // The unsigned shift keeps mid non-negative even if the sum overflows.
            int mid = (low + high) >>> 1;
            int it = offsets[mid];
            if (it < value) {
                low = mid + 1;
            } else if (it > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // With offsets {3, 7, 10}, pos 6 gives target 7 and returns 1; pos 4 gives target 5, is
        // absent, and also returns 1.
        return low;
    }
}

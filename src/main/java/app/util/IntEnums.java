/*
 * Builds the array 1..count: count 3 gives {1, 2, 3}, and count 0 gives an empty array.
 */
package app.util;

public abstract class IntEnums {
    /** The values 1 to count, in order. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }
}

/*
 * Holds parallel arrays, with segments[i] matching offsets[i]; ByteStrings.segment binary-searches
 * offsets, which needs them in ascending order.
 */
package buffers;

/** Bytes kept in segments; offsets[i] is the end of segment i in the whole. */
public final class SegmentedBytes {
    public final byte[][] segments;
    public final int[] offsets;

    public SegmentedBytes(byte[][] segments, int[] offsets) {
        this.segments = segments;
        this.offsets = offsets;
    }
}

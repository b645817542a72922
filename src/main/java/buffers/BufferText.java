/*
 * Holds lowercase hex digit bytes and reads one line from a ByteQueue, given the index of its
 * newline relative to the queue's current head. Reading advances the queue past both the line and
 * its terminator.
 */
package buffers;

import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;

import java.nio.charset.StandardCharsets;

public abstract class BufferText {
    public static final byte[] HEX_DIGIT_BYTES;

    static {
        // Lowercase hex digits as bytes, in value order.
        byte[] bytes = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // The check throws if getBytes returned null, so HEX_DIGIT_BYTES is never assigned null.
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGIT_BYTES = bytes;
    }

    // Reads the line ending at newline and skips the terminator, including a preceding '\r'
    public static final String readUtf8Line(ByteQueue source, long newline) throws EOFException {
        long index;
        Intrinsics.checkNotNullParameter(source, "<this>");
        // The newline > 0 guard keeps byteAt from reading index -1. With "ab\r\n" and newline 3,
        // byte 2 is '\r', so "ab" is read and 2 bytes are skipped; with "ab\n", "ab" is read and 1
        // byte is skipped.
        if (newline > 0 && source.byteAt(newline - 1) == '\r') {
            index = newline - 1;
            String result = source.readString(index, StandardCharsets.UTF_8);
            source.skip(2L);
            return result;
        }
        // The byte at newline is taken to be the terminator without being checked; newline 0 reads
        // an empty string and skips one byte.
        index = newline;
        String result = source.readString(index, StandardCharsets.UTF_8);
        source.skip(1L);
        return result;
    }
}

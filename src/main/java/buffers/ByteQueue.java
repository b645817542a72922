/*
 * Wraps a byte array with a head index. Every read or skip moves head forward, and byteAt indexes
 * relative to it.
 */
package buffers;

import java.nio.charset.Charset;
import java.util.Arrays;

/** Bytes read from the front: look at one, read some as text, or skip them. */
public final class ByteQueue {
    private final byte[] bytes;
    private int head;

    public ByteQueue(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte byteAt(long index) {
        // There is no bounds check of its own, so an index past the array throws
        // ArrayIndexOutOfBoundsException.
        return bytes[(int) (head + index)];
    }

    public String readString(long byteCount, Charset charset) {
        String text = new String(Arrays.copyOfRange(bytes, head, (int) (head + byteCount)), charset);
        head += (int) byteCount;
        return text;
    }

    public void skip(long byteCount) {
        head += (int) byteCount;
    }
}

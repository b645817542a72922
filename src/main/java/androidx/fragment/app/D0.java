package androidx.fragment.app;

public abstract class D0 {
    /** The values 1 to count, in order. */
    public static int[] g(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }
}

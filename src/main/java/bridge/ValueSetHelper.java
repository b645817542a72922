/*
 * Extracts a SparseArray from a ValueSet or from a SparseArray argument. Null, like any other
 * type, fails both instanceof tests and yields null.
 */
package bridge;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

public abstract class ValueSetHelper {
    /** A ValueSet gives its array, a SparseArray is itself, anything else is null. */
    public static SparseArray toSparseArray(Object value) {
        if (value instanceof ValueSet) {
            return ((ValueSet) value).sparseArray();
        }
        return value instanceof SparseArray ? (SparseArray) value : null;
    }
}

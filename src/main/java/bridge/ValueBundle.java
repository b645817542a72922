/*
 * Wraps a SparseArray as a ValueSet. sparseArray returns the same array instance, so a change made
 * through either one is seen by the other.
 */
package bridge;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

/** A value set over a SparseArray. */
public final class ValueBundle implements ValueSet {
    public final SparseArray values;

    public ValueBundle(SparseArray values) {
        this.values = values;
    }

    @Override
    public SparseArray sparseArray() {
        return values;
    }
}

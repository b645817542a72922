/*
 * An abstract contract: subclasses answer calls by id, given SparseArray parameters and an
 * expected result class, and expose their own values.
 */
package bridge;

import android.util.SparseArray;

/**
 * Base of a bridge adapter: it takes calls by id with their values as a SparseArray, and hands
 * out its own values the same way.
 */
public abstract class AdBase {
    public abstract Object applyFunction(int id, SparseArray params, Class type);

    public abstract SparseArray get();
}

/*
 * Holds one shared NullValue instance, built with the name "NULL" and the number 3.
 */
package app.util.slot;

import app.symbol.NullValue;

public abstract class NullSentinels {
    public static final NullValue nullValue = new NullValue("NULL", 3);
}

/*
 * Holds one static helper that keeps a value only when its runtime type matches, and otherwise
 * returns a fallback.
 */
package convert;

public abstract class ValueCaster {
    /** The value when it is of the type, else the default (also for null). */
    public static Object castOrDefault(Object value, Class type, Object defaultValue) {
        // A subtype passes, so castOrDefault(5, Number.class, 0) returns 5 because an Integer is a
        // Number.
        return type.isInstance(value) ? value : defaultValue;
    }
}

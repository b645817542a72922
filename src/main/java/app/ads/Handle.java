/*
 * Immutable box for one value, which may itself be null.
 */
package app.ads;

/** A value handed back at once, such as a contract's synchronous result. */
public final class Handle {
    public final Object value;

    public Handle(Object value) {
        this.value = value;
    }
}

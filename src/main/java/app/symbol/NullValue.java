/*
 * Holds a symbol name and a kind; toString uses only the symbol, so symbol NULL prints as <NULL>.
 */
package app.symbol;

/** A named marker object standing for a value, such as NULL in a slot. */
public final class NullValue {
    public final String symbol;
    public final int kind;

    public NullValue(String symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}

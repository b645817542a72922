/*
 * Abstract base that holds only a Slot array, a size and a modCount field, with no methods.
 */
package app.util.slot;

public abstract class SlotTable {
    public int modCount;
    public int size;
    public Slot[] slots;
}

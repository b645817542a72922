package app.util.slot;

/** One entry of a SlotTable. */
public class Slot {
}

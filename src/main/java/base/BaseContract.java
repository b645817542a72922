package base;

/** A marker contract with no members. */
public interface BaseContract {
}

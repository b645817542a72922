/*
 * Immutable answer record: all fields are final and set by the constructor. The no-argument form
 * gives blocked false, groupId -1, null name and message, and timed false.
 */
package app.protection;

/**
 * RuleManager's answer for one package. The empty one means not blocked. name is the group's
 * name, or the task's for a task block; timed is true when the block ends by itself (a running
 * rest, the day's end, a task window).
 */
public final class BlockInfo {
    public final boolean blocked;
    public final int groupId;
    public final String name;
    public final String message;
    public final boolean timed;

    public BlockInfo() {
        this(false, -1, null, null, false);
    }

    public BlockInfo(boolean blocked, int groupId, String name, String message, boolean timed) {
        this.blocked = blocked;
        this.groupId = groupId;
        this.name = name;
        this.message = message;
        this.timed = timed;
    }
}

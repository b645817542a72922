/*
 * Runnable that, when run, passes its fixed group id to SessionManager.onTimerFired.
 */
package app.protection;

public final class RestEndTask implements Runnable {
    public final int groupId;

    public RestEndTask(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public final void run() {
        SessionManager.onTimerFired(this.groupId);
    }
}

/*
 * Creates daemon threads named ad-apk-cleaner for ApkCleaner's executor, so pending cleanup never
 * blocks the process from exiting.
 */
package ads.gromore;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ad-apk-cleaner");
        thread.setDaemon(true);
        return thread;
    }
}

/*
 * Decides whether the blocking service should run by deferring entirely to whether RuleManager has
 * rules cached for the context.
 */
package app.service;

import android.content.Context;

import app.protection.RuleManager;

public abstract class ServiceScheduler {
    /** The blocking service should be running whenever rules are cached. */
    public static boolean shouldRun(Context context) {
        return RuleManager.hasCachedRules(context);
    }
}

/*
 * Runs on each return to the app. It reloads the rules, reads RuleManager's shared config
 * afterwards, and walks every group. A group's rest is cleared only when the group is in limit
 * mode 0 and its rest is pending; other modes keep their rests.
 */
package core;

import android.content.Context;

import app.protection.RuleManager;
import com.valriria.quitapp.models.BlockingConfig;
import com.valriria.quitapp.models.NativeGroup;

/** What returning to the app ends: a per-round rest (mode 0) that is over and waits for it. */
public abstract class AppResumeHandler {
    public static void onAppResumed(Context context) {
        RuleManager.restoreRules(context);
        BlockingConfig config = RuleManager.config;
        // No config means there is nothing to clear.
        if (config == null) return;
        for (NativeGroup group : config.getGroups()) {
            if (group.getLimitMode() == 0 && RuleManager.isSessionRestPending(group.getId())) {
                RuleManager.clearRest(context, group.getId());
            }
        }
    }
}

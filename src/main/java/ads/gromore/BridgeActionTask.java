/*
 * Runnable that the bridge posts to its main-thread handler to end a waiting step. It either fails
 * the pending reward request on load timeout, or answers every queued startup listener with false
 * or true.
 */
package ads.gromore;

import app.ads.callback.RewardedAdCallback;
import app.permission.Logger;

public final class BridgeActionTask implements Runnable {
    // 0：加载超时；1：初始化失败；其他：初始化成功
    public final int action;
    public final GroMoreAdsBridge bridge;

    public BridgeActionTask(GroMoreAdsBridge bridge, int action) {
        this.action = action;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> {
                // Clearing pendingCallback before invoking means a later finishReward for this
                // round finds nothing pending, so the caller hears only the timeout.
                RewardedAdCallback cb = bridge.pendingCallback;
                if (cb != null) {
                    bridge.pendingCallback = null;
                    Logger.warn("GroMoreAdsBridge", "激励广告加载超时，取消等待");
                    cb.invoke(Boolean.FALSE, new IllegalStateException("Reward ad load timed out"));
                }
            }
            case 1 -> GroMoreAdsBridge.notifyPendingLoads(this.bridge, false);
            default -> GroMoreAdsBridge.notifyPendingLoads(this.bridge, true);
        }
    }
}

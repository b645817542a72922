/*
 * Receives the SDK start result, updates the bridge's flags on the thread the SDK calls back on,
 * and posts a BridgeActionTask to the main handler to answer the queued listeners: action 1 on
 * failure, action 2 on success.
 */
package ads.gromore;

import app.permission.Logger;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * GroMore SDK 启动结果回调
 */
public final class GroMoreInitCallback implements TTAdSdk.Callback {
    public final String appId;
    public final GroMoreAdsBridge bridge;

    public GroMoreInitCallback(String appId, GroMoreAdsBridge bridge) {
        this.appId = appId;
        this.bridge = bridge;
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdSdk.Callback
    public final void fail(int code, String msg) {
        Logger.error("GroMoreAdsBridge", "GroMore SDK 初始化失败: code=" + code + " message=" + msg);
        // Clearing initializing without setting initialized lets the next initialize call try a
        // fresh start.
        bridge.initializing = false;
        bridge.handler.post(new BridgeActionTask(bridge, 1));
    }

    @Override // com.bytedance.sdk.openadsdk.TTAdSdk.Callback
    public final void success() {
        Logger.info("GroMoreAdsBridge", "GroMore SDK 初始化成功 appId=" + this.appId);
        bridge.initialized.set(true);
        bridge.initializing = false;
        bridge.handler.post(new BridgeActionTask(bridge, 2));
    }
}

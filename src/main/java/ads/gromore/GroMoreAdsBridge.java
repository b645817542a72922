/*
 * Holds the shared state for SDK startup and for one rewarded-ad round, plus static helpers that
 * the listener and task classes call back into. initialize queues each caller's listener in
 * pendingLoads and starts the SDK once; GroMoreInitCallback then posts a BridgeActionTask that
 * drains the queue. During a round, a non-null pendingCallback marks an outstanding request, and
 * finishReward cancels timeoutTask, clears it and reports, so whichever path ends the round first
 * wins. While showing is true, further show attempts are ignored. Posted work runs on the main
 * looper through handler.
 */
package ads.gromore;

import app.ads.callback.RewardedAdCallback;
import app.permission.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.managers.setting.GlobalSetting;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 激励广告适配层（GroMore / 穿山甲 Mobile Ads）。
 * 功能：初始化 SDK、加载激励广告、展示广告并回传结果。
 */
public final class GroMoreAdsBridge {
    /**
     * Bound to the main looper, so the timeout, startup results and show steps that SDK callbacks
     * post all run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set true only by GroMoreInitCallback.success; once true, initialize answers true at once
     * without touching the SDK.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Raw list of Function1 listeners waiting for the SDK start result; drained and cleared by
     * notifyPendingLoads.
     */
    public final ArrayList pendingLoads = new ArrayList<>();
    // 同时只允许一个展示中的广告实例（防重）。
    public final AtomicBoolean showing = new AtomicBoolean(false);
    /**
     * True from the start of SDK startup until its success or fail callback, so later initialize
     * calls only queue their listener.
     */
    public boolean initializing;
    /**
     * Last ad given to RewardVideoLoadListener, including null from an empty load.
     */
    public TTRewardVideoAd rewardAd;
    /**
     * Non-null while a reward request is outstanding; finishReward and the timeout task set it to
     * null before reporting, which keeps the result to one report.
     */
    public RewardedAdCallback pendingCallback;
    // 该轮是否已收到发奖回调
    public boolean rewarded;

    /**
     * 超时保护：
     * 方法级加载超时回调。
     */
    public final BridgeActionTask timeoutTask = new BridgeActionTask(this, 0);

    public GroMoreAdsBridge() {
        // 分配的弱引用表未被保存
        new WeakHashMap<>();
    }

    /**
     * Copies the queue before clearing it, so a listener that calls initialize again re-queues
     * itself for the next start instead of being wiped or added to the list mid-loop, which would
     * throw ConcurrentModificationException. Every listener gets the same success flag.
     */
    public static final void notifyPendingLoads(GroMoreAdsBridge bridge, boolean success) {
        ArrayList pendingLoads = bridge.pendingLoads;
        Iterable iterable = CollectionsKt.toList(pendingLoads);
        pendingLoads.clear();
        for (Function1 listener : (Iterable<Function1>) iterable) {
            listener.invoke(success);
        }
    }

    /**
     * Logs the ad's ECPM info for scene "load", then looks through the getMediaExtraInfo values
     * for an ApkDownloadComplianceInterface and gives it the shared listener from
     * RewardAdEcpmLogger. With a null or empty map, or no such value, it only logs and the SDK's
     * default confirmation stays. The bridge parameter is not read.
     */
    public static final void attachDownloadConfirm(GroMoreAdsBridge bridge, TTRewardVideoAd ad) {
        RewardAdEcpmLogger.logBestEcpm(ad, "load");
        Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
        if (mediaExtraInfo != null && !mediaExtraInfo.isEmpty()) {
            Iterable iterable = mediaExtraInfo.values();
            ArrayList list = new ArrayList<>();
            for (Object o : iterable) {
                if (o instanceof ApkDownloadComplianceInterface) {
                    list.add(o);
                }
            }
            // When several values implement the interface, the first in the map's iteration order
            // is used.
            ApkDownloadComplianceInterface compliance = (ApkDownloadComplianceInterface) (list.isEmpty() ? null : list.get(0));
            if (compliance == null) {
                Logger.warn("GdtDownloadConfirm",
                        "未找到 ApkDownloadComplianceInterface（GroMore 聚合常见）。不挂自定义弹窗，依赖优量汇 SDK 默认工信二次确认。");
            } else {
                compliance.setDownloadConfirmListener(RewardAdEcpmLogger.downloadConfirmListener);
                Logger.info("GdtDownloadConfirm", "已挂载优量汇自定义 DownloadConfirmListener");
            }
        } else {
            Logger.warn("GdtDownloadConfirm",
                    "mediaExtraInfo 为空，跳过自定义 DownloadConfirm；走 SDK 默认弹窗");
        }
    }

    /**
     * The compareAndSet lets a single caller through while showing is true, since the load and
     * cached callbacks may both arrive here. A fresh BooleanRef is shared by the interaction
     * listener and the posted show task, so finishOnce reports once per show. The listener is set
     * before the show is posted, so it is in place when the ad starts.
     */
    public static final void prepareRewardShow(GroMoreAdsBridge bridge, WeakReference activityRef, TTRewardVideoAd ad, Function2 finish) {
        if (!bridge.showing.compareAndSet(false, true)) {
            Logger.warn("GroMoreAdsBridge", "激励广告已展示，忽略 load/cached 重复回调");
        } else {
            Ref.BooleanRef state = new Ref.BooleanRef();
            ad.setRewardAdInteractionListener(new RewardAdListener(bridge, ad, state, finish));
            bridge.handler.post(new WebViewPigeonTask(activityRef, bridge, ad, state, finish));
        }
    }

    // 同一轮展示只回调一次
    public static final void finishOnce(Ref.BooleanRef state, Function2 finish, boolean success, IllegalStateException error) {
        // state.element is set before finish runs, so a re-entrant or later call returns early.
        if (state.element) {
            return;
        }
        state.element = true;
        // finish is normally a RewardFinishCallback, so this leads into finishReward, which has
        // its own pendingCallback guard.
        finish.invoke(success, error);
    }

    /**
     * Common exit for a reward round: it always removes the pending timeout, then reports only if
     * pendingCallback is still set. Example: the timeout fires and clears pendingCallback, and a
     * load error arrives afterwards; this call returns without invoking callback, so the caller
     * sees only the timeout failure.
     */
    public static final void finishReward(GroMoreAdsBridge bridge, Function2 callback, boolean success, Throwable error) {
        bridge.handler.removeCallbacks(bridge.timeoutTask);
        if (bridge.pendingCallback == null) {
            return;
        }
        bridge.pendingCallback = null;
        callback.invoke(success, error);
    }

    /**
     * The fast path answers true when startup already succeeded. The listener is queued before the
     * initializing check, so callers that arrive during startup all get the result of the single
     * start.
     */
    public final void initialize(Context context, String appId, Function1 callback) {
        if (initialized.get()) {
            callback.invoke(Boolean.TRUE);
            return;
        }
        // The caller's appId is tried first, and the built-in id is the fallback.
        String id = StringsKt.trim((CharSequence) appId).toString();
        if (StringsKt.isBlank(id)) {
            id = StringsKt.trim((CharSequence) "YOUR_GROMORE_APP_ID").toString();
        }
        // Reached only when both ids are blank; the listener is answered false at once and is not
        // queued.
        if (StringsKt.isBlank(id)) {
            Logger.warn("GroMoreAdsBridge", "GroMore AppId 为空，跳过初始化");
            callback.invoke(Boolean.FALSE);
            return;
        }
        pendingLoads.add(callback);
        if (initializing) {
            return;
        }
        initializing = true;
        try {
            // Any Throwable from these settings is logged and swallowed, so a failure here never
            // stops SDK startup.
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            HashMap<String, Boolean> map = new HashMap<>();
            map.put("hieib", Boolean.FALSE);
            GlobalSetting.setConvOptimizeInfo(map);
            Logger.info("GroMoreAdsBridge", "已配置优量汇隐私合规：关闭安装列表采集与后台安装监听");
        } catch (Throwable e) {
            Logger.error("GroMoreAdsBridge", "配置优量汇隐私合规失败: " + e.getMessage());
        }
        // useMediation(true) sends loads through the mediation layer that RewardAdEcpmLogger later
        // queries through getMediationManager.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(id)
                .useMediation(true)
                .customController(new PrivacyController())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType()
                .debug(false)
                .build();
        // The application context is passed so the SDK keeps no reference to the caller's
        // Activity.
        TTAdSdk.init(context.getApplicationContext(), config);
        // The start result arrives in GroMoreInitCallback, which updates the flags and posts the
        // queue drain to the main thread.
        TTAdSdk.start(new GroMoreInitCallback(id, this));
    }
}

/*
 * Adapts an ad network loader to a bridge protocol in which each exchange is a SparseArray with
 * integer keys, passed to a Function callback. applyFunction, reached directly or through call,
 * acts only on request 8241. For that request it unpacks nested parameter sets into an AdConfig,
 * logs their fields, and stores the config in slotValues. It then wraps the set's 8011 entry as
 * callback and either hands this adapter to that callback or runs the subclass's loadAd. Most
 * other methods build one request array, with an integer selector at -99999987 and the class the
 * reply is cast to at -99999985, send it through callback, and return a default when callback is
 * null.
 */
package ad.mediation;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.qq.e.ads.nativ.NativeExpressADView;

import app.log.AdLog;
import app.ad.config.AdConfig;
import bridge.AdBase;
import bridge.CallbackWrapper;
import bridge.ValueSetHelper;
import convert.ValueCaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Subclasses only supply loadAd. Since the class implements Bridge, the host reaches it through
 * call, which forwards to applyFunction.
 */
public abstract class AdAdapter extends AdBase implements Bridge {

    /**
     * The no-argument constructor sets 0, the AdConfig constructor sets 1, and the
     * adapter-wrapping constructor sets 2. getPrice and get only tell 1 apart from every other
     * value.
     */
    public final int mode;
    /**
     * Set by applyFunction from the slot set's 8011 entry or by a two-argument constructor. While
     * it is null, the senders below build nothing, and the query methods return false, 0, null or
     * an empty string.
     */
    public Function callback;
    /**
     * getAdnId casts this to AdConfig, so it must hold an AdConfig or null whenever that method is
     * called.
     */
    public Object slotValues;

    public AdAdapter() {
        // Leaves callback and slotValues null until applyFunction receives request 8241.
        mode = 0;
    }

    /**
     * Sends msg under key 8058 with selector 8207. A null or empty msg is still forwarded, unlike
     * in notifyNonEmptyText.
     */
    public void notifyText(String msg) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8207);
            callArray.put(-99999985, Void.class);
            callArray.put(8058, msg);
            callback.apply(callArray);
        }
    }

    /**
     * Same shape as notifyText, but with selector 8209 and the count boxed under 8060.
     */
    public void notifyInt(int count) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8209);
            callArray.put(-99999985, Void.class);
            callArray.put(8060, count);
            callback.apply(callArray);
        }
    }

    /**
     * Returns before touching the callback when msg is null or empty. Otherwise it sends selector
     * 8208 with the text under 8058.
     */
    public void notifyNonEmptyText(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8208);
            callArray.put(-99999985, Void.class);
            callArray.put(8058, msg);
            callback.apply(callArray);
        }
    }

    /**
     * Returns the reply to selector 8137 cast to String, which may itself be null. The empty
     * string is returned only when no callback is set.
     */
    public String queryString() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8137);
            callArray.put(-99999985, String.class);
            return (String) callback.apply(callArray);
        }
        return "";
    }

    /**
     * Every id returns null, and any id other than 8241 is ignored. The context comes from params
     * 8009 and the slot set from 8424, and each falls back to null when its entry is missing or of
     * the wrong type.
     */
    @Override
    public Object applyFunction(int id, SparseArray params, Class type) {
        if(id == 8241) {
            Context context = (Context) ValueCaster.castOrDefault(params.get(8009), Context.class, null);
            SparseArray vs = ValueSetHelper.toSparseArray(ValueCaster.castOrDefault(params.get(8424), Object.class, null));
            AdConfig ac = new AdConfig();
            // All parsing and logging sit under this check. Without a slot set, ac keeps its
            // default fields and the callback below is wrapped from null.
            if (vs != null) {
                ac.mAdParams = vs;
                // The privacy set is looked up at 8089 and the extra set at 8443 inside it. The
                // lookup starts under a wrapper at 8090 and reads the slot set directly only when
                // 8090 yields nothing. Example: {8090:{8089:{8443:X}}} ends with mExtraParams
                // built from X, but an 8090 set without 8089 leaves mPrivacyParams null without
                // trying the direct path.
                SparseArray nested = ValueSetHelper.toSparseArray(ValueCaster.castOrDefault(vs.get(8090), Object.class, null));
                if (nested != null) {
                    nested = ValueSetHelper.toSparseArray(ValueCaster.castOrDefault(nested.get(8089), Object.class, null));
                    ac.mPrivacyParams = nested;
                    // When no privacy set is found, mExtraParams is never assigned, so it keeps
                    // whatever AdConfig starts with.
                    if(nested != null) {
                        nested = ValueSetHelper.toSparseArray(ValueCaster.castOrDefault(nested.get(8443), Object.class, null));
                        ac.mExtraParams = nested;
                    }
                } else {
                    nested = ValueSetHelper.toSparseArray(ValueCaster.castOrDefault(vs.get(8089), Object.class, null));
                    ac.mPrivacyParams = nested;
                    if(nested != null) {
                        nested = ValueSetHelper.toSparseArray(ValueCaster.castOrDefault(nested.get(8443), Object.class, null));
                        ac.mExtraParams = nested;
                    }
                }
                // This block only reads values and changes no state, so loading does not depend on
                // it. Fallbacks differ by case. Volume logs 0.0 when the extra set lacks 8447 but
                // 1.0 when there is no extra set. Orientation logs 0 or 2 in the same two cases.
                AdLog.debug("---------  sdk MediationAdSlotValueSet start ----");
                AdLog.debug("getAdLoaderCallback：" + (ac.hasAdParams() ? ValueCaster.castOrDefault(ac.mAdParams.get(8011), Object.class, null) : null));
                AdLog.debug("getADNId：" + ac.getAdSlotId());
                AdLog.debug("getRitId：" + (ac.hasAdParams() ? ValueCaster.castOrDefault(vs.get(4), String.class, null) : null) + "getUserId：" + ac.getPrivacyString());
                AdLog.debug("getAdCount：" + ac.getPrivacyLevel());
                AdLog.debug("getWidth：" + (ac.mPrivacyParams != null ? ValueCaster.castOrDefault(ac.mPrivacyParams.get(7), Integer.class, 0) : 0));
                AdLog.debug("getHeight：" + (ac.mPrivacyParams != null ? ValueCaster.castOrDefault(ac.mPrivacyParams.get(8), Integer.class, 0) : 0));
                AdLog.debug("getExpressWidth：" + ac.getAdRatio());
                AdLog.debug("getExpressHeight：" + (ac.mPrivacyParams != null ? ValueCaster.castOrDefault(ac.mPrivacyParams.get(9), Float.class, 0.0f) : 0.0f));
                AdLog.debug("isMuted：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8444), Boolean.class, false) : false));
                AdLog.debug("isSplashShakeButton：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8445), Boolean.class, false) : false));
                AdLog.debug("isSplashPreLoad：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8446), Boolean.class, false) : false));
                AdLog.debug("getVolume：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8447), Float.class, 0.0f) : 1.0f));
                AdLog.debug("isUseSurfaceView：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8448), Boolean.class, false) : false));
                AdLog.debug("getExtraObject：" + ac.getExtras());
                AdLog.debug("isBidNotify：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8450), Boolean.class, false) : false));
                // 激励视频
                AdLog.debug("getScenarioId：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8451), String.class, null) : "") + "getRewardName：" + ac.getExtraString());
                AdLog.debug("getRewardAmount：" + ac.getExtraCount());
                AdLog.debug("isAllowShowCloseBtn：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8454), Boolean.class, false) : false));

                AdLog.debug("isExpress：" + ac.isSupportVideo());
                AdLog.debug("getOrientation：" + (ac.mPrivacyParams != null ? ValueCaster.castOrDefault(ac.mPrivacyParams.get(16), Integer.class, 0) : 2));
                AdLog.debug("getContentUrl：" + (ac.hasAdParams() ? ValueCaster.castOrDefault(vs.get(8083), String.class, null) : "")
                        +"getDevices：" + (ac.hasAdParams() ? ValueCaster.castOrDefault(vs.get(8084), String.class, null) : "")
                        +"getOriginType：" + ac.getAdLimit());
                AdLog.debug("getAdSubType：" + ac.getAdCount());

                // The extras map is fetched again for each key. A value of the wrong type falls
                // back to an empty string, 0 or false instead of throwing a cast error.
                AdLog.debug("getBaiduAppSid：" + (ac.getExtras() != null && ac.getExtras().get("key_baidu_appsid") instanceof String ? (String) ac.getExtras().get("key_baidu_appsid") : "")
                        +"getBaiduDownloadAppConfirmPolicy：" + (ac.getExtras() != null && ac.getExtras().get("key_baidu_down_app_config_policy") instanceof Integer ? (Integer) ac.getExtras().get("key_baidu_down_app_config_policy") : 0));
                AdLog.debug("getBaiduUseRewardCountdown：" + (ac.getExtras() != null && ac.getExtras().get("key_baidu_use_reward_countdown") instanceof Boolean ? (Boolean) ac.getExtras().get("key_baidu_use_reward_countdown") : false));
                AdLog.debug("getBaiduShowDialogOnSkip：" + (ac.getExtras() != null && ac.getExtras().get("key_baidu_show_dialog_on_skip") instanceof Boolean ? (Boolean) ac.getExtras().get("key_baidu_show_dialog_on_skip") : false));
                AdLog.debug("getBaiduCacheVideoOnlyWifi：" + (ac.getExtras() != null && ac.getExtras().get("key_baidu_cache_video_only_wifi") instanceof Boolean ? (Boolean) ac.getExtras().get("key_baidu_cache_video_only_wifi") : false));
                AdLog.debug("getBaiduRequestParameters：" + (ac.getExtras() != null ? ac.getExtras().get("key_baidu_request_parameters") : null));
                AdLog.debug("getBaiduNativeSmartOptStyleParams：" + (ac.getExtras() != null ? ac.getExtras().get("key_baidu_native_smart_opt_style_params") : null));
                AdLog.debug("getGdtMinVideoDuration：" + ac.getGdtMinVideoDuration());
                AdLog.debug("getGdtMaxVideoDuration：" + ac.getGdtMaxVideoDuration());
                AdLog.debug("getGdtVideoOption：" + ac.getGdtVideoOption());
                AdLog.debug("getGdtDownAPPConfirmPolicy：" + (ac.getExtras() != null ? ac.getExtras().get("key_gdt_down_app_config_policy") : null));
                AdLog.debug("getGdtNativeLogoParams：" + (ac.getExtras() != null ? ac.getExtras().get("key_gdt_native_logo_params") : null));
                // The load timeout logs 3000 both when the privacy set is missing and when it
                // lacks key 17.
                AdLog.debug("getAdLoadTimeOut：" + (ac.mPrivacyParams != null ? ValueCaster.castOrDefault(ac.mPrivacyParams.get(17), Integer.class, 3000) : 3000));
                AdLog.debug("getShakeViewWidth：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8455), Float.class, 0.0f) : 0.0f));
                AdLog.debug("getShakeViewHeight：" + (ac.mExtraParams != null ? ValueCaster.castOrDefault(ac.mExtraParams.get(8456), Float.class, 0.0f) : 0.0f));
                AdLog.debug("getAdloadSeq：" + (ac.hasAdParams() ? ValueCaster.castOrDefault(vs.get(20), Integer.class, 0) : 0));
                AdLog.debug("getAdUnitId：" + null);
                AdLog.debug("isSupportDeepLink：" + (ac.hasAdParams() ? ValueCaster.castOrDefault(vs.get(11), Boolean.class, false) : false));
                // An empty HashMap is shown only when hasAdParams is false. A set without 8044
                // shows null instead.
                AdLog.debug("getParams：" + (ac.hasAdParams() ? ValueCaster.castOrDefault(ac.mAdParams.get(8044), Map.class, null) : new HashMap<>()));
                AdLog.debug("---------  初始化adn sdk MediationAdSlotValueSet end ----");
            }
            // The config is stored even when no slot set arrived, so getAdnId can read it
            // afterwards.
            this.slotValues = ac;
            // The callback is assigned before the branch below, which reads it, and before loadAd
            // runs. Events a subclass sends during loading therefore go to this callback.
            this.callback = CallbackWrapper.wrap(ac.hasAdParams() ? ValueCaster.castOrDefault(ac.mAdParams.get(8011), Object.class, null) : null);
            Map extraMap = ac.getExtras();
            // Only a String value counts. A missing key or any other type gives an empty token,
            // which leads to loadAd.
            String bidToken = extraMap != null && extraMap.get("bidding_token") instanceof String ? (String) extraMap.get("bidding_token") : "";
            // bidding_token 为 "true" 时只把自身交给回调，否则直接加载广告
            if(TextUtils.equals(bidToken, "true")) {
                // In this branch the adapter goes under 8043 with selector 8138, and loadAd is
                // never called. Unlike the other requests, the result-class slot holds null.
                // Without a callback the request does nothing at all.
                if(this.callback != null) {
                    SparseArray<Object> callArray = new SparseArray<>();
                    callArray.put(-99999987, 8138);
                    callArray.put(-99999985, null);
                    callArray.put(8043, this);
                    this.callback.apply(callArray);
                }
            } else {
                loadAd(context, ac);
            }
        }
        return null;
    }

    /**
     * Returns null until a config has been stored by applyFunction or the AdConfig constructor.
     */
    public String getAdnId() {
        AdConfig ac = (AdConfig) slotValues;
        if(ac != null)
            return ac.getAdSlotId();
        return null;
    }

    /**
     * Both branches ask the callback with selector 8143 and turn a null reply or a missing
     * callback into 0. Every mode therefore gives the same result: a reply of 2.5 returns 2.5, and
     * null returns 0.0.
     */
    public double getPrice() {
        double price;
        switch (mode) {
            case 1: {
                Double price2 = null;
                if(callback != null) {
                    SparseArray<Object> callArray = new SparseArray<>();
                    callArray.put(-99999987, 8143);
                    callArray.put(-99999985, Double.class);
                    price2 = (Double) callback.apply(callArray);
                }
                price = price2 == null ? 0 : price2;
            }
            break;
            default: {
                price = 0;
                if(callback != null) {
                    SparseArray<Object> callArray = new SparseArray<>();
                    callArray.put(-99999987, 8143);
                    callArray.put(-99999985, Double.class);
                    Double price2 = (Double) callback.apply(callArray);
                    if (price2 != null)
                        price = price2;
                }
                break;
            }
        }
        return price;
    }

    /**
     * Converts the ValueSet to a SparseArray and delegates to applyFunction, so callers through
     * the Bridge interface always receive null.
     */
    @Override
    public Object call(int id, ValueSet set, Class type) {
        applyFunction(id, ValueSetHelper.toSparseArray(set), type);
        return null;
    }

    /**
     * Asks for an object with selector 8127 and returns the reply wrapped by CallbackWrapper.
     * Returns null only when no callback is set.
     */
    public Function getCallback() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8127);
            callArray.put(-99999985, Object.class);
            return CallbackWrapper.wrap(callback.apply(callArray));
        }
        return null;
    }

    /**
     * Selector 6069. A null reply or a missing callback yields 0.
     */
    public int getCount() {
        int count = 0;
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 6069);
            callArray.put(-99999985, Integer.class);
            Integer integer = (Integer) callback.apply(callArray);
            if(integer != null)
                count = integer;
        }
        return count;
    }

    /**
     * Selector 8110. The result is false unless the callback returns Boolean.TRUE.
     */
    public boolean isReady() {
        boolean result = false;
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8110);
            callArray.put(-99999985, Boolean.class);
            Boolean bool = (Boolean) callback.apply(callArray);
            if(bool != null)
                result = bool;
        }
        return result;
    }

    /**
     * Selector 8141. A null reply or a missing callback gives false.
     */
    public boolean isValid() {
        boolean result = false;
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8141);
            callArray.put(-99999985, Boolean.class);
            Boolean bool = (Boolean) callback.apply(callArray);
            if(bool != null)
                result = bool;
        }
        return result;
    }

    /**
     * Only mode 1 consults values(), and every other mode returns null. values() here returns null
     * for every mode, so mode 1 produces an array only when a subclass overrides values.
     */
    @Override
    public final SparseArray get() {
        SparseArray result;
        switch (mode) {
            case 1: {
                ValueSet set = values();
                result = set != null ? set.sparseArray() : null;
            } break;

            default: {
                result = null;
            }
        }
        return result;
    }

    /**
     * Selector 8136. Like isReady, the answer defaults to false.
     */
    public boolean isAvailable() {
        boolean result = false;
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8136);
            callArray.put(-99999985, Boolean.class);
            Boolean bool = (Boolean) callback.apply(callArray);
            if(bool != null)
                result = bool;
        }
        return result;
    }

    /**
     * A CallbackWrapper listener is unwrapped to its target before sending. The request also
     * carries -1 under 8014 and an empty string under 8015, the keys that reportError fills with a
     * code and message.
     */
    public void setListener(Function listener) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8112);
            callArray.put(-99999985, Void.class);
            callArray.put(8303, listener instanceof CallbackWrapper ? ((CallbackWrapper)listener).target : listener);
            callArray.put(8014, -1);
            callArray.put(8015, "");
            callback.apply(callArray);
        }
    }

    /**
     * Selector 8108, with the code under 8014 and the message under 8015.
     */
    public void reportError(int code, String msg) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8108);
            callArray.put(-99999985, Void.class);
            callArray.put(8014, code);
            callArray.put(8015, msg);
            callback.apply(callArray);
        }
    }

    /**
     * Each CallbackWrapper element is replaced by its target in a new list, and the caller's list
     * is left unchanged. A null list throws in the loop, but only when a callback is set.
     */
    public void reportList(ArrayList list) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8107);
            callArray.put(-99999985, Object.class);
            ArrayList list2 = new ArrayList<>();
            for(Object value : list) {
                list2.add(value instanceof CallbackWrapper ? ((CallbackWrapper)value).target : value);
            }
            callArray.put(8303, list2);
            callback.apply(callArray);
        }
    }

    /**
     * Unlike the other senders, this calls f2 directly with selector 8128 and the unwrapped f1
     * under 8035, whether or not callback is set. f2 must therefore be non-null. Afterwards, if a
     * callback exists, f2 is reported to it as a one-element list.
     */
    public void attachChild(Function f1, Function f2) {
        SparseArray<Object> callArray = new SparseArray<>();
        callArray.put(-99999987, 8128);
        callArray.put(-99999985, Void.class);
        callArray.put(8035, f1 instanceof CallbackWrapper ? ((CallbackWrapper)f1).target : f1);
        f2.apply(callArray);
        if(callback != null) {
            ArrayList list = new ArrayList<>();
            list.add(f2 instanceof CallbackWrapper ? ((CallbackWrapper) f2).target : f2);
            reportList(list);
        }
    }

    /**
     * Sends a fixed reason text under 8036 and the caller's map, possibly null, under 8037 with
     * selector 8131.
     */
    public void reportDislike(HashMap map) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8131);
            callArray.put(-99999985, Void.class);
            String reason = "gdt信息流模板dislike接口无关闭原因";
            callArray.put(8036, reason);
            callArray.put(8037, map);
            callback.apply(callArray);
        }
    }

    /**
     * Selector 8132, with -1 under 8038 and the same fixed reason text under 8039.
     */
    public void reportDislikeClose() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8132);
            callArray.put(-99999985, Void.class);
            callArray.put(8038, -1);
            String reason = "gdt信息流模板dislike接口无关闭原因";
            callArray.put(8039, reason);
            callback.apply(callArray);
        }
    }

    /**
     * Writes the selector 8140 and Void.class into the caller's own array, overwriting anything at
     * those two keys. The array is left untouched when callback is null.
     */
    public void dispatchArray(SparseArray callArray) {
        if(callback != null) {
            callArray.put(-99999987, 8140);
            callArray.put(-99999985, Void.class);
            callback.apply(callArray);
        }
    }

    // 下面是事件触发

    public void notifyShow() {
        // The event senders below carry no payload unless noted and differ only in their selector,
        // such as 8130 here.
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8130);
            callArray.put(-99999985, Void.class);
            callback.apply(callArray);
        }
    }

    /**
     * Selector 8113, no payload.
     */
    public void notifyClick() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8113);
            callArray.put(-99999985, Void.class);
            callback.apply(callArray);
        }
    }

    /**
     * Selector 8118, no payload.
     */
    public void notifyClose() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8118);
            callArray.put(-99999985, Void.class);
            callback.apply(callArray);
        }
    }

    /**
     * Uses the same 8014 and 8015 keys as reportError but selector 8117.
     */
    public void notifyFailure(int code, String msg) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8117);
            callArray.put(-99999985, Void.class);
            callArray.put(8014, code);
            callArray.put(8015, msg);
            callback.apply(callArray);
        }
    }

    /**
     * Selector 8146, no payload.
     */
    public void notifyReward() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8146);
            callArray.put(-99999985, Void.class);
            callback.apply(callArray);
        }
    }

    /**
     * Selector 8150, no payload.
     */
    public void notifySkip() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8150);
            callArray.put(-99999985, Void.class);
            callback.apply(callArray);
        }
    }

    /**
     * Selector 8145, no payload.
     */
    public void notifyVideoEnd() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8145);
            callArray.put(-99999985, Void.class);
            callback.apply(callArray);
        }
    }

    /**
     * The switch has only a default branch, so every mode returns null here unless a subclass
     * overrides this method.
     */
    @Override
    public ValueSet values() {
        ValueSet result;
        switch (mode) {

            default: {
                result = null;
            }

        }
        return result;
    }

    /**
     * Sends the view under 8042 along with a fixed code 80003 under 8014 and a fixed message under
     * 8015.
     */
    public void notifyRenderFail(NativeExpressADView view) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8134);
            callArray.put(-99999985, Void.class);
            callArray.put(8042, view);
            callArray.put(8014, 80003);
            callArray.put(8015, "渲染失败");
            callback.apply(callArray);
        }
    }

    /**
     * Always sends the float values -1 under 8040 and -2 under 8041. No size is measured.
     */
    public void notifyDefaultSize() {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8133);
            callArray.put(-99999985, Void.class);
            callArray.put(8040,  -1f);
            callArray.put(8041, -2f);
            callback.apply(callArray);
        }
    }

    /**
     * The price is boxed as a Double under 8016 with selector 8111.
     */
    public void notifyPrice(double price) {
        if(callback != null) {
            SparseArray<Object> callArray = new SparseArray<>();
            callArray.put(-99999987, 8111);
            callArray.put(-99999985, Void.class);
            callArray.put(8016, price);
            callback.apply(callArray);
        }
    }

    /**
     * Stores the given adapter in slotValues and f as callback, then immediately calls f with
     * selector 8128 and this under 8035, the same shape attachChild sends. f must be non-null or
     * construction throws. Because this call runs inside the superclass constructor, a subclass's
     * own field initializers have not yet run when f receives this.
     */
    public AdAdapter(AdAdapter adapter, Function f) {
        mode = 2;
        this.slotValues = adapter;
        this.callback = f;
        SparseArray<Object> callArray = new SparseArray<>();
        callArray.put(-99999987, 8128);
        callArray.put(-99999985, Void.class);
        callArray.put(8035, this);
        f.apply(callArray);
    }

    /**
     * Sets callback and config directly and sends nothing, so the senders work at once without a
     * prior applyFunction call.
     */
    public AdAdapter(AdConfig adConfig, Function f) {
        mode = 1;
        this.callback = f;
        this.slotValues = adConfig;
    }

    /**
     * 外部使用者实现此方法加载广告
     */
    public abstract void loadAd(Context context, AdConfig config);

}

/*
 * Reads ad settings from three integer-keyed SparseArray maps that callers assign straight to the
 * public fields. Each getter checks its map for null first and then pulls one key through
 * ValueCaster with a typed fallback, so a missing map and a missing key can give different
 * results. Some privacy flags come from a callback stored in the map rather than from the map
 * itself. That callback is turned into a Function, called with a freshly built SparseArray, and
 * read from the SparseArray it returns. logPrivacySettings gathers most of these values and writes
 * them to AdLog one line at a time.
 */
package app.ad.config;

import android.util.SparseArray;

import bridge.CallbackWrapper;
import convert.ValueCaster;
import app.log.AdLog;
import app.format.KeyFormatter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

//保存隐私参数、扩展参数和广告参数
public final class AdConfig {
    public SparseArray mPrivacyParams;
    public SparseArray mExtraParams;
    public SparseArray mAdParams;

    /**
     * When there is no privacy map this answers true; otherwise the Boolean at key 8026 decides,
     * with false as the fallback.
     */
    public boolean canUseAppList() {
        return mPrivacyParams == null || ((Boolean) ValueCaster.castOrDefault(mPrivacyParams.get(8026), Boolean.class, Boolean.valueOf(false))).booleanValue();
    }

    /**
     * Follows the same pattern as canUseAppList, using key 8480. logPrivacySettings prints this
     * value under both the wifi-state label and the mac-address label.
     */
    public boolean isCanUseMacAddress() {
        return mPrivacyParams == null || ((Boolean) ValueCaster.castOrDefault(mPrivacyParams.get(8480), Boolean.class, Boolean.valueOf(false))).booleanValue();
    }

    /**
     * Returns true when there is no privacy map, when key 8311 holds no callback, or when the
     * callback returns something other than a SparseArray. Only a SparseArray result lets key 8478
     * decide, with false as the fallback. The callback runs again on every call, so the answer can
     * differ between calls.
     */
    public boolean isCanUseOaid() {
        if (mPrivacyParams == null) {
            return true;
        }
        Function ffunction = CallbackWrapper.toFunction(ValueCaster.castOrDefault(mPrivacyParams.get(8311), Object.class, null));
        if (ffunction != null) {
            SparseArray sparseArray = new SparseArray();
            // Each callback use in this class prepares its request array through
            // KeyFormatter.putCallArgs with these same constant arguments.
            KeyFormatter.putCallArgs(-99999986, sparseArray, -99999987, -99999985, SparseArray.class);
            Object obj = ffunction.apply(sparseArray);
            if (obj instanceof SparseArray) {
                return (Boolean) ValueCaster.castOrDefault(((SparseArray) obj).get(8478), Boolean.class, Boolean.valueOf(false));
            }
        }
        return true;
    }

    public int getPrivacyLevel() {
        // There are two defaults here: a null map gives 1, while a present map passes 0 as the
        // fallback for key 13.
        return mPrivacyParams == null ? 1 : ((Integer) ValueCaster.castOrDefault(mPrivacyParams.get(13), Integer.class, 0)).intValue();
    }

    public String getPrivacyString() {
        // An absent map yields the empty string, but a present map passes null as the fallback for
        // key 15, so callers may receive either value.
        return mPrivacyParams == null ? "" : (String) ValueCaster.castOrDefault(mPrivacyParams.get(15), String.class, null);
    }

    /**
     * This applies the same test as hasAdParams, and the ad getters use the two interchangeably. A
     * non-null but empty mAdParams counts as absent, so each getter reading it returns its
     * default.
     */
    public boolean hasAdParamsPresent() {
        return mAdParams != null && mAdParams.size() > 0;
    }

    public boolean hasAdParams() {
        return mAdParams != null && mAdParams.size() > 0;
    }

    /**
     * Returns 0 when ad params are missing or empty, or as the fallback for key 8094.
     */
    public int getAdCount() {
        return hasAdParams() ? ((Integer) ValueCaster.castOrDefault(mAdParams.get(8094), Integer.class, 0)).intValue() : 0;
    }

    public String getAdTag() {
        return hasAdParamsPresent() ? (String) ValueCaster.castOrDefault(mAdParams.get(3), String.class, null) : null;
    }

    /**
     * CallbackWrapper turns the object at key 8300 into a Function. The result is null when ad
     * params are missing or empty.
     */
    public Function getAdFunction() {
        if (hasAdParamsPresent()) {
            return CallbackWrapper.toFunction(ValueCaster.castOrDefault(mAdParams.get(8300), Object.class, null));
        }
        return null;
    }

    /**
     * Follows the same rule as getAdCount, using key 8085.
     */
    public int getAdLimit() {
        return hasAdParams() ? ((Integer) ValueCaster.castOrDefault(mAdParams.get(8085), Integer.class, 0)).intValue() : 0;
    }

    public String getAdSlotId() {
        return hasAdParams() ? (String) ValueCaster.castOrDefault(mAdParams.get(8007), String.class, null) : null;
    }

    /**
     * Despite the ad name, this reads key 10 from the privacy map and returns 0.0f when that map
     * is null.
     */
    public float getAdRatio() {
        return mPrivacyParams == null ? 0.0f : ((Float) ValueCaster.castOrDefault(mPrivacyParams.get(10), Float.class, 0.0f)).floatValue();
    }

    public int getExtraCount() {
        return mExtraParams == null ? 0 : ((Integer) ValueCaster.castOrDefault(mExtraParams.get(8453), Integer.class, 0)).intValue();
    }

    /**
     * Mirrors getPrivacyString: the empty string for a null map, and null as the fallback for key
     * 8452.
     */
    public String getExtraString() {
        return mExtraParams == null ? "" : (String) ValueCaster.castOrDefault(mExtraParams.get(8452), String.class, null);
    }

    /**
     * The returned map holds the string-keyed entries that the Gdt video getters below read.
     */
    public Map getExtras() {
        return mExtraParams == null ? null : (Map) ValueCaster.castOrDefault(mExtraParams.get(8449), Map.class, null);
    }

    /**
     * Only an Integer value counts. A Long 30L or the string "30" under key_gdt_max_video_duration
     * both give 0, and so does a missing extras map.
     */
    public int getGdtMaxVideoDuration() {
        Map extras = getExtras();
        if (extras != null) {
            Object value = extras.get("key_gdt_max_video_duration");
            if (value instanceof Integer) {
                return (Integer) value;
            }
        }
        return 0;
    }

    /**
     * Applies the same Integer-only rule as the max duration, reading key_gdt_min_video_duration.
     */
    public int getGdtMinVideoDuration() {
        Map extras = getExtras();
        if (extras != null) {
            Object value = extras.get("key_gdt_min_video_duration");
            if (value instanceof Integer) {
                return (Integer) value;
            }
        }
        return 0;
    }

    /**
     * Returns the raw object with no type check, or null when extras are absent or the key is
     * missing.
     */
    public Object getGdtVideoOption() {
        Map extras = getExtras();
        if (extras != null) {
            return extras.get("key_gdt_video_option");
        }
        return null;
    }

    public boolean isSupportVideo() {
        // False for missing or empty ad params; otherwise key 8033 decides, with false as the
        // fallback.
        return hasAdParams() && ((Boolean) ValueCaster.castOrDefault(mAdParams.get(8033), Boolean.class, false));
    }

    /**
     * Writes one log line per setting between start and end markers. Callbacks are invoked afresh
     * for each value read from them, so one call here can run the key-8311 callback up to five
     * times: for the app list, device ids, oaid, programmatic recommend and limit personal ads.
     */
    public void logPrivacySettings() {
        AdLog.log("---------  sdk 隐私设置 start ----");
        // isCanUseLocation is reused as a scratch flag for each later permission line. Each block
        // resets it to true before reading, so a null privacy map logs true for every one of these
        // lines.
        boolean isCanUseLocation = true;
        StringBuilder builder = new StringBuilder();
        builder.append("isCanUseLocation：");
        if (mPrivacyParams != null) {
            isCanUseLocation = ((Boolean) ValueCaster.castOrDefault(mPrivacyParams.get(8024), Boolean.class, Boolean.valueOf(false))).booleanValue();
        }
        builder.append(isCanUseLocation);
        AdLog.log(builder.toString());

        // location stays null unless the key-8312 callback returns a SparseArray. In that case
        // latitude and longitude come from keys 8481 and 8482, each defaulting to 0.0.
        GeoLocation location = null;
        if (mPrivacyParams != null) {
            Function function = CallbackWrapper.toFunction(ValueCaster.castOrDefault(mPrivacyParams.get(8312), Object.class, null));
            if (function != null) {
                SparseArray sparseArray = new SparseArray();
                KeyFormatter.putCallArgs(-99999986, sparseArray, -99999987, -99999985, SparseArray.class);
                Object obj = function.apply(sparseArray);
                if (obj instanceof SparseArray) {
                    SparseArray array = (SparseArray) obj;
                    double latitude = (Double) ValueCaster.castOrDefault(array.get(8481), Double.class, 0.0d);
                    double longitude = (Double) ValueCaster.castOrDefault(array.get(8482), Double.class, 0.0d);
                    location = new GeoLocation(latitude, longitude);
                }
            }
        }

        if (location != null) {
            String lat = "getLocation getLatitude：" + location.latitude;
            AdLog.log(lat);
            lat = "getLocation getLongitude：" + location.longitude;
            AdLog.log(lat);
        } else {
            AdLog.log("getLocation is null");
        }


        AdLog.log("appList：" + canUseAppList());

        builder = new StringBuilder();
        builder.append("isCanUsePhoneState：");
        isCanUseLocation = true;
        if (mPrivacyParams != null) {
            isCanUseLocation = ((Boolean) ValueCaster.castOrDefault(mPrivacyParams.get(8023), Boolean.class, Boolean.valueOf(false))).booleanValue();
        }
        builder.append(isCanUseLocation);
        AdLog.log(builder.toString());

        AdLog.log("isLimitPersonalAds：" + isLimitPersonalAds());
        builder = new StringBuilder();
        builder.append("getDevImei：");

        String IMEI = "";
        if (mPrivacyParams != null) {
            IMEI = (String) ValueCaster.castOrDefault(mPrivacyParams.get(8484), String.class, null);
        }
        // This single log line carries both the IMEI value and the wifi-state flag, and that flag
        // comes from isCanUseMacAddress.
        builder = KeyFormatter.appendPair(builder, IMEI, "isCanUseWifiState：");
        builder.append(isCanUseMacAddress());
        AdLog.log(builder.toString());

        builder = new StringBuilder();
        builder.append("getMacAddress：");

        String macAddress = "";
        if (mPrivacyParams != null) {
            macAddress = (String) ValueCaster.castOrDefault(mPrivacyParams.get(8487), String.class, null);
        }
        // In the same way, the MAC address line also carries the key-8025 flag under the
        // write-external label.
        builder = KeyFormatter.appendPair(builder, macAddress, "isCanUseWriteExternal：");
        isCanUseLocation = true;
        if (mPrivacyParams != null) {
            isCanUseLocation = ((Boolean) ValueCaster.castOrDefault(mPrivacyParams.get(8025), Boolean.class, Boolean.valueOf(false))).booleanValue();
        }
        builder.append(isCanUseLocation);
        AdLog.log(builder.toString());

        builder = new StringBuilder();
        builder.append("isCanUseAndroidId：");
        isCanUseLocation = true;
        if (mPrivacyParams != null) {
            isCanUseLocation = ((Boolean) ValueCaster.castOrDefault(mPrivacyParams.get(8479), Boolean.class, Boolean.valueOf(false))).booleanValue();
        }
        builder.append(isCanUseLocation);
        AdLog.log(builder.toString());

        builder = new StringBuilder();
        builder.append("getAndroidId：");

        String androidId = "";
        if (mPrivacyParams != null) {
            androidId = (String) ValueCaster.castOrDefault(mPrivacyParams.get(8485), String.class, null);
        }
        builder.append(androidId);
        AdLog.log(builder.toString());

        // 拿不到回调结果时使用空列表
        List appList = new LinkedList();
        // The empty default survives only when the map, the callback or a SparseArray result is
        // missing. A SparseArray result replaces it with whatever key 8476 yields, including null,
        // which is why the list is null-checked below.
        if (mPrivacyParams != null) {
            Function function = CallbackWrapper.toFunction(ValueCaster.castOrDefault(mPrivacyParams.get(8311), Object.class, null));
            if (function != null) {
                SparseArray sparseArray = new SparseArray();
                KeyFormatter.putCallArgs(-99999986, sparseArray, -99999987, -99999985, SparseArray.class);
                Object obj = function.apply(sparseArray);
                if (obj instanceof SparseArray) {
                    SparseArray array = (SparseArray) obj;
                    appList = (List) ValueCaster.castOrDefault(array.get(8476), List.class, null);
                }
            }
        }

        AdLog.log("getAppList：" + appList);

        if (appList != null) {
            for (int i = 0; i < appList.size(); ++i) {
                // Each item is cast to String before logging, so the list is expected to hold
                // strings.
                AdLog.log("getAppList item: " + (String) appList.get(i));
            }
        }

        // Uses the same callback flow as the app list, reading key 8477.
        List deviceIdList = new LinkedList();
        if (mPrivacyParams != null) {
            Function function = CallbackWrapper.toFunction(ValueCaster.castOrDefault(mPrivacyParams.get(8311), Object.class, null));
            if (function != null) {
                SparseArray sparseArray = new SparseArray();
                KeyFormatter.putCallArgs(-99999986, sparseArray, -99999987, -99999985, SparseArray.class);
                Object obj = function.apply(sparseArray);
                if (obj instanceof SparseArray) {
                    SparseArray array = (SparseArray) obj;
                    deviceIdList = (List) ValueCaster.castOrDefault(array.get(8477), List.class, null);
                }
            }
        }

        AdLog.log("getDevImeis：" + deviceIdList);

        if (deviceIdList != null) {
            for (int i = 0; i < deviceIdList.size(); ++i) {
                AdLog.log("getDevImeis item: " + (String) deviceIdList.get(i));
            }
        }

        builder = new StringBuilder();
        builder.append("getDevOaid：");

        String oaid = "";
        if (mPrivacyParams != null) {
            oaid = (String) ValueCaster.castOrDefault(mPrivacyParams.get(8486), String.class, null);
        }
        // The oaid line also carries the result of isCanUseOaid, which runs the key-8311 callback
        // once more.
        builder = KeyFormatter.appendPair(builder, oaid, "isCanUseOaid：");
        builder.append(isCanUseOaid());
        AdLog.log(builder.toString());
        AdLog.log("isCanUseMacAddress：" + isCanUseMacAddress());
        builder = new StringBuilder();
        builder.append("isProgrammaticRecommend：");
        // Stays true when the callback or its SparseArray result is absent; a SparseArray result
        // lets key 8028 decide, with false as the fallback.
        isCanUseLocation = true;
        if (mPrivacyParams != null) {
            Function function = CallbackWrapper.toFunction(ValueCaster.castOrDefault(mPrivacyParams.get(8311), Object.class, null));
            if (function != null) {
                SparseArray sparseArray = new SparseArray();
                KeyFormatter.putCallArgs(-99999986, sparseArray, -99999987, -99999985, SparseArray.class);
                Object obj = function.apply(sparseArray);
                if (obj instanceof SparseArray) {
                    SparseArray array = (SparseArray) obj;
                    boolean proRec = (Boolean) ValueCaster.castOrDefault(array.get(8028), Boolean.class,
                            Boolean.valueOf(false));
                    isCanUseLocation = proRec;
                }
            }
        }
        builder.append(isCanUseLocation);
        AdLog.log(builder.toString());

        builder = new StringBuilder();
        builder.append("isCanUsePermissionRecordAudio：");
        isCanUseLocation = true;
        if (mPrivacyParams != null) {
            isCanUseLocation = ((Boolean) ValueCaster.castOrDefault(mPrivacyParams.get(8549), Boolean.class, Boolean.valueOf(false))).booleanValue();
        }
        builder.append(isCanUseLocation);
        AdLog.log(builder.toString());

        AdLog.log("---------  sdk 隐私设置 end ----");
    }

    /**
     * Unlike isCanUseOaid, every path without a callback answer returns false here. Only a
     * SparseArray result lets key 8027 decide.
     */
    public boolean isLimitPersonalAds() {
        if (mPrivacyParams == null) {
            return false;
        }
        Function ffunction = CallbackWrapper.toFunction(ValueCaster.castOrDefault(mPrivacyParams.get(8311), Object.class, null));
        if (ffunction != null) {
            SparseArray sparseArray = new SparseArray();
            KeyFormatter.putCallArgs(-99999986, sparseArray, -99999987, -99999985, SparseArray.class);
            Object obj = ffunction.apply(sparseArray);
            if (obj instanceof SparseArray) {
                return (Boolean) ValueCaster.castOrDefault(((SparseArray) obj).get(8027), Boolean.class, Boolean.valueOf(false));
            }
        }
        return false;
    }
}

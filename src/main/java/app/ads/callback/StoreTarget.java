/*
 * Value object that pairs an app-store package name with two functions, each mapping a string to a
 * list of strings, all backed by LambdaGroup variants. The seven presets each use their own pair
 * of variant ids. equals, hashCode and toString cover all three fields.
 */
package app.ads.callback;

import app.sequence.LambdaGroup;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class StoreTarget {
    public static final StoreTarget bbkStore = new StoreTarget("com.bbk.appstore", new LambdaGroup(4), new LambdaGroup(5));
    public static final StoreTarget googlePlayStore = new StoreTarget("com.android.vending", new LambdaGroup(8), new LambdaGroup(9));
    public static final StoreTarget honorStore = new StoreTarget("com.hihonor.appmarket", new LambdaGroup(11), new LambdaGroup(12));
    public static final StoreTarget huaweiStore = new StoreTarget("com.huawei.appmarket", new LambdaGroup(1), new LambdaGroup(10));
    public static final StoreTarget oppoStore = new StoreTarget("com.heytap.market", new LambdaGroup(2), new LambdaGroup(3));
    public static final StoreTarget samsungStore = new StoreTarget("com.sec.android.app.samsungapps", new LambdaGroup(6), new LambdaGroup(7));
    public static final StoreTarget xiaomiStore = new StoreTarget("com.xiaomi.market", new LambdaGroup(13), new LambdaGroup(14));
    public final Function1<String, List<String>> detailBuilder;
    public final Function1<String, List<String>> searchBuilder;
    public final String packageName;

    /**
     * The raw Function1 arguments go into typed fields unchecked, so a function of the wrong type
     * fails only when it is invoked.
     */
    @SuppressWarnings("unchecked")
    public StoreTarget(String packageName, Function1 action, Function1 action2) {
        this.packageName = packageName;
        this.detailBuilder = action;
        this.searchBuilder = action2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoreTarget)) {
            return false;
        }
        StoreTarget storeTarget = (StoreTarget) obj;
        // Intrinsics.areEqual compares with equals and handles null, so two targets match only
        // when the package name and both functions match.
        if (Intrinsics.areEqual(this.packageName, storeTarget.packageName) && Intrinsics.areEqual(this.detailBuilder, storeTarget.detailBuilder) && Intrinsics.areEqual(this.searchBuilder, storeTarget.searchBuilder)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (packageName * 31 + detailBuilder) * 31 + searchBuilder, matching
        // the fields equals compares.
        return this.searchBuilder.hashCode() + ((this.detailBuilder.hashCode() + (this.packageName.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "StoreTarget(packageName=" + this.packageName + ", detailBuilder=" + this.detailBuilder + ", searchBuilder=" + this.searchBuilder + ")";
    }
}

/*
 * Constants for download keyword matching: a one-element immutable set holding "csj_install", and
 * a fixed-size list of four button-label strings.
 */
package ads.gromore;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class DownloadKeywords {
    public static final Set<String> installSignals;
    public static final List<String> buttonTexts;

    static {
        Set set = Collections.singleton("csj_install");
        Intrinsics.checkNotNullExpressionValue(set, "singleton(...)");
        installSignals = set;
        buttonTexts = ArraysKt.asList(new String[]{"下载完成", "点击安装", "安装完成", "点击打开"});
    }
}

package ads.gromore;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.collection.ArrayLists;
import app.util.Checks;

/**
 * Fixed keywords: one install signal and four button texts, built once at class load.
 */
public abstract class DownloadKeywords {
    public static final Set installSignals;
    public static final List buttonTexts;

    static {
        Set set = Collections.singleton("csj_install");
        Checks.checkNotNullExpressionValue(set, "singleton(...)");
        installSignals = set;
        buttonTexts = ArrayLists.asList(new String[]{"下载完成", "点击安装", "安装完成", "点击打开"});
    }
}

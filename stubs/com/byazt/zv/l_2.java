// Stand-in for Pangle's market open-app model: the context and the package the dialog is about.
package com.byazt.zv;

import android.content.Context;

public class l_2 {
    public final Context context;
    public final String packageName;

    public l_2(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
}

// Stand-in for Pangle's activity helper: finishes a delegate activity.
package com.byazt.ni;

import android.app.Activity;

public class jx {
    public static void hp(Activity activity) {
        if (activity != null) activity.finish();
    }
}

// Stand-in for Tencent GDT's express ad view: a plain view group.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * GDT's view also has render and destroy, which are absent here.
 */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }
}

/*
 * Handles three dialog callbacks for a delegate activity and its model. Two of them dismiss the
 * dialog only while the activity is alive, one also reports a cancel event with the model, and all
 * three end by passing the activity to the same helper.
 */
package com.ss.android.downloadlib.activity;

import android.content.DialogInterface;

import com.byazt.j.hp;
import com.byazt.ni.jx;
import com.byazt.v.l_2;

public final class a_2 implements l_2.l_3 {

    public final TTDelegateActivity b;
    public final com.byazt.zv.l_2 a;

    public a_2(TTDelegateActivity activity, com.byazt.zv.l_2 model) {
        this.b = activity;
        this.a = model;
    }

    @Override
    public final void hp(DialogInterface dialog) {
        hp.l(a);
        // A null or finishing activity skips the dismiss, but the helper below still runs.
        if (b != null && !b.isFinishing()) {
            dialog.dismiss();
        }
        jx.hp(b);
    }

    @Override
    public final void jx(DialogInterface dialog) {
        jx.hp(b);
    }

    @Override
    public final void l(DialogInterface dialog) {
        com.byazt.r.hp.hp().l("market_openapp_cancel", a);
        if (b != null && !b.isFinishing()) {
            dialog.dismiss();
        }
        jx.hp(b);
    }
}

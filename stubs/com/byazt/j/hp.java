// Stand-in for Pangle's market opener: shows the model's package in an app store.
package com.byazt.j;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.byazt.zv.l_2;

public class hp {
    public static void l(l_2 model) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + model.packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            model.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.byazt.r.hp.hp().l("market_openapp_failed", model);
        }
    }
}

// Stand-in for Pangle's event reporter: keeps and logs each event with the model's package.
package com.byazt.r;

import android.util.Log;

import com.byazt.zv.l_2;

import java.util.ArrayList;
import java.util.List;

public class hp {
    private static final hp INSTANCE = new hp();
    public final List<String> events = new ArrayList<>();

    public static hp hp() { return INSTANCE; }

    public synchronized void l(String event, l_2 model) {
        String line = event + " " + model.packageName;
        events.add(line);
        Log.i("DownloadEvent", line);
    }
}

// Stand-in for Pangle's bundled list view: hp() describes the view for error messages.
package com.byazt.fjm;

import android.content.Context;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    public RecyclerView(Context context) {
        super(context);
    }

    public String hp() {
        return " " + super.toString() + ", context:" + getContext();
    }
}

package androidx.fragment.app;

import android.content.Context;
import android.content.ContextWrapper;

/** The context an activity-result contract builds its intent in. */
public class K_2 extends ContextWrapper {
    public K_2(Context base) {
        super(base);
    }
}

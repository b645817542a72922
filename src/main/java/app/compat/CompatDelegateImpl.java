/*
 * Concrete delegate that only stores its activity's context; the shared locale state lives in
 * CompatDelegate.
 */
package app.compat;

import android.content.Context;

/** The delegate of one activity; context is that activity. */
public final class CompatDelegateImpl extends CompatDelegate {
    public final Context context;

    public CompatDelegateImpl(Context context) {
        this.context = context;
    }
}

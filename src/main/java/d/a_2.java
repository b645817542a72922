package d;

import app.ads.Handle;

import android.content.Intent;

import androidx.fragment.app.K_2;

public abstract class a_2 {
    /**
     * Optional hook; the default returns null.
     */
    public Handle b(K_2 context, Object input) {
        return null;
    }

    public abstract Intent a(K_2 context, Object input);

    /**
     * Subclasses turn the result code and returned intent into a value.
     */
    public abstract Object c(int resultCode, Intent output);
}

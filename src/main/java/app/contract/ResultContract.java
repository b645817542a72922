/*
 * One launch-for-result exchange: createIntent builds the intent, parseResult maps the result code
 * and returned intent to a value, and getSynchronousResult may offer a value at once.
 */
package app.contract;

import app.ads.Handle;

import android.content.Context;
import android.content.Intent;

public abstract class ResultContract {
    /**
     * Optional hook; the default returns null.
     */
    public Handle getSynchronousResult(Context context, Object input) {
        return null;
    }

    public abstract Intent createIntent(Context context, Object input);

    /**
     * Subclasses turn the result code and returned intent into a value.
     */
    public abstract Object parseResult(int resultCode, Intent output);
}

/*
 * Concrete FragmentRuntimeException subtype with no extra state; it only forwards the fragment and
 * message.
 */
package app.fragment.error;

import androidx.fragment.app.Fragment;

public final class FragmentLifecycleException extends FragmentRuntimeException {
    public FragmentLifecycleException(Fragment fragment, String str) {
        super(fragment, str);
    }
}

/*
 * Abstract middle layer between FragmentException and the lifecycle and tag exceptions; it adds
 * nothing.
 */
package app.fragment.error;

import androidx.fragment.app.Fragment;

public abstract class FragmentRuntimeException extends FragmentException {
    public FragmentRuntimeException(Fragment fragment, String str) {
        super(fragment, str);
    }
}

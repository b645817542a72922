/*
 * FragmentException subtype that adds no state; it passes the fragment and message up unchanged.
 */
package app.fragment.error;

import androidx.fragment.app.Fragment;

public final class FragmentAddException extends FragmentException {
    public FragmentAddException(Fragment fragment, String str) {
        super(fragment, str);
    }
}

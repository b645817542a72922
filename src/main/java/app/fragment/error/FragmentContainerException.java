/*
 * Exception that keeps the container the fragment was being added to. When i is 1 the message says
 * the container is not a FragmentContainerView; any other value gives the <fragment> tag message.
 */
package app.fragment.error;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentContainerException extends FragmentException {
    public final ViewGroup container;

    public FragmentContainerException(Fragment fragment, ViewGroup viewGroup, int i) {
        super(fragment, i == 1 ? "Attempting to add fragment " + fragment + " to container " + viewGroup + " which is not a FragmentContainerView" : "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + viewGroup);
        this.container = viewGroup;
    }
}

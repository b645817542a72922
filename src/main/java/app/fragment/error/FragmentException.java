/*
 * Base runtime exception that carries the fragment involved; checkNotNullParameter throws on a
 * null fragment, so the field is never null.
 */
package app.fragment.error;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String str) {
        super(str);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }
}

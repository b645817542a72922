/*
 * Holds one android.os.LocaleList, unchanged, in a final field.
 */
package app.locale;

import android.os.LocaleList;

public final class PlatformLocaleList {
    public final LocaleList list;

    public PlatformLocaleList(LocaleList list) {
        this.list = list;
    }
}

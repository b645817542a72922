/*
 * Wraps a PlatformLocaleList; EMPTY is one shared holder, built from the platform's empty
 * LocaleList when the class loads.
 */
package app.locale;

import android.os.LocaleList;

/** A locale list; EMPTY holds none. */
public final class LocaleListHolder {
    public static final LocaleListHolder EMPTY = new LocaleListHolder(new PlatformLocaleList(LocaleList.getEmptyLocaleList()));
    public final PlatformLocaleList impl;

    public LocaleListHolder(PlatformLocaleList impl) {
        this.impl = impl;
    }
}

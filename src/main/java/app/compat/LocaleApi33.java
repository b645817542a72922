/*
 * Both calls take the manager as Object and cast it to LocaleManager, so passing any other service
 * object fails with ClassCastException.
 */
package app.compat;

import android.app.LocaleManager;
import android.os.LocaleList;

/** The app's own locales as API 33's LocaleManager (the "locale" service) keeps them. */
public abstract class LocaleApi33 {
    public static LocaleList getLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}

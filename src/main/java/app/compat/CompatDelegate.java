package app.compat;

import app.locale.LocaleListHolder;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

/** The app's per-activity compat delegates and the app locales they share. */
public abstract class CompatDelegate {
    /** Delegates of the live activities, held weakly. */
    public static final Set<WeakReference<CompatDelegate>> activeDelegates = new LinkedHashSet<>();
    /** The locales the app asked for below API 33, or null. */
    public static LocaleListHolder appLocales;
    /** True once the stored app locales have been handed to the system. */
    public static boolean localesSynced;
}

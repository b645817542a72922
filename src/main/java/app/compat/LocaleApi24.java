/*
 * Parses a comma-separated language tag string into a platform LocaleList.
 */
package app.compat;

import android.os.LocaleList;

public abstract class LocaleApi24 {
    public static LocaleList forLanguageTags(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}

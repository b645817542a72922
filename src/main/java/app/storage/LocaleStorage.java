/*
 * Reads the stored locale tags from a file in the app's files directory. It returns an empty
 * string when the file is absent or unreadable, and trim drops surrounding whitespace such as a
 * trailing newline.
 */
package app.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app locales the user picked, kept as language tags in the file app_locales. */
public abstract class LocaleStorage {
    public static String readLocales(Context context) {
        File file = new File(context.getFilesDir(), "app_locales");
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
        } catch (IOException e) {
            return "";
        }
    }
}

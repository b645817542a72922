package app.diagnostics;

import androidx.profileinstaller.ProfileInstaller;

/** Hears how writing the app's startup profile went: the profile installer's codes and data. */
public interface WriteCallback extends ProfileInstaller.DiagnosticsCallback {
}

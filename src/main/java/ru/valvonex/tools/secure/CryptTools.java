package ru.valvonex.tools.secure;

import android.content.SharedPreferences;
import android.util.Base64;

/** Bytes kept in preferences, as Base64 text. */
public final class CryptTools {
    private CryptTools() { }

    /** Null when the preferences hold nothing under the name. */
    public static byte[] readPrefBytes(final SharedPreferences preferences, final String name) {
        final String value = preferences.getString(name, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public static void writePrefBytes(final SharedPreferences preferences, final String name, final byte[] bytes) {
        preferences.edit().putString(name, Base64.encodeToString(bytes, Base64.NO_WRAP)).apply();
    }
}

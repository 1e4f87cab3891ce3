package by.a1.commonUtils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnemex.tools.preferences.Preferences;

import java.util.List;

/**
 * Модуль для упрощенного чтения/записи переменных в хранилище SharedPreferences
 * <p>
 * Позволяет записывать/читать переменные с возможностью задавать потом значение по умолчению
 * <p>
 * ВНИМАНИЕ!
 * Устарел
 */
@Deprecated
public class PreferenceUtil {

    /**
     * One Gson instance is reused by every list save and read.
     */
    private static final com.google.gson.Gson GSON = new Gson();

    /**
     * Filled on first use by getSharedPrefs. Only getBool, hasKey and clearAll read through it;
     * the other methods ask Preferences each time.
     */
    private static SharedPreferences mShared;

    /**
     * Lists are stored as JSON of this wrapper, e.g. {"items":["a","b"]}. Renaming the field makes
     * lists already stored read back as null.
     */
    public static final class StringArrayPage {
        public List<String> items;
    }

    /**
     * Возвращает сохраненную строку или пустую строку, если строка null
     * @param key ключ для получения из SharedPreferences
     * @return строка или пустая строка
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * Возвращает значение строки по ключу или переданное значение по умолчанию
     * @param key ключ для получения из SharedPreferences
     * @param valueIfNotFound значение по умолчанию
     * @return значение из хранилища или переданное значение по умолчанию
     */
    public static String getString(String key, String valueIfNotFound) {
        try {
            // A null or empty key skips the lookup and returns the default.
            if (!TextUtils.isEmpty(key)) {
                return Preferences.getInstance().getSharedPreferences().getString(key, valueIfNotFound);
            }
        } catch (ClassCastException ignored) {
            //Возникает, когда по ключу лежит значение другого типа
        }

        return valueIfNotFound;
    }

    /**
     * Сохраняет строку
     * @param key ключ записи
     * @param value значение строки
     */
    public static void setString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();

        // An empty or null value removes the key instead of storing "". After setString("k", ""),
        // getString("k", "x") returns "x".
        if (TextUtils.isEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }

        // commit writes synchronously. putBool uses apply instead.
        editor.commit();
    }

    /**
     * Сохраняет дробное число
     * @param key ключ записи
     * @param value значение числа
     */
    public static void setFloat(String key, Float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();

        // A null value removes the key, so getFloat then returns its default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putFloat(key, value);
        }

        editor.commit();
    }

    /**
     * Возвращает дробное число
     * @param key ключ для получения
     * @param defaultValue значение по умолчанию
     * @return число из хранилища или defaultValue
     */
    public static float getFloat(String key, float defaultValue) {
        try {
            if (!TextUtils.isEmpty(key)) {
                return Preferences.getInstance().getSharedPreferences().getFloat(key, defaultValue);
            }
        } catch (ClassCastException ignored) {
            //Возникает, когда по ключу лежит значение другого типа
        }

        return defaultValue;
    }

    /**
     * Возвращает int
     * @param key ключ для получения
     * @param valueIfNotFound значение по умолчанию
     * @return int из хранилища или valueIfNotFound
     */
    public static int getInt(String key, int valueIfNotFound) {
        try {
            if (!TextUtils.isEmpty(key)) {
                return Preferences.getInstance().getSharedPreferences().getInt(key, valueIfNotFound);
            }
        } catch (ClassCastException ignored) {
            //Возникает, когда по ключу лежит значение другого типа
        }

        return valueIfNotFound;
    }

    /**
     * Сохраняет int
     * @param key ключ для записи
     * @param value значение
     */
    public static void setInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();

        editor.putInt(key, value);

        editor.commit();
    }

    /**
     * Возвращает bool
     * @param key ключ для получения
     * @param valueIfNotFound значение по умолчанию
     * @return bool из хранилища или valueIfNotFound
     */
    public static boolean getBool(String key, boolean valueIfNotFound) {
        try {
            if (!TextUtils.isEmpty(key)) {
                return getSharedPrefs().getBoolean(key, valueIfNotFound);
            }
        } catch (ClassCastException ignored) {
            //Возникает, когда по ключу лежит значение другого типа
        }

        return valueIfNotFound;
    }

    /**
     * Записывает значение bool
     * @param key ключ для записи
     * @param value значение
     */
    public static void putBool(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();

        editor.putBoolean(key, value);

        // apply returns before the value reaches disk, unlike the other setters, which commit.
        editor.apply();
    }

    /**
     * удаляет значение по ключу
     * @param key ключ
     */
    public static void removeKey(String key) {
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Проверяет наличие ключа
     * @param key ключ
     * @return есть или нет
     */
    public static boolean hasKey(String key) {
        // This is also true when the stored value has another type, so a typed getter may still
        // return its default.
        return getSharedPrefs().contains(key);
    }

    /**
     * Записывает long
     * @param key ключ записи
     * @param value значение
     */
    public static void setLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = Preferences.getInstance().getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Возвращает long
     * @param key ключ
     * @param defaultValue значение по умолчанию
     * @return long из хранилища
     */
    public static long getLong(String key, long defaultValue) {
        // Any exception here, not only a type mismatch, yields defaultValue.
        try {
            if (!TextUtils.isEmpty(key)) {
                return Preferences.getInstance().getSharedPreferences().getLong(key, defaultValue);
            }
        } catch (Exception ignored) {

        }

        return defaultValue;
    }

    /**
     * Возвращает инстанс sharedPreferences
     * @return инстанс sharedPreferences
     */
    private static SharedPreferences getSharedPrefs() {
        if (mShared == null) {
            mShared = Preferences.getInstance().getSharedPreferences();
        }

        return mShared;
    }

    /**
     * Сохраняет массив строк
     * Использует преобразование для записи {@link com.google.gson.Gson}
     * @param key ключ
     * @param stringList массив строк
     */
    public static void saveStringList(String key, List<String> stringList) {
        // A null list leaves the previous value untouched. An empty list is stored as
        // {"items":[]}, which is not empty text, so it is kept.
        if (stringList == null) {
            return;
        }

        StringArrayPage page = new StringArrayPage();
        page.items = stringList;
        // An empty key is dropped silently by setString.
        setString(key, GSON.toJson(page));
    }

    /**
     * Возвращает массив строк
     * Использует преобразование для чтения {@link com.google.gson.Gson}
     * @param key ключ
     * @return массив строк или null
     */
    public static List<String> readStringList(String key) {
        String jsonString = getString(key);
        // A missing or removed key gives null, not an empty list.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        // Malformed JSON makes Gson throw, and nothing here catches it.
        StringArrayPage page = GSON.fromJson(jsonString, StringArrayPage.class);
        // A stored JSON null yields a null page.
        if (page == null) {
            return null;
        }

        // This is null when the JSON has no "items" field, e.g. "{}".
        return page.items;
    }

    public static void clearAll() {
        // Removes every key in these preferences, not only those written through this class.
        getSharedPrefs().edit().clear().commit();
    }
}

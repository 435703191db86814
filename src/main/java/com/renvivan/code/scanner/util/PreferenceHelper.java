/*
 * Typed read and write wrapper over one private SharedPreferences file, named when the helper is
 * built.
 */
package com.renvivan.code.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference 帮助类
 */
public class PreferenceHelper {

    // current context
    private final Context context;
    // preferences file name
    private final String fileName;

    /**
     * constructor
     *
     * @param context  current context
     * @param fileName preference file name
     */
    public PreferenceHelper(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * get preference
     *
     * @return SharedPreferences
     */
    private SharedPreferences getPreferences() {
        // The file is looked up again on every call; MODE_PRIVATE keeps it readable only by this
        // app.
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * get preference editor
     *
     * @return Editor
     */
    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * Getters return def when the key is missing; SharedPreferences throws ClassCastException if
     * the key holds a value of another type.
     */
    public int getInt2(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public long getLong2(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public String getString2(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public boolean getBoolean2(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public void putInt2(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a value read
        // right after the put is already visible.
        getEditor().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString2(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

}

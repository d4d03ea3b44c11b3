/*
 * Reads and writes the private "theme_settings" SharedPreferences file through a singleton created
 * on the first get call. put and get pick the storage type from the runtime class of the value or
 * the default, and fall back to a Gson JSON string for any other type. Both catch every exception
 * and log it, and get then returns the default. The back_<pack> position and the theme_using_back
 * flag are stored through these two methods.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringRes;

import com.google.gson.Gson;

import base.AppContext;

import util.Logger;

public class ThemeSettings {

    /**
     * Static, so every instance, including ones built with the public constructor, shares one
     * preferences object that is opened only once.
     */
    private static SharedPreferences sharedPreferences = null;
    private static ThemeSettings instance = null;

    public ThemeSettings() {
        if (sharedPreferences == null) {
            sharedPreferences = AppContext.getInstance().getSharedPreferences(getPrefName(), getPrefMode());
        }
    }

    public static ThemeSettings get() {
        if (instance == null) {
            instance = new ThemeSettings();
        }
        return instance;
    }

    public void clear() {
        // Removes every key in the file. apply writes the change asynchronously.
        sharedPreferences.edit().clear().apply();
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public String getPrefName() {
        return "theme_settings";
    }

    /**
     * Returns -1 when no position has been stored for the package.
     */
    public int positionBack(String pack) {
        return get("back_" + pack, -1);
    }

    /**
     * The instanceof checks run in order: String, Boolean, Integer, Long, Float, then JSON. For
     * example, a Double 1.5 is stored as the string "1.5", and reading it back with a Double
     * default parses it with Gson.
     */
    public <T> void put(String key, T value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, new Gson().toJson(value));
            }
            editor.apply();
        } catch (Exception e) {
            Logger.log("theme settings put " + e.getMessage());
        }
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public boolean usingBack() {
        // Defaults to true when the flag has never been written.
        return get("theme_using_back", true);
    }

    /**
     * The type is chosen from the default's class, so a null default throws inside the try and
     * null is returned. Reading a key with a default of the wrong type, such as an Integer default
     * for a stored String, also throws inside the try and returns the default.
     */
    public <T> T get(String key, T defaultValue) {
        try {
            T t;
            if (defaultValue.getClass() == String.class) {
                t = (T) sharedPreferences.getString(key, (String) defaultValue);
            } else if (defaultValue.getClass() == Boolean.class) {
                t = (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue.getClass() == Float.class) {
                t = (T) Float.valueOf(sharedPreferences.getFloat(key, (Float) defaultValue));
            } else if (defaultValue.getClass() == Integer.class) {
                t = (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) defaultValue));
            } else if (defaultValue.getClass() == Long.class) {
                t = (T) Long.valueOf(sharedPreferences.getLong(key, (Long) defaultValue));
            } else {
                // A missing key yields an empty string, for which Gson returns null, so the
                // default is returned instead.
                t = (T) new Gson().fromJson(sharedPreferences.getString(key, ""), defaultValue.getClass());
                if (t == null) {
                    return defaultValue;
                }
            }
            return t;
        } catch (Exception e) {
            Logger.log("theme settings get " + e.getMessage());
            return defaultValue;
        }
    }

    public void positionBack(String pack, int position) {
        put("back_" + pack, position);
    }

    public void usingBack(boolean usingBack) {
        put("theme_using_back", usingBack);
    }

    /**
     * The key is the text of the string resource, resolved through the application context.
     */
    public <T> T get(@StringRes int resource, T defaultValue) {
        return get(AppContext.getInstance().getString(resource), defaultValue);
    }

    public <T> void put(@StringRes int resource, T value) {
        put(AppContext.getInstance().getString(resource), value);
    }
}

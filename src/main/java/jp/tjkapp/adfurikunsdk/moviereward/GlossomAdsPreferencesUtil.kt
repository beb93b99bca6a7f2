/*
 * Reads and writes single typed values in Android SharedPreferences files, with every accessor a
 * static method callable from Java. Each Context-based overload resolves the named file through
 * getSharedPreferences and passes the result to the matching SharedPreferences-based overload,
 * which does the actual read or write. A null context, a blank file name or null prefs turns a
 * write into a no-op and a read into a fallback value, so callers never hit an exception for a
 * missing file.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.content.SharedPreferences

import com.xshield.dc

import kotlin.jvm.JvmStatic

object GlossomAdsPreferencesUtil {

    /**
     * Resolves the file by prefName first; a null context or blank prefName gives null prefs,
     * which the inner overload handles without throwing.
     */
    @JvmStatic
    fun getBoolean(context: Context?, prefName: String, key: String, defaultValue: Boolean = false): Boolean {
        return getBoolean( getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun getFloat(context: Context?, prefName: String, key: String, defaultValue: Float = 0f): Float {
        return getFloat( getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun getInt(context: Context?, prefName: String, key: String, defaultValue: Int = 0): Int {
        return getInt( getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun getLong(context: Context?, prefName: String, key: String, defaultValue: Long = 0): Long {
        return getLong( getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun getString(context: Context?, prefName: String, key: String, defaultValue: String = ""): String {
        return getString( getSharedPreferences(context, prefName), key, defaultValue)
    }

    @JvmStatic
    fun setBoolean(context: Context?, prefName: String, key: String, value: Boolean) {
        setBoolean(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun setFloat(context: Context?, prefName: String, key: String, value: Float) {
        setFloat(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun setInt(context: Context?, prefName: String, key: String, value: Int) {
        setInt(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun setLong(context: Context?, prefName: String, key: String, value: Long) {
        setLong(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun setString(context: Context?, prefName: String, key: String, value: String) {
        setString(getSharedPreferences(context, prefName), key, value)
    }

    @JvmStatic
    fun getBoolean(prefs: SharedPreferences?, key: String, defaultValue: Boolean = false): Boolean {
        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getFloat(prefs: SharedPreferences?, key: String, defaultValue: Float = 0f): Float {
        // Falls back to defaultValue both when the key is absent and when prefs is null.
        return prefs?.getFloat(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getInt(prefs: SharedPreferences?, key: String, defaultValue: Int = 0): Int {
        return prefs?.getInt(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getLong(prefs: SharedPreferences?, key: String, defaultValue: Long = 0L): Long {
        return prefs?.getLong(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getString(prefs: SharedPreferences?, key: String, defaultValue: String = ""): String {
        return prefs?.getString(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun setBoolean(prefs: SharedPreferences?, key: String, value: Boolean) {
        // Each safe call stops at null prefs. apply updates the in-memory copy at once and writes
        // to disk in the background, so a read right after sees the new value.
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun setFloat(prefs: SharedPreferences?, key: String, value: Float) {
        prefs?.edit()?.putFloat(key, value)?.apply()
    }

    @JvmStatic
    fun setInt(prefs: SharedPreferences?, key: String, value: Int) {
        prefs?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun setLong(prefs: SharedPreferences?, key: String, value: Long) {
        prefs?.edit()?.putLong(key, value)?.apply()
    }

    @JvmStatic
    fun setString(prefs: SharedPreferences?, key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun getDefaultSharedPreferences(context: Context?): SharedPreferences? {
        // Opens the file named by dc.ʏǯǏ(1425995756), in the same private mode as any other name.
        return getSharedPreferences(context, dc.ʏǯǏ(1425995756))
    }

    @JvmStatic
    fun getSharedPreferences(context: Context?, prefName: String): SharedPreferences? {
        // isBlank rejects empty and whitespace-only names such as "  " before the context is used;
        // MODE_PRIVATE limits access to the calling app.
        return if (prefName.isBlank() || context == null) null else context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }
}

/*
 * Wraps the default SharedPreferences in a singleton that caches one SharedPreferences and one
 * Editor, each created with the context passed on first use. Every put or remove goes through the
 * shared editor and is applied at once unless deferCommits() has been called; after that, writes
 * accumulate in the editor until commitPending() commits them synchronously and turns deferral
 * off. While writes are deferred, reads still return the old stored values. Missing keys read as
 * -1 for ints and longs and null for strings.
 */
package elleria.library.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object PreferencesHelper {
    private var preferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var deferCommit = false
    private fun applyIfNotDeferred(context: Context?) {
        if (!deferCommit) {
            // apply() updates the in-memory preferences immediately and writes to disk in the
            // background.
            getEditor(context).apply()
        }
    }

    @JvmStatic
    fun deferCommits() {
        deferCommit = true
    }

    @JvmStatic
    fun remove2(context: Context?, key: String?) {
        getEditor(context).remove(key)
        applyIfNotDeferred(context)
    }

    @JvmStatic
    fun commitPending() {
        deferCommit = false
        // commit() blocks until the write is done; if no editor has been created yet, nothing is
        // written.
        editor?.commit()
    }

    @JvmStatic
    fun getBooleanResource(context: Context, resId: Int, defValue: Boolean): Boolean {
        return getBoolean(context, context.getString(resId), defValue)
    }

    @JvmStatic
    fun getBoolean(context: Context?, key: String?, defValue: Boolean): Boolean {
        return getPreferences(context).getBoolean(key, defValue)
    }

    @JvmStatic
    fun getInt(context: Context, key: String): Int {
        // A stored -1 cannot be told apart from an absent key here; contains2 can.
        return getPreferences(context).getInt(key, -1)
    }

    @JvmStatic
    fun getLong(context: Context?, key: String?): Long {
        return getPreferences(context).getLong(key, -1)
    }

    @JvmStatic
    fun getString2(context: Context, key: String): String? {
        return getPreferences(context).getString(key, null)
    }

    @SuppressLint("CommitPrefEdits")
    @JvmStatic
    fun putBoolean(context: Context?, key: String?, value: Boolean) {
        getEditor(context).putBoolean(key, value)
        applyIfNotDeferred(context)
    }

    @SuppressLint("CommitPrefEdits")
    @JvmStatic
    fun putLong(context: Context?, key: String?, value: Long) {
        getEditor(context).putLong(key, value)
        applyIfNotDeferred(context)
    }

    @JvmStatic
    @SuppressLint("CommitPrefEdits")
    fun putString2(context: Context?, key: String?, value: String?) {
        getEditor(context).putString(key, value)
        applyIfNotDeferred(context)
    }

    fun contains2(context: Context, key: String): Boolean {
        return getPreferences(context).contains(key)
    }

    @SuppressLint("CommitPrefEdits")
    fun getEditor(context: Context?): SharedPreferences.Editor {
        if (editor == null) {
            editor = getPreferences(context).edit()
        }
        return editor!!
    }

    fun getPreferences(context: Context?): SharedPreferences {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
        }
        return preferences!!
    }

    @SuppressLint("CommitPrefEdits")
    fun putInt(context: Context?, key: String?, value: Int) {
        getEditor(context).putInt(key, value)
        applyIfNotDeferred(context)
    }
}

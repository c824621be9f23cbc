/*
 * Backs each store id with a private preferences file named mmkv_ plus the id, written by
 * synchronous commit; mmkvWithID and every read or write throw until initialize() has run.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

/**
 * Stand-in for Tencent's MMKV key-value store (com.tencent:mmkv), whose engine is an Android-only
 * native library. Each store is a SharedPreferences file of the same id; Parcelables are kept as
 * their marshalled Parcel bytes in Base64. Only the members the app calls are here.
 */
class MMKV private constructor(private val mmapID: String) {

    /** Looked up on each call, so a store follows the context that initialize() was last given. */
    private val prefs: SharedPreferences
        get() = context().getSharedPreferences("mmkv_$mmapID", Context.MODE_PRIVATE)

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    fun encode(key: String, value: String?): Boolean =
        if (value == null) remove(key).let { true } else prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) {
            remove(key)
            return true
        }
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return prefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit()
        } finally {
            parcel.recycle()
        }
    }

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun decodeInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun decodeLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val encoded = prefs.getString(key, null) ?: return null
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } catch (e: Exception) {
            return null
        } finally {
            parcel.recycle()
        }
    }

    fun remove(key: String): MMKV {
        prefs.edit().remove(key).commit()
        return this
    }

    companion object {
        const val MULTI_PROCESS_MODE = 2

        private var appContext: Context? = null

        fun initialize(context: Context) {
            appContext = context.applicationContext ?: context
        }

        private fun context(): Context =
            appContext ?: throw IllegalStateException("You should Call MMKV.initialize() first.")

        /**
         * The mode is ignored in this stub, unlike MMKV, where MULTI_PROCESS_MODE lets several
         * processes share one store.
         */
        fun mmkvWithID(mmapID: String, mode: Int): MMKV {
            context()
            return MMKV(mmapID)
        }
    }
}

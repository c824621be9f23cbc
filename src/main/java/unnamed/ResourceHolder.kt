package unnamed

import com.tencent.mmkv.MMKV

/**
 * Long values of one store (the security store). getLongSetting/getLong read, and
 * putLongSetting/putLong/saveLong write, the same keys; a key never written reads 0.
 */
class ResourceHolder(private val mmkv: MMKV) {

    fun getLongSetting(key: String): Long = mmkv.decodeLong(key, 0L)

    fun putLongSetting(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    fun getLong(key: String): Long = getLongSetting(key)

    fun putLong(key: String, value: Long) = putLongSetting(key, value)

    fun saveLong(key: String, value: Long) = putLongSetting(key, value)
}

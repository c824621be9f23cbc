/*
 * Holds an authentication scheme with its parameters, lowercasing parameter keys with Locale.US so
 * that equality and hashing ignore key case; the scheme keeps its case.
 */
package unnamed

import java.util.Collections
import java.util.Locale

class AuthChallenge(val scheme: String, authParams: Map<String?, String?>) {
    val authParams: Map<String?, String?>

    init {
        val authParams1 = mutableMapOf<String?, String?>()
        for (e in authParams.entries) {
            // Keys differing only in case, such as "Realm" and "realm", collapse into one "realm"
            // entry, and the value iterated last wins; a null key stays null.
            val keyLowercase = if (e.key == null) null else e.key!!.lowercase(Locale.US)
            authParams1[keyLowercase] = e.value
        }
        this.authParams = Collections.unmodifiableMap<String?, String?>(authParams1)
    }

    override fun equals(other: Any?): Boolean {
        return other is AuthChallenge
                && other.scheme == scheme
                && other.authParams == authParams
    }

    override fun hashCode(): Int {
        var result = 899
        result = CodecUtils.hashMix(scheme, result, 31)
        result += authParams.hashCode()
        return result
    }

    override fun toString(): String {
        return "$scheme authParams=${authParams}"
    }
}

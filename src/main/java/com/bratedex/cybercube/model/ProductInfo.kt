/*
 * Holds a product listing response: a code and message wrapped around a Result that carries two
 * lists of VipSvip plans, vip and svip. Gson maps the snake_case JSON keys onto camelCase
 * properties through SerializedName. Parcelize makes the nested types Parcelable, so they can go
 * into Android bundles; the outer wrapper is not Parcelable.
 */
package com.bratedex.cybercube.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

data class ProductInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    @Parcelize
    data class Result(
        val vip: List<VipSvip>,
        val svip: List<VipSvip>
    ) : Parcelable

    @Parcelize
    data class VipSvip(
        val tips: String,
        val id: Int,
        val name: String,
        @SerializedName(value = "product_desc")
        val productDesc: String,
        val currency: String,
        val price: Double,
        @SerializedName(value = "original_price")
        val originalPrice: Double,
        @SerializedName(value = "use_day")
        val useDay: Int,
        val enable: Int
    ) : Parcelable {
        /**
         * Combines the fields in declaration order with a multiplier of 31, and Int overflow
         * simply wraps. Equality is still the generated data-class equals over these same fields,
         * so equal plans hash alike.
         */
        override fun hashCode(): Int {
            var result = tips.hashCode()
            result = 31 * result + id
            result = 31 * result + name.hashCode()
            result = 31 * result + productDesc.hashCode()
            result = 31 * result + currency.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + originalPrice.hashCode()
            result = 31 * result + useDay
            result = 31 * result + enable
            return result
        }

        // Same as hashCode, but tolerates null strings (e.g. fields Gson left unset)
        @Suppress("SENSELESS_COMPARISON", "UNNECESSARY_SAFE_CALL", "USELESS_ELVIS")
        fun safeHashCode(): Int {
            // A null string adds 0 to the hash. When every string is non-null, the result is
            // identical to hashCode, so the two can be compared.
            var result = tips?.hashCode() ?: 0
            result = 31 * result + id
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (productDesc?.hashCode() ?: 0)
            result = 31 * result + (currency?.hashCode() ?: 0)
            result = 31 * result + price.hashCode()
            result = 31 * result + originalPrice.hashCode()
            result = 31 * result + useDay
            result = 31 * result + enable
            return result
        }
    }
}

/*
 * Models the line list answer: a code, a message and a Result that groups per-country lines for
 * the vip and svip levels. Parcelize generates the Parcelable code, so the whole Result can be
 * written and read as one value.
 */
package com.bratedex.cybercube.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class LineInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    /**
     * The line groups of each member level; stored by MmkvDataManager as a Parcelable.
     */
    @Parcelize
    data class Result(
        val vip: List<VipSvip>,
        val svip: List<VipSvip>
    ) : Parcelable

    /**
     * One country with its lines.
     */
    @Parcelize
    data class VipSvip(
        val country: Country,
        val linelist: List<Line>
    ) : Parcelable

    /**
     * icon is the flag's drawable name (AppUtils.getFlagResId).
     */
    @Parcelize
    data class Country(
        val name: String,
        val icon: String
    ) : Parcelable

    /**
     * A single line, identified by id and labelled by name.
     */
    @Parcelize
    data class Line(
        val id: Int,
        val name: String
    ) : Parcelable
}

package com.talnemex.iot.interfaces.senml

import com.google.gson.annotations.SerializedName

/**
 * One SenML entry as sent over the wire (RFC 8428 JSON labels). The base fields are set on the
 * first entry of a pack only; SenMLPack and SenMLRecord convert to and from it.
 */
data class SenMLDto(
    @SerializedName("bn") val baseName: String? = null,
    @SerializedName("bt") val baseTime: Number? = null,
    @SerializedName("bu") val baseUnit: String? = null,
    @SerializedName("bv") val baseValue: Number? = null,
    @SerializedName("bs") val baseSum: Number? = null,
    @SerializedName("bver") val version: Number? = null,
    @SerializedName("n") var name: String? = null,
    @SerializedName("u") var unit: String? = null,
    @SerializedName("v") var value: Number? = null,
    @SerializedName("vs") var stringValue: String? = null,
    @SerializedName("vb") var booleanValue: Boolean? = null,
    @SerializedName("vd") var dataValue: String? = null,
    @SerializedName("s") var valueSum: Number? = null,
    @SerializedName("t") var time: Number? = null,
    @SerializedName("ut") var updateTime: Number? = null
)

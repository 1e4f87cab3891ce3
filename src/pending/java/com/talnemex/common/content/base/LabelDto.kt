/*
 * Gson-mapped label record whose bg_color and text_color are colour strings for Color.parseColor;
 * null fields make Label.fromDto fall back to the Marker matching type.
 */
package com.talnemex.common.content.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LabelDto(val id: String,
                    @SerializedName("bg_color")
                    val backgroundColor: String?,
                    val type: String,
                    val name: String?,
                    @SerializedName("text_color")
                    val textColor: String?
) : Serializable

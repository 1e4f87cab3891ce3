/*
 * Gson maps the JSON key plan_id to planId, and the other fields by name.
 */
package com.talnemex.common.payments.dtos

import com.google.gson.annotations.SerializedName

class ExternalPaymentFormDto(val url: String,
                             @SerializedName("plan_id") val planId: String,
                             val username: String,
                             val externalBrowser: Boolean)

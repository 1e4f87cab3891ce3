/*
 * Describes a payment form to open: its URL, plan, user name and browser choice.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class ExternalPaymentFormDto(
        val url: String,
        @SerializedName("plan_id")
        val planId: String,
        val username: String,
        val externalBrowser: Boolean
)

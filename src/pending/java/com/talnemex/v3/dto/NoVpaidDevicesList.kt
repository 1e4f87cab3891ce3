/*
 * Data class holding optional model and manufacturer lists, compared by value.
 */
package com.talnemex.v3.dto

data class NoVpaidDevicesList(
    val models: List<String>?,
    val manufacturers: List<String>?
)

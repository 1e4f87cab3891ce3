/*
 * JSON form of the model and manufacturer lists, plus optional types.
 */
package com.talnemex.v3.dto

class NoVpaidDevicesListDto(
    val models: List<String>?,
    val manufacturers: List<String>?,
    val types: List<String>?
)

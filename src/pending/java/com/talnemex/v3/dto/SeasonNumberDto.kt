/*
 * Wraps a single season number in a data class, so equality and hashing compare that number.
 */
package com.talnemex.v3.dto

data class SeasonNumberDto(val number: Int)

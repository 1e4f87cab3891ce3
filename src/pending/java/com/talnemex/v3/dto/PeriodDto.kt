/*
 * Pairs an integer amount with a unit string, read from JSON as given.
 */
package com.talnemex.v3.dto

class PeriodDto(
    val value: Int,
    val unit: String
)

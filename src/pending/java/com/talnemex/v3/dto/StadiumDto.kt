/*
 * Stadium title and city, both nullable, so either may be null.
 */
package com.talnemex.v3.dto

class StadiumDto(
    val title: String?,
    val city: String?
)

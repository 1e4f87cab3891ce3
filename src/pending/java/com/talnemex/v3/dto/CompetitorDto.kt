/*
 * Holds a competitor's id, title and optional images from JSON.
 */
package com.talnemex.v3.dto

class CompetitorDto(
    val id: String,
    val title: String,
    val images: List<ImageDto>?
)

/*
 * Holds an id, name, type and image list, all declared non-null.
 */
package com.talnemex.v3.dto

class TrailerDto(
        val id: String,
        val name: String,
        val images: List<ImageDto>,
        val type: String)

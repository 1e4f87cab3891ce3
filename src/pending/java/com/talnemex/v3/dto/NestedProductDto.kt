/*
 * Wraps a named product item together with its own separate id.
 */
package com.talnemex.v3.dto

class NestedProductDto(
    val id: String,
    val product: ItemWithNameDto
)

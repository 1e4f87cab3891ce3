/*
 * Value-equal product record with an id, optional name and optional plans.
 */
package com.talnemex.v3.dto.subscriptions

data class ProductDto(
    val id: String,
    val name: String?,
    val plans: List<PlanDto>?
)
